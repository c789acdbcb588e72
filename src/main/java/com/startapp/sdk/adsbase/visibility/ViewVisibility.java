package com.startapp.sdk.adsbase.visibility;

import android.graphics.Rect;
import android.view.View;

/**
 * Checks how much of a view shows on the screen.
 */
public final class ViewVisibility {

    /**
     * @param view              - the view to check, null once it has been collected.
     * @param visibilityPercent - the least percent of the view's area that must show.
     * @return true if the view is shown and at least visibilityPercent of its area is on screen.
     */
    public static boolean isVisible(View view, int visibilityPercent) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return shown * 100 >= total * visibilityPercent;
    }
}
