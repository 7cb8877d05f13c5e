/*
 * Small helpers behind a lazily created singleton: a 24-hour check on a timestamp stored in
 * preferences, the display size, and a digits-only test. The first two get their context from
 * OnlineSDKAdApi.GetContext().
 */
package com.ad.goply.letag.ad.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.ad.goply.letag.ad.OnlineSDKAdApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonBiz {
    private static CommonBiz instance=null;
    private CommonBiz(){

    }

    public static CommonBiz getInstance() {
        if (instance==null){
            instance=new CommonBiz();
        }
        return instance;
    }

    public static long times=0L;
    public boolean isFollowingDay(String fileName ,String spKey){
        boolean b=true;

        SharedPreferences sp = OnlineSDKAdApi.GetContext().getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        times = sp.getLong(spKey, 0L);

        // A missing key reads as 0, so an event that was never recorded counts as due.
        if (times==0L) {
            b=true;
        } else {
            long currentTime = System.currentTimeMillis();

            // Whole hours, truncated. A gap of 23h59m gives 23 and returns false, and exactly 24h
            // returns true. A stored time in the future gives a negative count and returns false.
            long h = (currentTime - times) / (1000 * 60 * 60);
            if (h < 24) {
                b=false;
            } else {
                b=true;
            }
        }
        return b;
    }

    public Point getRelSize() {
        WindowManager wm = (WindowManager) OnlineSDKAdApi.GetContext()
                .getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }

        return outPoint;
    }

    public boolean isDidit(String s){
        // The star allows zero digits, so an empty string returns true. matches needs the whole
        // input to fit, so "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }
}
