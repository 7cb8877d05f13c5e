// Stand-in for the JC channel SDK (com.jc.plugin.JCSDKProxy), a plain ad service: requests make
// an ad ready, shows answer success then closed (and rewarded for a video). Every answer goes to
// the listener given to init or setListener, on the main thread. Lifecycle calls do nothing.
package com.jc.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jc.plugin.listeners.ProxyChannelSDKListener;

public class JCSDKProxy {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static ProxyChannelSDKListener listener;
    private static Activity activity;
    private static boolean interReady;
    private static boolean videoReady;

    private interface Call {
        void on(ProxyChannelSDKListener l);
    }

    private static void answer(final Call call) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    call.on(listener);
                }
            }
        });
    }

    public static void requestPermission(Activity act) {
    }

    public static void init(Activity act, ProxyChannelSDKListener l) {
        activity = act;
        listener = l;
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelSDKInitSuccess();
            }
        });
    }

    public static void setListener(ProxyChannelSDKListener l) {
        listener = l;
    }

    public static boolean isInterAdReady() {
        return interReady;
    }

    public static void requestInterAd() {
        interReady = true;
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelRequestInterSuccess();
            }
        });
    }

    public static void showInterAd() {
        if (!interReady) {
            answer(new Call() {
                public void on(ProxyChannelSDKListener l) {
                    l.onChannelShowInterFailure("1", "no inter ad ready");
                }
            });
            return;
        }
        interReady = false;
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelShowInterSuccess();
                l.onChannelInterClosed();
            }
        });
    }

    public static void showBanner() {
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelShowBannerSuccess();
            }
        });
    }

    public static boolean isRewardVideoReady() {
        return videoReady;
    }

    public static void requestVideo() {
        videoReady = true;
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelRequestVideoSuccess();
            }
        });
    }

    public static void showRewardVideo() {
        if (!videoReady) {
            answer(new Call() {
                public void on(ProxyChannelSDKListener l) {
                    l.onChannelShowVideoFailure("1", "no video ready");
                }
            });
            return;
        }
        videoReady = false;
        answer(new Call() {
            public void on(ProxyChannelSDKListener l) {
                l.onChannelShowVideoSuccess();
                l.onChannelRewarded(true);
                l.onChannelVideoClosed();
            }
        });
    }

    public static void exitGame() {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void onCreate(Bundle savedInstanceState) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onRestart() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
