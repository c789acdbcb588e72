/*
 * Tests the visibility poller on a 100 by 100 view in a live activity, driving its timer by
 * advancing the main looper 100 ms per poll. It also tests ViewVisibility directly on null, off
 * screen and invisible views. Polling is expected to continue while the listener returns true and
 * to end when it returns false or stop is called.
 */
package com.startapp.sdk.adsbase.visibility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityPollerTest {

    private final List<Boolean> updates = new ArrayList<>();
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        // Runs pending layout so the view has its 100 by 100 size before any check.
        shadowOf(getMainLooper()).idle();
    }

    private void poll(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void reportsVisibilityUntilListenerStops() {
        // ArrayList.add always returns true, so the listener returns false on its third update,
        // and the list stays at three entries though more periods pass.
        new ViewVisibilityPoller(view, 50, isVisible -> updates.add(isVisible) && updates.size() < 3);
        poll(1);
        // Leaves 40 of 100 columns showing, under the 50 percent threshold.
        view.setTranslationX(-60);
        poll(4);
        assertEquals(Arrays.asList(true, false, false), updates);
    }

    @Test
    public void stopEndsPolling() {
        ViewVisibilityPoller poller = new ViewVisibilityPoller(view, 50, updates::add);
        poll(2);
        poller.stop();
        poll(2);
        assertEquals(Arrays.asList(true, true), updates);
    }

    @Test
    public void viewNotShownOrGoneIsNotVisible() {
        assertTrue(ViewVisibility.isVisible(view, 100));
        assertFalse(ViewVisibility.isVisible(null, 0));
        view.setTranslationX(-200);
        // Fully off screen, getGlobalVisibleRect fails, so even a zero threshold gives false.
        assertFalse(ViewVisibility.isVisible(view, 0));
        view.setTranslationX(0);
        view.setVisibility(View.INVISIBLE);
        assertFalse(ViewVisibility.isVisible(view, 0));
    }
}
