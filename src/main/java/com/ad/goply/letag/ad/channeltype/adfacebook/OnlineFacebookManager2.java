/*
 * Wraps the Facebook Audience Network SDK as one ad channel that serves interstitials
 * (PushType.AD) and rewarded videos, plus Banner support in HasAdType. InitAd and InitVideo store
 * the placement ids and create and load the SDK ad objects, or report a failed init when no listed
 * app is installed, config forbids requests or the id is empty. The two listeners turn SDK
 * callbacks into the base channel's events, and reloads go through a main-looper Handler that
 * checks config before each request. The manager uses CanPlay to decide whether ShowAd or
 * ShowVideo will show anything.
 */
package com.ad.goply.letag.ad.channeltype.adfacebook;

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
import com.ad.goply.letag.ad.util.Tools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class OnlineFacebookManager2 extends OnlineBaseChannel{

	/**
	 * Message codes for the handler from GetHandler: AD reload, immediate video reload after
	 * close, deferred video reload after failure, and a re-run of the base InitAd.
	 */
	private final static int MSG_LOAD_AD = 1;
    private final static int MSG_LOAD_VIDEO_SUC = 2;
    private final static int MSG_LOAD_VIDEO_FAI = 3;
    private final static int MSG_REFRESH_AD = 4;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

	/**
	 * Set only in the constructor; when false, InitAd and InitVideo report a failed init, and
	 * HasAdType rejects AD and Video.
	 */
	public boolean hasFB = false;
	
    /**
     * Both stay empty until the matching Init call sets them; CanPlay returns false while its id
     * is empty.
     */
    private String placementId = "";
    private String fbVideoId = "";

	/**
	 * hasFB becomes true if any one of the three listed packages is installed, checked once when
	 * the channel is built.
	 */
	public OnlineFacebookManager2() {
		if(Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.katana")
				|| Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.instagram.android")
				|| Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.orca")){
			hasFB = true;
		}
	}
	
	@Override
	public OnlineChannelType GetChannel() {
		return OnlineChannelType.facebook;
	}

	/**
	 * AD and Video depend on hasFB, Banner is always accepted, and any other type is rejected.
	 */
	@Override
	public boolean HasAdType(final OnlineShowData.PushType adType) {
		boolean ret = false;
		switch (adType){
        case AD:
            ret = hasFB;
            break;
        case Video:
            ret = hasFB;
            break;
        case Banner:
            ret = true;
            break;
        default:
			ret = false;
            break;
		}
		return ret;
	}

    /**
     * Maps rewarded-video callbacks to channel events; a completed video fires OnVideoComplete
     * before OnCompletion, and close queues a reload.
     */
    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("onError:" + adError.getErrorMessage());
            if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                OnNoFill(OnlineShowData.PushType.Video);
            }else {
                OnError(OnlineShowData.PushType.Video, ""+adError.getErrorCode());
            }

            OnLoadFailed(OnlineShowData.PushType.Video, "facebook", adError.getErrorCode());

            // Only network, no-fill, server and internal errors schedule a retry; for any other
            // code the video is not reloaded by this listener.
            if(adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()
                    || adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
                    || adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()
                    || adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                //这些错误码延迟重试
                ChannelStatus status = GetStatus(OnlineShowData.PushType.Video);
                // loadFailTimes is read after OnLoadFailed has run, so retries happen only while
                // it is 0, 1 or 2; each retry is delayed one minute (1000 * 60 ms) and goes
                // through RequestVideo(false).
                if(status.loadFailTimes < 3) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 1000 * 60);
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("onAdLoaded:" + ad.getPlacementId());
            OnLoaded(OnlineShowData.PushType.Video, "facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            onClicked(OnlineShowData.PushType.Video, "facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
            OnStart(OnlineShowData.PushType.Video);
            hasShowAd(OnlineShowData.PushType.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            OnVideoComplete(OnlineShowData.PushType.Video, "facebook");
            OnCompletion(OnlineShowData.PushType.Video);
        }

        @Override
        public void onRewardedVideoClosed() {
            // MSG_LOAD_VIDEO_SUC reloads at once through RequestVideo(true), skipping the wait on
            // the manager's map.
            OnClose(OnlineShowData.PushType.Video);
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_SUC);
        }
    };

    /**
     * The id is saved before any check, so CanPlay sees it even when init fails; only the final
     * branch creates and loads the SDK object.
     */
    public void InitVideo(String videoId) {
        try {
            fbVideoId = videoId;
            if (!hasFB) {
                Logger.d("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
                OnInitlized(OnlineShowData.PushType.Video, false);
            } else if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video)) {
                Logger.d("FacebookVideo根据配置，无需初始化");
                OnInitlized(OnlineShowData.PushType.Video, false);
            } else {
                Logger.d("Facebook 开始初始化:"+videoId);
                if("".equals(videoId)){
                    Logger.d("[InitVideo]Facebook 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.Video, false);
                }else {
                    rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), videoId);
                    rewardedVideoAd.setAdListener(videoAdListener);
                    rewardedVideoAd.loadAd();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error error) {

        }
    }

	/**
	 * Maps interstitial callbacks to channel events and decides on retry or on starting other
	 * channels when a load fails.
	 */
	InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
		@Override
		public void onInterstitialDisplayed(Ad ad) {
            // Blocks ShowAd and CanPlay while this interstitial is on screen;
            // onInterstitialDismissed sets it back.
            isCanShowAd = false;
			Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
			OnStart(OnlineShowData.PushType.AD);
			hasShowAd(OnlineShowData.PushType.AD, "facebook");
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
			isCanShowAd = true;
            OnCompletion(OnlineShowData.PushType.AD);
			OnClose(OnlineShowData.PushType.AD);
            // After dismissal the next interstitial is requested at once through RequestAd.
            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			Logger.d("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
			if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
				OnNoFill(OnlineShowData.PushType.AD);
			}else {
				OnError(OnlineShowData.PushType.AD, ""+adError.getErrorCode());
			}
			
			OnLoadFailed(OnlineShowData.PushType.AD, "facebook", adError.getErrorCode());
			
			// Retryable codes retry after one minute while loadFailTimes is below 3; any other
			// code starts other channels right away without a retry.
			if(adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
					|| adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()
					|| adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){
				//这些错误码延迟重试
                ChannelStatus status = GetStatus(OnlineShowData.PushType.AD);
				if(status.loadFailTimes < 3) {
					GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1000 * 60);
				}
                // Example: on the third failure (loadFailTimes 2) both a last retry is queued and
                // other channels start; from 3 on neither happens here.
                if(status.loadFailTimes == 2){
                    OnlineChannelManager.StartInitOther();
                }
			}else{
				//其他错误码，初始化下个渠道
				OnlineChannelManager.StartInitOther();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			Logger.d("onAdLoaded:" + ad.getPlacementId());
			OnLoaded(OnlineShowData.PushType.AD, "facebook");
		}
	
		@Override
		public void onAdClicked(Ad ad) {
			Logger.d("onAdClicked:" + ad.getPlacementId());
			onClicked(OnlineShowData.PushType.AD, "facebook");
		}

		// Impressions are only logged; OnStart and hasShowAd come from onInterstitialDisplayed
		// instead.
		@Override
		public void onLoggingImpression(Ad ad) {
			Logger.d("onLoggingImpression:" + ad.getPlacementId());
		}
	};
	
	private boolean isCanShowAd = true;

    /**
     * The base InitAd runs first, before the id and checks are handled.
     */
    public void InitAd(String adId) {
        super.InitAd();
        try {
            placementId = adId;
            if (!hasFB) {
                Logger.d("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
                OnInitlized(OnlineShowData.PushType.AD, false);
            } else if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.AD)) {
                Logger.d("FacebookAd根据配置，无需初始化");
                // When config forbids requests, no SDK ad is made; a background thread, started
                // from the UI thread, reports AD as loaded after 20 seconds.
                OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                    public void run() {
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000* 20);
                                    OnLoaded(OnlineShowData.PushType.AD, "facebook");
                                }catch (Exception e){
                                    Logger.printStackTrace(e);
                                }
                            }
                        }.start();
                    }
                });
            } else {
                Logger.d("Facebook 开始初始化:"+adId);
                // An empty id ends init as failed and leaves interstitialAd null, so RequestAd and
                // ShowAd do nothing.
                if("".equals(adId)){
                    Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
                    OnInitlized(OnlineShowData.PushType.AD, false);
                }else {
                    interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), adId);
                    interstitialAd.setAdListener(interstitialAdListener);
                    interstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error error) {

        }
    }

	/**
	 * Shows only when nothing is on screen and the SDK reports a loaded ad; otherwise it returns
	 * without any event.
	 */
	public void ShowAd() {
		try {
			if (isCanShowAd && interstitialAd != null && interstitialAd.isAdLoaded())
				interstitialAd.show();
		}catch (Exception e){
			Logger.printStackTrace(e);
        } catch (Error error) {

        }
	}

    /**
     * Shows only when the rewarded video exists and is loaded; otherwise nothing happens.
     */
    public void ShowVideo() {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            } catch (Error error) {

            }
        }
    }

	/**
	 * Loads only when the manager's AD list is empty; otherwise it checks again in 10 seconds,
	 * repeating until the list empties.
	 */
	private void RequestAd(){
        try {
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size() == 0) {
                if (interstitialAd != null)
                    interstitialAd.loadAd();
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 1000 * 10);
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
            // If the check throws, for example when the map has no AD entry, the ad is loaded
            // anyway.
            if (interstitialAd != null)
                interstitialAd.loadAd();
        } catch (Error error) {

        }
	}
	
	/**
	 * isNow true loads at once; false waits like RequestAd, requeuing MSG_LOAD_VIDEO_FAI every 10
	 * seconds until the manager's Video list is empty.
	 */
	private void RequestVideo(boolean isNow) {
        try {
            if (!isNow) {
                if (OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size() == 0) {
                    if (rewardedVideoAd != null)
                        rewardedVideoAd.loadAd();
                } else {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 1000 * 10);
                }
            } else {
                if (rewardedVideoAd != null)
                    rewardedVideoAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardedVideoAd != null)
                rewardedVideoAd.loadAd();
        } catch (Error error) {
        }
    }

    private Handler mHandler = null;
	
	/**
	 * Created lazily on first use and bound to the main looper, so every reload and SDK load call
	 * it triggers runs on the UI thread.
	 */
	private Handler GetHandler(){
		if(mHandler == null){
	    	mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					// Each reload case checks config again, so a request turned off after init
					// stops the retry chain.
					switch (msg.what) {
					case MSG_LOAD_AD:
						if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.AD)){
							RequestAd();
						}
						break;
                    case MSG_LOAD_VIDEO_SUC:
                        if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video)){
                            RequestVideo(true);
                        }
                        break;
					case MSG_LOAD_VIDEO_FAI:
						if(OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, OnlineShowData.PushType.Video)){
							RequestVideo(false);
						}
						break;
					case MSG_REFRESH_AD:
						// Calls the base no-argument InitAd, not this class's InitAd(String).
						InitAd();
						break;
					}
					// The switch runs before normal dispatch, so a handleMessage override would
					// still get each message.
					super.dispatchMessage(msg);
				}
	    	};
		}
		return mHandler;
	}

	/**
	 * Only AD and Video can return true; every other type falls through as false.
	 */
	@Override
	public boolean CanPlay(OnlineShowData.PushType adType) {
		boolean ret = false;
		switch(adType){
        case AD:
            if(isCanShowAd && !"".equals(placementId) && !IsErrorMax(adType)){
                if(interstitialAd != null && interstitialAd.isAdLoaded() ) {
                    // A loaded but invalidated interstitial queues a reload and reports not
                    // playable for this call.
                    if(interstitialAd.isAdInvalidated()){
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                    }else{
                        ret = true;
                    }
                }
            }
            break;
        case Video:
            if(!"".equals(fbVideoId) && !IsErrorMax(adType) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() ) {
                ret = true;
            }
            break;
		}
		return ret;
	}
}
