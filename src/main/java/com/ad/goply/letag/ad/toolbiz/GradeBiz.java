/*
 * Decides whether the rating screen opens by reading the submitted flag on each call and keeping a
 * shown flag in the lazily created single instance. Separately, it reads the app's label and icon
 * and turns any icon drawable into a bitmap.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ui.ad.EvaluateUI;

/**
 * 评价: starts the rating screen once per process until the user has submitted a rating
 * (EvaluateUI stores "type_Evaluate"/"isSubmit").
 */
public class GradeBiz {
    /**
     * Created on the first getInstance call. isShown lives here, so the once-per-process rule
     * lasts as long as this instance does.
     */
    private static GradeBiz instance = null;
    private boolean isShown = false;

    private GradeBiz() {
    }

    public static GradeBiz getInstance() {
        if (instance == null) {
            instance = new GradeBiz();
        }
        return instance;
    }

    /**
     * Starts EvaluateUI when it is due and returns true if it did.
     */
    public boolean isShowEvaluate() {
        try {
            Activity act = OnlineSDKAdApi.GetContext();
            boolean isSubmit = act.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).getBoolean("isSubmit", false);
            // isShown blocks a second start in this run, while isSubmit persists across runs once
            // a rating was submitted.
            if (isShown || isSubmit) {
                return false;
            }
            // Any failure, including a null activity from GetContext, lands in the catch and
            // returns false with isShown left false, so a later call tries again.
            act.startActivity(new Intent(act, EvaluateUI.class));
            isShown = true;
            Logger.d("show EvaluateUI");
            return true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    public String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public Bitmap getIconBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables that are not bitmaps are drawn onto a new ARGB bitmap at their intrinsic size.
        // max(1, …) covers the -1 a drawable reports when it has no intrinsic size, because
        // createBitmap rejects sizes below 1.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
