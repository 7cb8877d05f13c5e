/*
 * Routes ad requests from the game to ad channels. Show looks up the server rule for a position
 * and applies, in order, the play limit, a per-thousand rate draw, the channel fallback, the
 * paid-user check, repeat-call locks and cooldowns, then posts an OnlinePushAdConfig to
 * OnlineAdController on the main-thread handler. initAd must run first, because it stores the
 * Activity that every dialog and toast uses, and it queues channel callback setup and data
 * loading. One main-looper Handler runs the loading dialog: ShowLoading opens a dialog that can't
 * be dismissed, 20 s later it is replaced by one with a close button, and 10 s after that the
 * recorded channel is told it timed out and the dialog is hidden.
 */
package com.ad.goply.letag.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.infos.AdResultCallback;
import com.ad.goply.letag.ad.infos.impl.AdPlayCallbackImpl;
import com.ad.goply.letag.ad.models.OnlinePushAdConfig;
import com.ad.goply.letag.ad.models.OnlineReverseItem;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.GradeBiz;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.toolbiz.PayBiz;
import com.ad.goply.letag.ad.toolbiz.VideoIconBiz;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.log.channel.facebook.FacebookLog;
import com.sdk.AdApi;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class OnlineSDKAdApi {
    /**
     * Message codes handled by the switch in GetHandler; each value must stay distinct.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_SET_CAN_CLOSE = 3;
    private static final int MSG_LOAD_DATA = 4;
    private static final int MSG_TIME_OUT = 5;
    private static final int MSG_TOAST = 6;

    /**
     * Delays in milliseconds: the dialog gains a close button 20000 ms after MSG_SHOW_LOADING, and
     * MSG_TIME_OUT fires 10000 ms after that, so a load that never finishes is given up about 30 s
     * after ShowLoading.
     */
    public static final int TIME_WAITDIALOG_AUTO_CLOSE = 10000;
    public static final int TIME_WAITDIALOG_CANCELABLE = 20000;

    public static String ad_version = "236";//android版本

    public static String ad_type ="08";//广告渠道

    public static boolean test = false;
    public static boolean isEncoding = true;


    /**
     * Set only by initAd; the handler builds every ProgressDialog and toast from it, so initAd has
     * to run before ShowLoading or toast are used.
     */
    private static Activity mContext = null;

    /**
     * Returns the stored Activity, or null before initAd.
     */
    public static Activity GetContext(){
        if(mContext != null){
            return mContext;
        }
        return null;
    }


    /**
     * Stay empty until initAd fills them, so a dialog shown earlier would have no text.
     */
    private static String labLoading = "";
    private static String labClose = "";

    /**
     * isInitialized turns repeat calls into no-ops, so the first Activity passed is the one kept.
     * Channel setup is posted rather than run inline, so it runs on the main looper after this
     * method returns.
     */
    public static void initAd(Activity context) {
        if (isInitialized)
            return;
        isInitialized = true;

        Logger.i("initAd");
        mContext = context;
        
        labLoading = "Loading...";
        labClose = "close";

        PayBiz.getInstance(context);
        //异步初始化广告
        GetHandler().postDelayed(run_Init, 1);
    }

    /**
     * Installs one shared AdPlayCallbackImpl on every channel type except Null, then queues a data
     * load unless the controller already reports data for PushType.Null.
     */
    private static Runnable run_Init = new Runnable() {
        @Override
        public void run() {
            //设置新的返回
            AdPlayCallbackImpl callback = new AdPlayCallbackImpl();

            OnlineChannelType[] values = OnlineChannelType.values();
            for (int i = 0; i < values.length; ++i) {
                OnlineChannelType channel = values[i];
                if (channel != OnlineChannelType.Null) {
                    OnlineChannelManager.GetChannel(channel).SetCallback(callback);
                }
            }
            if (!OnlineAdController.getInstance().HasData(OnlineShowData.PushType.Null)) {
                GetHandler().sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    };

    /**
     * Dropping any queued MSG_LOAD_DATA first stops a pending message from starting a second load.
     * The network load runs on its own thread while the local cache is read on the calling thread,
     * so the two may finish in either order.
     */
    public static void LoadData() {
        GetHandler().removeMessages(MSG_LOAD_DATA);
        //加载网络数据
        new Thread(new Runnable() {
            @Override
            public void run() {

                OnlineAdController.getInstance().loadNetData(GetContext());
            }
        }).start();
        //加载本地缓存
        OnlineAdController.getInstance().loadLocalData();
    }

    /**
     * mDialog is only touched from the main looper: by handler cases and by dialog listeners,
     * which Android runs on the UI thread.
     */
    private static ProgressDialog mDialog = null;
    private static Handler mHander = null;

    /**
     * Creates the handler on first use and binds it to the main looper, so dialogs are built on
     * the UI thread whichever thread sends the message.
     */
    private static Handler GetHandler() {
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_LOADING: {
                            // isPlaying stays true while any loading dialog is up;
                            // MSG_HIDE_LOADING and the dismiss listener of the closable dialog set
                            // it back to false.
                            OnlineDataCenter.isPlaying = true;
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setCancelable(false);
                            mDialog.setMessage(labLoading);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();

                            GetHandler().sendEmptyMessageDelayed(MSG_SET_CAN_CLOSE, TIME_WAITDIALOG_CANCELABLE);
                            break;
                        }
                        case MSG_HIDE_LOADING: {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            OnlineDataCenter.isPlaying = false;

                            // Removing the pending MSG_SET_CAN_CLOSE keeps a dialog that is
                            // already hidden from coming back with a close button; duplicate hide
                            // messages are dropped too.
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            GetHandler().removeMessages(MSG_HIDE_LOADING);
                            break;
                        }
                        case MSG_SET_CAN_CLOSE: {
                            // Swaps the first dialog for one with a close button. The first dialog
                            // has no dismiss listener, so isPlaying stays true across the swap.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    labClose, new DialogInterface.OnClickListener() {
                                        // Closing by hand counts as a timeout, so the channel
                                        // recorded by ShowLoading is told it gave up, the same as
                                        // the 10 s auto-close, which is dropped so it is told once.
                                        public void onClick(DialogInterface dialog, int which) {
                                            mDialog.dismiss();
                                            GetHandler().removeMessages(MSG_TIME_OUT);
                                            GetHandler().sendEmptyMessage(MSG_TIME_OUT);
                                            mDialog = null;
                                        }
                                    });
                            // Any dismissal, by the button or by MSG_HIDE_LOADING, cancels pending
                            // hides and clears isPlaying.
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    GetHandler().removeMessages(MSG_HIDE_LOADING);
                                    OnlineDataCenter.isPlaying = false;
                                }
                            });
                            mDialog.show();

                            // Starts the 10 s auto-close; the close button and HideLoading both
                            // remove this message.
                            GetHandler().sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_WAITDIALOG_AUTO_CLOSE);
                            break;
                        }
                        case MSG_TIME_OUT: {
                            // Uses the channel and type recorded by ShowLoading; the timeout then
                            // hides the dialog through the normal hide path.
                            OnlineChannelManager.GetChannel(mCurLoadingChannel).TimeOut(mCurLoadPushType);
                            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
                            break;
                        }
                        case MSG_TOAST: {
                            // msg.obj carries the text given to toast().
                            Toast.makeText(GetContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case MSG_LOAD_DATA: {
                            LoadData();
                            break;
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHander;
    }

    /**
     * Repeat-call locks. Each is set when a request is accepted and cleared by a background thread
     * after 1 s (isShowAllAd after 2 s). A call made while a lock is set returns without any
     * callback.
     */
    private static boolean isInitialized = false;
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    private static boolean isShowBanner = false;
    private static boolean isShowAllAd = false;
    //添加Native
    private static boolean isShowNative = false;

    /**
     * Stays null until ShowLoading records a channel; MSG_TIME_OUT reads it.
     */
    private static OnlineChannelType mCurLoadingChannel = null;
    private static OnlineShowData.PushType mCurLoadPushType = OnlineShowData.PushType.Video;



    /**
     * Drops any call made within 1 s of the last accepted one, tags the config as AD, and posts
     * showAd to the main handler so the controller runs on the UI thread.
     */
    private static void ShowAd(final OnlinePushAdConfig config) {
        if (isShowAd)
            return;
        isShowAd = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowAd = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

            }
        }.start();

        config.type = OnlineShowData.PushType.AD;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdController.getInstance().showAd(config);
            }
        }, 1);

    }

    /**
     * Same as ShowAd for video: 1 s lock, type Video, then showVideo on the main handler.
     */
    private static void ShowVideo(final OnlinePushAdConfig config) {
        if (isShowVideo)
            return;
        isShowVideo = true;

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowVideo = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

            }
        }.start();
        config.type = OnlineShowData.PushType.Video;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdController.getInstance().showVideo(config);

            }
        }, 1);
    }

    /**
     * Turns each result into UnitySendMessage on the game object named callbackName. The method
     * name matches the callback, and the push type is sent as a decimal string.
     */
    private static AdResultCallback CreateNewAdResultCallback(final String callbackName) {
        return new AdResultCallback() {
            @Override
            public void OnSuccess(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", "" + pushtype);
            }

            @Override
            public void OnVIPSkip(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", "" + pushtype);
            }

            @Override
            public void OnFail(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnFail", "" + pushtype);
            }

            @Override
            public void OnNoData(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnNoData", "" + pushtype);
            }

            @Override
            public void OnPlaying(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnPlaying", "" + pushtype);
            }

            @Override
            public void OnLimit(int pushtype) {
                UnityPlayer.UnitySendMessage(callbackName, "OnLimit", "" + pushtype);
            }

            @Override
            public void OnCD(float fSeconds, int pushtype) {
                // Packs both values into one string: push type 2 with 3.5 s left sends "2_3.5".
                UnityPlayer.UnitySendMessage(callbackName, "OnCD", pushtype + "_" + fSeconds);
            }

        };
    }

    //显示广告
    public static void Show(int position, final AdResultCallback callback) {
        VideoIconBiz.getInstance(GetContext()).popPosition = "";
        // Returns the server rule for this position, or null when the server gives none.
        OnlineReverseItem data = OnlineAdController.getInstance().CheckTypeOfPosition(position);
        Logger.i("show()");
        final OnlinePushAdConfig config = new OnlinePushAdConfig();
        config.callback = callback;
        config.position = position;
        config.isConvertFromVideo = false;
        config.signChannel = OnlineChannelType.Null;


        // With no rule, a position of 0 or more fails as AD and sends ad result 0. A negative
        // position falls back to a video with no preferred channel.
        if (data == null) {
            if (position >= 0) {// 指定位置的插屏时 就不转换为视频
                Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
                if (callback != null)
                    callback.OnFail(OnlineShowData.PushType.AD.value);
                AdApi.sendAdCallBack(0);
                return;
            } else {
                ShowVideo(config);
            }
        } else {
            // A maxPlayTime of 0 or less means no limit. For example, maxPlayTime 3 with 3 plays
            // already counted gives OnLimit and result 0.
            if (data.maxPlayTime > 0) {
                //获取针对每个广告位置的展示次数
                int curTime = OnlineAdController.getInstance().getPositionTimes(position);
                if (curTime >= data.maxPlayTime) {
                    // 达到最大次数
                    if (callback != null)
                        callback.OnLimit(data.mPushType.value);
                    AdApi.sendAdCallBack(0);
                    return;
                }
            }


            // An interstitial rule on a negative (video) position marks the config as converted
            // from video.
            if (data.mPushType == OnlineShowData.PushType.AD && data.position < 0) {
                config.isConvertFromVideo = true;//标记当前视频转换为插页广告
            }

            // 概率控制
            if (data.mPushType == OnlineShowData.PushType.AD) {
                // mPushRate is per thousand: nextInt(1000) gives 0–999 and the ad shows only when
                // the draw is below the rate. A rate of 300 shows about 30% of the time; 1000 or
                // more always shows; 0 never does.
                Random rand = new Random();
                int randNum = rand.nextInt(1000);
                if (randNum >= data.mPushRate) {
                    if (callback != null) {
                        Logger.d("概率控制不显示");
                        callback.OnFail(data.mPushType.value);
                        AdApi.sendAdCallBack(0);
                    }
                    return;
                }
            }

            //渠道在同类型 广告下 错误次数过多切换为普通渠道
            config.signChannel = data.signChannel;
            if (config.signChannel != OnlineChannelType.Null) {
                if (!OnlineChannelManager.GetChannel(config.signChannel).HasAdType(data.mPushType)) {
                    Logger.d(config.signChannel + " 没有 " + data.mPushType + " 广告");
                    config.signChannel = OnlineChannelType.Null;
                } else {
                    //所有广告 错误都要算切换
                    if (OnlineChannelManager.GetChannel(config.signChannel).IsErrorMax(data.mPushType)) {
                        Logger.d(config.signChannel + " 的 " + data.mPushType + " 广告播放失败次数太多，切换为默认广告");
                        config.signChannel = OnlineChannelType.Null;
                    }
                }
            }

            if (data.mPushType == OnlineShowData.PushType.AD) {
                // 付费用户不会展示
                if (PayBiz.getInstance(GetContext()).isPay && AdApi.isPayFreeAd) {
                    Logger.i("付费用户不展示插屏");
                } else if (isShowAllAd) {
                    Logger.i("防止连播，延迟2s后点击有效");
                } else {
                    // The 2 s lock is shared with the video branch, so a video request within 2 s
                    // of an interstitial is also dropped.
                    isShowAllAd = true;

                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                isShowAllAd = false;
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }

                        }
                    }.start();

                    // When the game has run at least evaluate_Delays seconds and GradeBiz says the
                    // rating prompt should show, the interstitial is skipped with no callback.
                    if (System.currentTimeMillis() - AdApi.game_startTimeStamp < AdApi.evaluate_Delays * 1000 || !GradeBiz.getInstance().isShowEvaluate()) {
                        // After the first interstitial, next_show_time seconds must pass since
                        // adStartTime; before it, first_start_time seconds. For example, with
                        // next_show_time 30 and 20 s elapsed, the request returns result 0.
                        if (AdApi.isHasShowAd) {
                            if (System.currentTimeMillis() - AdApi.adStartTime <= AdApi.next_show_time * 1000) {
                                Logger.i("插屏广告冷却中,冷却时间" + AdApi.next_show_time);
                                AdApi.sendAdCallBack(0);
                                return;
                            }
                        } else {
                            if (System.currentTimeMillis() - AdApi.adStartTime <= AdApi.first_start_time * 1000) {
                                Logger.i("新玩家游戏时间未超过" + AdApi.first_start_time + "秒，不弹广告");
                                AdApi.sendAdCallBack(0);

                                return;
                            }
                        }


                        //插入视频广告cd - 同时影响视频icon点击
                        if (System.currentTimeMillis() - OnlineBaseChannel.times > AdApi.ad_video_delay * 1000L) {
                            FacebookLog.positionLog(position);
                            ShowAd(config);
                        } else {
                            Logger.i("视频插屏广告冷却中,冷却时间" + AdApi.ad_video_delay);
                        }
                    }

                }
            } else if (data.mPushType == OnlineShowData.PushType.Video) {
                // 防止连播

                if (isShowAllAd) {
                    Logger.i("防止连播，延迟2s后点击有效");
                } else {
                    isShowAllAd = true;
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                isShowAllAd = false;
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    }.start();
                    // The click is logged before the cooldown check, so blocked clicks are counted
                    // too.
                    FacebookLog.clickVideoButton(String.valueOf(position));
                    // 冷却时间 未过返回
                    if (System.currentTimeMillis() - AdApi.videoStartTime <= AdApi.video_next_show_time * 1000L) {

                        Logger.i("视频广告冷却中,冷却时间" + AdApi.video_next_show_time);

                        AdApi.toast("please try later!");
                        AdApi.sendAdCallBack(0);
                        if (AdApi.mCallback != null)
                            AdApi.mCallback.onAdHidden(AdApi.ad);
                    } else {
                        FacebookLog.positionLog(position);
                        FacebookLog.addButtonClickTimes();
                        ShowVideo(config);
                    }
                }
            } else if (data.mPushType == OnlineShowData.PushType.Native) {
                // Native has no paid-user or 2 s checks here, only ShowNative's own 1 s lock.
                FacebookLog.positionLog(position);
                ShowNative(position, callback);
            } else {
                // 付费用的不显示Banner

                if (PayBiz.getInstance(GetContext()).isPay && AdApi.isPayFreeAd) {
                    Logger.i("付费用户不展示banner");
                } else {
                    FacebookLog.positionLog(position);
                    ShowBanner(position, callback);
                }
            }
        }
    }

    //显示
    public static void ShowBanner(int position, final String callbackName) {
        // Variant called with a Unity object name; results go back through UnitySendMessage.
        AdResultCallback callback = CreateNewAdResultCallback(callbackName);
        ShowBanner(position, callback);
    }

    //显示广告
    public static void ShowBanner(int position, final AdResultCallback callback) {
        //用来防止多次点击
        if (isShowBanner)
            return;
        // The 1 s lock drops repeat taps. The config never names a preferred channel, so the
        // controller always picks one.
        isShowBanner = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowBanner = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

            }
        }.start();

        final OnlinePushAdConfig config = new OnlinePushAdConfig();
        config.callback = callback;
        config.position = position;
        config.isConvertFromVideo = false;
        config.signChannel = OnlineChannelType.Null;
        config.type = OnlineShowData.PushType.Banner;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdController.getInstance().showBanner(config);
            }
        }, 1);
    }

    //隐藏旗帜
    public static void HideBanner() {
        // Acts on whichever channel last showed a banner; does nothing when there is none.
        if (OnlineBaseChannel.mCurrentBannerChannel != null) {
            OnlineBaseChannel.mCurrentBannerChannel.HideBanner();
        }
    }

    //显示Native
    public static void ShowNative(int position, final AdResultCallback callback) {
        //用来防止多次点击
        if (isShowNative)
            return;
        // Same pattern as ShowBanner: 1 s lock, no preferred channel, then showNative on the main
        // handler.
        isShowNative = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isShowNative = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

            }
        }.start();

        final OnlinePushAdConfig config = new OnlinePushAdConfig();
        config.callback = callback;
        config.position = position;
        config.isConvertFromVideo = false;
        config.signChannel = OnlineChannelType.Null;
        config.type = OnlineShowData.PushType.Native;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdController.getInstance().showNative(config);
            }
        }, 1);
    }

    //隐藏Native
    public static void HideNative() {
        // Acts on the channel that last showed a native ad; does nothing when there is none.
        if (OnlineBaseChannel.mCurrentNativeChannel != null) {
            OnlineBaseChannel.mCurrentNativeChannel.HideNative();
        }
    }

    //销毁旗帜
    public static void DestroyBanner() {
        if (OnlineBaseChannel.mCurrentBannerChannel != null) {
            OnlineBaseChannel.mCurrentBannerChannel.DestroyBanner();
        }
    }

    //恢复旗帜
    public static void ResumeBanner() {
        if (OnlineBaseChannel.mCurrentBannerChannel != null) {
            OnlineBaseChannel.mCurrentBannerChannel.ResumeBanner();
        }
    }

    //是否已显示旗帜
    public static boolean HasBannerShow() {
        // Reports false when no channel has shown a banner yet.
        if (OnlineBaseChannel.mCurrentBannerChannel == null)
            return false;
        return OnlineBaseChannel.mCurrentBannerChannel.HasBannerShow();
    }

    public static void ShowLoading(OnlineChannelType _channel, OnlineShowData.PushType _type) {

        // Only acts when AdApi.isloading is "on". It records the channel and type that
        // MSG_TIME_OUT later reports, then queues the dialog.
        if ("on".equals(AdApi.isloading)) {
            mCurLoadingChannel = _channel;
            mCurLoadPushType = _type;
            //广告加载圆圈
            GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
        }
    }


    public static void HideLoading(OnlineChannelType _channel, OnlineShowData.PushType _type) {
        if ("on".equals(AdApi.isloading)) {
            if (mCurLoadingChannel == _channel || mCurLoadPushType != _type) {
                // Cancelling MSG_TIME_OUT first keeps a load that finished from being reported as
                // a timeout. The recorded channel and type are then reset to Null.
                GetHandler().removeMessages(MSG_TIME_OUT);
                GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
                mCurLoadPushType = OnlineShowData.PushType.Null;
                mCurLoadingChannel = OnlineChannelType.Null;
            }

        }
    }

    /**
     * Can be called from any thread; the text travels in the message to the main-thread handler,
     * which shows it against the stored Activity.
     */
    public static void toast(String txt) {
        Message msg = new Message();
        msg.what = MSG_TOAST;
        msg.obj = txt;
        GetHandler().sendMessage(msg);
    }

}
