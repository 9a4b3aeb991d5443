/*
 * Runs a boost sequence off the main thread: doInBackground calls runOptimization, which activates
 * cores, starts mpdecision through a root shell, applies the IO setting, stores mode 0, then
 * launches a second thread that sends RootCommands.boostCommands to su. When the task finishes,
 * onPostExecute cancels all of the app's notifications and interrupts that second thread. The
 * remaining overrides only call their super versions.
 */
package app.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import app.booster.CpuCoreController;
import app.booster.IoTuner;

public class BoostResetTask extends AsyncTask<Void, Void, Void> {
    private final CpuCoreController systemTweaker;
    private final ModeStore modeStore;
    private final IoTuner ioTuner;
    private final NotificationManager notificationManager;
    /**
     * Assigned in runOptimization on the background thread and read in onPostExecute, which
     * AsyncTask runs only after doInBackground returns.
     */
    private Thread worker;

    // boost task as a background process (uses root access)
    public BoostResetTask(Context context) {
        this.systemTweaker = new CpuCoreController(context);
        this.modeStore = new ModeStore(context);
        this.ioTuner = new IoTuner(context);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Exceptions from the root shell are printed and swallowed, so a failure never reaches the
     * task.
     */
    private static void runRootCommand() {
        try {
            RootShell.runAsRoot(RootCommands.boostCommands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runOptimization() {
        systemTweaker.activateCores();
        RootShell.runCommand("start mpdecision");
        ioTuner.applyIoSpeed();
        modeStore.writeMode(0);
        try {
            worker = new Thread(BoostResetTask::runRootCommand);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        runOptimization();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        notificationManager.cancelAll();
        super.onPostExecute(result);
        worker.interrupt();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
