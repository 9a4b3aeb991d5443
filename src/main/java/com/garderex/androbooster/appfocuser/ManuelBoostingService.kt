/*
 * Runs as a foreground service that watches which app is in the foreground while a chosen target
 * app is being boosted. onStartCommand reads the target package, colors the notification from the
 * target's icon and starts a polling loop on the main looper. Each poll reads recent usage events
 * to find the foreground package. When a non-exempt app other than the target comes forward, a
 * five-tick countdown with toasts starts, and returning to the target resets it. If the countdown
 * completes, the service opens a stopper screen with the elapsed time, stops itself and ends its
 * own process.
 */
package com.garderex.androbooster.appfocuser

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.garderex.androbooster.R
import com.garderex.androbooster.activities.BoostingStopperActivity

import kotlin.math.sqrt

import androidx.palette.graphics.Palette

class ManuelBoostingService : Service() {
    private var activityManager: ActivityManager? = null
    private lateinit var notificationManager: NotificationManager
    private var usageStatsManager: UsageStatsManager? = null
    private lateinit var boostingHandler: Handler
    private lateinit var toastHandler: Handler

    /**
     * Set in onCreate; the countdown subtracts it from the current time to report how long
     * boosting lasted.
     */
    private var startedAt: Long = 0
    private var elapsedTime: Long = 0
    /**
     * Counts countdown ticks from 0 to 5. Zero also means no tick has been counted yet, which
     * checkForegroundApp requires before starting a countdown.
     */
    private var boostCount = 0
    private var notificationDesc = "Boosting mode is enabled"
    /**
     * Used until a target icon supplies a color; buildNotification reads it each time it is
     * called.
     */
    private var notificationColor = 0x448AFF
    private lateinit var notification: Notification
    private var toast: Toast? = null

    private var currentPackage = ""
    private var targetPackage = ""
    /**
     * Holds the package seen on the previous poll, so a countdown starts only when the foreground
     * app changes, not on every poll while it stays.
     */
    private var lastPackage = ""

    /**
     * Holds the pending countdown tick, kept so it can be removed before a new countdown starts or
     * when boosting resets.
     */
    private var countdownRunnable: Runnable? = null

    private var targetLabel = ""

    private var stopMessage = ""
    private var stopMessagePartTwo = ""

    private var monitorRunnable: Runnable? = null

    private val opticonnectPackage = "com.lineware.opticonnect"
    private val playGamesPackage = "com.google.android.play.games"
    private val ownPackage = "com.garderex.androbooster"
    private val gappsPackage = "com.google.process.gapps"
    private val systemUiPackage = "com.android.systemui"
    private val gmsPackage = "com.google.android.gms"
    private val dialerPackage = "com.android.dialer"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun onCreate() {
        super.onCreate()

        startedAt = System.currentTimeMillis()

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        boostingHandler = Handler(mainLooper)
        toastHandler = Handler(mainLooper)

        // UsageStatsManager is only fetched on API 21+, which matches the branch in
        // getForegroundPackage that dereferences it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager =
                getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }

        // The channel must exist before startForeground on API 26+. Id 21 is reused by notify and
        // cancel, so all three calls refer to one notification.
        createNotificationChannel()

        notification = buildNotification()
        startForeground(21, notification)

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {


        // The "pn" extra names the target package; without it, the previous target and label stay
        // in place.
        if (intent != null && intent.hasExtra("pn")) {

            targetPackage = intent.extras?.getString("pn").toString()

            val mainPackageInfo: ApplicationInfo =
                packageManager.getApplicationInfo(
                    targetPackage,
                    0
                )
            targetLabel =
                packageManager.getApplicationLabel(mainPackageInfo).toString()

            val packageIcon: Drawable = packageManager.getApplicationIcon(mainPackageInfo)

            val domColor = getDominantColor(drawableToBitmap(packageIcon))

            // Light dominant colors are swapped for a fixed color; the result goes into the
            // notification rebuilt below.
            notificationColor = if (isLightColor(domColor)) -0xbb7501 else domColor

        }



        notificationDesc = "Boosting is enabled for:\n$targetLabel"

        notification = buildNotification()
        notificationManager.notify(21, notification)

        stopMessage = getString(R.string.boostingWillBeStopped)
        stopMessagePartTwo = getString(R.string.boostingStopPartTwo)

        // The first poll runs 500 ms after start; checkForegroundApp then reposts itself every
        // 1000 ms.
        monitorRunnable = Runnable { checkForegroundApp() }
        boostingHandler.postDelayed(monitorRunnable!!, 500)

        // Creates the single Toast that showToast reuses; showToast does nothing before this line
        // has run.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT)

        return super.onStartCommand(intent, Service.START_STICKY, startId)
    }

