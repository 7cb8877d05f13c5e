/*
 * Connects one ad channel to the Google Mobile Ads SDK for four ad kinds: interstitials, rewarded
 * videos, banners and native ads. The Init methods read unit ids from OnlineDataCenter, call
 * MobileAds.initialize while no app id is held yet, and attach SDK listeners that turn SDK events
 * into the base class's OnLoaded, OnStart, OnClose, OnError, OnLoadFailed and related calls.
 * Reloads and banner creation go through one Handler on the main looper. Its messages check
 * OnlineAdController again before requesting. The Show methods play whatever is already loaded,
 * and CanPlay tells callers which kinds are ready.
 */
package com.ad.goply.letag.ad.channeltype.adadmob;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.CommonBiz;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sdk.AdApi;

/**
 * Each ad kind has its own id, SDK object and listener here. An empty id field means that kind is
 * not configured.
 */
public class OnlineAdMobManagerMore extends  AdmobMoreBiz {

    /**
     * Each instance, one per position id, holds its own interstitial, built by its InitAd.
     */
    private PublisherInterstitialAd mInterstitialAd = null;

    /**
     * Set by InitVideo and null until then. RequestNewVideo and CanPlay check it for null.
     */
    private RewardedVideoAd mVideo;

    /**
     * Read from config key admobId by the first Init call that finds it empty. Each Init method
     * reads it again while it is still empty.
     */
    private String admobId = "";

    /**
     * Empty until InitVideo finds a unit id. CanPlay treats empty as not playable, and
     * RequestNewVideo reloads with this value.
     */
    private String videoId = "";
    /**
     * Set only once. While it holds a value, InitAd skips all setup, so an _id passed later is
     * ignored.
     */
    private String interstitialId = "";
    /**
     * Set only once by InitBanner. An empty value makes CanPlay return false for Banner.
     */
    private String bannerId = "";

    /**
     * The latest loaded native ad. The one before it is destroyed when a new ad arrives.
     */
    private UnifiedNativeAd nativeAd;
    private ViewGroup parent;

    public PublisherAdView bannerView=null;

    /**
     * This and the native views below are created with OnlineSDKAdApi's context when the object is
     * constructed. They are reused by every showNativeAd call and filled by
     * populateUnifiedNativeAdView.
     */
    private UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(OnlineSDKAdApi.GetContext());

    private LinearLayout wholeLayout = new LinearLayout(OnlineSDKAdApi.GetContext());

    private TextView textView1 = new TextView(OnlineSDKAdApi.GetContext());

    private TextView textView2 = new TextView(OnlineSDKAdApi.GetContext());

    private MediaView mediaView = new MediaView(OnlineSDKAdApi.GetContext());

    private TextView textView3 = null;

    private TextView textView4 = null;

    private Button button = new Button(OnlineSDKAdApi.GetContext());

    private ImageView imageView = new ImageView(OnlineSDKAdApi.GetContext());

    private TextView textView5 = new TextView(OnlineSDKAdApi.GetContext());

    private RatingBar ratingBar = null;


    /**
     * These containers are rebuilt on each showNativeAd call and stay null until the first one.
     * The cleanup there only runs once layout is non-null.
     */
    private LinearLayout twoLayout = null;

    private FrameLayout layout = null;

    private LinearLayout thrLayout = null;

    private LinearLayout viewLaout = null;

    private LinearLayout fivLayout = null;

    private LinearLayout lastLaout = null;

    private LinearLayout icLayout = null;

    private TextView iconText = null;

    /**
     * Read again on every InitNative call. An empty value makes CanPlay return false for Native.
     */
    private String nativeId ="";

