/*
 * Turns incoming transactions into calls on the MeasurementService methods and leaves their bodies
 * to a subclass. D0 reads the arguments from the request parcel according to the transaction code
 * and invokes the matching method. It then writes the reply as the no-exception marker followed by
 * any result.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

/**
 * Abstract because every MeasurementService method is left to subclasses; this class supplies only
 * the decoding.
 */
public abstract class MeasurementServiceStub extends p0_2 implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean D0(int code, Parcel parcel, Parcel reply, int flags) {
        // Reused by every case that returns a list, whatever its element type.
        List listUserAttributes;
        switch (code) {
            case 1:
                logEventForApp(q0_2.a(parcel, t_2.CREATOR), q0_2.a(parcel, q9.CREATOR));
                break;
            case 2:
                setUserAttribute(q0_2.a(parcel, h9.CREATOR), q0_2.a(parcel, q9.CREATOR));
                break;
            case 4:
                updateAppInstance(q0_2.a(parcel, q9.CREATOR));
                break;
            case 5:
                logEvent(q0_2.a(parcel, t_2.CREATOR), parcel.readString(), parcel.readString());
                break;
            case 6:
                resetAppData(q0_2.a(parcel, q9.CREATOR));
                break;
            case 7:
                // q0_2.f(parcel) supplies the boolean includeAll argument, read after the q9.
                listUserAttributes = listUserAttributes(q0_2.a(parcel, q9.CREATOR), q0_2.f(parcel));
                // Result-returning cases write the no-exception marker before the payload and
                // return directly, skipping the shared tail after the switch.
                reply.writeNoException();
                reply.writeTypedList(listUserAttributes);
                return true;
            case 9:
                // Replies with the byte array that getEventBytes returns, written after the
                // marker.
                byte[] eventBytes = getEventBytes(q0_2.a(parcel, t_2.CREATOR), parcel.readString());
                reply.writeNoException();
                reply.writeByteArray(eventBytes);
                return true;
            case 10:
                // Reads a long, then three strings, in the parameter order of logLifecycleEvent.
                logLifecycleEvent(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString());
                break;
            case 11:
                String appInstanceId = getAppInstanceId(q0_2.a(parcel, q9.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                setConditionalPropertyForApp(q0_2.a(parcel, c_2.CREATOR), q0_2.a(parcel, q9.CREATOR));
                break;
            case 13:
                clearConditionalProperty(q0_2.a(parcel, c_2.CREATOR));
                break;
            case 14:
                // Here the boolean is read after the two strings and before the q9, unlike case 7
                // where it follows the q9.
                listUserAttributes = getUserPropertiesForApp(parcel.readString(), parcel.readString(), q0_2.f(parcel), q0_2.a(parcel, q9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(listUserAttributes);
                return true;
            case 15:
                listUserAttributes = getUserProperties(parcel.readString(), parcel.readString(), parcel.readString(), q0_2.f(parcel));
                reply.writeNoException();
                reply.writeTypedList(listUserAttributes);
                return true;
            case 16:
                listUserAttributes = getConditionalPropertiesForApp(parcel.readString(), parcel.readString(), q0_2.a(parcel, q9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(listUserAttributes);
                return true;
            case 17:
                listUserAttributes = getConditionalProperties(parcel.readString(), parcel.readString(), parcel.readString());
                reply.writeNoException();
                reply.writeTypedList(listUserAttributes);
                return true;
            case 18:
                beginAppSession(q0_2.a(parcel, q9.CREATOR));
                break;
            case 19:
                setDefaultEventParameters(q0_2.a(parcel, Bundle.CREATOR), q0_2.a(parcel, q9.CREATOR));
                break;
            case 20:
                endSession(q0_2.a(parcel, q9.CREATOR));
                break;
            // Codes with no case, including 3 and 8, return false without writing to the reply.
            default:
                return false;
        }
        // Shared tail for the void calls, which send only the no-exception marker.
        reply.writeNoException();
        return true;
    }
}
