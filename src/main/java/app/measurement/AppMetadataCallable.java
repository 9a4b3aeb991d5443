/*
 * Defers building an if_ tagged "internal.appMetadata" until call() runs, so a holder of this
 * Callable can produce it later from the stored j4_2 and app id pair.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.if_;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.j4_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable<Object> {
	public final j4_2 appMeasurement;
	public final String appId;

	public AppMetadataCallable(j4_2 appMeasurement, String appId) {
		this.appMeasurement = appMeasurement;
		this.appId = appId;
	}

	@Override
	public final Object call() {
		j4_2 appMeasurement = this.appMeasurement;
		String appId = this.appId;
		return new if_("internal.appMetadata", new f4_2(appMeasurement, appId));
	}
}
