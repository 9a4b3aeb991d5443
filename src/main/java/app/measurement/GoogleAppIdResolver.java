/*
 * Holds two static lookups: one pairs a key with a value across parallel arrays, the other reads
 * the google_app_id string resource from a chosen or resource-derived package.
 */
package app.measurement;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAppIdResolver {
	/**
	 * Scans only up to the shorter array, the first match wins and null matches null; e.g. key "b"
	 * with keys {"a","b"} and values {"1"} returns null because index 1 is never reached.
	 */
	public static String findMatchingValue(String key, String[] keys, String[] values) {
		java.util.Objects.requireNonNull(keys);
		java.util.Objects.requireNonNull(values);
		int count = Math.min(keys.length, values.length);
		for (int i = 0; i < count; i++) {
			String candidate = keys[i];
			if ((key == null && candidate == null) || (key != null && key.equals(candidate))) {
				return values[i];
			}
		}
		return null;
	}

	public static String getGoogleAppId(Context context, String appId, String packageNameOverride) {
		java.util.Objects.requireNonNull(context);
		String packageName = packageNameOverride;
		// A null or empty override falls back to the package that owns the theme resource.
		if (TextUtils.isEmpty(packageName)) {
			packageName = ResourceUtils.getPackageNameFromResources(context);
		}
		return ResourceUtils.getStringResource("google_app_id", context.getResources(), packageName);
	}
}
