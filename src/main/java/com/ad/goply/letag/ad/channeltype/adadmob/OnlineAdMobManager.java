/*
 * Runs AdMob interstitial, rewarded video, banner and native ads for the channel framework,
 * turning SDK listener events into the base channel's callbacks such as OnLoaded, OnError,
 * OnLoadFailed, OnStart and OnClose. Each Init method reads its unit ID from config, first making
 * sure admobId is read and MobileAds is initialized, then builds the SDK object and attaches
 * listeners. Reloads and retries are posted as message codes to one main-looper Handler, often
 * with a delay, so SDK calls run on the UI thread. The Show methods display whatever has loaded,
 * and CanPlay reports readiness from the cached IDs, the loaded state and the base class's error
 * cap. Native ads are drawn into a set of shared views: populateUnifiedNativeAdView fills them on
 * load, and showNativeAd builds the layout around them and adds it to the activity.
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
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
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
 * One process-wide instance is reached through getInstance. All unit-ID fields start empty, and an
 * empty ID means the ID was either never read or is not configured.
 */
public class OnlineAdMobManager extends OnlineBaseChannel
{
	private static OnlineAdMobManager _instance = null;

	/**
	 * The instance is created lazily on the first call. The private constructor makes this the
	 * only way to obtain the channel.
	 */
	public static OnlineAdMobManager getInstance()
	{
		if (_instance == null)
			_instance = new OnlineAdMobManager();
		return _instance;
	}

	/**
	 * Each of the three Init methods checks this field. While it is empty, they read it from
	 * config and call MobileAds.initialize, so initialization repeats on every Init call for as
	 * long as the config value stays empty.
	 */
	private String admobId = "";

	/**
	 * Each ID is read from config only while it is still empty. CanPlay treats an empty value as
	 * not playable.
	 */
	private String videoId = "";
	private String interstitialId = "";
	private String bannerId = "";
	// 横幅广告
	public PublisherAdView bannerView = null;

	/**
	 * The field is static, so it lives as long as the class, not the instance. InitAd creates it
	 * once, when interstitialId is first read.
	 */
	private static PublisherInterstitialAd mInterstitialAd;
	private static final int refresh_time = 45;

	private RewardedVideoAd mVideo;

	private OnlineAdMobManager()
	{

	}

	/**
	 * These codes are dispatched in GetHandler. Every load code is checked again against
	 * OnlineAdController when it is delivered.
	 */
	private static final int MSG_LOAD_AD = 1;
	private static final int MSG_LOAD_VIDEO = 2;
	private static final int MSG_LOAD_BANNER = 3;
	private static final int MSG_DO_INIT_BANNER = 4;
	private static final int MSG_REFRESH_AD = 5;

	private static final int MSG_LOAD_NATIVE = 6;
	
