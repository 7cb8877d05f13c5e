/*
 * Connects the Facebook ads SDK to the channel base class for three ad kinds: interstitial,
 * rewarded video and banner. Each Init method checks the install flag and whether the ad
 * controller wants requests. It then reads a placement id from config once, creates the SDK object
 * with a listener and starts loading. Listener callbacks report load, show, click and close events
 * to the base class and schedule reloads through a main-looper Handler keyed by the MSG_ codes,
 * with retries capped by the base class's loadFailTimes. Show methods ignore repeat calls through
 * a flag that a 2-second background thread clears, and CanPlay answers from the config ids, error
 * limits and the SDK's loaded state.
 */
package com.ad.goply.letag.ad.channeltype.adfacebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.ad.goply.letag.ad.util.Tools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.log.channel.facebook.FacebookLog;
import com.sdk.AdApi;

public class OnlineFacebookManager extends OnlineBaseChannel{
    /**
     * Single shared instance, built on the first getInstance call; the private constructor keeps
     * other code from making more.
     */
    private static OnlineFacebookManager _instance = null;

    /**
     * True when at least one of three package names is installed. It gates InitAd, InitVideo and
     * HasAdType for AD and Video, but never the banner path.
     */
    public boolean hasFB = false;
    /**
     * Set from the installer check only when AdApi.check_install is 1; otherwise true, and forced
     * true whenever Logger.openLog is on.
     */
    public boolean isGp = false;

    /**
     * Message codes dispatched by GetHandler. MSG_LOAD_VIDEO_FAI reloads video only after the wait
     * in RequestVideo, MSG_LOAD_VIDEO_SUC reloads it at once, and MSG_REFRESH_AD reruns InitAd.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_DO_INIT_BANNER = 3;
    private static final int MSG_LOAD_VIDEO_SUC = 4;
    private static final int MSG_REFRESH_AD = 5;
    private static final int MSG_LOAD_VIDEO_FAI = 6;

    /** ---------------- 插屏广告 --------------- */
    private InterstitialAd interstitialAd;
    /**
     * Empty until InitAd reads fbPlacementId from config. Once it is non-empty the interstitial
     * exists and later InitAd calls skip creating it; CanPlay also requires it non-empty.
     */
    String placementId = "";
    /**
     * Debounce flag for ShowAd, cleared by a background thread 2 seconds after a show attempt.
     */
    private boolean isShowAd = false;


    /** ---------------- 视频 --------------- */
    private boolean isShowVideo = false;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Same role as placementId, but for the rewarded video and read from the fbVideoId key.
     */
    private String fbVideoId = "";

