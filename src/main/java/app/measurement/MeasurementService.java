/*
 * Declares a binder interface, since it extends IInterface, whose methods mostly take a q9
 * argument and cover sessions, event logging, user attributes and conditional properties.
 * MeasurementServiceStub decodes incoming transactions by number onto these methods.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

public interface MeasurementService extends IInterface {
    void beginAppSession(q9 appInfo);

    void clearConditionalProperty(c_2 property);

    void endSession(q9 appInfo);

    String getAppInstanceId(q9 appInfo);

    List<c_2> getConditionalProperties(String appId, String origin, String name);

    List<c_2> getConditionalPropertiesForApp(String origin, String name, q9 appInfo);

    byte[] getEventBytes(t_2 event, String appId);

    List<h9> getUserProperties(String appId, String origin, String name, boolean includeAll);

    List<h9> getUserPropertiesForApp(String origin, String name, boolean includeAll, q9 appInfo);

    void logEvent(t_2 event, String appId, String origin);

    void logEventForApp(t_2 event, q9 appInfo);

    /**
     * Takes its app as a plain id string rather than a q9, as logEvent and getUserProperties also
     * do.
     */
    void logLifecycleEvent(long timestamp, String name, String origin, String appId);

    List<h9> listUserAttributes(q9 appInfo, boolean includeAll);

    void resetAppData(q9 appInfo);

    void setConditionalPropertyForApp(c_2 property, q9 appInfo);

    void setDefaultEventParameters(Bundle parameters, q9 appInfo);

    void setUserAttribute(h9 attribute, q9 appInfo);

    void updateAppInstance(q9 appInfo);
}