	/**
	 * Once videoId is set, later calls pass the gates and then do nothing. The rewarded instance
	 * and its listener are therefore built and first loaded only once, and reloads go through
	 * MSG_LOAD_VIDEO.
	 */
	@Override
	public void InitVideo() {
		super.InitVideo();
		try
		{
			boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.Video);
			if(!isReq)
			{
				Logger.d("AdmobVideo根据配置，无需初始化");
				OnInitlized(PushType.Video, false);
				return;
			}
			if ("".equals(admobId))
			{
				admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
				MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
			}
			if ("".equals(admobId))
			{
				Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(PushType.Video, false);
				return;
			}
			if ("".equals(videoId))
			{
				videoId = OnlineDataCenter.GetStringFromConfig("admobVideo", "");
				if ("".equals(videoId))
				{
					Logger.d("[InitAd]AdMob 视频没有配置cha.chg");
					OnInitlized(PushType.Video, false);
					return;
				}
				else
				{
					Logger.d("AdMob 视频开始初始化 :" + videoId);
					// The rewarded instance is fetched from the SDK for the activity context. The
					// listener below is its only link back into the channel callbacks.
					mVideo = MobileAds.getRewardedVideoAdInstance(OnlineSDKAdApi.GetContext());
					mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
						@Override
						public void onRewardedVideoAdLoaded()
						{
							Logger.d("AdMobVideo onRewardedVideoAdLoaded");
							OnLoaded(PushType.Video,"admob");
						}

						@Override
						public void onRewardedVideoAdOpened()
						{
							Logger.d("AdMobVideo onRewardedVideoAdOpened");
							OnStart(PushType.Video);
							// Opening the ad counts both as the start of playback and as a shown
							// impression.
							hasShowAd(PushType.Video,"admob");
						}

						@Override
						public void onRewardedVideoStarted()
						{
							Logger.d("AdMobVideo onRewardedVideoStarted");
						}

						@Override
						public void onRewardedVideoAdClosed()
						{
							Logger.d("AdMobVideo onRewardedVideoAdClosed");
							OnClose(PushType.Video);
                            // A new video is queued as soon as one closes, so another is ready for
                            // the next ShowVideo.
                            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
						}

						@Override
						public void onRewardedVideoAdLeftApplication()
						{
							Logger.d("AdMobVideo onRewardedVideoAdLeftApplication");
						}

						@Override
						public void onRewarded(RewardItem rewardItem)
						{
							Logger.d("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
							// The reward callback is the only place where completion is reported.
							// Closing a video early reaches OnClose but not OnVideoComplete.
							OnCompletion(PushType.Video);
							OnVideoComplete(PushType.Video,"admob");
						}

						@Override
						public void onRewardedVideoAdFailedToLoad(int errorCode)
						{
							Logger.d("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                            // A no-fill is reported through OnNoFill rather than as an error.
                            if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                            {
                                OnNoFill(PushType.Video);
                            }else
			                {
				                OnError(PushType.Video, ""+errorCode);
			                }
							OnLoadFailed(PushType.Video, "admob", errorCode);
                            // Only network, internal and no-fill errors are retried, 60 s later.
                            // For example, a load-fail count of 0, 1 or 2 queues a retry and 3
                            // stops it. Invalid-request errors are never retried.
                            if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL)
                            {
                                OnlineBaseChannel.ChannelStatus status = GetStatus(PushType.Video);
                                if (status.loadFailTimes < 3)
                                {
                                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60 * 1000);
                                }
                            }
						}

						@Override
						public void onRewardedVideoCompleted()
						{
							Logger.d("AdMobVideo onRewardedVideoCompleted");

						}
					});
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mVideo.loadAd(videoId, adRequest);
				}
			}
		}
		catch (Exception e)
		{
			// Errors are caught and dropped silently. A failure here only leaves mVideo unset or
			// unloaded.
			Logger.printStackTrace(e);
		}catch (Error e)
		{

		}
	}

	/**
	 * A new load starts only while OnlineChannelManager.maps holds no Video entries. Otherwise the
	 * method re-posts itself every 10 s until that list empties. If the check itself throws, it
	 * loads directly.
	 */
	private void RequestNewVideo()
	{
		try
		{
			if(OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size() == 0)
			{
				if (mVideo != null)
				{
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mVideo.loadAd(videoId, adRequest);
				}
			}else
			{
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 10000);
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
			if (mVideo != null)
			{
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				mVideo.loadAd(videoId, adRequest);
			}
		}
	}

	/**
	 * The flow matches InitVideo. Once interstitialId is set, repeat calls, including those from
	 * MSG_REFRESH_AD, reach no code that loads, so reloads depend on MSG_LOAD_AD.
	 */
	@Override
	public void InitAd()
	{
        super.InitAd();
		try
		{
			boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.AD);
			if(!isReq)
			{
				Logger.d("AdmobAD根据配置，无需初始化");
				// 延迟 20 秒后仍上报插屏已加载
				OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The UI thread only starts the thread. The 20 s sleep and the OnLoaded
						// call both run on that background thread, not the main thread.
						new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									Thread.sleep(20000);
									OnLoaded(PushType.AD, "admob");
								}
								catch (Exception e)
								{
									Logger.printStackTrace(e);
								}
							}
						}.start();
					}
				});
			}else
			{
				if ("".equals(admobId))
				{
					admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
					MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
				}
				if ("".equals(admobId))
				{
					Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
					OnInitlized(PushType.AD, false);
					return;
				}
				if ("".equals(interstitialId))
				{
					interstitialId = OnlineDataCenter.GetStringFromConfig("admobAd", "");
					Logger.d("AdMob 插屏开始初始化 :" + interstitialId);
					if ("".equals(interstitialId))
					{
						Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
						OnInitlized(PushType.AD, false);
						return;
					}
					else
					{
						// The interstitial is created and its listener attached only once per
						// process, on the first call that finds an interstitial ID in config.
						mInterstitialAd = new PublisherInterstitialAd(OnlineSDKAdApi.GetContext());
						mInterstitialAd.setAdUnitId(interstitialId);
						mInterstitialAd.setAdListener(new AdListener()
						{
							@Override
							public void onAdClosed()
							{
								super.onAdClosed();
								Logger.d(GetChannel().GetName() + " : onAdClosed");
                                // The next load is queued before completion and close are
                                // reported, so a reload is already pending whatever those
                                // callbacks do.
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
								OnCompletion(PushType.AD);
                                OnClose(PushType.AD);
							}

							@Override
							public void onAdFailedToLoad(int errorCode)
							{
								super.onAdFailedToLoad(errorCode);
								Logger.d(GetChannel().GetName() + " : onAdFailedToLoad : " + errorCode);
                                OnError(PushType.AD, ""+errorCode);
								// Invalid-request failures also carry the app and unit IDs, so the
								// report shows which configuration was rejected.
								if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
								{
									OnLoadFailed(PushType.AD, "admob", errorCode, admobId + "," + interstitialId);
								}else
								{
									OnLoadFailed(PushType.AD, "admob", errorCode);
								}
                                // Network, internal and no-fill errors retry after 60 s while the
                                // count is below 3, and at a count of exactly 2 other channels are
                                // started too. Count 0 gives a retry only, 2 gives a retry plus
                                // StartInitOther, and 3 gives neither. Any other error code starts
                                // other channels at once.
                                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL)
                                {
                                    OnlineBaseChannel.ChannelStatus status = GetStatus(PushType.AD);
                                    if (status.loadFailTimes < 3)
                                    {
	                                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
                                    }
	                                if(status.loadFailTimes == 2)
	                                {
		                                OnlineChannelManager.StartInitOther();
	                                }
                                }else
	                            {
		                            OnlineChannelManager.StartInitOther();
	                            }
							}

							@Override
							public void onAdLeftApplication()
							{
								Logger.d(GetChannel().GetName() + " : onAdLeftApplication");
								// Leaving the app is reported as a click as well, in addition to
								// onAdClicked.
								onClicked(PushType.AD,"admob");
								super.onAdLeftApplication();
							}

							@Override
							public void onAdLoaded()
							{
								Logger.d(GetChannel().GetName() + " : onAdLoaded");
								super.onAdLoaded();
                                OnLoaded(PushType.AD, "admob");
							}

							@Override
							public void onAdOpened()
							{
								Logger.d(GetChannel().GetName() + " : onAdOpened");
								super.onAdOpened();
                                OnStart(PushType.AD);
								hasShowAd(PushType.AD,"admob");
							}
                            
	                        @Override
	                        public void onAdClicked() {
		                        onClicked(PushType.AD, "admob");
	                        }
                        });
						PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
								.build();
						mInterstitialAd.loadAd(adRequest);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}catch (Error e)
		{

		}
	}

	/**
	 * Unlike the other Init methods, this one does not build the view directly. It posts
	 * MSG_DO_INIT_BANNER, so the view is created on the main looper and only once per queued
	 * message.
	 */
	@Override
	public void InitBanner()
	{
		super.InitBanner();
		boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.Banner);
		if(!isReq)
		{
			Logger.d("FacebookVideo根据配置，无需初始化");
			OnInitlized(PushType.Banner, false);
			return;
		}
		if ("".equals(admobId))
		{
			admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
			MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
		}
		if ("".equals(admobId))
		{
			Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
			OnInitlized(PushType.Banner, false);
			return;
		}
		// Also after OnDestroyBanner (bannerView null, no build queued), so that the next
		// ShowBanner builds a view again.
		if ("".equals(bannerId) || (bannerView == null && !GetHandler().hasMessages(MSG_DO_INIT_BANNER)))
		{
			bannerId = OnlineDataCenter.GetStringFromConfig("admobBanner", "");

			Logger.d("AdMob Banner开始初始化 :" + bannerId);
			if ("".equals(bannerId))
			{
				Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
				OnInitlized(PushType.Banner, false);
				return;
			}
			else
			{
				// Because the build is queued and not run here, a ShowBanner that follows posts
				// its delayed load behind this message on the same handler.
				GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
			}
		}
	}
	
	/**
	 * The handler is created on first use and bound to the main looper, so every queued load and
	 * the banner build run on the UI thread whichever thread posted them.
	 */
	private Handler mHandler = null;
	private Handler GetHandler()
	{
		if (mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg)
				{
					switch (msg.what)
					{
						case MSG_DO_INIT_BANNER:
							DoInitBanner();
							break;
						case MSG_LOAD_AD:
							// The isRequestAd check at delivery time means a retry queued earlier
							// is dropped if config has since turned this ad type off.
							if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.AD))
							{
								RequestNewInterstitial();
							}
							break;
						case MSG_LOAD_BANNER:
							if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.Banner))
							{
                                RequestNewBanner();
							}
							break;
						case MSG_LOAD_VIDEO:
							if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.Video))
							{
								RequestNewVideo();
							}
							break;
						case MSG_REFRESH_AD:
							if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,PushType.AD))
							{
								InitAd();
							}
							break;
						case MSG_LOAD_NATIVE:
							if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,PushType.Native))
							{
								RequestNewNative();
							}
							break;
						default:break;

					}
					// Default dispatching still runs after the switch, so any Runnable callback
					// posted to this handler is still executed.
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}
	/**
	 * Builds the banner view and adds it to the container without loading it. Loading comes later,
	 * from MSG_LOAD_BANNER.
	 */
	private void DoInitBanner()
	{

		try
		{
			bannerView = new PublisherAdView(OnlineSDKAdApi.GetContext());
			bannerView.setAdSizes(AdSize.BANNER);
			bannerView.setAdUnitId(bannerId);
			bannerView.setAdListener(new AdListener(){

				@Override
				public void onAdClicked()
				{
					super.onAdClicked();
					onClicked(PushType.Banner,"admob");
				}

				@Override
				public void onAdClosed()
				{
					Logger.d(GetChannel().GetName() + " Banner onAdClosed");
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Logger.d(GetChannel().GetName() + " Banner onAdFailedToLoad : " + errorCode);
					OnError(PushType.Banner, ""+errorCode);
					OnLoadFailed(PushType.Banner, "admob", errorCode);
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    {
                        OnlineBaseChannel.ChannelStatus status = GetStatus(PushType.Banner);
                        if (status.loadFailTimes < 3)
                        {
	                        // Banner retries use the same error codes and the same under-3 rule as
	                        // the other formats, but wait 30 s instead of 60.
	                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 30 * 1000);
                        }
                    }
				}

				@Override
				public void onAdLeftApplication()
				{
					Logger.d(GetChannel().GetName() + " Banner onAdLeftApplication");
				}

				@Override
				public void onAdOpened()
				{
					Logger.d(GetChannel().GetName() + " Banner onAdOpened");
					// Opening a banner reports both a shown impression and a click.
					hasShowAd(PushType.Banner,"admob");
					onClicked(PushType.Banner,"admob");
				}

				@Override
				public void onAdLoaded()
				{
					Logger.d(GetChannel().GetName() + " Banner onAdLoaded");
					OnLoaded(PushType.Banner,"admob");
					// A banner load also counts as completion, because banners have no separate
					// finish event.
					OnCompletion(PushType.Banner);
				}
			});

			Activity act = OnlineSDKAdApi.GetContext();

			// calculate the display size
			DisplayMetrics metrics = act.getResources().getDisplayMetrics();
			// The density factor scales dp sizes to pixels.
			float density = metrics.density;
			// Without a bannerWidth the banner is AdSize.BANNER's 320 dp wide. If it is not a
			// number, parseInt throws. The catch below swallows it and no banner is added.
			String banner_width = OnlineDataCenter.GetStringFromConfig("bannerWidth", "320");
			int width = Integer.parseInt(banner_width);
			// The height keeps the 320:50 banner ratio. For example, bannerWidth 480 gives a
			// height of 75, and at density 2.0 the layout is 960×150 px.
			int height = width * 50 / 320;

			// The layout size is in pixels (dp times density), while the AdSize below is given in
			// dp.
			FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams((int)(width * density), (int)(height*density));

			String pos = OnlineDataCenter.GetStringFromConfig("bannerPos", "8");
			// bannerPos defaults to "8" and is mapped to a gravity by getBannerGravity. A
			// non-numeric value throws just as bannerWidth does.
			bannerLayoutParams.gravity = getBannerGravity(Integer.parseInt(pos));
			// Both the standard BANNER size and the configured custom size are offered to the
			// view, replacing the single size set at creation.
			bannerView.setAdSizes(AdSize.BANNER,new AdSize(width,height));
			GetBannerContainer().addView(bannerView, bannerLayoutParams);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}catch (Error e)
		{

		}
	}

	/**
	 * Divides pixels by the display density and rounds. For example, 300 px is 150 dp at density
	 * 2.0 and 200 dp at density 1.5.
	 */
	public int px2dp(int pxValue) {
		DisplayMetrics metrics = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics();
		return Math.round(pxValue / metrics.density);
	}


	/**
	 * Works the same way as RequestNewVideo, but checks the AD list and re-posts MSG_LOAD_AD every
	 * 10 s while that list is not empty.
	 */
	private void RequestNewInterstitial() {
		try
		{
			if(OnlineChannelManager.maps.get(PushType.AD).size() == 0)
			{
				if(mInterstitialAd != null)
				{
					PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
							.build();
					mInterstitialAd.loadAd(adRequest);
				}
			}else
			{
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10000);
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
			if(mInterstitialAd != null)
			{
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
						.build();
				mInterstitialAd.loadAd(adRequest);
			}
		}

	}

	/**
	 * If the video has not loaded yet, the loading indicator is hidden so the caller is not left
	 * waiting. If mVideo was never created, the exception is caught and logged.
	 */
	@Override
	public void ShowVideo(int position)
	{
		super.ShowVideo(position);
		try
		{
			if (mVideo.isLoaded())
			{
				mVideo.show();
			}
			else
			{
				Logger.d("admob视频还没有加载成功");
				OnlineSDKAdApi.HideLoading(OnlineChannelType.admob, PushType.Video);
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}catch (Error e)
		{

		}
	}

	/**
	 * Unlike ShowVideo, nothing is reported or hidden when the interstitial has not loaded; the
	 * call simply does nothing.
	 */
	@Override
	public void ShowAd(int position)
	{
		super.ShowAd(position);
		try
		{
			if (mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
		}catch (Exception e)
		{
			Logger.printStackTrace(e);
		}catch (Error e)
		{

		}
	}

	@Override
	public void ShowBanner(int position)
	{
		super.ShowBanner(position);
		// A missing view queues a rebuild through InitBanner. The load below is posted 10 ms later
		// on the same handler, so it runs after that build and finds bannerView set.
		if(bannerView == null)
		{
			InitBanner();
		}
        // Every ShowBanner call requests a fresh banner load.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
	}

	/**
	 * These views are created when the singleton is constructed, so OnlineSDKAdApi.GetContext must
	 * already return the activity at that point. They are reused across every native show and
	 * load.
	 */
	private UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(OnlineSDKAdApi.GetContext());
	private LinearLayout wholeLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
	private TextView textView1 = new TextView(OnlineSDKAdApi.GetContext());
	private TextView textView2 = new TextView(OnlineSDKAdApi.GetContext());
	private MediaView mediaView= new MediaView(OnlineSDKAdApi.GetContext());
	private TextView textView3 = null;
	private TextView textView4 = null;

	private Button button = new Button(OnlineSDKAdApi.GetContext());
	private ImageView imageView = new ImageView(OnlineSDKAdApi.GetContext());
	private TextView textView5 = new TextView(OnlineSDKAdApi.GetContext());
	private RatingBar ratingBar = null;

	private LinearLayout twoLayout = null;
	private FrameLayout layout = null;

	private LinearLayout thrLayout = null;
	private LinearLayout viewLaout = null;
	private LinearLayout fivLayout = null;
	private LinearLayout lastLaout = null;
	private LinearLayout icLayout = null;

	private TextView iconText = null;
	private String nativeId = "";
	private AdLoader adLoader = null;
	/**
	 * Builds a fresh FrameLayout tree around the shared asset views and adds it over the activity
	 * content. Every inner size scales with the width argument.
	 */
	public void showNativeAd(int posx, int posy, int width, int height){

		Point p = CommonBiz.getInstance().getRelSize();

		int x  = p.x;
		int y = p.y;

		Logger.i("X:"+x+"Y:"+y);
		// On a repeat show, every reused view is detached from its old parent first. A View can
		// have only one parent, and addView would otherwise throw IllegalStateException.
		if(layout != null){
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

		// The size is scaled from a 1950×1200 reference to the real size. For example, on
		// 1920×1080 with width 600 and height 400 the frame is 590×360.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width*x/1950,height*y/1200);
		// posx and posy are percentages of the free space. In the same example, with posx=posy=50,
		// the margins are 0.5*(1920-590)=665 and 0.5*(1080-360)=360.
		layoutParams.setMargins((int)((posx / 100.0)*(x-(width*x/1950))),(int)((posy / 100.0)*(y-(height*y/1200))),0,0);

		FrameLayout.LayoutParams ulayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		unifiedNativeAdView.setLayoutParams(ulayParams);

		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		wholeLayout.setLayoutParams(wholeParams);
		wholeLayout.setBackgroundColor(Color.WHITE);
		wholeLayout.setGravity(Gravity.CENTER);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);

		icLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams icLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inner sizes use width-based factors. With width 600, the factor width/1500.0 is 0.4, and
		// the "Ad" badge is 50×600/1200, which is 25 px square.
		icLayoutParams.setMargins((int) (5 * (width / 1500.0)), (int) (10 * (width / 1500.0)), 0, 0);
		icLayout.setLayoutParams(icLayoutParams);

		iconText = new TextView(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams iconTextParams = new LinearLayout.LayoutParams((int)(50 * (width / 1200.0)),(int)(50 * (width / 1200.0)));
		iconText.setText("Ad");
		iconText.setTextSize((float)(15 * (width / 1500.0)));
		iconText.setBackgroundColor(Color.YELLOW);
		iconText.setLayoutParams(iconTextParams);

		icLayout.addView(iconText);

		wholeLayout.addView(icLayout);

		LinearLayout adLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.setMargins((int)(50 * (width / 1500.0)),(int)(20 * (width / 1500.0)),(int)(30 * (width / 1500.0)),0);
		adLayout.setOrientation(LinearLayout.VERTICAL);
		adLayout.setLayoutParams(adLayoutParams);

		twoLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams twoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		twoLayout.setOrientation(LinearLayout.HORIZONTAL);
		twoLayout.setLayoutParams(twoLayoutParams);
		adLayout.addView(twoLayout);

		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams((int)(100 * (width / 1500.0)),(int)(100 * (width / 1500.0)));
		imageView.setAdjustViewBounds(true);
		imageViewParams.setMargins(0,(int)(5 * (width / 1500.0)),0,0);
		imageView.setLayoutParams(imageViewParams);
		twoLayout.addView(imageView);

		thrLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams thrLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		thrLayout.setLayoutParams(thrLayoutParams);
		twoLayout.addView(thrLayout);

		LinearLayout.LayoutParams text1ViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textView1.setTextColor(Color.BLUE);
		textView1.setTextSize((float)(16 * (width / 1500.0)));
		text1ViewParams.setMargins((int)(30 * (width / 1500.0)),(int)(25 * (width / 1500.0)),0,0);
		textView1.setLayoutParams(text1ViewParams);
		thrLayout.addView(textView1);

		fivLayout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams fivLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		fivLayout.setLayoutParams(fivLayoutParams);
		thrLayout.addView(fivLayout);

		LinearLayout.LayoutParams textView5Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		textView5.setTextSize((float)(14 * (width / 1500.0)));
		textView5Params.setMargins(0,(int)(5 * (width / 1500.0)),0,0);
		textView5.setLayoutParams(textView5Params);
		fivLayout.addView(textView5);

		viewLaout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams viewLaoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		viewLaout.setOrientation(LinearLayout.VERTICAL);
		viewLaout.setGravity(Gravity.CENTER_HORIZONTAL);
		viewLaout.setLayoutParams(viewLaoutParams);

		LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textView2.setTextSize((float)(15 * (width / 1500.0)));
		textView2Params.setMargins((int)(48 * (width / 1500.0)),0,0,0);
		textView2.setLayoutParams(textView2Params);

		viewLaout.addView(textView2);
		// With width 600, the media view is about 311×266 px, and the button below is 93 px tall
		// (140×600/900).
		LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams((int)(700 * (width / 1350.0)),(int)(600 * (width / 1350.0)));
		mediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		mediaViewParams.setMargins(0,(int)(15* (width / 2000.0)),0,0);
		mediaView.setLayoutParams(mediaViewParams);
		viewLaout.addView(mediaView);

		lastLaout = new LinearLayout(OnlineSDKAdApi.GetContext());
		LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lastLaout.setOrientation(LinearLayout.HORIZONTAL);
		lastLaout.setGravity(Gravity.END);
		lastLaout.setLayoutParams(lastParams);
		viewLaout.addView(lastLaout);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(140 * (width / 900.0)));
		button.setTextSize((float)(12 * (width / 1700.0)));
		buttonParams.setMargins(0,(int)(10 * (width / 1500.0)),0,0);
		button.setLayoutParams(buttonParams);
		lastLaout.addView(button);

		wholeLayout.addView(adLayout);
		wholeLayout.addView(viewLaout);

		// The whole tree sits inside unifiedNativeAdView, so every registered asset view is a
		// descendant of the ad view it is registered with.
		unifiedNativeAdView.addView(wholeLayout);

		layout.addView(unifiedNativeAdView);

		// The layout is added on top of the activity's content, placed by the margins computed
		// above.
		OnlineSDKAdApi.GetContext().addContentView(layout, layoutParams);
	}

	/**
	 * Unlike the other Init methods, this one does not consult OnlineAdController; only the
	 * admobNativeId config decides. Each call builds a new AdLoader and starts a load.
	 */
	@Override
	public void InitNative() {
		super.InitNative();
		nativeId = OnlineDataCenter.GetStringFromConfig("admobNativeId", "");
		if("".equals(nativeId))
		{
			Logger.d("[InitNative]AdMob 原生没有配置cha.chg");
			OnInitlized(PushType.Native, false);
			return;
		}
		else
		{
			AdLoader.Builder builder = new AdLoader.Builder(OnlineSDKAdApi.GetContext(), nativeId);
			builder.forUnifiedNativeAd(
					new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
						@Override
						public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
							// The previous native ad is destroyed before it is replaced, so only
							// the latest ad stays attached to the shared views.
							if(nativeAd != null)
							{
								nativeAd.destroy();
							}
							Logger.d(GetChannel().GetName() + " : onAdLoaded");
							nativeAd = unifiedNativeAd;

							OnLoaded(PushType.Native,"admob");
							// The shared views are filled as soon as an ad arrives, so a later
							// showNativeAd only has to arrange them.
							populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView);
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
					Logger.d(GetChannel().GetName() + " Banner onNativeFailedToLoad : " + errorCode);
					OnError(PushType.Native, ""+errorCode);
					// No retry is scheduled for a native failure. The next load comes only from
					// hiddenNative posting MSG_LOAD_NATIVE.
					OnLoadFailed(PushType.Native, "admob", errorCode);
				}
			}).build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	private UnifiedNativeAd nativeAd;

	private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set the media view. Media content will be automatically populated in the media view once
		// adView.setNativeAd() is called.
		adView.setMediaView(mediaView);

		// These are the same shared views that showNativeAd places in its layout, registered here
		// as the ad's asset views.
		adView.setHeadlineView(textView1);
		adView.setBodyView(textView2);
		adView.setCallToActionView(button);
		adView.setIconView(imageView);
		adView.setAdvertiserView(textView5);

		// The headline and media content are guaranteed to be in every UnifiedNativeAd.
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
		// check before trying to display them.
		if (nativeAd.getBody() == null) {
			// A missing body or call-to-action keeps its space (INVISIBLE), while a missing icon
			// is removed from the layout (GONE).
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
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// This method tells the Google Mobile Ads SDK that you have finished populating your
		// native ad view with this native ad.
		adView.setNativeAd(nativeAd);

		// Get the video controller for the ad. One will always be provided, even if the ad doesn't
		// have a video asset.
		VideoController vc = nativeAd.getVideoController();

		// The callback only delegates to the default behavior, so video end triggers nothing in
		// this channel.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
	}

	@Override
	public void ShowNative(int position) {
		super.ShowNative(position);
		showNativeAd(AdApi.nativeX,AdApi.nativeY,AdApi.nativeWidth,AdApi.nativeHeight);
	}
	/**
	 * Empties and hides the native layout, clears the icon, then queues a native reload 10 ms
	 * later so the next ShowNative can use a new ad. populateUnifiedNativeAdView makes the icon
	 * visible again if the new ad has one.
	 */
	public void hiddenNative(){
		if(layout != null)
		{
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
		}
		if(imageView != null)
		{
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
		}
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_NATIVE, 10);
	}

	/**
	 * bannerId is kept, so InitBanner's null-view branch rebuilds the banner on the next
	 * ShowBanner.
	 */
	@Override
	public void OnDestroyBanner()
	{
		super.OnDestroyBanner();
		if(bannerView != null)
		{
			bannerView.destroy();
			bannerView = null;
		}
	}

	/**
	 * Does nothing until InitNative has built adLoader, and RequestNewBanner likewise needs
	 * bannerView.
	 */
	private void RequestNewNative()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		if(adLoader != null)
			adLoader.loadAd(adRequest);
	}
	private void RequestNewBanner()
	{
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

				.build();
		if(bannerView != null)
			bannerView.loadAd(adRequest);
	}

	@Override
	public OnlineChannelType GetChannel()
	{
		return OnlineChannelType.admob;
	}

	@Override
	public boolean HasAdType(PushType type)
	{
		switch (type)
		{
			case AD:
			case Video:
			case Banner:
			case Native:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Interstitial and video need a loaded SDK object. Banner and native readiness rests only on a
	 * configured ID and the error cap, not on whether an ad has loaded.
	 */
	@Override public boolean CanPlay(PushType _type)
	{
		switch (_type)
		{
			case AD:
				return !"".equals(interstitialId) && !this.IsErrorMax(_type) && mInterstitialAd != null && mInterstitialAd.isLoaded();
			case Video:
				return !"".equals(videoId) && !this.IsErrorMax(_type) && mVideo != null && mVideo.isLoaded();
			case Banner:
				return !"".equals(bannerId) && !IsErrorMax(_type);
			case Native:
				return !"".equals(nativeId) && !IsErrorMax(_type);
		}
		return false;
	}
}
