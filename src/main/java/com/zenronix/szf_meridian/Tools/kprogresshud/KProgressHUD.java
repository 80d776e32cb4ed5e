/*
 * Builds a loading dialog entirely in code: a vertical layout on a rounded, semi-transparent black
 * background, holding an indeterminate spinner above an optional text label. Callers get an
 * instance from create(), configure it with chained setters that return this, and then call show()
 * and dismiss(). Both show() and dismiss() check isShowing(), so a repeated call does nothing. The
 * dialog starts out non-cancelable.
 */
package com.zenronix.szf_meridian.Tools.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的小转圈对话框（ProgressBar 加一行文字，在代码里生成）
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Dialog dialog;
    private TextView labelText;

    /**
     * Private, so create() is the only way to get an instance.
     */
    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes are given in dp and converted to pixels. At density 2.0, the 16 dp padding becomes
        // 32 px and the 10 dp corner radius becomes 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 176 out of 255 makes the black background about 69% opaque.
        background.setColor(Color.argb(176, 0, 0, 0));
        background.setCornerRadius(10 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        // The label's top gap is half the padding (8 dp), separating it from the spinner.
        labelText.setPadding(0, padding / 2, 0, 0);
        // The label stays hidden until setLabel gives it a non-empty text.
        labelText.setVisibility(View.GONE);
        layout.addView(labelText);

        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // Making the window background transparent leaves only the rounded layout visible,
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Non-cancelable by default; setCancellable can change this later.
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * 只有转圈一种样式
     */
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored and the dialog is left unchanged.
        return this;
    }

    /**
     * 转圈下面的文字，空字符串时不显示
     */
    public KProgressHUD setLabel(String label) {
        labelText.setText(label);
        labelText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 返回键能否取消
     */
    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public void show() {
        // The guard stops a second show() on a visible dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 没有显示时什么也不做
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
