/*
 * Builds a tappable image dialog whose size and position are given in design units and scaled to
 * the real screen. show displays the dialog, then showReward loads the named drawable resource,
 * places it with LEFT|TOP gravity at a percentage offset of the free screen space, and makes a tap
 * call AdApi.showAd. Any parse or scaling failure is logged and leaves the window without the
 * image content.
 */
package com.ad.goply.letag.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.toolbiz.CommonBiz;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.sdk.AdApi;

/**
 * Dialog that shows a drawable named by imgName at a percentage position with a scaled size.
 * Tapping the image shows the ad at the position parsed from _position.
 */
public class RewardDialog extends Dialog {
    /**
     * webPosX and webPosY are percentages of the space left after the image's width or height: 0
     * puts the image at the left or top edge, and 100 puts it flush with the right or bottom edge.
     * webWidth and webHeight are design units that showReward scales.
     */
    private String name;
    private int webWidth;
    private int webHeight;
    private int webPosX;
    private int webPosY;
    /**
     * Kept as text and parsed to an int only when the image is tapped.
     */
    private String position;
    private Context context;

    public RewardDialog(Context context, String imgName, String _position, int posx, int posy, int _width, int _height, int theme){
        super(context, theme);
        this.context = context;
        name = imgName;
        webWidth = _width;
        webHeight = _height;
        webPosX = posx;
        webPosY = posy;
        position = _position;
    }

    public void showReward(){
        try {
            final Window window = getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            Point s = CommonBiz.getInstance().getRelSize();
            int width = s.x;
            int height = s.y;
            Logger.i("X:" + s.x + "Y:" + s.y );
            int starWidth = 0;
            int starHeight = 0;
            // The config holds a single design size. In portrait, screen_height is used as the
            // width and screen_width as the height, so the design size matches the current
            // orientation.
            if(width < height){
                // An empty or non-numeric config value throws NumberFormatException, which is
                // caught at the end, so no image is shown.
                starWidth = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("screen_height", ""));
                starHeight = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("screen_width", ""));
            } else {
                starWidth = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("screen_width", ""));
                starHeight = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("screen_height", ""));
            }
            // This scales design units to real pixels. Example: 400 at a config width of 1280 on a
            // 1920 px screen gives 600. A config value of 0 throws and is caught below.
            // Scaled into locals, so a later show scales the given size again, not this result.
            int webWidth = this.webWidth * width / starWidth;
            int webHeight = this.webHeight * height / starHeight;

            //图片处理
            int resId = getResourceIdByName(context,name,"drawable");
            // The content is set up only when the id differs from -1, which is the value
            // getResourceIdByName returns when its lookup throws.
            if(resId != -1){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                ImageView adImgv = null;
                adImgv = new ImageView(context);
                if (bitmap != null) {
                    adImgv.setImageBitmap(bitmap);
                    Logger.d("图片已经添加至layout");
                }
                LinearLayout layout = null;
                if (layout == null) {
                    layout = new LinearLayout(context);
                }
                adImgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdApi.showAd(Integer.parseInt(position));
                    }
                });
                layout.addView(adImgv);
                window.setGravity(Gravity.LEFT | Gravity.TOP);
                // Offsets are a percentage of the space left beside the image. Example: webPosX 50
                // on a 1920 px wide screen with a 600 px image gives 50 * 1320 / 100.0 = 660 px
                // from the left.
                wl.x = (int) (webPosX * (width - webWidth) / 100.0);
                wl.y = (int) (webPosY * (height - webHeight) / 100.0);
                wl.width = webWidth;
                wl.height = webHeight;
                window.setAttributes(wl);
                setCanceledOnTouchOutside(true);
                setContentView(layout);
            }
        } catch (Exception e){
            Logger.printStackTrace(e);
        } catch (Error e){
            Logger.e("" + e);
        }
    }

    @Override
    public void show() {
        // super.show comes first so that the window exists before showReward changes its
        // attributes and content.
        super.show();
        showReward();
    }

    /**
     * Looks the name up among the application's resources of the given type in this package; it
     * falls back to -1 if the lookup throws.
     */
    private int getResourceIdByName(Context context,String name, String className) {
        int id = -1;
        try {
            id = context.getApplicationContext().getResources().getIdentifier(name, className, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
