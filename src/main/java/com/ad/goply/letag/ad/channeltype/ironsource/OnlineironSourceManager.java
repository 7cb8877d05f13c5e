/*
 * Connects the ironSource mediation SDK to the channel framework for two ad kinds: interstitials
 * (PushType.AD) and rewarded video. InitVideo and InitAd each check the controller's request flag
 * and the "ironsource" config key, initialise the SDK for their unit and install a listener that
 * turns SDK callbacks into base-channel events (start, close, completion, error, click).
 * Interstitial reloads go through a main-looper Handler: MSG_LOAD_AD leads to RequestAd, which
 * loads only when the AD entry of OnlineChannelManager.maps is empty and otherwise retries every
 * 10 seconds. ShowAd, ShowVideo and CanPlay ask the SDK directly whether an ad is ready, and every
 * path shares the cached app key.
 */
package com.ad.goply.letag.ad.channeltype.ironsource;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class OnlineironSourceManager extends OnlineBaseChannel {
    /**
     * Created by getInstance on its first call and kept afterwards; the private constructor leaves
     * getInstance as the only way to get this channel.
     */
    private static OnlineironSourceManager instance=null;
    private OnlineironSourceManager(){
    }
    public static OnlineironSourceManager getInstance(){
        if(instance==null){
            instance=new OnlineironSourceManager();
        }
        return  instance;
    }
    /**
     * Handler message codes: MSG_LOAD_AD asks for another interstitial load, and MSG_REFRESH_AD
     * reruns InitAd.
     */
    private final static int MSG_LOAD_AD=1;
    private final static int MSG_REFRESH_AD=3;
    /**
     * App key from the "ironsource" config entry, shared by InitVideo and InitAd. While it is
     * still empty, each init reads the config again; once a non-empty value is read, it is reused.
     * CanPlay treats the empty string as not configured.
     */
    private String ironSourceAppkey = "";

    @Override
    public void InitVideo() {
        super.InitVideo();
        try {
            // When the controller says this channel should not serve video, initialisation is
            // reported as failed and the SDK is never touched.
            boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.ironsource, OnlineShowData.PushType.Video);
            if(!isReq){
                Logger.d("IronSourceVideo根据配置，无需初始化");
                OnInitlized(OnlineShowData.PushType.Video,false);
            }else{
                if("".equals(ironSourceAppkey)) ironSourceAppkey= OnlineDataCenter.GetStringFromConfig("ironsource","");
                if("".equals(ironSourceAppkey)) {
                    Logger.d("[InitAd]IronSource 视频没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.Video,false);
                }else{
                    // Initialises only the rewarded-video unit; the listener set next forwards SDK
                    // callbacks to the base-channel events for PushType.Video.
                    IronSource.init(OnlineSDKAdApi.GetContext(), ironSourceAppkey, IronSource.AD_UNIT.REWARDED_VIDEO);
                    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                        @Override
                        public void onRewardedVideoAdOpened() {
                            Log.i("Logger", "onRewardedVideoAdOpened");
                            // Opening the ad fires both the start event and the show record for
                            // this channel.
                            OnStart(OnlineShowData.PushType.Video);
                            hasShowAd(OnlineShowData.PushType.Video, "ironsource");
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.i("Logger", "onRewardedVideoAdClosed");
                            OnClose(OnlineShowData.PushType.Video);
                        }
                        @Override
                        public void onRewardedVideoAvailabilityChanged(boolean available) {
                            Log.i("Logger", "onRewardedVideoAvailabilityChanged"+available);
                        }
                        @Override
                        public void onRewardedVideoAdStarted() {
                            // The start was reported when the ad opened.
                            Log.i("Logger","onRewardedVideoAdStarted");
                        }
                        @Override
                        public void onRewardedVideoAdEnded() {
                            Log.i("Logger","onRewardedVideoAdEnded");

                        }
                        @Override
                        public void onRewardedVideoAdRewarded(Placement placement) {
                            Log.i("Logger","onRewardedVideoAdRewarded");
                            // Completion for video is reported only here, on the reward callback;
                            // a video closed without a reward produces only OnClose.
                            OnCompletion(OnlineShowData.PushType.Video);
                            OnVideoComplete(OnlineShowData.PushType.Video, "ironsource");
                        }
                        @Override
                        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                            Log.i("Logger","onRewardedVideoAdShowFailed");
                            // A failed show reports the error and also hides the loading indicator
                            // for this channel and type.
                            OnError(OnlineShowData.PushType.Video,""+ironSourceError);
                            OnlineSDKAdApi.HideLoading(OnlineChannelType.ironsource, OnlineShowData.PushType.Video);
                        }
                        @Override
                        public void onRewardedVideoAdClicked(Placement placement) {
                            Log.i("Logger","onRewardedVideoAdClicked");
                            onClicked(OnlineShowData.PushType.Video, "ironsource");
                        }
                    });
                }
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }catch (Error e){
        }
    }
    @Override
    public void InitAd() {
        super.InitAd();
        try{
            final boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.ironsource, OnlineShowData.PushType.AD);
            if(!isReq){
                Logger.d("IronSourceAD根据配置，无需初始化");
                // When interstitials are not requested, the AD type is still reported as loaded,
                // 20000 ms (20 seconds) later, on a background thread started from the UI thread.
                // The video path instead reports a failed init.
                OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(20000);
                                    OnLoaded(OnlineShowData.PushType.AD, "ironsource");
                                }catch (Exception e){
                                    Logger.printStackTrace(e);
                                }
                            }
                        }.start();
                    }
                });
            }else{
                if("".equals(ironSourceAppkey)) ironSourceAppkey= OnlineDataCenter.GetStringFromConfig("ironsource" ,"");
                if("".equals(ironSourceAppkey)) {
                    Logger.d("[InitAd]IronSource 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.AD,false);
                }else{
                    // Initialises only the interstitial unit, installs the listener, then starts
                    // the first load at the end of this branch; later loads come from MSG_LOAD_AD.
                    IronSource.init(OnlineSDKAdApi.GetContext(), ironSourceAppkey,IronSource.AD_UNIT.INTERSTITIAL);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            Log.i("Logger","onInterstitialAdReady");
                            OnLoaded(OnlineShowData.PushType.AD, "ironsource");
                        }
                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                            Log.i("Logger","onInterstitialAdLoadFailed");
                            OnError(OnlineShowData.PushType.AD,""+ironSourceError);
                            // Retry rule on a load failure: while loadFailTimes is below 3,
                            // another load is scheduled after 1000*10*6 = 60000 ms (one minute).
                            // When the count equals 2, the other channels are initialised as well.
                            // So counts 0 and 1 only retry, 2 retries and also starts the others,
                            // and 3 or more stops retrying. The count is read after OnError, so
                            // its value depends on how the base class updates it.
                            ChannelStatus channelStatus=GetStatus(OnlineShowData.PushType.AD);
                            if (channelStatus.loadFailTimes < 3){
                                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1000*10*6);
                            }
                            if (channelStatus.loadFailTimes == 2) {
                                //全部初始化
                                OnlineChannelManager.StartInitOther();
                            }
                        }
                        @Override
                        public void onInterstitialAdOpened() {
                            Log.i("Logger","onInterstitialAdOpened");
                            OnStart(OnlineShowData.PushType.AD);
                            hasShowAd(OnlineShowData.PushType.AD, "ironsource");
                        }
                        @Override
                        public void onInterstitialAdClosed() {
                            Log.i("Logger","onInterstitialAdClosed");
                            // Closing queues an immediate reload so that another interstitial can
                            // be ready for the next ShowAd, then reports completion and close in
                            // that order.
                            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                            OnCompletion(OnlineShowData.PushType.AD);
                            OnClose(OnlineShowData.PushType.AD);
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            Log.i("Logger","onInterstitialAdShowSucceeded");
                        }
                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            Log.i("Logger","onInterstitialAdShowFailed");
                            OnError(OnlineShowData.PushType.AD,""+ironSourceError);

                            // A failed show follows the same retry and start-other-channels rule
                            // as a failed load.
                            ChannelStatus channelStatus=GetStatus(OnlineShowData.PushType.AD);
                            if (channelStatus.loadFailTimes < 3){
                                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1000*10*6);
                            }
                            if (channelStatus.loadFailTimes == 2) {
                                //全部初始化
                                OnlineChannelManager.StartInitOther();
                            }
                        }
                        @Override
                        public void onInterstitialAdClicked() {
                            Log.i("Logger","onInterstitialAdClicked");
                            onClicked(OnlineShowData.PushType.AD, "ironsource");
                        }
                    });
                    IronSource.loadInterstitial();
                }
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }catch (Error e){
        }
    }

    private void RequestAd(){
        try{
            // Loads only when the AD entry of OnlineChannelManager.maps is empty. Otherwise it
            // re-posts MSG_LOAD_AD every 1000*10 = 10000 ms until that list is empty. If reading
            // the map throws, it loads anyway.
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size()==0) {
                if(ironSourceAppkey!=null) IronSource.loadInterstitial();
            }
            else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1000*10);
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
            if(ironSourceAppkey!=null) IronSource.loadInterstitial();
        }catch (Error e){
        }
    }
    /**
     * Created on first use by GetHandler and bound to the main looper, so every scheduled load and
     * refresh runs on the UI thread.
     */
    private Handler mHandler=null;

    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what)
                    {
                        case MSG_LOAD_AD:
                            // The request flag is checked again when the message is delivered, so
                            // a delayed load is dropped if the channel was switched off in the
                            // meantime.
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.ironsource, OnlineShowData.PushType.AD)) {
                                RequestAd();
                            }

                            break;
                        case MSG_REFRESH_AD:
                            InitAd();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        try{
            // Shows only if the SDK already holds a ready interstitial; otherwise the call does
            // nothing and raises no event.
            if(IronSource.isInterstitialReady()) IronSource.showInterstitial();
        }
        catch (Exception e) {}
        catch (Error e){}
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        try {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo();
            } else {
                Logger.d("ironsource视频还没有加载成功");
                OnlineSDKAdApi.HideLoading(OnlineChannelType.ironsource, OnlineShowData.PushType.Video);
            }
        }catch (Exception e){ }
        catch (Error e){}
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.ironsource;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        boolean canPlay = false;
        switch (_type) {
            case AD:
                // Playable only when an app key was configured and the SDK reports a ready ad of
                // the matching unit; any other type returns false.
                if(!"".equals(ironSourceAppkey) && IronSource.isInterstitialReady()) canPlay = true;
                break;
            case Video:
                if(!"".equals(ironSourceAppkey) && IronSource.isRewardedVideoAvailable()) canPlay = true;
                break;
        }
        return canPlay;
    }
    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        boolean hasType = false;
        // Both ad kinds handled above are declared supported; every other PushType returns false.
        switch (type){
            case AD:
            case Video:
                hasType = true;
                break;
        }
        return hasType;
    }
}
