// Stand-in for the Google Mobile Ads SDK (legacy API): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final VideoController videoController = new VideoController();

    /**
     * Public here so the stub loader can build one; in the SDK this class is abstract.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Does nothing in this stub.
     */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