    private fun checkForegroundApp() {

        val foregroundPackage = getForegroundPackage()
        // An empty lookup keeps the previously known package rather than clearing it.
        currentPackage =
            if (foregroundPackage.isNotEmpty()) foregroundPackage else this.currentPackage

        Log.d("target", targetPackage)


        if (currentPackage.isNotEmpty()) {
            Log.d("GR-pname", this.currentPackage)
            //start the stop countdown when a new app that is neither the target nor whitelisted comes to the foreground
            if (currentPackage != lastPackage && currentPackage != targetPackage && currentPackage != opticonnectPackage && currentPackage != ownPackage &&
                currentPackage != playGamesPackage && currentPackage != systemUiPackage && currentPackage != dialerPackage && currentPackage != gappsPackage && currentPackage != gmsPackage
            ) {

                // A countdown starts only when no tick has been counted; with no target set,
                // boosting is reset instead.
                if (boostCount == 0) {

                    if (targetPackage.isNotEmpty()) {
                        Log.d("arrived to", "stop")
                        startCountdown()
                    } else {

                        resetBoosting()

                    }
                }

            } else if (currentPackage == targetPackage) {
                //reset if boosted page is arrived
                resetBoosting()
            }
            // Recorded after the checks, so the next poll compares against this package.
            lastPackage = this.currentPackage
        }
        boostingHandler.postDelayed(monitorRunnable!!, 1000)
    }

    /**
     * Generates the palette synchronously and falls back to the fixed default when no dominant
     * swatch is found.
     */
    private fun getDominantColor(bitmap: Bitmap): Int {

        val palette = Palette.from(bitmap)

        val defaultReturnColor =
            -0xcab7b0
        val dominantColor = palette.generate()
        return dominantColor.getDominantColor(defaultReturnColor)
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap; createBitmap requires
     * both dimensions to be positive.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * On API 21+, scans usage events from the last 5 seconds and keeps the package of the latest
     * ACTIVITY_RESUMED event, returning an empty string if none occurred. Older versions read the
     * top activity of the most recent running task.
     */
    private fun getForegroundPackage(): String {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val endTime = System.currentTimeMillis()
            val beginTime = endTime - 5000
            var result = ""
            val event = UsageEvents.Event()
            val usageEvents =
                usageStatsManager!!.queryEvents(beginTime, endTime)
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    result = event.packageName
                }
            }

