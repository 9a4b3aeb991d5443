/*
 * Resolves a resource package and string resources by name, returning a fallback or null instead
 * of throwing.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;

import app.feature.ThemeResources;

public final class ResourceUtils {
	public static String getPackageNameFromResources(Context context) {
		try {
			// Falls back to the context's own package when THEME_RES cannot be resolved.
			return context.getResources().getResourcePackageName(ThemeResources.THEME_RES);
		} catch (Resources.NotFoundException e) {
			return context.getPackageName();
		}
	}

	public static final String getStringResource(String name, Resources resources, String packageName) {
		String value = null;
		int identifier = resources.getIdentifier(name, "string", packageName);
		// getIdentifier returns 0 when no string of that name exists in the package, so the result
		// stays null.
		if (identifier != 0) {
			try {
				value = resources.getString(identifier);
			} catch (Resources.NotFoundException e) {
			}
		}
		return value;
	}

}