    /**
     * Both flags are computed once here, so an app installed or removed later is not seen until
     * the process restarts.
     */
    private OnlineFacebookManager(){
        if(Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.katana")
                ||Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.instagram.android")
                ||Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.orca")){
            hasFB = true;
        }
        // Reports only the package check to FacebookLog; the installer result below does not
        // affect what is reported.
        FacebookLog.isInstallFacebook(hasFB);

        if (AdApi.check_install == 1){
            try{
                // getInstallerPackageName returns null when no installer is recorded. If an
                // exception is thrown, isGp keeps its default of false.
                String installer = OnlineSDKAdApi.GetContext().getPackageManager().getInstallerPackageName(OnlineSDKAdApi.GetContext().getPackageName());
                //谷歌下载
                if (installer != null && installer.equals("com.android.vending")){
                    Logger.d("google play");
                    isGp = true;
                }else {
                    //非谷歌下载
                    Logger.d("not google play");
                    isGp = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            isGp = true;
        }
        // Debug logging overrides both branches above.
        if(Logger.openLog)isGp = true;
    }

    public static OnlineFacebookManager getInstance(){
        if(_instance==null){
            _instance = new OnlineFacebookManager();
        }
        return _instance;
    }

    @Override
    public void InitVideo() {
        super.InitVideo();

        try{
            // Reports a failed init, so the base class can move on without a rewarded video from
            // this channel.
            if(!hasFB){
                Logger.d("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
                OnInitlized(OnlineShowData.PushType.Video,false);
                return;
            }


            boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video);

            if(!isReq){
                Logger.d("FacebookVideo根据配置，无需初始化");
                OnInitlized(OnlineShowData.PushType.Video,false);
                return;
            }

            // Only the first call with a usable config creates the ad. Later calls find fbVideoId
            // set and do nothing, so reloads go through RequestVideo instead.
            if("".equals(fbVideoId)){
                fbVideoId = OnlineDataCenter.GetStringFromConfig("fbVideoId", "");
                Logger.d("Facebook 开始初始化:" + fbVideoId);
                // fbVideoId stays empty here, so the next InitVideo call reads the config again.
                if("".equals(fbVideoId)){
                    Logger.d("[InitVideo]Facebook 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.Video,false);
                    return;
                }
                rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(),fbVideoId);
                // The listener is attached before loadAd so the SDK's load or error callback has
                // somewhere to go.
                rewardedVideoAd.setAdListener(videoAdListener);
                rewardedVideoAd.loadAd();
            }
        }catch (Exception e){
            // Exceptions are logged, while the Error branch below swallows errors without a trace.
            Logger.printStackTrace(e);
        }catch (Error e){

        }

    }

    @Override
    public void InitAd(){
        super.InitAd();


        try{
            if(!hasFB){
                Logger.d("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
                OnInitlized(OnlineShowData.PushType.AD,false);
                return;
            }

            boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.AD);

            // When the controller declines, this branch does not report a failed init. It
            // schedules an AD OnLoaded for "facebook" about 20 seconds later, even though no
            // interstitial was created.
            if(!isReq){
                Logger.d("FacebookAd根据配置，无需初始化");
                OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable only starts the thread, so OnLoaded itself runs on that
                        // background thread and not on the UI thread.
                        new Thread(){
                            @Override
                            public void run() {
                                try {

                                    Thread.sleep(20000);
                                    OnLoaded(OnlineShowData.PushType.AD,"facebook");
                                }catch(Exception ex){
                                    Logger.printStackTrace(ex);
                                }
                            }
                        }.start();
                    }
                });
                return;
            }

            // Creation happens once. Later reloads reuse this interstitialAd through RequestAd,
            // and CanPlay gates on placementId being set.
            if("".equals(placementId)){
                placementId = OnlineDataCenter.GetStringFromConfig("fbPlacementId", "");
                Logger.d("Facebook 开始初始化:" + placementId);
                if("".equals(placementId)){
                    Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.AD,false);
                    return;
                }


                interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(),placementId);
                interstitialAd.setAdListener(interstitialAdListener);
                interstitialAd.loadAd();
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }catch(Error e){

        }
    }

    private AdView bannerView;
    private String bannerId = "";
    private boolean isShowBanner = false;
    @Override
    public void InitBanner() {
        super.InitBanner();

        // Unlike InitAd and InitVideo there is no hasFB check, which matches HasAdType always
        // reporting Banner.
        boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Banner);

        if(!isReq){
            Logger.d("FacebookBanner根据配置，无需初始化");
            OnInitlized(OnlineShowData.PushType.Banner,false);
            return;
        }

        // Also after OnDestroyBanner (bannerView null, no build queued), so that the next
        // ShowBanner builds a view again.
        if("".equals(bannerId) || (bannerView == null && !GetHandler().hasMessages(MSG_DO_INIT_BANNER))){
            bannerId = OnlineDataCenter.GetStringFromConfig("facebookBanner", "");
            Logger.d("Facebook 横幅开始初始化 :" + bannerId);

            if("".equals(bannerId)){
                Logger.d("[InitBanner]Facebook 插屏没有配置cha.chg");
                OnInitlized(OnlineShowData.PushType.Banner,false);
                return;
            }
            // The view is built on the main looper rather than here, since DoInitBanner adds it to
            // the view hierarchy.
            GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
        }
    }


    public int px2dp(int px){
        // This version rounds, while pxToDP truncates: with density 1.5, 100 px gives 67 here and
        // 66 there.
        DisplayMetrics metrics = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics();

        // Scales by density. With density 2, 100 px gives 50 dp.
        return Math.round(px / metrics.density);
    }

    /**
     * Runs from the MSG_DO_INIT_BANNER case, and so on the main thread. It builds and places the
     * view but does not load it; loading comes from MSG_LOAD_BANNER.
     */
    private void DoInitBanner() {
        try{
            Activity act = OnlineSDKAdApi.GetContext();
            float density = act.getResources().getDisplayMetrics().density;

            // A 320 by 50 dp slot in pixels; at density 3 that is 960 by 150 px.
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams((int)(density*320), (int)(50 * density));


            // Defaults to 9 when the key is absent. A non-numeric value makes parseInt throw, and
            // the outer catch logs it, leaving bannerView null.
            int pos = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "9"));

            bannerLayoutParams.gravity = getBannerGravity(pos);

            bannerView = new AdView(OnlineSDKAdApi.GetContext(), bannerId, AdSize.BANNER_HEIGHT_50);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Logger.d(GetChannel().GetName()+" Banner onError : " + ad.getPlacementId()+" , "+adError.getErrorCode()+" , "+adError.getErrorMessage());
                    OnError(OnlineShowData.PushType.Banner, adError.getErrorMessage());
                    OnLoadFailed(OnlineShowData.PushType.Banner,"facebook", adError.getErrorCode());
                    // Only these four codes are retried, one minute later and only while fewer
                    // than three load failures are counted. Unlike the interstitial and video
                    // listeners, LOAD_TOO_FREQUENTLY is not in this list.
                    if(adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode() ||
                            adError.getErrorCode() == AdError.NO_FILL.getErrorCode() ||
                            adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode() ||
                            adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){
                        ChannelStatus status = GetStatus(OnlineShowData.PushType.Banner);
                        if(status.loadFailTimes<3){
                            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 60 * 1000);
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    Logger.d(GetChannel().GetName()+" Banner onAdLoaded : " + ad.getPlacementId());
                    OnLoaded(OnlineShowData.PushType.Banner,"facebook");
                    // A successful load is also reported as shown and completed here, rather than
                    // waiting for onLoggingImpression.
                    hasShowAd(OnlineShowData.PushType.Banner,"facebook");

                    OnCompletion(OnlineShowData.PushType.Banner);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    onClicked(OnlineShowData.PushType.Banner,"facebook");
                    Logger.d(GetChannel().GetName()+" Banner onAdClicked : " + ad.getPlacementId());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Logger.d(GetChannel().GetName()+" Banner onLoggingImpression : " + ad.getPlacementId());
                }
            });
            // The view joins the container before any ad is loaded.
            GetBannerContainer().addView(bannerView, bannerLayoutParams);
        }catch (Exception e){
            Logger.printStackTrace(e);
        }catch (Error e){}
    }

    private int pxToDP(int px) {
        final float scale = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics().density;
        // The cast truncates: at density 2, 101 px gives 50.
        return (int) (px / scale);
    }

    private InstreamVideoAdView adView;
    /**
     * Builds an in-stream video view sized and placed like the banner, and shows it only after it
     * has loaded.
     */
    public void initInstreamVideo(){
        Activity act = OnlineSDKAdApi.GetContext();
        float density = act.getResources().getDisplayMetrics().density;

        // Pixel size of a 320 by 50 dp slot, reused both for the layout and for the AdSize below.
        final FrameLayout.LayoutParams instreamLayoutParams = new FrameLayout.LayoutParams((int)(density*320), (int)(50 * density));


        int pos = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "9"));

        instreamLayoutParams.gravity = getBannerGravity(pos);

        // Instantiate an InstreamVideoAdView. The parameters passed in the
        // constructor must match the requested size - 320x50, 320x250 or
        // 300x250.
        adView = new InstreamVideoAdView(
                OnlineSDKAdApi.GetContext(),
                "YOUR_PLACEMENT_ID",
                new AdSize((int)(density*320), (int)(50 * density)));

        // Set a listener to get notified when the ad was loaded
        adView.setAdListener(new InstreamVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.e("Instream video ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.e("Instream video ad is loaded and ready to be displayed!");
                // Only show the ad if it is still loaded
                if (adView == null || !adView.isAdLoaded()) {
                    return;
                }

                // Clears the whole container first, so a banner already placed there is removed as
                // well.
                GetBannerContainer().removeAllViews();
                GetBannerContainer().addView(adView,instreamLayoutParams);

                adView.show();
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                Logger.e("Instream video completed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.e("Instream video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.e("Instream video ad impression logged!");
            }
        });

        // Request an ad
        adView.loadAd();
    }




    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);

        // A second call within about 2 seconds returns at once, so rapid repeat taps cannot show
        // twice.
        if(!isShowAd){
            isShowAd = true;
        }else{
            return;
        }

        new Thread(){
            @Override
            public void run() {
                try{
                    Thread.sleep(2000);
                    isShowAd = false;
                }catch (Exception e){
                    Logger.printStackTrace(e);
                }

            }
        }.start();

        Logger.i("" + isCanShowAd);
        try{
            // isCanShowAd is false from onInterstitialDisplayed until onInterstitialDismissed. If
            // nothing is loaded, the call ends quietly with no callback.
            if(isCanShowAd){
                if (interstitialAd != null && interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);

        // A repeat call still hides the loading indicator, so the caller is not left waiting on
        // it.
        if(isShowVideo){
            OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, OnlineShowData.PushType.Video);
            return;
        }else{
            isShowVideo = true;
        }

        new Thread(){
            @Override
            public void run() {
                try{
                    Thread.sleep(2000);
                    isShowVideo = false;
                }catch (Exception e){
                    Logger.printStackTrace(e);
                }

            }
        }.start();


        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            try{
                rewardedVideoAd.show();
            }catch (Exception e){
                Logger.printStackTrace(e);
            }

        }else{
            // With no loaded video, the loading indicator is hidden and no show callback follows.
            OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, OnlineShowData.PushType.Video);
        }
    }

    @Override
    public void ShowBanner(int position) {
        super.ShowBanner(position);

        if(!isShowBanner){
            isShowBanner = true;
        }else{
            return;
        }

        new Thread(){
            @Override
            public void run() {
                try{
                    Thread.sleep(2000);
                    isShowBanner = false;
                }catch (Exception e){
                    Logger.printStackTrace(e);
                }

            }
        }.start();

        // InitBanner queues MSG_DO_INIT_BANNER with no delay. The load message below is due 10 ms
        // later on the same handler, so the view is built before RequestBanner runs.
        if(bannerView == null){
            InitBanner();
        }
        // If no view gets built, for example when the config has no facebookBanner,
        // bannerView.loadAd in RequestBanner throws and the exception is logged.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        // Nulling the field lets InitBanner's condition build a fresh view on the next ShowBanner.
        if(bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void RequestAd(){
        try{
            // While the AD list in OnlineChannelManager.maps is non-empty, loading waits and is
            // rechecked every 10 seconds through MSG_LOAD_AD. It loads only when that list is
            // empty.
            if(OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size()==0){
                if(interstitialAd != null)interstitialAd.loadAd();
            }else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD,10 * 1000);
            }

        }catch(Exception e){
            Logger.printStackTrace(e);
            // If the map lookup fails, for example with no entry for AD, the interstitial is
            // loaded directly.
            if(interstitialAd != null)interstitialAd.loadAd();
        }catch(Error e){

        }
    }

    /**
     * isNow true loads at once; false applies the same 10-second wait on the Video list that
     * RequestAd uses for AD.
     */
    private void RequestVideo(boolean isNow){
        try{

            if(!isNow){
                if(OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size()==0){
                    if(rewardedVideoAd!=null)rewardedVideoAd.loadAd();
                }else {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI,10 * 1000);
                }
            }else{
                if(rewardedVideoAd!=null)rewardedVideoAd.loadAd();
            }

        }catch(Exception e){
            e.printStackTrace();
            if(rewardedVideoAd!=null)rewardedVideoAd.loadAd();
        }catch(Error e){

        }
    }


    private void RequestBanner(){
        try{
            // Requires the view built by DoInitBanner; any exception here is logged and no retry
            // is scheduled.
            bannerView.loadAd();
        }catch(Exception e){
            Logger.printStackTrace(e);
        }catch(Error e){}
    }


    private Handler mHandler = null;
    /**
     * Created lazily on the main looper, so every queued request runs on the UI thread whatever
     * thread sends it, including SDK callbacks and the sleeping debounce threads.
     */
    private Handler GetHandler(){
        if(mHandler==null){
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case MSG_LOAD_AD: {
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.AD)){
                                RequestAd();
                            }
                            break;
                        }
                        case MSG_LOAD_BANNER:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Banner)){
                                RequestBanner();
                            }
                            break;
                        case  MSG_DO_INIT_BANNER:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Banner)){
                                DoInitBanner();
                            }
                            break;
                        case  MSG_REFRESH_AD:
                            // InitAd does its own controller and config checks.
                            InitAd();
                            break;
                        case  MSG_LOAD_VIDEO_FAI:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video)){
                                RequestVideo(false);
                            }
                            break;
                        case  MSG_LOAD_VIDEO_SUC:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video)){
                                RequestVideo(true);
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }


    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("onError:"+adError.getErrorMessage());
            // NO_FILL is reported as no-fill; every other code goes to OnError as a string.
            if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                OnNoFill(OnlineShowData.PushType.Video);
            }else{
                OnError(OnlineShowData.PushType.Video, "" + adError.getErrorCode());
            }

            OnLoadFailed(OnlineShowData.PushType.Video,"facebook", adError.getErrorCode());

            // Transient codes retry one minute later while fewer than three load failures are
            // counted; other codes are not retried.
            if(adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode() ||
                    adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode() ||
                    adError.getErrorCode() == AdError.NO_FILL.getErrorCode() ||
                    adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode() ||
                    adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){

                ChannelStatus status = GetStatus(OnlineShowData.PushType.Video);
                if(status.loadFailTimes<3){
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 1 * 60 * 1000);
                }

            }

            // For INTERNAL_ERROR, AdApi also gets callback 0 and an onAdHidden. This happens
            // whether the failure came from a background reload or a requested show.
            if(adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){
                AdApi.sendAdCallBack(0);
                AdApi.mCallback.onAdHidden(AdApi.ad);
            }


        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("onAdLoaded:"+ad.getPlacementId());

            OnLoaded(OnlineShowData.PushType.Video,"facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:"+ad.getPlacementId());

            onClicked(OnlineShowData.PushType.Video,"facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onInterstitialDisplayed:"+ad.getPlacementId());

            // The impression, not onAdLoaded, is what marks the video as started and shown.
            OnStart(OnlineShowData.PushType.Video);
            hasShowAd(OnlineShowData.PushType.Video,"facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {

            OnVideoComplete(OnlineShowData.PushType.Video,"facebook");
            OnCompletion(OnlineShowData.PushType.Video);
        }

        @Override
        public void onRewardedVideoClosed() {
            // OnClose always fires, whether or not onRewardedVideoCompleted came before it.
            OnClose(OnlineShowData.PushType.Video);

            // Reload 3 s after close with isNow true, skipping the maps wait.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_SUC, 3000);
        }

    };




    /**
     * Cleared when an interstitial is displayed and set again on dismiss. ShowAd and CanPlay both
     * refuse while it is false.
     */
    private boolean isCanShowAd = true;
    InterstitialAdListener interstitialAdListener =  new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            isCanShowAd = false;
            Logger.d("onInterstitialDisplayed:"+ad.getPlacementId());

            OnStart(OnlineShowData.PushType.AD);
            hasShowAd(OnlineShowData.PushType.AD,"facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("onInterstitialDismissed:"+ad.getPlacementId());
            isCanShowAd = true;
            OnCompletion(OnlineShowData.PushType.AD);
            OnClose(OnlineShowData.PushType.AD);
            // Reloads 3 seconds after dismiss through MSG_LOAD_AD, so the wait on other channels
            // in RequestAd applies.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD,3000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("onError:"+ad.getPlacementId()+" , "+adError.getErrorCode()+" , "+adError.getErrorMessage());
            if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                OnNoFill(OnlineShowData.PushType.AD);
            }else{
                OnError(OnlineShowData.PushType.AD, "" + adError.getErrorCode());
            }

            OnLoadFailed(OnlineShowData.PushType.AD,"facebook", adError.getErrorCode());

            // For transient codes a retry is scheduled while loadFailTimes is below 3. At a count
            // of 2 the other channels are also started, so 0 or 1 retries only, 2 retries and
            // starts the others, and 3 does neither.
            if(adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode() ||
                    adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode() ||
                    adError.getErrorCode() == AdError.NO_FILL.getErrorCode() ||
                    adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode() ||
                    adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){

                ChannelStatus status = GetStatus(OnlineShowData.PushType.AD);
                if(status.loadFailTimes<3){
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1 * 60 * 1000);
                }

                if(status.loadFailTimes == 2){
                    OnlineChannelManager.StartInitOther();
                }
                return;
            }
            // Non-transient errors start the other channels at once, with no retry of this one.
            OnlineChannelManager.StartInitOther();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("onAdLoaded:"+ad.getPlacementId());

            OnLoaded(OnlineShowData.PushType.AD,"facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:"+ad.getPlacementId());

            onClicked(OnlineShowData.PushType.AD,"facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onLoggingImpression:"+ad.getPlacementId());

        }
    };


    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.facebook;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        boolean has = false;
        switch (type){
            case AD:
                if(hasFB)has = true;
                break;
            case Banner:
                has = true;
                break;
            case Video:
                if(hasFB)has = true;
                break;
        }
        return has;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        boolean can = false;

        switch (_type){
            case AD:
                if(isCanShowAd){
                    if(!"".equals(placementId)){
                        if(!IsErrorMax(_type)){
                            if(interstitialAd!=null && interstitialAd.isAdLoaded()){
                                // A loaded but invalidated interstitial queues a reload and
                                // reports false for this call.
                                if(interstitialAd.isAdInvalidated()){
                                    GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                                }else{
                                    can = true;
                                }
                            }
                        }
                    }
                }

                break;
            case Banner:
                // Banner readiness ignores the loaded state and only needs a configured id and the
                // error limit not reached.
                if(!"".equals(bannerId)){
                    if(!IsErrorMax(_type)){
                        can = true;
                    }
                }

                break;
            case Video:
                if(!"".equals(fbVideoId)){
                    if(!IsErrorMax(_type)){
                        // Unlike the AD case, the video is not checked for invalidation.
                        if(rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded()){
                            can = true;
                        }
                    }
                }
                break;
        }
        return can;
    }


}
