// Stand-in for AndroidX PopupWindowCompat (androidx.core:core), which no registry here serves:
// only the member the library calls, handed on to the platform.
package androidx.core.widget;

import android.widget.PopupWindow;

public final class PopupWindowCompat {
    private PopupWindowCompat() {
    }

    /**
     * Calls the platform method directly; AndroidX uses reflection below API 23, where this method
     * is not public.
     */
    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        popupWindow.setWindowLayoutType(layoutType);
    }
}
