package com.startapp.sdk.adsbase.visibility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handler to check if a view is visible on the screen. This handler will check for visibility
 * repeatedly, once per poll interval, until the listener asks to stop or {@link #stop()} is called.
 */
public final class ViewVisibilityPoller {

    // Poll interval - the interval between visibility checks, in millis
    private static final long POLL_INTERVAL = 100;

    /**
     * Weak, so polling never keeps the view alive; once it is collected, get() yields null.
     */
    private final WeakReference<View> viewRef;
    private final int visibilityPercent;
    /**
     * Main looper, so checks and listener callbacks run on the UI thread whichever thread builds
     * the poller.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Listener for the view visibility. <br> it will be notified on every visibility check.
     */
    public interface UpdateListener {

        /**
         * Callback for visibility event of the view. <br> by returning <i>false</i> the updates
         * will stop.
         *
         * @param isVisible - true if the view is visible. False otherwise.
         * @return true to keep the polling. False to stop polling.
         */
        boolean onUpdate(boolean isVisible);

    }

    /**
     * @param view              - the view to track the visibility
     * @param visibilityPercent - the percent of the visibility passed to the visibility check.
     * @param listener          - the listener for the visibility events.
     */
    public ViewVisibilityPoller(View view, int visibilityPercent, UpdateListener listener) {
        viewRef = new WeakReference<View>(view);
        this.visibilityPercent = visibilityPercent;
        // Polling starts here; the first check runs one interval (100 ms) after construction.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning false ends polling because nothing is reposted.
                if (listener.onUpdate(ViewVisibility.isVisible(viewRef.get(), ViewVisibilityPoller.this.visibilityPercent))) {
                    // Keep going
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        }, POLL_INTERVAL);
    }

    /**
     * Stop the visibility checks.
     */
    public final void stop() {
        // Clears every pending check posted by this poller's own handler, so other pollers keep
        // running.
        handler.removeCallbacksAndMessages(null);
    }

}
