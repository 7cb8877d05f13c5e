// Stand-in for the Facebook SDK (core and share): only the members this project calls.
// Nothing is posted: a shown link answers the registered callback with onSuccess, on the main
// thread, with a post id made from the link and the time of the share.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> l = callback;
        if (l == null) {
            return;
        }
        final String postId = Integer.toHexString(String.valueOf(content.getContentUrl()).hashCode())
                + "_" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}
