package com.valletro.aphrodite.chat.room.view.seate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.chat.room.view.SeatAnimView;

/**
 * Animations of the room's seats and of the pictures shown with them.
 */
public final class SeatAnimationUtils {

    private SeatAnimationUtils() {
    }

    /** Shows the animated picture (GIF/WebP) at url in the view, playing as soon as it loads. */
    public static void a(SimpleDraweeView view, String url) {
        // A null url sets a null Uri, so the view shows no image.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /**
     * Gift icon flights over the seats (SeatAnimateLayout): from a seat's rectangle to the middle
     * of the layout, a pause there showing the count, then on into a seat's rectangle. Rectangles
     * are in the layout's own coordinates.
     */
    public static void animateFromRect(Rect from, SeatAnimView view, Animator.AnimatorListener listener) {
        // Starts with the view centred on the rectangle's centre. For example, a centre of (100,
        // 200) with a 40x40 view starts at X 80, Y 180, then moves to the middle while scaling
        // from half to full size.
        float[] middle = middle(view);
        play(listener, 500, ObjectAnimator.ofFloat(view, View.X, from.centerX() - width(view) / 2f, middle[0]),
                ObjectAnimator.ofFloat(view, View.Y, from.centerY() - height(view) / 2f, middle[1]),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1f));
    }

    /**
     * Shows "x count" under the icon in the middle of the layout; the last icon of a pack (its
     * count passes lastIndex) stays longer.
     */
    public static void animateWithCount(SeatAnimView view, Rect rect, int count, int lastIndex, Animator.AnimatorListener listener) {
        float[] middle = middle(view);
        view.setX(middle[0]);
        view.setY(middle[1]);
        view.setText("x" + count);
        view.setTextVisibility(View.VISIBLE);
        // For example, with lastIndex 4, counts 1 to 4 pulse for 300 ms and count 5 pulses for 800
        // ms.
        play(listener, count > lastIndex ? 800 : 300,
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 1f));
    }

    /** Flies the icon from the middle of the layout into the rectangle, shrinking and fading. */
    public static void animateToRect(Rect to, SeatAnimView view, Animator.AnimatorListener listener) {
        float[] middle = middle(view);
        // This leaves the view at half size and fully transparent. Nothing here resets its alpha
        // or scale.
        play(listener, 500, ObjectAnimator.ofFloat(view, View.X, middle[0], to.centerX() - width(view) / 2f),
                ObjectAnimator.ofFloat(view, View.Y, middle[1], to.centerY() - height(view) / 2f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.5f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.5f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
    }

    private static void play(Animator.AnimatorListener listener, long duration, Animator... animators) {
        // All animators run together with one shared duration, and the listener hears the set
        // start and end as a whole.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(listener);
        set.start();
    }

    /**
     * The view must have a View parent. For example, a 1080x1920 parent and a 100x100 view give
     * (490, 910).
     */
    private static float[] middle(View view) {
        View parent = (View) view.getParent();
        return new float[]{(parent.getWidth() - width(view)) / 2f, (parent.getHeight() - height(view)) / 2f};
    }

    private static int width(View view) {
        // A width of 0 means the view is not laid out yet, so it is measured unconstrained and
        // that size is used instead.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    private static int height(View view) {
        // Same fallback as width: an unlaid view is measured unconstrained.
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }

    /** A listener that overrides only what it needs. */
    public static class SimpleAnimatorListener extends AnimatorListenerAdapter {
    }
}
