/*
 * Builds a progress dialog in code, with no layout resource: a centred vertical column with a
 * spinner above a text view whose text setTip replaces. Callers create one per request, show it,
 * and dismiss it from that request's callbacks.
 */
package com.brarilio.doctor.ui.activity.cases;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner with a tip underneath; cancelable with back.
 */
public class WaitDialog extends Dialog {
    private TextView txtTip;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        txtTip = new TextView(context);
        layout.addView(txtTip);
        setContentView(layout);
        setCancelable(true);
    }

    public void setTip(String tip) {
        txtTip.setText(tip);
    }
}
