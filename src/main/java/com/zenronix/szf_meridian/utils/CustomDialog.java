/*
 * Collects a title, a message, and one button's text and listener in Builder. create() then builds
 * a vertical layout in code, padded 16 dp, with a centred 18 sp title, a 15 sp message and a
 * single button. A button tap calls the listener with the dialog and BUTTON_POSITIVE. The button
 * does not close the dialog by itself, so the listener has to dismiss it.
 */
package com.zenronix.szf_meridian.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一个按钮（布局在代码里生成）
 */
public class CustomDialog extends Dialog {

    /**
     * The plain constructor adds no content; the layout comes from Builder.create().
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Builds the dialog but does not show it; the caller calls show() on the result.
         */
        public CustomDialog create() {
            // final so the click handler can hand this same dialog to the listener.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);

            TextView titleText = new TextView(context);
            titleText.setText(title);
            titleText.setTextSize(18);
            titleText.setGravity(Gravity.CENTER);
            layout.addView(titleText);

            TextView messageText = new TextView(context);
            messageText.setText(message);
            messageText.setTextSize(15);
            // Padding above and below the message spaces it from the title and the button.
            messageText.setPadding(0, padding, 0, padding);
            layout.addView(messageText);

            Button positiveButton = new Button(context);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, tapping the button does nothing.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            layout.addView(positiveButton);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
