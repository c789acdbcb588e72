/*
 * Checks that the phone state tracker maps each reported service state to a status string, null
 * while in service, and that after stopListening it keeps the last status instead of following new
 * reports. Each state goes through Robolectric's telephony shadow to whatever listener init
 * registered.
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTrackerTest {

    private static void report(ShadowTelephonyManager phone, int state) {
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        phone.setServiceState(serviceState);
    }

    @Test
    public void tracksServiceStateUntilStopped() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone =
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneStateTracker.init(context);
        // Waits up to about two seconds, 100 tries of 20 ms, for init to register its listener,
        // since states reported before then would reach no one.
        for (int i = 0; i < 100 && phone.getListener() == null; i++) {
            Thread.sleep(20);
        }
        PhoneStateTracker tracker = PhoneStateTracker.getInstance();
        report(phone, ServiceState.STATE_IN_SERVICE);
        assertNull(tracker.getStatus());
        report(phone, ServiceState.STATE_OUT_OF_SERVICE);
        assertEquals("e101", tracker.getStatus());
        report(phone, ServiceState.STATE_POWER_OFF);
        assertEquals("e102", tracker.getStatus());
        report(phone, ServiceState.STATE_EMERGENCY_ONLY);
        assertEquals("e103", tracker.getStatus());
        tracker.stopListening(context);
        // While listening, in service would set the status back to null, so an unchanged e103
        // shows the listener is gone.
        report(phone, ServiceState.STATE_IN_SERVICE);
        assertEquals("e103", tracker.getStatus());
    }
}
