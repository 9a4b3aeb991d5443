/*
 * Builds a ShapeStar from the JSON object the reader is currently inside. Each key is matched to
 * its index in FIELD_NAMES, and its value is parsed into the local variable for that field.
 * Unknown keys are skipped. Fields absent from the JSON stay null, or false for hidden, and are
 * passed to ShapeStar unchanged.
 */
package app.json;

import android.graphics.PointF;

import app.animatable.AnimatableFloatValue;
import app.animatable.AnimatableValue;
import app.composition.LottieComposition;
import app.jsonreader.JsonReader;
import app.shape.ShapeStar;

class StarShapeParser {
  /**
   * selectName returns a key's position in this list, and the switch cases 0 to 9 depend on that
   * order. Reordering or inserting keys changes which field each case fills.
   */
  private static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
      "nm",
      "sy",
      "pt",
      "p",
      "r",
      "or",
      "os",
      "ir",
      "is",
      "hd");

  static ShapeStar parse(JsonReader reader, LottieComposition composition) {
    String name = null;
    ShapeStar.Type type = null;
    AnimatableFloatValue points = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableFloatValue rotation = null;
    AnimatableFloatValue innerRadius = null;
    AnimatableFloatValue outerRadius = null;
    AnimatableFloatValue innerRoundedness = null;
    AnimatableFloatValue outerRoundedness = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(FIELD_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          type = ShapeStar.Type.forValue(reader.nextInt());
          break;
        case 2:
          points = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          position = SplitPositionParser.parse(reader, composition);
          break;
        case 4:
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 5:
          outerRadius = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case 6:
          outerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 7:
          innerRadius = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case 8:
          innerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 9:
          hidden = reader.nextBoolean();
          break;
        // A key outside the list needs both its name and its value consumed, or the reader would
        // fall out of step for the next key.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    // The constructor takes inner radius before outer radius and inner roundedness before outer
    // roundedness, which is the reverse of the key order in FIELD_NAMES.
    return new ShapeStar(name, type, points, position, rotation, innerRadius, outerRadius, innerRoundedness, outerRoundedness, hidden);
  }

}
