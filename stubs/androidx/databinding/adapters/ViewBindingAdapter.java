/*
 * Stand-in for androidx.databinding.adapters.ViewBindingAdapter of the data-binding runtime: the
 * android:background adapter that the generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