    /**
     * Setup runs only when _id is empty, and the unit id then comes from config key admobVideo. A
     * non-empty _id ends the method with no load and no OnInitlized call. Each call with an empty
     * _id sets a new listener and starts a new load.
     */
    public void InitVideo(String _id) {

        try {

            // When the controller says video is not to be requested, the channel reports Video as
            // not initialized and stops.
            boolean _isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.Video);
            if (!_isReq) {
                Logger.d("Admob" + "Video根据配置，无需初始化");
                OnInitlized(OnlineShowData.PushType.Video, false);
                return;
            }

            // MobileAds.initialize runs whenever admobId is empty at this point. With no admobId
            // in config, it runs again on every call that gets this far.
            if ("".equals(admobId)) {
                admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
                MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
            }

            if ("".equals(admobId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(OnlineShowData.PushType.Video, false);
            } else {
                if ("".equals(_id)) {

                    String id = OnlineDataCenter.GetStringFromConfig("admobVideo", "");
                    if ("".equals(id)) {
                        Logger.d("[InitAd]AdMob 视频没有配置cha.chg");
                        OnInitlized(OnlineShowData.PushType.Video, false);

                    } else {
                        // videoId is stored before the SDK object is fetched, so CanPlay and
                        // RequestNewVideo use it from then on.
                        videoId = id;
                        Logger.d("AdMob" + " 视频开始初始化 :" + id);
                        mVideo = MobileAds.getRewardedVideoAdInstance(OnlineSDKAdApi.GetContext());

                        // Callbacks map onto the base class as follows. Opening counts as start
                        // and as shown. A reward counts as completion. Closing queues an immediate
                        // reload.
                        mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                Logger.d("AdMobVideo onRewardedVideoAdLoaded");
                                OnLoaded(OnlineShowData.PushType.Video,"admob");
                            }
                            @Override
                            public void onRewardedVideoAdOpened() {
                                Logger.d("AdMobVideo onRewardedVideoAdOpened");
                                OnStart(OnlineShowData.PushType.Video);
                                hasShowAd(OnlineShowData.PushType.Video,"admob");
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                Logger.d("AdMobVideo onRewardedVideoStarted");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                Logger.d("AdMobVideo onRewardedVideoAdClosed");

                                OnClose(OnlineShowData.PushType.Video);
                                // The reload is queued, not called, so OnClose finishes first. On
                                // delivery the handler reloads only if Video is still requested.
                                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                Logger.d("AdMobVideo onRewardedVideoAdLeftApplication");
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                Logger.d("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                                OnCompletion(OnlineShowData.PushType.Video);
                                OnVideoComplete(OnlineShowData.PushType.Video,"admob");
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                Logger.d("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                                // A no-fill is reported through OnNoFill and every other code as
                                // an error. OnLoadFailed is called in both cases.
                                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                    OnNoFill(OnlineShowData.PushType.Video);
                                } else {
                                    OnError(OnlineShowData.PushType.Video, "" + errorCode);
                                }
                                OnLoadFailed(OnlineShowData.PushType.Video,"admob",errorCode);
                                // Only network, internal and no-fill errors are retried, one minute
                                // later, and only while GetStatus reports fewer than 3 video failures.
                                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) { //1分钟后重新获取
                                    // GetStatus is read after OnLoadFailed has been called for
                                    // this failure.
                                    OnlineBaseChannel.ChannelStatus _status = GetStatus(OnlineShowData.PushType.Video);
                                    if (_status.loadFailTimes < 3) { //只获取3次
                                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60000);
                                    }
                                }
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                Logger.d("AdMobVideo onRewardedVideoCompleted");
                            }
                        });
                        // The first load starts only after the listener is attached, so its
                        // outcome reaches the callbacks above.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mVideo.loadAd(id,adRequest);
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception during setup is logged. An Error is caught by the next clause and
            // dropped without logging.
            Logger.printStackTrace(e);
        } catch (Error err) {

        }
    }

    /**
     * Sets up the interstitial once. The unit id is _id when it is non-empty, otherwise config key
     * admobAd. Once interstitialId holds a value, later calls do nothing, whatever _id they pass.
     */
    public void InitAd(String _id) {
        try {
            boolean _isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.AD);
            // When AD is not requested, AD is still reported as loaded after 20 seconds. A plain
            // thread, started from a UI-thread runnable, does the reporting, so OnLoaded runs off
            // the main thread here.
            if (!_isReq) {
                Logger.d("Admob" + "AD根据配置，无需初始化");
                OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread()
                        {
                            @Override
                            public void run() {
                                try
                                {
                                    // An interrupt during the sleep lands in the catch and skips
                                    // OnLoaded.
                                    Thread.sleep(20000);
                                    OnLoaded(OnlineShowData.PushType.AD,"admob");
                                }
                                catch(Exception e)
                                {
                                    Logger.printStackTrace(e);
                                }
                            }
                        }.start();

                    }
                });

                return;
            }
            if ("".equals(admobId)) {
                admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
                MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
            }

            if ("".equals(admobId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(OnlineShowData.PushType.AD, false);
            } else {
                if ("".equals(interstitialId)) {
                    if(!"".equals(_id)){
                        interstitialId=_id;
                    }else {
                        interstitialId = OnlineDataCenter.GetStringFromConfig("admobAd", "");
                    }
                    Logger.d("AdMob" + " 插屏开始初始化 :" + interstitialId);
                    // An empty result leaves interstitialId empty, so the next InitAd call looks
                    // up the id again.
                    if ("".equals(interstitialId)) {
                        Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                        OnInitlized(OnlineShowData.PushType.AD,false);
                    } else {

                        // The interstitial object is built and bound to its unit id once. Later
                        // loads reuse it through RequestNewInterstitial.
                        mInterstitialAd = new PublisherInterstitialAd(OnlineSDKAdApi.GetContext());
                        mInterstitialAd.setAdUnitId(interstitialId);

                        mInterstitialAd.setAdListener(new AdListener(){

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Logger.d(GetChannel().GetName() + " : " + "onAdClosed");
                                // The reload is only queued here. It runs when the main looper
                                // takes the message, and only if AD is still requested then.
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                                OnCompletion(OnlineShowData.PushType.AD);
                                OnClose(OnlineShowData.PushType.AD);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                                Logger.d(GetChannel().GetName() + " : " + "onAdFailedToLoad : " + errorCode);
                                OnError(OnlineShowData.PushType.AD, "" + errorCode);
                                // Only an invalid request also passes the app id and unit id to
                                // OnLoadFailed.
                                if(errorCode==AdRequest.ERROR_CODE_INVALID_REQUEST){
                                    OnLoadFailed(OnlineShowData.PushType.AD,"admob",errorCode,admobId+","+interstitialId);
                                }
                                else {
                                    OnLoadFailed(OnlineShowData.PushType.AD,"admob",errorCode);
                                }
                                // Errors other than network, internal and no-fill hand over to
                                // other channels at once, with no retry. Those three retry after a
                                // minute while fewer than 3 failures are recorded. At exactly 2
                                // failures, other channels are started as well, alongside the last
                                // retry.
                                if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR && errorCode != AdRequest.ERROR_CODE_INTERNAL_ERROR && errorCode != AdRequest.ERROR_CODE_NO_FILL) {
                                    //需要尝试其他平台的广告.
                                    OnlineChannelManager.StartInitOther();
                                } else {//1分钟后重新获取
                                    OnlineBaseChannel.ChannelStatus _status = GetStatus(OnlineShowData.PushType.AD);

                                    if (_status.loadFailTimes < 3) { //只获取3次
                                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60000);
                                    }
                                    if(_status.loadFailTimes==2){//获取第3次，看下其他平台是否能展示。
                                        OnlineChannelManager.StartInitOther();
                                    }
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                Logger.d(GetChannel().GetName() + " : " + "onAdLeftApplication");
                                // Leaving the app is counted as a click. onAdClicked below reports
                                // clicks as well.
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
                                // An open is reported both as a start and as a shown ad.
                                OnStart(OnlineShowData.PushType.AD);
                                hasShowAd(OnlineShowData.PushType.AD, "admob");
                            }
                            @Override
                            public void onAdClicked() {
                                onClicked(OnlineShowData.PushType.AD, "admob");
                            }
                        });

                        // First load for this object. Later loads come from the handler.
                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                }
            }

        } catch (Exception e) {

            Logger.printStackTrace(e);
        } catch (Error err) {

        }
    }

    /**
     * Resolves the banner unit id once and hands view creation to the handler through
     * MSG_DO_INIT_BANNER. Unlike InitVideo and InitAd, this method has no try/catch.
     */
    public void InitBanner(String _pos) {
        boolean _isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.Banner);
        if (!_isReq) {
            Logger.d("Facebook" + "Video根据配置，无需初始化");
            OnInitlized(OnlineShowData.PushType.Banner, false);
            return;
        }

        if ("".equals(admobId)) {
            admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
            MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
        }

        if ("".equals(admobId)) {
            Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.Banner, false);
        } else {
            if ("".equals(bannerId)) {
                // The fallback passed here is non-empty. The empty-id branch below is therefore
                // reached only if GetStringFromConfig returns an empty value despite it.
                bannerId = OnlineDataCenter.GetStringFromConfig("admobBanner", "ca-app-pub-3940256099942544/6300978111");
                Logger.d("AdMob" + " Banner开始初始化 :" + bannerId);
                if ("".equals(bannerId)) {
                    Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.Banner, false);
                } else {
                    // Creation is posted, not run inline, so DoInitBanner builds the view on the
                    // main looper.
                    GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
                }
            }
        }
    }

    /**
     * Builds the banner view, attaches its listener, sizes it in pixels from the configured dp
     * width and adds it to the banner container. It does not load an ad itself; loads come from
     * MSG_LOAD_BANNER.
     */
    private void DoInitBanner(){

        try {

            // bannerView is assigned before sizing and adding. If a later step throws, the field
            // is set but the view is not in the container. ShowBanner's null check then does not
            // rebuild it.
            bannerView = new PublisherAdView(OnlineSDKAdApi.GetContext());

            bannerView.setAdSizes(AdSize.BANNER);
            bannerView.setAdUnitId(bannerId);

            bannerView.setAdListener(new AdListener(){
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    onClicked(OnlineShowData.PushType.Banner, "admob");
                }

                @Override
                public void onAdClosed() {
                    Logger.d(GetChannel().GetName() + " Banner onAdClosed");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.d(GetChannel().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                    OnError(OnlineShowData.PushType.Banner, "" + errorCode);

                    OnLoadFailed(OnlineShowData.PushType.Banner,"admob",errorCode);

                    // For network, internal and no-fill errors, banners retry after 30 seconds
                    // rather than a minute, while fewer than 3 failures are recorded.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) { //30秒后重新获取
                        OnlineBaseChannel.ChannelStatus _status = GetStatus(OnlineShowData.PushType.Banner);
                        if (_status.loadFailTimes < 3) { //只获取3次
                            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 30000);
                        }
                    }
                }
                @Override
                public void onAdLeftApplication() {
                    Logger.d(GetChannel().GetName() + " Banner onAdLeftApplication");
                }
                @Override
                public void onAdOpened() {
                    Logger.d(GetChannel().GetName() + " Banner onAdOpened");
                    // A banner open is reported both as a shown ad and as a click.
                    hasShowAd(OnlineShowData.PushType.Banner, "admob");
                    onClicked(OnlineShowData.PushType.Banner, "admob");
                }
                @Override
                public void onAdLoaded() {
                    Logger.d(GetChannel().GetName() + " Banner onAdLoaded");
                    // A banner load is reported as loaded and as completed at the same moment.
                    OnLoaded(OnlineShowData.PushType.Banner, "admob");
                    OnCompletion(OnlineShowData.PushType.Banner);
                }
            });

            Activity _act = OnlineSDKAdApi.GetContext();
            // density converts dp to pixels for the layout params only. The AdSize values below
            // stay in dp.
            float _density = _act.getResources().getDisplayMetrics().density;

            // banner size in dp: configured width, standard 320x50 aspect ratio
            String banner_width = OnlineDataCenter.GetStringFromConfig("bannerWidth", "320");
            // Without a bannerWidth the width is AdSize.BANNER's 320 dp. If it is empty or not a
            // number, parseInt throws, the catch below logs it and no banner view is added.
            // Example: a width of 360 dp gives a height of 360*50/320 = 56 dp with integer
            // division. At density 2.75 the layout is then 990 x 154 px.
            int adWidth = Integer.parseInt(banner_width);
            int adHeight = adWidth * 50 / 320;

            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams((int) (adWidth * _density),
                    (int) (adHeight * _density));

            // bannerPos defaults to 8, and getBannerGravity turns the number into a gravity. A
            // non-numeric value throws into the catch below, and the view is not added.
            int pos = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "8"));
            bannerLayoutParams.gravity = getBannerGravity(pos);

            // A second AdSize of adWidth x adHeight dp is added next to the standard banner.
            // Example: a width of 360 adds AdSize(360, 56).
            bannerView.setAdSizes(AdSize.BANNER, new AdSize(adWidth, adHeight));
            GetBannerContainer().addView(bannerView, bannerLayoutParams);
        }catch (Exception e){
            Logger.printStackTrace(e);
        }catch (Error err){

        }
    }

    public int px2dp(int px) {
        DisplayMetrics displayMetrics = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics();
        // This divides by the logical density, as dp are defined. Example: 300 px at density 3
        // gives 300/3 = 100. The float quotient is rounded to the nearest int.
        return Math.round(px/displayMetrics.density);
    }

    /**
     * Reloads the interstitial only while the AD entry in the channel manager's maps is empty.
     * Otherwise it re-posts MSG_LOAD_AD to check again in 10 seconds. This repeats until that
     * entry empties or AD stops being requested.
     */
    private void RequestNewInterstitial(){
        try {
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size() == 0) {
                if (mInterstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10000);
            }
        } catch (Exception e) {
            // If the check throws, for example when maps has no AD entry and get returns null, the
            // load is still attempted directly.
            Logger.printStackTrace(e);
            if (mInterstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        } catch (Error err){

        }
    }

    /**
     * Same gating as RequestNewInterstitial, but for the Video entry, and it reloads with the
     * stored videoId.
     */
    private void RequestNewVideo(){
        try {
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size() == 0) {
                if (mVideo != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mVideo.loadAd(videoId, adRequest);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 10000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (mVideo != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mVideo.loadAd(videoId, adRequest);
            }
        } catch (Error err){

        }
    }

    /**
     * Records the position in mVideoPosition before showing. If no video is loaded, it hides the
     * loading indicator instead of waiting.
     */
    @Override
    public void ShowVideo(int _pos) {
        mVideoPosition =_pos;
        if (mVideo.isLoaded()) {
            mVideo.show();
        }else{
            Logger.d("admob视频还没有加载成功");
            OnlineSDKAdApi.HideLoading(OnlineChannelType.admob, OnlineShowData.PushType.Video);
        }
    }

    /**
     * Calls the no-argument InitBanner when the banner was never built or has been destroyed, then
     * queues a load 10 ms later. RequestNewBanner skips that load while bannerView is still null.
     */
    @Override
    public void ShowBanner(int _pos) {
        super.ShowBanner(_pos);

        if(bannerView==null){
            InitBanner();
        }
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER,10);
    }

    /**
     * Records the position and shows the ad only if it is loaded. Otherwise nothing happens: no
     * callback fires and, unlike ShowVideo, no loading indicator is hidden.
     */
    @Override
    public void ShowAd(int _pos) {
        mAdPosition = _pos;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Adds a new FrameLayout holding the shared native views to the activity content, with a size
     * and offset derived from the arguments. It neither loads nor binds an ad; the views show
     * whatever populateUnifiedNativeAdView last set.
     */
    public void showNativeAd(int posx,int posy,int width,int height) {
        Point point = CommonBiz.getInstance().getRelSize();
        int x = point.x;
        int y = point.y;
        Logger.i("X:" + x + "Y:" + y);

        // The reused views still sit in the previous tree, and a view can have only one parent.
        // Every old container is therefore emptied before the views are added again. The old
        // FrameLayout itself stays in the content view, empty.
        if (layout != null) {
            twoLayout.removeAllViews();
            thrLayout.removeAllViews();
            fivLayout.removeAllViews();
            viewLaout.removeAllViews();
            lastLaout.removeAllViews();
            icLayout.removeAllViews();
            unifiedNativeAdView.removeAllViews();
            wholeLayout.removeAllViews();
            layout.removeAllViews();
            imageView.setImageDrawable(null);
        }
        layout = new FrameLayout(OnlineSDKAdApi.GetContext());

        // The box size scales the requested width and height by the screen size divided by 1950
        // and 1200. Example: x=1080 and width=975 give 975*1080/1950 = 540 px. The margins place
        // the box at posx and posy percent of the remaining space, with the same divisors.
        // Example: posx=50, x=1080 and width=975 give a left margin of 0.5*(1080-540) = 270 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * x / 1950, height * y / 1200);
        // 设置百分比距离
        layoutParams.setMargins((int) ((posx / 100.0) * (x - width * x / 1950)), (int) ((posy / 100.0) * (y - height * y / 1200)), 0, 0);
        // The ad view fills the width of the box, and its height wraps its content.
        FrameLayout.LayoutParams ulayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        unifiedNativeAdView.setLayoutParams(ulayParams);
        LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wholeLayout.setLayoutParams(wholeParams);
        wholeLayout.setBackgroundColor(Color.WHITE);
        wholeLayout.setGravity(Gravity.CENTER);
        wholeLayout.setOrientation(LinearLayout.VERTICAL);

        icLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams icLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inner margins, text sizes and child sizes scale with width alone, not with height or
        // the screen size. At width 1500 the factor is exactly 1.
        icLayoutParams.setMargins((int) (5 * (width / 1500.0)), (int) (10 * (width / 1500.0)), 0, 0);
        icLayout.setLayoutParams(icLayoutParams);

        iconText = new TextView(OnlineSDKAdApi.GetContext());
        // The "Ad" label uses divisor 1200 instead of 1500. Example: width 1500 gives a 62 x 62 px
        // label with 15 sp text.
        LinearLayout.LayoutParams iconTextParams = new LinearLayout.LayoutParams((int) (50 * (width / 1200.0)), (int) (50 * (width / 1200.0)));
        iconText.setText("Ad");
        iconText.setTextSize((float) (15 * (width / 1500.0)));
        iconText.setBackgroundColor(Color.YELLOW);
        iconText.setLayoutParams(iconTextParams);

        icLayout.addView(iconText);
        wholeLayout.addView(icLayout);

        LinearLayout adLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.setMargins((int) (50 * (width / 1500.0)), (int) (20 * (width / 1500.0)), (int) (30 * (width / 1500.0)), 0);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        adLayout.setLayoutParams(adLayoutParams);

        // Header row: the icon on the left, and to its right a column with the headline above the
        // advertiser text.
        twoLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams twoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        twoLayout.setOrientation(LinearLayout.HORIZONTAL);
        twoLayout.setLayoutParams(twoLayoutParams);

        adLayout.addView(twoLayout);

        // The icon is 100 x 100 px at width 1500. setAdjustViewBounds keeps the drawable's aspect
        // ratio inside those bounds.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (100 * (width / 1500.0)), (int) (100 * (width / 1500.0)));
        imageView.setAdjustViewBounds(true);
        imageParams.setMargins(0, (int) (5 * (width / 1500.0)), 0, 0);
        imageView.setLayoutParams(imageParams);
        twoLayout.addView(imageView);

        thrLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams thrLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thrLayout.setLayoutParams(thrLayoutParams);
        twoLayout.addView(thrLayout);

        LinearLayout.LayoutParams text1ViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView1.setTextColor(Color.BLUE);
        textView1.setTextSize((float) (16 * (width / 1500.0)));
        text1ViewParams.setMargins((int) (30 * (width / 1500.0)), (int) (25 * (width / 1500.0)), 0, 0);
        textView1.setLayoutParams(text1ViewParams);
        thrLayout.addView(textView1);

        fivLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams fivLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fivLayout.setLayoutParams(fivLayoutParams);
        thrLayout.addView(fivLayout);

        LinearLayout.LayoutParams textView5Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView5.setTextSize((float) (14 * (width / 1500.0)));
        textView5Params.setMargins(0, (int) (5 * (width / 1500.0)), 0, 0);
        textView5.setLayoutParams(textView5Params);
        fivLayout.addView(textView5);

        // Lower column: body text, then the media view, then the call-to-action row aligned to the
        // end.
        viewLaout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams viewLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLaout.setOrientation(LinearLayout.VERTICAL);
        viewLaout.setGravity(Gravity.CENTER_HORIZONTAL);
        viewLaout.setLayoutParams(viewLaoutParams);

        LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView2.setTextSize((float) (15 * (width / 1500.0)));
        textView2Params.setMargins((int) (48 * (width / 1500.0)), 0, 0, 0);
        textView2.setLayoutParams(textView2Params);
        viewLaout.addView(textView2);

        // The media view is 700 x 600 scaled by width/1350. With width 1350 it is 700 x 600 px.
        LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams((int) (700 * (width / 1350.0)), (int) (600 * (width / 1350.0)));
        mediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The media view's top margin uses divisor 2000. Example: width 1350 gives 15*1350/2000 =
        // 10 px.
        mediaViewParams.setMargins(0, (int) (15 * (width / 2000.0)), 0, 0);
        mediaView.setLayoutParams(mediaViewParams);

        viewLaout.addView(mediaView);
        lastLaout = new LinearLayout(OnlineSDKAdApi.GetContext());
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastLaout.setOrientation(LinearLayout.HORIZONTAL);
        lastLaout.setGravity(Gravity.END);
        lastLaout.setLayoutParams(lastParams);
        viewLaout.addView(lastLaout);

        // The button height uses width/900 and its text width/1700. Example: width 1500 gives a
        // height of 233 px and text of about 10.6 sp.
        LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (140 * (width / 900.0)));
        button.setTextSize((float) (12 * (width / 1700.0)));
        btParams.setMargins(0, (int) (10 * (width / 1500.0)), 0, 0);
        button.setLayoutParams(btParams);
        lastLaout.addView(button);

        // Final nesting: layout holds unifiedNativeAdView, which holds wholeLayout. wholeLayout
        // holds the label row, the header column and the media column, in that order.
        wholeLayout.addView(adLayout);
        wholeLayout.addView(viewLaout);
        unifiedNativeAdView.addView(wholeLayout);
        layout.addView(unifiedNativeAdView);
        // addContentView lays the box over the activity's existing content, and the margins in
        // layoutParams set its position.
        OnlineSDKAdApi.GetContext().addContentView(layout, layoutParams);

    }

    /**
     * Reads admobNativeId on every call. If it is present, builds an AdLoader with muted video,
     * multiple images and AdChoices at the top right, then starts a load. The loader is kept in
     * adLoader so MSG_LOAD_NATIVE can reuse it.
     */
    @Override
    public void InitNative() {
        super.InitNative();

        nativeId=OnlineDataCenter.GetStringFromConfig("admobNativeId", "");
        if ("".equals(nativeId)) {
            Logger.d("[InitNative]AdMob 原生没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.Native, false);
        }
        else {
            AdLoader.Builder builder=new AdLoader.Builder(OnlineSDKAdApi.GetContext(),nativeId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The previous ad is destroyed before the field is replaced, so only one
                    // native ad is held.
                    if(nativeAd!=null){
                        nativeAd.destroy();
                    }
                    Logger.d(GetChannel().GetName() + " : " + "onAdLoaded");
                    nativeAd = unifiedNativeAd;
                    OnLoaded(OnlineShowData.PushType.Native, "admob");
                    // Binding happens when the ad loads, not when it is shown, so the shared views
                    // already hold this ad when showNativeAd attaches them.
                    populateUnifiedNativeAdView(unifiedNativeAd,unifiedNativeAdView);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setRequestMultipleImages(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();

            builder.withNativeAdOptions(adOptions);

            adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failures are only reported; no retry is scheduled here. A new load comes
                    // from MSG_LOAD_NATIVE, such as the one hiddenNative posts, or from another
                    // InitNative call.
                    Logger.d(GetChannel().GetName() + " Banner onNativeFailedToLoad : " + errorCode);
                    OnError(OnlineShowData.PushType.Native, "" + errorCode);
                    OnLoadFailed(OnlineShowData.PushType.Native,"admob",errorCode);

                }
            }).build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

    }

    /**
     * Registers the shared views with the ad view and fills text and icon from the ad. setNativeAd
     * is called last, after all asset views are registered. The nativeAd parameter shadows the
     * field of the same name.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setHeadlineView(textView1);
        adView.setBodyView(textView2);
        adView.setCallToActionView(button);
        adView.setIconView(imageView);
        adView.setAdvertiserView(textView5);

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is hidden with INVISIBLE, which keeps its space. A
        // missing icon uses GONE, which removes it from the header row.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
    }

    /**
     * Position and size come from AdApi's static nativeX, nativeY, nativeWidth and nativeHeight.
     */
    @Override
    public void ShowNative(int _pos) {
        super.ShowNative(_pos);
        showNativeAd(AdApi.nativeX,AdApi.nativeY,AdApi.nativeWidth,AdApi.nativeHeight);
    }



    /**
     * Empties and hides the current box, clears the icon, then queues a native reload after 10 ms.
     * The icon stays GONE until populateUnifiedNativeAdView binds an ad that has an icon.
     */
    public void hiddenNative() {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
        if (imageView!= null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_NATIVE, 10);
    }

    /**
     * Nulling bannerView lets the next ShowBanner build a new banner through InitBanner.
     */
    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if(bannerView!=null){
            bannerView.destroy();
            bannerView=null;
        }
    }

    /**
     * Does nothing until InitNative has built adLoader. Each call reuses the same loader and its
     * listeners.
     */
    private void RequestNewNative(){
        AdRequest adRequest = new AdRequest.Builder().build();
        if(adLoader!=null){
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Loads into the existing view and does nothing until DoInitBanner has created bannerView.
     */
    private void RequestNewBanner(){
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if(bannerView!=null){
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.admob;
    }

    /**
     * True for AD, Video, Banner and Native; false for any other kind.
     */
    @Override
    public boolean HasAdType(OnlineShowData.PushType _pushType) {
        switch (_pushType){
            case AD:return true;

            case Video:return true;

            case Banner:return true;

            case Native:return true;

            default:break;
        }
        return false;
    }

    /**
     * Interstitial and video need a configured id, an error count below the maximum and a loaded
     * ad. Banner and native need only the id and the error check; their load state is not
     * consulted.
     */
    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:
                if ("".equals(interstitialId)||IsErrorMax(_type)) {
                    return false;
                }

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    return true;
                }

                return false;

            case Video:
                if ("".equals(videoId)||IsErrorMax(_type)) {
                    return false;
                }

                if (mVideo != null && mVideo.isLoaded()) {
                    return true;
                }

                return false;
            case Banner:
                if ("".equals(bannerId)||IsErrorMax(_type)) {
                    return false;
                }
                return true;
            case Native:
                if ("".equals(nativeId)||IsErrorMax(_type)) {
                    return false;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Created lazily by GetHandler on the main looper. Every reload and banner creation passes
     * through it.
     */
    private Handler mHandler = null;

    private static final int MSG_LOAD_AD =1;

    private static final int MSG_LOAD_VIDEO =2;

    private static final int MSG_LOAD_BANNER =3;

    private static final int MSG_DO_INIT_BANNER =4;

    private static final int MSG_REFRESH_AD =5;

    private static final int MSG_LOAD_NATIVE =6;

    private static final int refresh_time = 45;

    /**
     * Built by InitNative and reused for every later native request.
     */
    private AdLoader adLoader = null;

    /**
     * Creates the handler on first use. dispatchMessage switches on msg.what, then passes the
     * message on to the default dispatch. Each load case checks isRequestAd on delivery, so a
     * retry queued before a kind was switched off does not reload it. Only MSG_DO_INIT_BANNER runs
     * without that check.
     */
    private Handler GetHandler(){
        if(mHandler==null){
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,OnlineShowData.PushType.AD)){
                                RequestNewInterstitial();
                            }
                            break;
                        case MSG_LOAD_VIDEO:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,OnlineShowData.PushType.Video)){
                                RequestNewVideo();
                            }
                            break;
                        case MSG_LOAD_BANNER:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,OnlineShowData.PushType.Banner)){
                                RequestNewBanner();
                            }
                            break;
                        case MSG_DO_INIT_BANNER:
                            DoInitBanner();
                            break;
                        // MSG_REFRESH_AD calls the no-argument InitAd rather than reloading the
                        // existing interstitial.
                        case MSG_REFRESH_AD:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,OnlineShowData.PushType.AD)){
                                InitAd();
                            }
                            break;
                        case MSG_LOAD_NATIVE:
                            if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,OnlineShowData.PushType.Native)){
                                RequestNewNative();
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
