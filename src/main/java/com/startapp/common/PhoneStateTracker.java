package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * Tracks phone state changes on Android devices.
 */
public final class PhoneStateTracker {

    private static volatile PhoneStateTracker instance;

    private volatile PhoneStateListener listener = null;

    /**
     * The current phone state status
     */
    volatile String status = "e106";

    /**
     * Stops tracking the phone's states
     *
     * @param c the {@link Context} to use.
     */
    public final void stopListening(Context c) {
        updateListenerEvents(c, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Updates the current listener events
     *
     * @param c      the {@link Context} to use.
     * @param events the new events to listen to.
     */
    private void updateListenerEvents(Context c, int events) {
        // No listener yet (not created, or its creation failed): nothing is registered to update.
        if (this.listener == null) {
            return;
        }
        ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(this.listener, events);
    }

    /**
     * Initialize the phone state tracker.
     *
     * @param c the {@link Context} to use.
     */
    public static synchronized void init(final Context c) {
        // Only the first call creates the instance and its thread; later calls are ignored, even
        // with another Context, and the lock keeps two threads from starting.
        if (PhoneStateTracker.instance == null) {
            instance = new PhoneStateTracker();
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // The listener is built on this thread, so it needs a Looper here for its
                    // callbacks to be delivered.
                    Looper.prepare();
                    try {
                        getInstance().createListener(c);
                    } catch (Throwable e) {
                        // Any failure leaves this fixed status; the instance stays set, so init
                        // never retries.
                        getInstance().status = "e107";
                    }
                    // Blocks for the thread's lifetime to dispatch listener callbacks.
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Creates a phone state listener and starts listening for service state changes
     *
     * @param c the {@link Context} to use.
     */
    private void createListener(Context c) {
        this.listener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                // Any other state leaves the status unchanged.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_EMERGENCY_ONLY:
                        getInstance().status = "e103";
                        break;
                    case ServiceState.STATE_IN_SERVICE:
                        // Null means in service, so getStatus returns null then.
                        getInstance().status = null;
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        getInstance().status = "e101";
                        break;
                    case ServiceState.STATE_POWER_OFF:
                        getInstance().status = "e102";
                        break;
                }
            }
        };
        updateListenerEvents(c, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    /**
     * Gets the instance of the PhoneStateTracker singleton
     *
     * @return the PhoneStateTracker singleton.
     */
    public static PhoneStateTracker getInstance() {
        // Null until init has been called.
        return instance;
    }

    /**
     * Gets the current phone state status
     *
     * @return the phone state status
     */
    public final String getStatus() {
        return status;
    }
}
