// Stand-in for AndroidX ViewCompat (androidx.core:core), which no registry here serves:
// only the member the library calls, handed on to the platform.
package androidx.core.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
