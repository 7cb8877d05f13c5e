/*
 * Runs the admob channel's rewarded video and publisher interstitial ads through the Google Mobile
 * Ads SDK. InitVideo and InitAd check the channel config, create the ad object, attach a listener
 * and start the first load. They must run before ShowVideo, ShowAd or CanPlay can find a loaded
 * ad. The listeners pass each load, open, reward, click and close event to the inherited hooks.
 * Reloads after a close or a retryable failure go through a main-looper Handler, whose messages
 * check the config again and put the load off while the channel manager's list for that ad type is
 * not empty.
 */
package com.ad.goply.letag.ad.channeltype.adadmob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class OnlineAdMobManager2 extends AdmobBiz{

    /**
     * Rewarded video unit id, stored so RequestNewVideo can pass it to each reload; CanPlay treats
     * an empty value as video not configured.
     */
    private String videoId = "";
    /**
     * Interstitial unit id; CanPlay returns false for AD while this is empty.
     */
    private String interstitialId = "";
    /**
     * CanPlay's Banner case returns false while this is empty.
     */
    private String bannerId = "";
    private RewardedVideoAd mVideo;
    /**
     * Static, so it is shared by every instance of this class, and a later InitAd call replaces
     * the interstitial for all of them.
     */
    private static PublisherInterstitialAd mInterstitialAd;

    /**
     * Handler message that reloads the interstitial through RequestNewInterstitial.
     */
    private static final int MSG_LOAD_AD = 1;
    /**
     * Handler message that reloads the rewarded video through RequestNewVideo.
     */
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_REFRESH_AD = 3;
    /**
     * Created lazily by GetHandler; use that method rather than this field.
     */
    private Handler mHandler = null;

    /**
     * Stores the id before the checks, so CanPlay sees it even when the method returns early.
     * Config is checked before the id, and both early exits report a failed init through
     * OnInitlized(false).
     */
    public void InitVideo(String _id) {
        videoId = _id;
        boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.Video);
        if (!isReq) {
            Logger.d("AdmobVideo根据配置，无需初始化");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        if ("".equals(_id)) {
            Logger.d("[InitAd]AdMob 视频没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        Logger.d("AdMob 视频开始初始化 :" + _id);
        // The SDK hands back a rewarded video instance for the context, and the listener below is
        // attached before the first load starts.
        mVideo = MobileAds.getRewardedVideoAdInstance(OnlineSDKAdApi.GetContext());
        mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.d("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                OnCompletion(OnlineShowData.PushType.Video);
                OnVideoComplete(OnlineShowData.PushType.Video,"admob");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.d("AdMobVideo onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The close is reported first, then a reload message is queued with no delay so
                // the next video starts loading right away.
                Logger.d("AdMobVideo onRewardedVideoAdClosed");
                OnClose(OnlineShowData.PushType.Video);
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.d("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                // A no-fill is reported through OnNoFill; every other code is reported as an error
                // with the code as text.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    OnNoFill(OnlineShowData.PushType.Video);
                } else {
                    OnError(OnlineShowData.PushType.Video, "" + errorCode);
                }
                OnLoadFailed(OnlineShowData.PushType.Video, "admob", errorCode);
                // Only network, internal and no-fill errors are retried after 60 s, while
                // loadFailTimes is below 3. The count is read after OnLoadFailed has run.
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    OnlineBaseChannel.ChannelStatus status = GetStatus(OnlineShowData.PushType.Video);
                    if (status.loadFailTimes < 3) {
                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60000);
                        //重复加载次数小于3次则 60秒后继续刷新
                    }
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.d("AdMobVideo onRewardedVideoAdLoaded");
                OnLoaded(OnlineShowData.PushType.Video, "admob");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.d("AdMobVideo onRewardedVideoAdOpened");
                OnStart(OnlineShowData.PushType.Video);
                hasShowAd(OnlineShowData.PushType.Video, "admob");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.d("AdMobVideo onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.d("AdMobVideo onRewardedVideoCompleted");
            }
        });

        // The request carries no extras; the unit id is passed with each loadAd call instead.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mVideo.loadAd(_id, adRequest);
    }

    /**
     * Unlike InitVideo, this checks the config before the empty id. An empty id reports a failed
     * init and creates no interstitial, so CanPlay stays false for AD.
     */
    public void InitAd(String _id) {
        interstitialId = _id;
        boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.AD);
        if (!isReq) {
            Logger.d("AdmobAD根据配置，无需初始化");
            OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20000);
                                OnLoaded(OnlineShowData.PushType.AD, "admob");
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    }.start();

                }
            });
            return;
        }

        Logger.d("AdMob 插屏开始初始化 :" + _id);
        if ("".equals(_id)) {
            Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.AD, false);
            return;
        }

        // Replaces the shared interstitial and binds it to this unit id before the listener and
        // the first load are set.
        mInterstitialAd = new PublisherInterstitialAd(OnlineSDKAdApi.GetContext());
        mInterstitialAd.setAdUnitId(_id);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.d(GetChannel().GetName() + " : " + "onAdClosed");
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                OnCompletion(OnlineShowData.PushType.AD);
                OnClose(OnlineShowData.PushType.AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.d(GetChannel().GetName() + " : onAdFailedToLoad : " + errorCode);
                OnError(OnlineShowData.PushType.AD, "" + errorCode);
                // Only an invalid request passes the ad unit id along with the failure.
                if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    OnLoadFailed(OnlineShowData.PushType.AD, "admob", errorCode, _id);
                } else {
                    OnLoadFailed(OnlineShowData.PushType.AD, "admob", errorCode);
                }
                // Network, internal and no-fill errors retry after 60 s while fewer than 3 failures
                // are counted. Any other code starts the other channels at once.
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    OnlineBaseChannel.ChannelStatus status = GetStatus(OnlineShowData.PushType.AD);
                    if (status.loadFailTimes < 3) {
                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60000);
                        //重复加载次数小于3次则 60秒后继续刷新
                    }
                    if (status.loadFailTimes == 2) {
                        OnlineChannelManager.StartInitOther();
                    }
                } else {
                    OnlineChannelManager.StartInitOther();
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.d(GetChannel().GetName() + " : " + "onAdLeftApplication");
                onClicked(OnlineShowData.PushType.AD, "admob");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                Logger.d(GetChannel().GetName() + " : " + "onAdLoaded");
                super.onAdLoaded();
                OnLoaded(OnlineShowData.PushType.AD, "admob");
            }

            @Override
            public void onAdOpened() {
                Logger.d(GetChannel().GetName() + " : " + "onAdOpened");
                super.onAdOpened();
                OnStart(OnlineShowData.PushType.AD);
                hasShowAd(OnlineShowData.PushType.AD, "admob");
            }

            @Override
            public void onAdClicked() {
                onClicked(OnlineShowData.PushType.AD, "admob");
            }

        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * While the channel manager's list for AD is not empty, the reload is put off by 10 s and
     * checked again through the same message. Once it is empty, the shared interstitial loads
     * again, provided InitAd has created it.
     */
    private void RequestNewInterstitial() {
        try {
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size() == 0) {
                if (mInterstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                            .build();
                    mInterstitialAd.loadAd(adRequest);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (mInterstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Same deferral as RequestNewInterstitial, for the Video list. The stored videoId is reused
     * because a rewarded load needs the id each time.
     */
    private void RequestNewVideo() {
        try {
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size() == 0) {
                if (mVideo != null) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mVideo.loadAd(videoId, adRequest);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 10000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (mVideo != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mVideo.loadAd(videoId, adRequest);
            }
        }
    }

    /**
     * Shows only a loaded video and reports nothing otherwise. The events after showing arrive
     * through the listener set in InitVideo, which must already have created mVideo.
     */
    public void ShowVideo() {
        if (mVideo.isLoaded()) {
            mVideo.show();
            return;
        }
    }

    /**
     * Shows only a loaded interstitial and otherwise returns quietly. The shared object must
     * already exist from InitAd.
     */
    public void ShowAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return;
        }
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:
                if ("".equals(interstitialId)) return false;
                if (IsErrorMax(_type)) return false;
                if (mInterstitialAd == null) return false;
                if (mInterstitialAd.isLoaded()) return true;
                break;
            case Video:
                if ("".equals(videoId)) return false;
                if (IsErrorMax(_type)) return false;
                if (mVideo == null) return false;
                if (mVideo.isLoaded()) return true;
                break;
            case Banner:
                if ("".equals(bannerId)) return false;
                if (IsErrorMax(_type)) return false;
                return true;
        }
        return false;
    }

    /**
     * Builds the handler on first use and keeps it for later calls. The main looper makes every
     * delayed reload run on the UI thread, whichever thread sent the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Each message checks isRequestAd again, so a channel disabled by config after
                    // a failure stops reloading when its queued message arrives.
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            boolean isReq = OnlineAdController.getInstance().isRequestAd(
                                    OnlineChannelType.admob, OnlineShowData.PushType.AD);
                            if (isReq) {
                                RequestNewInterstitial();
                            }
                            break;
                        case MSG_LOAD_VIDEO:
                            boolean isReqVideo = OnlineAdController.getInstance().isRequestAd(
                                    OnlineChannelType.admob, OnlineShowData.PushType.Video);
                            if (isReqVideo) {
                                RequestNewVideo();
                            }
                            break;
                        // Refreshes the interstitial through InitAd, but only while the AD config
                        // still allows requests.
                        case MSG_REFRESH_AD:
                            boolean isReqRefresh = OnlineAdController.getInstance().isRequestAd(
                                    OnlineChannelType.admob, OnlineShowData.PushType.AD);
                            if (isReqRefresh) {
                                InitAd();
                            }
                            break;
                    }
                    // Passes the message to the default dispatch after handling it; this class
                    // does no other handling there.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
