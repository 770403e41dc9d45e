/*
 * When the popup closes, turns the ivOrder image of an OrderView to 180 degrees over 200 ms with a
 * decelerating curve; any other view is left alone. The OrderView's rotationAnimator field is
 * shared state: the animator in it is canceled and replaced, so only one rotation runs at a time.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room2.view.OrderView;

// Rotates the order arrow back when the popup is dismissed.
public final class RoomPopManager$1 implements PopupWindow.OnDismissListener {
    final RoomPopManager manager;
    final View anchorView;

    public RoomPopManager$1(RoomPopManager roompopmanager, View view) {
        manager = roompopmanager;
        anchorView = view;
    }

    @Override
    public final void onDismiss() {
        View obj = anchorView;
        if(obj instanceof OrderView) {
            OrderView orderView = (OrderView)obj;
            ObjectAnimator objectanimator = orderView.rotationAnimator;
            // Canceling first stops an earlier rotation from still writing the angle while the new
            // one runs.
            if(objectanimator != null)
                objectanimator.cancel();
            // The start angle is read from the image now, so a rotation cut short resumes from
            // where it stopped, e.g. from 90 on to 180 rather than jumping.
            orderView.rotationAnimator = ObjectAnimator.ofFloat(((ImageView)orderView.findCachedViewById(R.id.ivOrder)), "rotation", new float[] {
                ((ImageView)orderView.findCachedViewById(R.id.ivOrder)).getRotation(), 180F
            });
            objectanimator = orderView.rotationAnimator;
            if(objectanimator != null)
                objectanimator.setInterpolator(new DecelerateInterpolator());
            objectanimator = orderView.rotationAnimator;
            if(objectanimator != null)
                objectanimator.setDuration(200L);
            objectanimator = orderView.rotationAnimator;
            if(objectanimator != null)
                objectanimator.start();
        }
    }
}
