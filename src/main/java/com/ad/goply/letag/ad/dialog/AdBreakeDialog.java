/*
 * Shows a full-screen translucent dialog with a break image near the bottom centre. The dialog
 * closes by itself 1500 ms after show, and the AdTimeListener is told through onDialogClose each
 * time the dialog is dismissed. show builds the view after super.show, so the layout and window
 * background are applied to a dialog that is already on screen.
 */
package com.ad.goply.letag.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;
import com.ad.goply.letag.ad.listener.AdTimeListener;
import com.ad.goply.letag.ad.toolbiz.CommonBiz;

public class AdBreakeDialog extends Dialog {

    private Context mContext = null;
    private Bitmap bitmap = null;
    /**
     * Receives onDialogClose on each dismiss; it may be null, in which case dismiss only closes
     * the dialog.
     */
    private AdTimeListener listener = null;
    private RelativeLayout layout = null;
    private RelativeLayout.LayoutParams params = null;

    public AdBreakeDialog(Context context, AdTimeListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.listener = listener;
    }

    private void initView() {
        Point s = CommonBiz.getInstance().getRelSize();
        int width = s.x;
        int height = s.y;
        if (layout == null) {
            layout = new RelativeLayout(mContext);
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        BitmapDrawable breakDrawable = (BitmapDrawable) SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getAdBreak());
        // The drawable must be a BitmapDrawable for this cast; if its bitmap is null, the dialog
        // shows the empty layout.
        bitmap = breakDrawable.getBitmap();
        if (bitmap != null) {
            ImageView imageView = new ImageView(mContext);
            // Image size depends on orientation: portrait gets a third of the width and a fifth of
            // the height, landscape a third of both. Either way it sits a sixth of the height
            // above the bottom. Example: 1080x1920 gives a 360x384 px image with a 320 px margin;
            // 1920x1080 gives 640x360 px with a 180 px margin.
            if (width < height) {
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                        width / 3, height / 5);
                //居中底部
                rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rParams.setMargins(0, 0, 0, height / 6);
                imageView.setLayoutParams(rParams);

            } else {
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                        width / 3, height / 3);
                //居中底部
                rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rParams.setMargins(0, 0, 0, height / 6);
                imageView.setLayoutParams(rParams);
            }
            imageView.setImageBitmap(bitmap);
            layout.addView(imageView);
            Logger.d("图片已经添加至layout");
        }
        setContentView(layout, contentParams);
        layout.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // The listener is told after the dialog has closed, on every dismiss, whether it comes
        // from the timer or from elsewhere.
        super.dismiss();
        if (listener != null) {
            listener.onDialogClose();
        }
    }

    @Override
    public void show() {
        // super.show runs first so the window exists before initView and the background call. The
        // auto-close Handler is created without a looper argument, so it binds to the calling
        // thread's looper, and show must be called on a looper thread such as the UI thread.
        super.show();
        initView();

        getWindow().setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getAdBreakTranslate()));

        // close the dialog automatically after a short delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A dialog closed by hand before this has already told its listener.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }

}
