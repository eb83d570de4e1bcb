/*
 * Wraps PopupWindow around a caller-supplied content view that fills the width and wraps its
 * height. It shows either at the bottom of a host window's decor view or as a drop-down under an
 * anchor view. Showing dims the host window to alpha 0.5 through setBack, and the dismiss listener
 * set in init restores it to 1. When the constructor flag is set, both show methods play an enter
 * animation on the content. In that case dismiss plays an exit animation and calls the real
 * PopupWindow.dismiss only after it ends, through a message to the handler.
 */
package com.brarilio.doctor.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.brarilio.doctor.R;

@SuppressLint("HandlerLeak")
public class PopupWindows extends PopupWindow {

    private Context mContext;
    private Window window;
    private View contentView;
    private boolean showAnimation = false;
    /**
     * Loaded only when showAnimation is true; otherwise both stay null, and every use is guarded
     * by the same flag.
     */
    private Animation in, out;

    public PopupWindows(Context mContext, Window window, View contentView, boolean showAnimation) {
        this.mContext = mContext;
        this.window = window;
        this.contentView = contentView;
        this.showAnimation = showAnimation;
        init();
    }

    private void init() {
        setTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A non-null background lets the popup respond to outside touches and the back key, which
        // setOutsideTouchable relies on.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);

        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Both dismissal paths end in PopupWindow.dismiss, including the delayed one
                // through the handler, so this listener runs for each and the host window returns
                // to full opacity.
                setBack(1f);
            }
        });

        update();

        if (showAnimation) {
            in = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
            out = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        }
    }

    public void showPopupBottom() {
        setBack(0.5f);
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        if (showAnimation) {
            contentView.startAnimation(in);
        }
        update();
    }


    public void showPopupLocation(View view) {
        setBack(0.5f);
        showAsDropDown(view);
        if (showAnimation) {
            contentView.startAnimation(in);
        }
        update();
    }

    @Override
    public void dismiss() {
        if (showAnimation) {
            contentView.startAnimation(out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hands the real dismissal to a message instead of calling it inside the
                    // animation callback.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            super.dismiss();
        }
    }

    // Performs the real dismiss once the exit animation has finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                PopupWindows.super.dismiss();
            }
        }
    };

    /**
     * Changes the alpha of the whole host window: 0.5 fades it while the popup shows, and 1
     * restores it.
     */
    private void setBack(float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
}
