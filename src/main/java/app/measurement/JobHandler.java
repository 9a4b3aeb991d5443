/*
 * Callbacks a job host implements to stop a job by id, handle an intent and finish a job.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobHandler {
	boolean onStopJob(int id);

	void handleIntent(Intent intent);

	void finishJob(JobParameters jobParameters, boolean needsReschedule);
}
