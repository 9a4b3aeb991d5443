/*
 * Reads a JSON value into a PointF scaled by the given factor, through a shared singleton
 * instance. Arrays and objects are delegated to PointFObjectParser. A bare run of numbers is read
 * as x then y, and any other token throws.
 */
package app.json;

import android.graphics.PointF;

import app.jsonreader.JsonReader;

public class PointFValueParser implements ValueParser<PointF> {
  public static final PointFValueParser INSTANCE = new PointFValueParser();

  private PointFValueParser() {
  }

  @Override
  public PointF parse(JsonReader reader, float scale) {
    JsonReader.Token token = reader.peek();
    if (token == JsonReader.Token.BEGIN_ARRAY) {
      return PointFObjectParser.parse(reader, scale);
    } else if (token == JsonReader.Token.BEGIN_OBJECT) {
      return PointFObjectParser.parse(reader, scale);
    } else if (token == JsonReader.Token.NUMBER) {
      // The first two numbers become x and y, each multiplied by scale. For example, 2 and 3 with
      // scale 1.5 give (3, 4.5). The loop below then discards any further values.
      PointF point = new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return point;
    } else {
      throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
  }
}
