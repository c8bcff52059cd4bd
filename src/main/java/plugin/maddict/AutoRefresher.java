/*
 * Runs a Runnable on an activity's UI thread again and again from a java.util.Timer, under a
 * three-state machine. A new refresher starts PAUSED. resume starts the timer with the first run
 * at once, and pause stops it but leaves it able to resume. cancel stops it for good, since
 * neither pause nor resume acts from CANCELED.
 */
package plugin.maddict;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AutoRefresher
{
    private final Runnable toRun;
    /**
     * Held weakly so the timer does not keep the activity alive; once the activity is collected,
     * ticks do nothing while the timer keeps running.
     */
    private final WeakReference<Activity> actRef;
    private Timer requestIntervalTimer;
    private final long repeatTime;
    private State state;
    private static final String TAG = "MaddictRefresh";
    private enum State {
        CANCELED,PAUSED,RUNNING
    }
    public AutoRefresher(final Activity act, final Runnable toRun, final long repeatTime) {
        this.toRun = toRun;
        this.actRef = new WeakReference<Activity>(act);
        this.repeatTime = repeatTime;
        this.state = State.PAUSED;
    }

    public void pause() {
        if (this.state == State.RUNNING) {
            // cancel sets CANCELED and logs it, so the state is put back to PAUSED here to keep
            // resume possible.
            this.cancel();
            this.state = State.PAUSED;
            Log.i(TAG, "paused");
        }
    }
    public void resume()
    {
        if (this.state == State.PAUSED) {
            // A cancelled Timer cannot be scheduled again, so each resume makes a new one.
            this.requestIntervalTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Activity act = AutoRefresher.this.actRef.get();
                    if (act != null) {
                        act.runOnUiThread(AutoRefresher.this.toRun);
                    }
                }
            };

            // Zero delay gives the first run at once; repeatTime must be positive or
            // Timer.schedule throws.
            this.requestIntervalTimer.schedule(task, 0, repeatTime);
            this.state = State.RUNNING;
            Log.i(TAG, "resumed");
        }
    }

    public void cancel() {
        if (this.requestIntervalTimer != null) {
            this.requestIntervalTimer.cancel();
            this.requestIntervalTimer.purge();
            this.requestIntervalTimer = null;
        }
        if (this.state != State.CANCELED) {
            this.state = State.CANCELED;
            Log.i(TAG, "canceled");
        }
    }
}
