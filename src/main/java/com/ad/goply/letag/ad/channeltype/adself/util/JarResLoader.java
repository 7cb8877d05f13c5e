package com.ad.goply.letag.ad.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads images packed with the SDK's classes, e.g. "assets/<name>.png", from the class path.
 */
public class JarResLoader {

    /**
     * The decoded image at that class-path location, or null when it is absent or unreadable.
     */
    public static Bitmap getBitmap(Context context, String path) {
        try {
            InputStream in = JarResLoader.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
