/*
 * Builds and shows a PopupWindow from a ready view or an inflated layout, using public fields set
 * before create(). create can dim the host activity window, sizes the popup, and sets up focus and
 * touch handling. showAtLocation only shows a window that create has already built. The
 * getInstance singleton has no context, so it can only build from a preset contentView; the public
 * constructor supplies a context for inflation.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ad.goply.letag.Logger;

public class PopWindowSet {


    private static PopWindowSet instance = null;

    public boolean isFocus = false;
    public boolean isOutside = false;
    /**
     * Layout resource that create inflates when contentView is null. It must be set before create
     * in that case.
     */
    public int layoutId = -1;
    public View contentView;
    /**
     * width and heght also bound the inside area for the touch interceptor. If either is 0, the
     * popup fills the parent's width and wraps its content height.
     */
    public int width;
    public int heght;
    private static final float DEFAULT_ALPHA = 0.7f;
    private boolean mIsBackgroundDark = false;

    private PopupWindow.OnDismissListener mOnDismissListener;

    private Window mWindow;

    private float mBackgroundDrakValue = 0.0f;
    private boolean enableOutsideTouchDisMiss = true;
    private Context mContext;
    public PopupWindow mPopWindow;

    private PopWindowSet() {

    }

    public static PopWindowSet getInstance() {
        if (instance == null) {
            instance = new PopWindowSet();
        }
        return instance;
    }

    public PopWindowSet(Context context) {
        mContext = context;

    }

    public void showAtLocation(View parent, int gravity,
                               int x, int y) {
        if (mPopWindow != null) {
            mPopWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public PopupWindow create() {

        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        }

        // The cast needs a view built with an activity context; any other context type throws
        // ClassCastException here.
        Activity activity = (Activity) contentView.getContext();


        if ((activity != null) && (mIsBackgroundDark)) {
            // Values outside the open range 0 to 1 fall back to 0.7, so the initial 0.0 gives 0.7.
            final float alpha = mBackgroundDrakValue > 0f
                    && mBackgroundDrakValue < 1f ? mBackgroundDrakValue : DEFAULT_ALPHA;
            mWindow = activity.getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();

            // This lowers the opacity of the activity window itself, and nothing in this class
            // resets it.
            params.alpha = alpha;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mWindow.setAttributes(params);
        }

        if (width != 0 && heght != 0) {
            mPopWindow = new PopupWindow(contentView, width, heght);
        } else {
            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Non-dismissing setup: the popup stays unfocused and outside taps are caught instead of
        // closing it. Only Back dismisses it, delivered to the content view, which is focusable in
        // touch mode.
        if (!enableOutsideTouchDisMiss) {
            mPopWindow.setFocusable(false);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.getContentView().setFocusable(false);
            mPopWindow.getContentView().setFocusableInTouchMode(true);
            mPopWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    // Down events outside 0..width-1 by 0..heght-1 are swallowed. With width 300,
                    // a tap at x=300 is consumed while x=299 passes on.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= width) || (y < 0) || (y >= heght))) {
                        Logger.d("out side ");
                        Logger.d("width:" + mPopWindow.getWidth() + "height:" + mPopWindow.getHeight() + " x:" + x + " y  :" + y);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Logger.d("out side ...");
                        return true;
                    }

                    return false;
                }
            });
        } else {
            // A non-null background lets the window react to outside touches, so with isOutside
            // true a tap outside dismisses it.
            mPopWindow.setFocusable(isFocus);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOutsideTouchable(isOutside);
        }
        mPopWindow.update();
        return mPopWindow;
    }


}
