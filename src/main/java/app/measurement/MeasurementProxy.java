/*
 * Declares the calls a measurement client forwards, covering user ids, default and conditional
 * properties, user property reads, app and instance ids, event ids and event logging.
 * Implementations decide where each call goes, and nothing here fixes an order between them.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementProxy {
	void setConditionalDefaultParameters(Bundle bundle);

	void setConditionalUserProperty(String origin, String name, Bundle parameters);

	void setUserId(String userId);

	int getMaxUserProperties(String origin);

	List<Bundle> getConditionalUserProperties(String name, String prefix);

	Map<String, Object> getUserPropertiesInternal(String origin, String prefix, boolean includeInternal);

	long generateEventId();

	String getCurrentScreenName();

	String getGmpAppId();

	String getAppInstanceIdInternal();

	String getAppVersion();

	void setMinimumSessionDuration(String id);

	void logEventInternal(String origin, String name, Bundle parameters);
}