            if (result.isNotEmpty()) {
                return result
            }

        } else {
            val taskInfo = activityManager!!.getRunningTasks(1)
            val componentInfo = taskInfo[0].topActivity
            return componentInfo!!.packageName
        }
        return ""
    }

    /**
     * Styles the shared toast with the primary color as its background, an icon beside the message
     * and white text, then shows it.
     */
    private fun showToast(message: String) {

        if (toast != null)
            // Any failure here, including a null toast view, shows the plain toast so that styling
            // never interrupts the countdown.
            try {
                val view = toast!!.view
                toast!!.setText(message)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view!!.background
                        .setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)

                } else {

                    view!!.background
                        .setColorFilter(
                            resources.getColor(R.color.colorPrimary),
                            PorterDuff.Mode.SRC_IN
                        )
                }
                val text = view.findViewById<View>(android.R.id.message) as TextView
                text.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_atom,
                    0,
                    0,
                    0
                )
                text.compoundDrawablePadding = resources.getDimensionPixelSize(
                    R.dimen.browser_actions_context_menu_min_padding
                )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    text.setTextColor(getColor(android.R.color.white))
                } else {
                    text.setTextColor(resources.getColor(android.R.color.white))
                }
                toast!!.show()

            } catch (e: Exception) {
                toast!!.show()
            }
    }

    /**
     * Ticks once per second on toastHandler. Ticks 1 to 4 show 4, 3, 2 and 1 remaining; tick 5
     * shows 0 and then takes the stop path.
     */
    private fun startCountdown() {
        // Removing any earlier pending tick keeps only one countdown running.
        countdownRunnable?.let { toastHandler.removeCallbacks(it) }
        countdownRunnable = object : Runnable {
            override fun run() {
                // If the target returns or the screen leaves portrait, the runnable is not
                // reposted and the countdown stops and resets.
                if (currentPackage != targetPackage && currentPackage != opticonnectPackage && currentPackage != ownPackage
                    && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ) {
                    // The finally block schedules the next tick or the stop path even if showing
                    // the toast throws.
                    try {
                        boostCount += 1
                        showToast(stopMessage + " " + (5 - boostCount) + " " + stopMessagePartTwo)
                    } finally {
                        if (boostCount < 5) {
                            toastHandler.postDelayed(this, 1000)
                        } else {
                            // Polling stops first, so no new countdown or reset is triggered while
                            // the service shuts down.
                            boostingHandler.removeCallbacks(
                                monitorRunnable!!
                            )
                            elapsedTime = System.currentTimeMillis() - startedAt
                            Log.d("last", "part")
                            // The stopper screen receives the elapsed milliseconds as "time" and
                            // the target package as "app"; NEW_TASK is required to start an
                            // activity from a service.
                            val intent =
                                Intent(
                                    this@ManuelBoostingService,
                                    BoostingStopperActivity::class.java
                                )
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("time", elapsedTime)
                            intent.putExtra("app", targetPackage)
                            startActivity(intent)
                            // Clears the tick count and target, and drops any queued tick before
                            // shutting down.
                            boostCount = 0
                            targetPackage = ""
                            toastHandler.removeCallbacks(this)
                            // stopForeground(int) is API 24+.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                notificationManager.cancel(21)
                                stopForeground(Service.STOP_FOREGROUND_REMOVE)
                            }
                            // Stops the service, then ends the app's process.
                            stopSelf()
                            Process.killProcess(Process.myPid())
                        }
                    }
                } else boostCount = 0
            }
        }
        toastHandler.postDelayed(countdownRunnable!!, 1000)
    }

    /**
     * Computes brightness as sqrt(0.241 r² + 0.691 g² + 0.068 b²) and treats 200 or more as light.
     * White gives sqrt(65025) = 255, which is light; mid gray 128 gives 128, which is not.
     */
    private fun isLightColor(color: Int): Boolean {
        if (android.R.color.transparent == color) {
            return true
        }
        val rgb = intArrayOf(
            Color.red(color),
            Color.green(color), Color.blue(color)
        )
        val brightness = sqrt(
            rgb[0] * rgb[0] * .241 + (rgb[1]
                    * rgb[1] * .691) + (rgb[2]
                    * rgb[2] * .068)
        ).toInt()
        // color is light
        return brightness >= 200
    }


    /**
     * Clears the tick count, hides any showing toast and drops the pending tick, which ends a
     * running countdown.
     */
    private fun resetBoosting() {
        boostCount = 0
        if (toast != null) toast!!.cancel()
        if (countdownRunnable != null) toastHandler.removeCallbacks(
            countdownRunnable!!
        )
    }

    /**
     * Reads notificationDesc and notificationColor at call time, so the notification is rebuilt
     * after they change. The channel id must match createNotificationChannel, and the later
     * setContentTitle and setContentText calls replace the earlier ones.
     */
    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, "manuelboosting")
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationDesc))
            .setContentText(getString(R.string.serviceHeader))
            .setContentTitle(getString(R.string.app_name))
            .setPriority(-2)
            .setSmallIcon(R.drawable.ic_atom)
            .setTicker("CoreBooster Boosting Service")
            .setContentTitle("CoreBooster")
            .setContentText(notificationDesc)
            .setColor(notificationColor)
            .setOnlyAlertOnce(true)
            .setColorized(true)
            .build()
    }


    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                "manuelboosting",
                "Manuel Boosting Service", importance
            )
            channel.description = "CoreBooster Manuel Boosting Service"
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(
                channel
            )
        }
    }
}
