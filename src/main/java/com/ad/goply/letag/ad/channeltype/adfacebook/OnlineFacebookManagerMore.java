/*
 * Runs the Audience Network interstitial, rewarded video and banner ads for the facebook channel
 * through one shared instance. The init methods read placement IDs from config, build the SDK ad
 * objects and start loads, and the SDK listeners pass load, show, click, close and failure events
 * to the inherited reporting methods. Reloads and banner setup are sent as message codes through
 * one lazily created main-looper Handler, which checks the controller again before each request.
 * The show methods use 2-second flags to drop repeated calls, and CanPlay combines placement IDs,
 * error limits and SDK load state to report readiness.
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
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel.ChannelStatus;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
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
import com.sdk.AdApi;

public class OnlineFacebookManagerMore extends FacebookMoreBiz{
	/**
	 * Created eagerly when the class is first loaded, so the constructor's context and package
	 * lookups run at that moment, not at the first getInstance call.
	 */
	private static OnlineFacebookManagerMore _instance = new OnlineFacebookManagerMore();
	/**
	 * hasFB gates interstitial and video in InitAd, InitVideo and HasAdType. isGp is decided once
	 * in the constructor.
	 */
	public boolean hasFB = false, isGp = false;
	private InterstitialAd interstitialAd;
	private RewardedVideoAd rewardedVideoAd;
	private InstreamVideoAdView adView;
	String placementId = "";
	/**
	 * Each flag is set by its Show method and cleared by a background thread 2 seconds later, so a
	 * second call inside that window returns early.
	 */
	private boolean isShowAd = false, isShowVideo = false, isShowBanner = false;
	public OnlineFacebookManagerMore(){
		// hasFB becomes true if any one of the three packages is installed. Otherwise it stays
		// false and InitAd and InitVideo stop at their first check.
		if (Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.katana") ||
				Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.instagram.android") ||
				Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.orca")) {
			hasFB = true;
		}
		// The installer is only queried when AdApi.check_install is 1. Any other value sets isGp
		// to true without a lookup.
		if (AdApi.check_install == 1) {
			try {
				String installer = OnlineSDKAdApi.GetContext().getPackageManager().getInstallerPackageName(OnlineSDKAdApi.GetContext().getPackageName());

				// A null installer, which the platform returns when the installer is unknown,
				// counts as not matching.
				if (installer != null && installer.equals("com.android.vending")) {
					Logger.d("google play");
					isGp = true;
				} else {
					Logger.d("not google play");
					isGp = false;
				}
			} catch (Exception e) {
				// If the lookup throws, isGp keeps its default of false unless logging is on.
				e.printStackTrace();
			} 
		} else {
			isGp = true;
		}
		// Logging mode overrides every earlier result and forces isGp to true.
		if (Logger.openLog) {
			isGp = true;
		}
	}
	public static OnlineFacebookManagerMore getInstance(){
		return _instance;
	}
	/**
	 * An empty string means no video ad has been created yet. Once it is set, later InitVideo
	 * calls skip creation, so only one RewardedVideoAd is built.
	 */
	private String fbVideoId = "";
	/**
	 * Checks run in a fixed order: client present, controller permission, configured ID. Each
	 * failed check reports OnInitlized(Video, false) and stops before any SDK object exists.
	 */
	public void InitVideo(String id){
		try{
			if (!hasFB) {
				Logger.d("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
				OnInitlized(PushType.Video, false);
				return;
			}
			boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video);
			if (!isReq) {
				Logger.d("FacebookVideo根据配置，无需初始化");
				OnInitlized(PushType.Video, false);
				return;
			}
			if ("".equals(fbVideoId)) {
				fbVideoId = OnlineDataCenter.GetStringFromConfig("fbVideoId", "");
				Logger.d("Facebook 开始初始化:" + fbVideoId);
				if ("".equals(fbVideoId)) {
					Logger.d("[InitVideo]Facebook 插屏没有配置cha.chg");
					OnInitlized(PushType.Video, false);
					return;
				}
				// The listener is attached before loadAd so that the result of this first load
				// reaches videoAdListener.
				rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), fbVideoId);
				rewardedVideoAd.setAdListener(videoAdListener);
				rewardedVideoAd.loadAd();
			}
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}catch (Error e){
		}
	}
	/**
	 * A non-empty id argument takes priority over the fbPlacementId config value. placementId is
	 * assigned only while empty, so later calls neither change it nor build a second interstitial.
	 */
	public void InitAd(String id){
		try{
			if (!hasFB) {
				Logger.d("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
				OnInitlized(PushType.AD, false);
				return;
			}
			boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.AD);
			if (!isReq) {
				Logger.d("FacebookAd根据配置，无需初始化");
				// When the controller declines the request, this path reports OnLoaded for AD
				// after 20 seconds instead of reporting an init failure. The UI-thread runnable
				// only starts a new thread, so the sleep and the callback run off the UI thread.
				OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						new Thread(){
							public void run(){
								try {
									Thread.sleep(20000);
									OnLoaded(PushType.AD , "facebook");
								} catch (Exception e) {
									Logger.printStackTrace(e);
								}
							}
						}.start();
					}
				});
				return;
			}
			if ("".equals(placementId)) {
				if (!"".equals(id)) {
					placementId = id;
				} else {
					placementId = OnlineDataCenter.GetStringFromConfig("fbPlacementId", "");
				}
				Logger.d("Facebook 开始初始化:" + placementId);
				if ("".equals(placementId)) {
					Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
					OnInitlized(PushType.AD, false);
					return;
				}
				// This one InterstitialAd is kept and reused for every later reload in RequestAd.
				interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), placementId);
				interstitialAd.setAdListener(interstitialAdListener);
				interstitialAd.loadAd();
			}
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}catch (Error e){
		}
	}
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * InitVideo attaches it.
	 */
	RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener(){
		/**
		 * 视频广告加载或播放出错时被调用
		 */
		@Override
		public void onError(Ad ad, AdError adError) {
			Logger.d("onError:" + adError.getErrorMessage());
			// NO_FILL goes to OnNoFill and every other code goes to OnError. OnLoadFailed is
			// called in both cases.
			if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) //no fill
            {
                OnNoFill(PushType.Video);
            }
            else
            {
                OnError(PushType.Video, "" + adError.getErrorCode());
            }
			OnLoadFailed(PushType.Video , "facebook", adError.getErrorCode());
			
			// For these five codes a retry is posted 60 seconds later, but only while
			// loadFailTimes, read after OnLoadFailed has been called, is below 3.
			if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()
					|| adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
					|| adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
				ChannelStatus channelStatus = GetStatus(PushType.Video);
				if (channelStatus.loadFailTimes < 3) {
					GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 60 * 1000);
				}
				
			}
			// INTERNAL_ERROR also sends AdApi.sendAdCallBack(0), on top of any retry scheduled
			// above.
			if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
				AdApi.sendAdCallBack(0);
			}
		}
		/**
		 * 当程序接收到广告数据后，该方法会被调用
		 */
		@Override
		public void onAdLoaded(Ad ad) {
			Logger.d("onAdLoaded:" + ad.getPlacementId());
			OnLoaded(PushType.Video, "facebook");
		}
		/**
		 * 用户点击广告时被调用
		 */
		@Override
		public void onAdClicked(Ad ad) {
			Logger.d("onAdClicked:" + ad.getPlacementId());
			onClicked(PushType.Video, "facebook");
		}
		/**
		 * 广告展示后被调用
		 */
		@Override
		public void onLoggingImpression(Ad ad) {
			Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
			// The impression is what marks the video as started and counts it as shown. Load
			// success alone does not.
			OnStart(PushType.Video);
			hasShowAd(PushType.Video, "facebook");
		}
		/**
		 * 视频播放完成后被调用
		 */
		@Override
		public void onRewardedVideoCompleted() {
			OnVideoComplete(PushType.Video, "facebook");
			OnCompletion(PushType.Video);
		}
		/**
		 * 视频关闭后被调用，随后重新加载视频
		 */
		@Override
		public void onRewardedVideoClosed() {
			OnClose(PushType.Video);
			// After a close the reload goes out at once as the success variant, which bypasses the
			// deferral used on the failure path.
			GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_SUC);
		}
	};
	/**
	 * false from the moment an interstitial displays until it is dismissed. While false, ShowAd
	 * and CanPlay(AD) both refuse.
	 */
	private boolean isCanShowAd = true;
	InterstitialAdListener interstitialAdListener = new InterstitialAdListener(){
		/**
		 * 当广告展示时，该方法会被调用。
		 */
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			isCanShowAd = false;
			Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
			OnStart(PushType.AD);
			hasShowAd(PushType.AD, "facebook");
		}
		/**
		 * 当广告被用户关闭后，该方法会被调用
		 */
		@Override
		public void onInterstitialDismissed(Ad ad) {
			Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
			isCanShowAd = true;
			OnCompletion(PushType.AD);
			OnClose(PushType.AD);
			// A reload is requested after each dismissal. RequestAd may push it back in 10-second
			// steps.
			GetHandler().sendEmptyMessage(MSG_LOAD_AD);
		}
		/**
		 * 广告加载失败后，该方法会被调用，其中包含了错误信息。
		 */
		@SuppressWarnings("static-access")
		@Override
		public void onError(Ad ad, AdError adError) {
			Logger.d("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
			if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) //no fill
            {
                OnNoFill(PushType.AD);
            }
            else
            {
                OnError(PushType.AD, "" + adError.getErrorCode());
            }
			OnLoadFailed(PushType.AD , "facebook", adError.getErrorCode());
					
			// Transient codes retry after 60 seconds while loadFailTimes is below 3, and at
			// exactly 2 failures they also start the other channels. Any other code starts the
			// other channels at once and schedules no retry.
			if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()
					|| adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
					|| adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
				ChannelStatus channelStatus = GetStatus(PushType.AD);
				if (channelStatus.loadFailTimes < 3) {
					GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
				}
				
				if(channelStatus.loadFailTimes == 2)
				{
					OnlineChannelManager.StartInitOther();
				}
				
			}else
			{
				OnlineChannelManager.StartInitOther();
			}
		}
		/**
		 * 当程序接收到广告数据后，该方法会被调用
		 */
		@Override
		public void onAdLoaded(Ad ad) {
			Logger.d("onAdLoaded:" + ad.getPlacementId());
			OnLoaded(PushType.AD , "facebook");
		}
		/**
		 * 用户点击了广告时，该方法会被调用
		 */
		@Override
		public void onAdClicked(Ad ad) {
			Logger.d("onAdClicked:" + ad.getPlacementId());
			onClicked(PushType.AD, "facebook");
		}
		/**
		 * 广告曝光被记录时，该方法会被调用
		 */
		@Override
		public void onLoggingImpression(Ad ad) {
			// Only logged here, because show accounting for interstitials happens in
			// onInterstitialDisplayed.
			Logger.d("onLoggingImpression:" + ad.getPlacementId());
		}
	};
	/**
	 * No hasFB check here, matching HasAdType, which always allows banners. bannerId is read once
	 * from facebookBanner, and the view is built later on the main looper through
	 * MSG_DO_INIT_BANNER, whose handler checks the controller again.
	 */
	@Override
	public void InitBanner() {
		super.InitBanner();
		boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Banner);
		if (!isReq) {
			Logger.d("FacebookBanner根据配置，无需初始化");
			OnInitlized(PushType.Banner, false);
			return;
		}
		if ("".equals(bannerId)) {
			bannerId = OnlineDataCenter.GetStringFromConfig("facebookBanner", "");
			Logger.d("Facebook 横幅开始初始化 :" + bannerId);
			if ("".equals(bannerId)) {
				Logger.d("[InitBanner]Facebook 插屏没有配置cha.chg");
				OnInitlized(PushType.Banner, false);
				return;
			}
			GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
		}
	}
	/**
	 * Uses the logical density; for example, density 2 gives a factor of 2, so 300 px becomes
	 * 150.
	 */
	public int px2dp(int px)
	{
		DisplayMetrics dm = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics();
		// Integer pixels divided by a float density round to the nearest int. For example, 301 px
		// at density 2 gives 150.5, which becomes 151.
		return Math.round(px / dm.density);
	}
	/**
	 * Sizes the banner at 320x50 dp in pixels, so density 3 gives 960x150. A non-numeric bannerPos
	 * throws NumberFormatException, which is caught below, and no view is created. The view is
	 * added to the container but not loaded here; loading waits for MSG_LOAD_BANNER.
	 */
	private void DoInitBanner(){
		try {
			Activity act = OnlineSDKAdApi.GetContext();
			float density = act.getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams((int)(320 * density), (int)(50 * density));
			int pos = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "9"));
			bannerLayoutParams.gravity = getBannerGravity(pos);
			bannerView = new AdView(OnlineSDKAdApi.GetContext(), bannerId,
					AdSize.BANNER_HEIGHT_50);
			bannerView.setAdListener(new AdListener(){
				@Override
				public void onError(Ad ad, AdError adError) {
					Logger.d(GetChannel().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
					OnError(PushType.Banner, adError.getErrorMessage());
					OnLoadFailed(PushType.Banner, "facebook", adError.getErrorCode());
					// Unlike the interstitial and video listeners, LOAD_TOO_FREQUENTLY is not
					// among the retried codes for banners.
					if (adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()
							|| adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
							|| adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()
							|| adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
						ChannelStatus channelStatus = GetStatus(PushType.Banner);
						if (channelStatus.loadFailTimes < 3) {
							GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 60 * 1000);
						}
						
					}
				}
				@Override
				public void onAdLoaded(Ad ad) {
					Logger.d(GetChannel().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
					// The view is already in the container when it loads, so loaded, shown and
					// completion are all reported together.
					OnLoaded(PushType.Banner, "facebook");
					hasShowAd(PushType.Banner , "facebook");
					OnCompletion(PushType.Banner);
				}
				@Override
				public void onAdClicked(Ad ad) {
					onClicked(PushType.Banner, "facebook");
					Logger.d(GetChannel().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
				}
				@Override
				public void onLoggingImpression(Ad ad) {
					Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
				}
			});
			GetBannerContainer().addView(bannerView, bannerLayoutParams);
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}catch (Error e){
		}
	}
	/**
	 * Truncates instead of rounding. For example, 301 px at density 2 gives 150.5, which becomes
	 * 150, where px2dp would give 151.
	 */
	private int pxToDP(int px) {
		float scale = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics().density;
		return (int) (px / scale);
		
	}
	/**
	 * Builds an instream video view sized 320x50 dp with the same bannerPos gravity as the banner.
	 * When it loads, it takes over the shared banner container.
	 */
	public void initInstreamVideo() {
		Activity act = OnlineSDKAdApi.GetContext();
		float density = act.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams instreamLayoutParams = new FrameLayout.LayoutParams((int)(320 * density), (int)(50 * density));
		int pos = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "9"));
		instreamLayoutParams.gravity = getBannerGravity(pos);
		adView = new InstreamVideoAdView(
				OnlineSDKAdApi.GetContext(),
                "YOUR_PLACEMENT_ID",
                new AdSize((int)(320 * density), (int)(50 * density)));
        // Set the ad listener to get notifications callbacks
        adView.setAdListener(new InstreamVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Instream video ad failed to load
            	Logger.e("Instream video ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Instream video ad is loaded and ready to be displayed
            	Logger.e("Instream video ad is loaded and ready to be displayed!");
            	
                // Check if ad is loaded and ready to be displayed
                if (adView == null || !adView.isAdLoaded()) {
                    return;
                }
                // Clears everything in the shared container, including any banner AdView added by
                // DoInitBanner, before adding the instream view.
                OnlineBaseChannel.GetBannerContainer().removeAllViews();
                OnlineBaseChannel.GetBannerContainer().addView(adView , instreamLayoutParams);
                // Display ad
                adView.show();
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                // Instream video ad completed
            	Logger.e("Instream video completed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Instream video ad clicked
            	Logger.e("Instream video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Instream video ad impression - the event will fire when the
                // video starts playing
            	Logger.e("Instream video ad impression logged!");
            }
        });

        // Initiate a request to load an ad.
        adView.loadAd();
	}
	/**
	 * The position is stored even when the call is dropped as a repeat. If no interstitial is
	 * loaded, or one is on screen, nothing is shown and no callback fires.
	 */
	@Override
	public void ShowAd(int position) {
		mAdPosition = position;
		if (isShowAd) {
			return;
		}
		isShowAd = true;
		
		new Thread(){
			public void run(){
				try {
					Thread.sleep(2000);
					isShowAd = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		Logger.i(isCanShowAd + "");
		try{
			if (isCanShowAd && interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			}
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	@Override
	public void ShowVideo(int position) {
		mVideoPosition = position;
		// A repeated call inside the 2-second window still calls HideLoading for video, so the
		// caller is not left waiting.
		if (isShowVideo) {
			OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, PushType.Video);
			return;
		}
		isShowVideo = true;
		new Thread(){
			public void run(){
				try {
					Thread.sleep(2000);
					isShowVideo = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
			try{
				rewardedVideoAd.show();
			}catch (Exception e) {
			 Logger.printStackTrace(e);
			}
		}else{
			// No reload is triggered here. Reloads come only from the listener's close and error
			// paths.
			OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, PushType.Video);
		}
	}
	@Override
	public void ShowBanner(int position) {
		// super runs first so base state is updated even for dropped repeats.
		super.ShowBanner(position);
		if (isShowBanner) {
			return;
		}
		isShowBanner = true;
		new Thread(){
			public void run(){
				try {
					Thread.sleep(2000);
					isShowBanner = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		// InitBanner posts MSG_DO_INIT_BANNER right away, and the load message below is delayed 10
		// ms on the same looper, so the init message is handled first.
		if (bannerView == null) {
			InitBanner();
		}
		GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
	}
	@Override
	public void OnDestroyBanner() {
		super.OnDestroyBanner();
		// After destroy the field is cleared so that ShowBanner's null check sees that no view
		// exists.
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}
	private AdView bannerView;
	private String bannerId = "";
	/**
	 * Codes handled by GetHandler. MSG_REFRESH_AD triggers InitAd instead of a direct load.
	 */
	private final int MSG_LOAD_AD = 1;
	private final int MSG_LOAD_BANNER = 2;
	private final int MSG_DO_INIT_BANNER = 3;
	private final int MSG_LOAD_VIDEO_SUC = 4;
	private final int MSG_REFRESH_AD = 5;
	private final int MSG_LOAD_VIDEO_FAI = 6;
	/**
	 * Loads directly only when the channel manager's AD list is empty. Otherwise it checks again
	 * every 10 seconds through MSG_LOAD_AD. If the lookup throws, for example on a missing entry,
	 * the catch block loads anyway.
	 */
	private void RequestAd(){
		try{
			if (OnlineChannelManager.maps.get(PushType.AD).size() == 0) {
				if (interstitialAd != null) {
					interstitialAd.loadAd();
				}
			}else{
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10 * 1000);
			}
		}catch (Exception e) {
			Logger.printStackTrace(e);
		    if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
		}catch (Error e){
		}
	}
	/**
	 * true, sent after a close, always reloads at once. false, sent after a failure, follows the
	 * same empty-list deferral as RequestAd using MSG_LOAD_VIDEO_FAI.
	 */
	private void RequestVideo(boolean isSuccess){
		try{ 
		 	if (!isSuccess) {
		 		if (OnlineChannelManager.maps.get(PushType.Video).size() == 0) {
		 			if (rewardedVideoAd != null) {
		 				rewardedVideoAd.loadAd();
		 			}
		 		}else{
		 			GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 10 * 1000);
		 		}
		 	}else{
		 		if (rewardedVideoAd != null) {
		 			rewardedVideoAd.loadAd();
		 		}
		 	}
		 }catch (Exception e) {
		 	e.printStackTrace();
		 	if (rewardedVideoAd != null) {
		 		rewardedVideoAd.loadAd();
		 	}
		 }catch (Error e){
		 }
	}
	private void RequestBanner(){
		try{
			// A null bannerView throws NullPointerException here, which is caught and logged, so
			// nothing loads.
			bannerView.loadAd();
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}catch (Error e){
		}
	}
	private Handler mHandler = null;
	/**
	 * Created on first use and bound to the main looper, so SDK loads and view changes run on the
	 * UI thread whatever thread posted the message.
	 */
	private Handler GetHandler(){
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					// Every load case checks isRequestAd again when the message is delivered, so a
					// config change made while a delayed retry is waiting stops that retry.
					switch (msg.what) {
					case MSG_LOAD_AD:
						if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.AD)) {
							RequestAd();
						}
						break;
					case MSG_REFRESH_AD:
						InitAd();
						break;
					case MSG_LOAD_VIDEO_FAI:
						if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video)) {
							RequestVideo(false);
						}
						break;
					case MSG_LOAD_VIDEO_SUC:
						if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video)) {
							RequestVideo(true);
						}
						break;
					case MSG_LOAD_BANNER:
						if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Banner)) {
							RequestBanner();
						}
						break;
					case MSG_DO_INIT_BANNER:
						if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Banner)) {
							DoInitBanner();
						}
						break;
					default:
						break;
					}
										
					// The super call keeps the default dispatch for messages that carry a
					// callback.
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}
	public OnlineChannelType GetChannel(){
		return OnlineChannelType.facebook;
	}
	/**
	 * Banner is always offered. AD and Video depend on hasFB, and any other type returns false.
	 */
	public boolean HasAdType(PushType type){
		switch (type) {
		case AD:
			return hasFB;
		case Banner:
			return true;
		case Video:
			return hasFB;
		}
		return false;
	}
	public boolean CanPlay(PushType _type){
		boolean isReady = false;
		switch (_type) {
		case AD:
			// An interstitial is ready only if it is not on screen, has an ID, is below the error
			// limit, exists and is loaded.
			isReady = isCanShowAd && !"".equals(placementId) && !IsErrorMax(_type) && interstitialAd != null && interstitialAd.isAdLoaded();
			// A loaded but invalidated (expired) interstitial makes this call return false and
			// posts an immediate reload, so a later CanPlay can succeed.
			if(isCanShowAd && !"".equals(placementId) && !IsErrorMax(_type) && interstitialAd != null && interstitialAd.isAdLoaded() && interstitialAd.isAdInvalidated()){//广告已过期
				isReady=false;
				GetHandler().sendEmptyMessage(MSG_LOAD_AD);
			}
			break;
		case Banner:
			// Banner readiness ignores load state and needs only a configured ID and the error
			// limit not being reached.
			isReady = !"".equals(bannerId) && !IsErrorMax(_type);
			break;
		case Video:
			// Video needs a configured ID, the error limit not being reached and a loaded SDK
			// object. Expiry is not checked here, unlike the interstitial.
			isReady = !"".equals(fbVideoId) && !IsErrorMax(_type) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
			break;
		default:
			break;
		}
		return isReady;
	}
}
