/*
 * Prints how a 100 by 100 view's visibility, polled at a 50 percent threshold, changes when the
 * view shifts 80 pixels left, then prints the tracker status for each of four service states
 * pushed through Robolectric's telephony shadow. The poller's listener always returns true, so
 * polling runs through both looper advances. States are pushed only after the tracker has
 * registered its listener.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.common.PhoneStateTracker;
import com.startapp.sdk.adsbase.visibility.ViewVisibilityPoller;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Runs both parts of the library under Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        new ViewVisibilityPoller(view, 50, isVisible -> {
            System.out.println("view visible (50%): " + isVisible);
            return true;
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("moving the view 80% off screen");
        // Leaves 20 of 100 columns on screen: 20 times 100 times 100 is 200000, below 10000 times
        // 50, so the reports turn false.
        view.setTranslationX(-80);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone =
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneStateTracker.init(context);
        // The listener is registered some time after init returns, and this wait has no limit.
        while (phone.getListener() == null) {
            Thread.sleep(20);
        }
        String[] names = {"in service", "out of service", "emergency only", "power off"};
        // The index doubles as the state value, matching the names to ServiceState constants 0 to
        // 3.
        for (int state = 0; state < names.length; state++) {
            ServiceState serviceState = new ServiceState();
            serviceState.setState(state);
            phone.setServiceState(serviceState);
            System.out.println(names[state] + " -> status " + PhoneStateTracker.getInstance().getStatus());
        }
    }
}
