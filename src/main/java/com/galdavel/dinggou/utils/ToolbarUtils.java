/*
 * Switches the status bar text color of an activity's window.
 */
package com.galdavel.dinggou.utils;

import android.app.Activity;
import android.view.View;

public class ToolbarUtils {

    /**
     * Dark status-bar text for a light page, light text otherwise.
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // The light-status-bar flag gives dark icons and text. OR and AND-NOT change only this
            // bit and keep the other visibility flags.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
