/*
 * A Runnable that reschedules itself on a main-thread Handler. Each run posts the next one before
 * calling the listener; start adds the chain and stop removes it.
 */
package gallanix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every 5 s (the heartbeat interval) from start until stop.
 * The first tick comes 5 s after start.
 */
public class LogTimer {

    private static final long INTERVAL = 5 * 1000;

    public interface OnTickListener {
        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTickListener onTickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rescheduled first, so the 5 s gap counts from the start of each tick, not from the
            // end of the listener.
            handler.postDelayed(this, INTERVAL);
            // With no listener, the timer keeps running but calls nothing.
            if (onTickListener != null) {
                onTickListener.onTick();
            }
        }
    };

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public void start() {
        // Clearing first stops a repeated start from running two chains, and the 5 s wait begins
        // again.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
