// Stand-in for the Facebook Audience Network SDK: the load that its ad types share.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class AdLoads {
    private AdLoads() {
    }

    /**
     * Answers on the main thread: a placement id fills (onFilled runs, then onAdLoaded); an empty
     * one answers NO_FILL.
     */
    static void load(final Ad ad, final AdListener listener, final Runnable onFilled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ad.getPlacementId())) {
                    listener.onError(ad, AdError.NO_FILL);
                } else {
                    onFilled.run();
                    listener.onAdLoaded(ad);
                }
            }
        });
    }
}
