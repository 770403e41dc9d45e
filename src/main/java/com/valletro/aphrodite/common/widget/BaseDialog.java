/*
 * A Dialog with a title, a message and two buttons, built only through Builder. The Builder's
 * setters record values, and create inflates dialog_base, applies them to its views, and sets the
 * window's width from the screen width and the margin. A null title or button text hides that
 * view. A dimension resource left at 0 keeps the layout's own size.
 */
package com.valletro.aphrodite.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.aphrodite.R;

/**
 * The app's message dialog: a title, a message and up to two buttons, built with Builder.
 */
public class BaseDialog extends Dialog {

    /** A button's click, with the dialog it belongs to. */
    public interface OnButtonClickListener {
        void onClick(View view, BaseDialog dialog);
    }

    /**
     * The constructor is package-private, so callers outside the package get dialogs from
     * Builder.create.
     */
    BaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final int horizontalMargin;
        private CharSequence title;
        private CharSequence message;
        /**
         * A message is centred and the dialog can be cancelled unless the setters say otherwise.
         */
        private boolean messageCentered = true;
        private boolean cancelable = true;
        /**
         * These dimension resource ids stay 0 until set, and create skips any that are 0.
         */
        private int messageSizeRes;
        private int titleSizeRes;
        private int messageWrapperPaddingRes;
        private int messageWrapperHeightRes;
        private String positiveText;
        private OnButtonClickListener positiveListener;
        private String negativeText;
        private OnButtonClickListener negativeListener;
        private boolean largeMode;

        /** horizontalMargin: the space in pixels left on each side of the dialog. */
        public Builder(Context context, int horizontalMargin) {
            this.context = context;
            this.horizontalMargin = horizontalMargin;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message, boolean centered) {
            this.message = message;
            this.messageCentered = centered;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessageSize(int dimenRes) {
            this.messageSizeRes = dimenRes;
            return this;
        }

        public Builder setTitileSize(int dimenRes) {
            this.titleSizeRes = dimenRes;
            return this;
        }

        public Builder setMessageWrapperPadding(int dimenRes) {
            this.messageWrapperPaddingRes = dimenRes;
            return this;
        }

        public Builder setMessageWrapperHeight(int dimenRes) {
            this.messageWrapperHeightRes = dimenRes;
            return this;
        }

        public Builder setPositiveButton(String text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Large mode keeps the message area at its set height, scrolling longer text. */
        public Builder setOnLargeMode(boolean largeMode) {
            this.largeMode = largeMode;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            dialog.setContentView(R.layout.dialog_base);
            dialog.setCancelable(cancelable);
            // The same flag governs the back key and a touch outside the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            TextView titleView = dialog.findViewById(R.id.tv_title);
            TextView messageView = dialog.findViewById(R.id.tv_message);
            View wrapper = dialog.findViewById(R.id.message_wrapper);
            titleView.setText(title);
            // Only a null title hides it; an empty title keeps an empty visible row.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            messageView.setText(message);
            // Clickable spans in the message need the movement method to receive taps.
            messageView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            messageView.setGravity(messageCentered ? android.view.Gravity.CENTER : android.view.Gravity.START);
            if (messageSizeRes != 0) {
                // getDimension returns pixels, so the unit must be PX; the default SP unit would
                // scale the size a second time.
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(messageSizeRes));
            }
            if (titleSizeRes != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(titleSizeRes));
            }
            if (messageWrapperPaddingRes != 0) {
                int padding = context.getResources().getDimensionPixelSize(messageWrapperPaddingRes);
                // Only the left and right padding are replaced; the layout's top and bottom
                // padding stay.
                wrapper.setPadding(padding, wrapper.getPaddingTop(), padding, wrapper.getPaddingBottom());
            }
            // The height applies only when large mode and a height resource are both set;
            // otherwise the wrapper keeps its layout height.
            if (largeMode && messageWrapperHeightRes != 0) {
                ViewGroup.LayoutParams params = wrapper.getLayoutParams();
                params.height = context.getResources().getDimensionPixelSize(messageWrapperHeightRes);
                wrapper.setLayoutParams(params);
            }
            bindButton(dialog, R.id.btn_positive, positiveText, positiveListener);
            bindButton(dialog, R.id.btn_negative, negativeText, negativeListener);
            if (dialog.getWindow() != null) {
                // Example: a 1080-pixel-wide screen and a margin of 40 give 1080 - 80 = 1000
                // pixels.
                int width = context.getResources().getDisplayMetrics().widthPixels - 2 * horizontalMargin;
                // WRAP_CONTENT is -2, so a width below -2, from margins wider than the screen,
                // becomes WRAP_CONTENT instead of an invalid size.
                dialog.getWindow().setLayout(Math.max(width, ViewGroup.LayoutParams.WRAP_CONTENT),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private static void bindButton(BaseDialog dialog, int id, String text, OnButtonClickListener listener) {
            TextView button = dialog.findViewById(id);
            // Only null text hides the button; an empty string shows a blank button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // With a listener, the tap goes to the listener and the dialog stays open unless the
            // listener dismisses it; without one, the tap just closes the dialog.
            button.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(view, dialog);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
