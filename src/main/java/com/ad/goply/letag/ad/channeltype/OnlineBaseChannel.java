/*
 * Holds the shared, per-ad-type lifecycle that every online ad channel builds on. Subclasses say
 * which PushTypes they hold and can play. This base class tracks initialization, waiting, failure
 * counts and the last requested position for each type, in a map it fills on demand. Show calls
 * record the position, start initialization when it is needed and log to Flurry. Subclasses then
 * report back through the protected callbacks (OnLoaded, OnStart, OnCompletion, OnClose, OnError,
 * OnNoFill). These clear timeouts, update status, forward to the registered AdPlayCallback and to
 * AdApi.mCallback, and move OnlineChannelManager on to the next initialization. Timeouts and
 * banner view changes go through one main-looper Handler per instance, while the banner container
 * and the current banner/native channel are static and shared by all channels.
 */
package com.ad.goply.letag.ad.channeltype;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.infos.AdPlayCallback;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.toolbiz.VideoIconBiz;
import com.applovin.mediation.MaxReward;
import com.log.channel.facebook.FacebookLog;
import com.log.channel.flurry.FlurryLog;
import com.sdk.AdApi;

import java.util.HashMap;

/**
 * 在线渠道基础类，所有渠道都继承于此
 */
public abstract class OnlineBaseChannel {

	public abstract OnlineChannelType GetChannel();

	/// <summary>
	/// 是否有 _type 这个类型的广告
	/// </summary>
	public abstract boolean HasAdType(OnlineShowData.PushType _type);

	/// <summary>
	/// 是否 _type 这个类型的广告可以播放
	/// </summary>
	public abstract boolean CanPlay(OnlineShowData.PushType _type);

	public void SetCallback(AdPlayCallback callback) {
		mCallback = callback;
	}

	/**
	 * True only while no initialization is running and none has finished. Nothing in this class
	 * clears mHasInited, so after the first OnInitlized for a type this stays false for that
	 * channel.
	 */
	public boolean NeedInitialize(OnlineShowData.PushType _type) {
		ChannelStatus status = GetStatus(_type);
		return !status.mIsIntializing && !status.mHasInited;
	}

	/**
	 * Marks video as initializing and arms a 30 s timeout. OnInitlized removes that timeout when a
	 * result arrives first. The type travels as value + 1 in arg1, and the handler turns it back
	 * into a type with PushType.Parse.
	 */
	public void InitVideo() {
		FacebookLog.initVideoMemory();
		ChannelStatus status = GetStatus(OnlineShowData.PushType.Video);
		status.mIsIntializing = true;
		Message msg = new Message();
		msg.what = MSG_INTI_VIDEO_TIME_OUT;
		msg.arg1 = OnlineShowData.PushType.Video.value + 1;
		GetHandler().sendMessageDelayed(msg, 30 * 1000);
		Logger.d(GetChannel().GetName() + " InitVideo");
	}

	/**
	 * Unlike the video and banner paths, this posts no timeout and calls InitNext right away, so
	 * the manager's init chain moves on without waiting for the full-screen ad to load.
	 */
	public void InitAd() {
		Logger.d(GetChannel().GetName() + " InitAd");
		FacebookLog.initFullMemory();
		ChannelStatus status = GetStatus(OnlineShowData.PushType.AD);
		status.mIsIntializing = true;
		OnlineChannelManager.InitNext(OnlineShowData.PushType.AD);
	}

	public void InitBanner() {
		Logger.d(GetChannel().GetName() + " InitBanner");
		ChannelStatus status = GetStatus(OnlineShowData.PushType.Banner);
		status.mIsIntializing = true;
		Message msg = new Message();
		msg.what = MSG_INTI_BANNER_TIME_OUT;
		msg.arg1 = OnlineShowData.PushType.Banner.value + 1;
		GetHandler().sendMessageDelayed(msg, 30 * 1000);
	}

	/**
	 * Posts a timeout like banner and video, but the handler's native case takes no action, so
	 * expiry leaves the native status unchanged.
	 */
	public void InitNative() {
		Logger.d(GetChannel().GetName() + " InitNative");
		ChannelStatus status = GetStatus(OnlineShowData.PushType.Native);
		status.mIsIntializing = true;
		Message msg = new Message();
		msg.what = MSG_INTI_NATIVE_TIME_OUT;
		msg.arg1 = OnlineShowData.PushType.Native.value + 1;
		GetHandler().sendMessageDelayed(msg, 30 * 1000);
	}

	public void ShowAd(int adPos) {
		mAdPosition = adPos;
		Logger.d(GetChannel().GetName() + " ShowAd-" + adPos);
		// Channels whose name is "sprinkle" skip the automatic initialization here; every other
		// channel initializes on its first show.
		if (!"sprinkle".equals(GetChannel().GetName())) {
			if (NeedInitialize(OnlineShowData.PushType.AD))
				InitAd();
		}
		// A gameLevel of -1 suppresses the Flurry show event; the same guard recurs in every Show
		// method and in onClicked.
		if (AdApi.gameLevel != -1) FlurryLog.showAd(GetChannel().GetName(), "full", adPos, AdApi.gameLevel);
	}

	/**
	 * 当前 正在播放或者加载 广告的 渠道
	 */
	private static OnlineChannelType curLoadingForChannel = OnlineChannelType.Null;
	/**
	 * Shared by all channels: OnStart sets it and OnClose clears it, so it reflects whichever
	 * channel started or closed last.
	 */
	public static boolean hasViewShown = false;
	/**
	 * Overwritten with the wall-clock time each time a video closes, in OnClose.
	 */
	public static long times = 0;

	/**
	 * OnLoaded calls this again when a video show was waiting. Because the call is virtual, a
	 * subclass override runs, and the position and Flurry log are recorded a second time.
	 */
	public void ShowVideo(int videoPos) {
		curLoadingForChannel = GetChannel();

		mVideoPosition = videoPos;
		Logger.d(GetChannel().GetName() + " ShowVideo-" + videoPos);
		if (NeedInitialize(OnlineShowData.PushType.Video)) {
			InitVideo();
		}
		if (AdApi.gameLevel != -1) FlurryLog.showAd(GetChannel().GetName(), "video", videoPos, AdApi.gameLevel);
	}

	public void ShowNative(int _position) {
		mNativePosition = _position;
		Logger.d(GetChannel().GetName() + " ShowNative-" + _position);
		// Repeated calls for the already current native channel only update the position and skip
		// the Flurry event.
		if (mCurrentNativeChannel != null && mCurrentNativeChannel == this)
			return;
		mCurrentNativeChannel = this;
		if (AdApi.gameLevel != -1) FlurryLog.showAd(GetChannel().GetName(), "native", _position, AdApi.gameLevel);
	}

	/**
	 * On the first call it builds one transparent, full-screen FrameLayout and adds it on top of
	 * the activity's content. Later calls only make it visible again. It touches views, so it must
	 * run on the UI thread, and it needs OnlineSDKAdApi.GetContext to return an activity.
	 */
	public static FrameLayout GetBannerContainer() {
		if (layout == null) {
			Activity act = OnlineSDKAdApi.GetContext();
			layout = new FrameLayout(act.getApplicationContext());
			layout.setBackgroundColor(Color.TRANSPARENT);
			act.addContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		layout.setVisibility(View.VISIBLE);
		return layout;
	}

	/**
	 * Only one channel's banner is current at a time. Asking the same channel again resumes it;
	 * asking a different one destroys the previous banner before this one becomes current.
	 */
	public void ShowBanner(int _bannerPos) {
		mBannerPosition = _bannerPos;
		Logger.d(GetChannel().GetName() + " ShowBanner-" + _bannerPos);
		if (mCurrentBannerChannel != null) {
			if (mCurrentBannerChannel == this) {
				ResumeBanner();
				return;
			}
			mCurrentBannerChannel.DestroyBanner();
		}
		mCurrentBannerChannel = this;
		if (AdApi.gameLevel != -1) FlurryLog.showAd(GetChannel().GetName(), "banner", _bannerPos, AdApi.gameLevel);
	}

	public void HideBanner() {
		GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
	}

	public void HideNative() {
		GetHandler().sendEmptyMessage(MSG_HIDE_NATIVE);
	}

	/**
	 * The view teardown happens later on the main thread, but the current channel is cleared at
	 * once. That lets ShowBanner assign the new channel right after this call.
	 */
	public void DestroyBanner() {
		GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
		mCurrentBannerChannel = null;
	}

	public void OnDestroyBanner() {
		isBannerLoaded = false;
	}

	public void ResumeBanner() {
		GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
	}

	/**
	 * HideBanner makes this false through the container's visibility, while isBannerLoaded stays
	 * true until a destroy.
	 */
	public boolean HasBannerShow() {
		return isBannerLoaded && layout != null && layout.getVisibility() == View.VISIBLE;
	}

	/// <summary>
	/// 等待显示
	/// </summary>
	protected void WaitFor(OnlineShowData.PushType _type) {
		GetStatus(_type).isWaitForShow = true;
	}

	private boolean IsWait(OnlineShowData.PushType _type) {
		return GetStatus(_type).isWaitForShow;
	}

	public void StopWait(OnlineShowData.PushType _type) {
		GetStatus(_type).isWaitForShow = false;
	}

	/**
	 * For example, three failed loads give loadFailTimes 3, which reaches the limit of 3. A
	 * successful OnLoaded resets the count to 0.
	 */
	public boolean IsErrorMax(OnlineShowData.PushType _type) {
		return GetStatus(_type).loadFailTimes >= MAX_FAIL_TIME_ALLOW;
	}

	private HashMap<OnlineShowData.PushType, ChannelStatus> mStatusMap = new HashMap<OnlineShowData.PushType, ChannelStatus>();

	/**
	 * Never returns null: a fresh status is created and stored on first access for a type, so
	 * every caller shares one status object per type.
	 */
	public ChannelStatus GetStatus(OnlineShowData.PushType _type) {
		ChannelStatus status;
		if (mStatusMap.containsKey(_type)) {
			status = mStatusMap.get(_type);
		} else {
			status = new ChannelStatus();
			mStatusMap.put(_type, status);
		}

		return status;
	}


	/**
	 * Limit used by IsErrorMax; failures are counted per type in ChannelStatus.loadFailTimes.
	 */
	protected static final int MAX_FAIL_TIME_ALLOW = 3;
	private static FrameLayout layout = null;
	/** 正在显示的Banner渠道 */
	public static OnlineBaseChannel mCurrentBannerChannel = null;
	public static OnlineBaseChannel mCurrentNativeChannel = null;

	protected int mAdPosition;
	protected int mVideoPosition;
	protected int mBannerPosition;
	protected int mNativePosition;

	protected AdPlayCallback mCallback;

	/**
	 * Only the first result for a type counts. Later reports, such as a timeout after success or
	 * an error after a load, just log. Example: InitVideo at 0 s and OnLoaded at 10 s mark the
	 * type inited, record success and remove the 30 s timeout. A later OnError then still
	 * increments loadFailTimes but leaves isInitializedSuccess true and calls InitNext no second
	 * time.
	 */
	protected void OnInitlized(OnlineShowData.PushType _type, boolean _isSuccess) {
		ChannelStatus status = GetStatus(_type);
		Logger.d(GetChannel().GetName() + " > " + _type.name() + " 初始化 " + (_isSuccess ? "成功" : "失败"));
		if (!status.mHasInited) {
			status.mHasInited = true;
			status.mIsIntializing = false;
			status.isInitializedSuccess = _isSuccess;
			switch (_type) {
				case Banner:
					GetHandler().removeMessages(MSG_INTI_BANNER_TIME_OUT);
					break;
				case Video:
					GetHandler().removeMessages(MSG_INTI_VIDEO_TIME_OUT);
					break;
				case AD:
					GetHandler().removeMessages(MSG_INTI_AD_TIME_OUT);
					break;
			}
			OnlineChannelManager.InitNext(_type);
		}
	}

	/**
	 * Counts the failure, tells the callback with the type's position, drops any pending show and
	 * reports a failed initialization. That last step has no effect if the type was already
	 * initialized.
	 */
	protected void OnError(OnlineShowData.PushType _type, String message) {
		ChannelStatus status = GetStatus(_type);
		status.loadFailTimes++;
		if (mCallback != null) mCallback.onError(GetChannel(), _type, message, getPosition(_type));
		StopWait(_type);
		OnInitlized(_type, false);
	}

	//errorCode是错误代码
	protected void OnLoadFailed(OnlineShowData.PushType _type, String adName, int errorCode, String adId) {
		// An errorCode of -1234 skips all logging. The failure count is only read here for the
		// Facebook events and is not incremented.
		if (errorCode != -1234) {
			ChannelStatus status = GetStatus(_type);
			String adType = "";
			if (_type == OnlineShowData.PushType.Banner) {
				adType = "banner";
			}
			if (_type == OnlineShowData.PushType.Video) {
				adType = "video";
				FacebookLog.initVideoFailed(adName, String.valueOf(errorCode), status.loadFailTimes);
			}
			if (_type == OnlineShowData.PushType.AD) {
				adType = "full";
				FacebookLog.initFullFailed(adName, String.valueOf(errorCode), status.loadFailTimes);
			}
			FlurryLog.failedAd(adName, adType);
			Logger.i("Flurry广告加载失败事件");
			Logger.i("ad_type:" + adType + "    adName:" + adName + "   errorCode:" + errorCode);
			FlurryLog.errorAd(adType, adName);
		}
	}


	//errorCode是错误代码
	protected void OnLoadFailed(OnlineShowData.PushType _type, String adName, int errorCode) {
		if (errorCode != -1234) {
			// This overload, unlike the other two, also tells the game-side callback that the load
			// failed, and it maps Native to its own type name.
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdLoadFailed("", 0);
			}
			ChannelStatus status = GetStatus(_type);
			String adType = "";
			if (_type == OnlineShowData.PushType.Banner) {
				adType = "banner";
			}
			if (_type == OnlineShowData.PushType.Video) {
				adType = "video";
				FacebookLog.initVideoFailed(adName, String.valueOf(errorCode), status.loadFailTimes);
			}
			if (_type == OnlineShowData.PushType.AD) {
				adType = "full";
				FacebookLog.initFullFailed(adName, String.valueOf(errorCode), status.loadFailTimes);
			}
			if (_type == OnlineShowData.PushType.Native) {
				adType = "native";
			}
			FlurryLog.failedAd(adName, adType);
			Logger.i("Flurry广告加载失败事件");
			Logger.i("ad_type:" + adType + "    adName:" + adName + "   errorCode:" + errorCode);
			FlurryLog.errorAd(adType, adName);
		}
	}

	/**
	 * String-code variant: it has no -1234 check, no Facebook failure events and no native type
	 * name.
	 */
	protected void OnLoadFailed(OnlineShowData.PushType _type, String adName, String errorCode) {
		String adType = "";
		if (_type == OnlineShowData.PushType.Banner) {
			adType = "banner";
		}
		if (_type == OnlineShowData.PushType.Video) {
			adType = "video";
		}
		if (_type == OnlineShowData.PushType.AD) {
			adType = "full";
		}
		FlurryLog.failedAd(adName, adType);
		Logger.i("Flurry广告加载失败事件");
		Logger.i("ad_type:" + adType + "    adName:" + adName + "   errorCode:" + errorCode);
		FlurryLog.errorAd(adType, adName);
	}

	protected void OnVideoComplete(OnlineShowData.PushType _type, String _channelName) {
		if (AdApi.dialog != null) {
			Logger.i("推送界面关闭");
			AdApi.dialog.dismiss();
		}
	}

	/** 播放完成 */
	protected void OnCompletion(OnlineShowData.PushType _type) {
		if (_type == OnlineShowData.PushType.AD) {
			if (OnlineAdController.getInstance().isFullToVideo) {
				Logger.i("激励插屏播放成功，设置广告时间");
				AdApi.rewardAdStartTime = System.currentTimeMillis();
			} else {
				Logger.i("AD播放成功，设置广告时间");
				AdApi.adStartTime = System.currentTimeMillis();
			}
		} else if (_type == OnlineShowData.PushType.Video) {
			Logger.i("视频播放成功，设置广告时间");
			if (AdApi.mCallback != null) {
				Logger.i("发奖视频");
				AdApi.mCallback.onRewardedVideoCompleted(AdApi.ad);
				AdApi.mCallback.onUserRewarded(AdApi.ad, MaxReward.create(0, ""));
			}
			AdApi.videoStartTime = System.currentTimeMillis();
		}
		if (mCallback != null) mCallback.onCompletion(GetChannel(), _type, getPosition(_type));
		StopWait(_type);
	}

	/**
	 * A skip is reported to the callback as a video error with the message "skip", and it is
	 * logged through OnlineAdController.
	 */
	protected void OnSkip() {
		if (mCallback != null)
			mCallback.onError(GetChannel(), OnlineShowData.PushType.Video, "skip", mVideoPosition);
		OnlineAdController.getInstance().SendLog(GetChannel(), mVideoPosition, GetChannel().GetName() + "_Video_skip");
		StopWait(OnlineShowData.PushType.Video);
	}

	/**
	 * 视频跳过
	 */
	protected void OnVideoSkip(OnlineShowData.PushType _type) {
		if (_type == OnlineShowData.PushType.AD) {
			if (OnlineAdController.getInstance().isFullToVideo) {
				Logger.i("激励插屏播放成功，设置广告时间");
				AdApi.rewardAdStartTime = System.currentTimeMillis();
			} else {
				Logger.i("AD播放成功，设置广告时间");
				AdApi.adStartTime = System.currentTimeMillis();
			}
		} else if (_type == OnlineShowData.PushType.Video) {
			Logger.i("视频播放成功，设置广告时间");
			AdApi.videoStartTime = System.currentTimeMillis();
		}
		if (mCallback != null) mCallback.onVideoSkip(GetChannel(), _type, getPosition(_type));
		StopWait(_type);
	}

	/**
	 * Only the full-screen case sets AdApi.isHasShowAd; native shows are not logged here.
	 */
	protected void hasShowAd(OnlineShowData.PushType _type, String adName) {
		if (_type == OnlineShowData.PushType.Banner) {
			FacebookLog.showBanner(adName, getPosition(_type));
		}
		if (_type == OnlineShowData.PushType.Video) {
			FacebookLog.showVideo(adName, getPosition(_type));
		}
		if (_type == OnlineShowData.PushType.AD) {
			FacebookLog.showFull(adName, getPosition(_type));
			AdApi.isHasShowAd = true;
		}
	}

	/**
	 * Video clicks report AdApi.ad and full-screen clicks report AdApi.ad2, matching the objects
	 * used in OnLoaded and OnClose. Banner clicks reach only Flurry.
	 */
	protected void onClicked(OnlineShowData.PushType _type, String adName) {
		String adType = "";
		if (_type == OnlineShowData.PushType.Banner) {
			adType = "banner";
		}
		if (_type == OnlineShowData.PushType.Video) {
			adType = "video";
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdClicked(AdApi.ad);
			}
			FacebookLog.clickVideoAd(String.valueOf(getPosition(_type)), adType, adName);
		}
		if (_type == OnlineShowData.PushType.AD) {
			adType = "full";
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdClicked(AdApi.ad2);
			}
			FacebookLog.clickFullAd(String.valueOf(getPosition(_type)), adType, adName);
		}
		if (AdApi.gameLevel != -1) {
			Logger.i("Flurry点击事件");
			FlurryLog.clickAd(adName, adType, getPosition(_type), AdApi.gameLevel);
		}
	}

	/**
	 * 开始播放
	 */
	protected void OnStart(OnlineShowData.PushType _type) {
		hasViewShown = true;
		if (mCallback != null) mCallback.onStart(GetChannel(), _type);
		switch (_type) {
			case AD:
				if (AdApi.mCallback != null) {
					AdApi.mCallback.onAdDisplayed(AdApi.ad2);
					AdApi.mCallback.onRewardedVideoStarted(AdApi.ad2);
				}
				GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
				break;
			case Video:
				if (AdApi.mCallback != null) {
					AdApi.mCallback.onAdDisplayed(AdApi.ad);
					AdApi.mCallback.onRewardedVideoStarted(AdApi.ad);
				}
				GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
				break;
		}
		StopWait(_type);
	}

	/**
	 * StartInitOther runs first, and then the loading indicator is hidden. The Facebook success
	 * events read loadFailTimes before it is reset, so they log how many failures came before this
	 * load.
	 */
	protected void OnLoaded(OnlineShowData.PushType _type, String _chName) {
		OnlineChannelManager.StartInitOther();
		if (_type == OnlineShowData.PushType.Banner) {
			isBannerLoaded = true;
		}
		OnlineSDKAdApi.HideLoading(GetChannel(), _type);
		ChannelStatus status = GetStatus(_type);
		if (_type == OnlineShowData.PushType.Banner) {
		}
		if (_type == OnlineShowData.PushType.Video) {
			FacebookLog.initVideoSuccess(_chName, status.loadFailTimes);
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdLoaded(AdApi.ad);
			}
		}
		if (_type == OnlineShowData.PushType.AD) {
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdLoaded(AdApi.ad2);
			}
			FacebookLog.initFullSuccess(_chName, status.loadFailTimes);
			AdApi.sendAdComplCallBack("ad_ready_close_time_log");
		}
		if (_type == OnlineShowData.PushType.Native) {
		}

		// The reset must come after the logging above; it also makes IsErrorMax false again.
		status.loadFailTimes = 0;
		OnInitlized(_type, true);

		// The wait flag is read before StopWait clears it. If a show was requested while loading,
		// it is replayed here with the stored position.
		boolean isWait = IsWait(_type);
		switch (_type) {
			case Video:
				GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
				if (isWait) ShowVideo(mVideoPosition);
				break;
			case AD:
				GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
				if (isWait) ShowAd(mAdPosition);
				break;
		}
		StopWait(_type);
	}

	/**
	 * Handled like OnError, but without notifying the callback.
	 */
	protected void OnNoFill(OnlineShowData.PushType _type) {
		ChannelStatus status = GetStatus(_type);
		status.loadFailTimes++;
		StopWait(_type);
		OnInitlized(_type, false);
	}

	protected void OnClose(OnlineShowData.PushType _type) {
		// Runs for every type, before the type-specific callbacks below.
		AdApi.sendAdCallBack(2);
		hasViewShown = false;
		if (mCallback != null) mCallback.onClose(GetChannel(), _type);

		/* 激励视频回调 */
		if (_type == OnlineShowData.PushType.Video) {
			times = System.currentTimeMillis();
			Logger.i("播放完成时间" + times);
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdHidden(AdApi.ad);
			}

		}
		if (_type == OnlineShowData.PushType.AD) {
			if (AdApi.mCallback != null) {
				AdApi.mCallback.onAdHidden(AdApi.ad2);
			}
		}

		// Counts toward video_times only when the player asked through the video icon. That covers
		// video closes, and full-screen closes that OnlineAdController routed as full-to-video.
		if (VideoIconBiz.videoIconClick) {
			/* 玩家请求广告前提下 按视频广告计算 */
			if (_type == OnlineShowData.PushType.AD) {
				/* 是否走视频返回的激励视频 */
				if (OnlineAdController.getInstance().isFullToVideo) {
					VideoIconBiz.video_times++;
				}
			} else if (_type == OnlineShowData.PushType.Video) {
				VideoIconBiz.video_times++;
			}
		}
	}

	/**
	 * Native and any other type return 0, because mNativePosition is not mapped here.
	 */
	private int getPosition(OnlineShowData.PushType _type) {
		int position = 0;
		if (_type == OnlineShowData.PushType.Banner) {
			position = mBannerPosition;
		}
		if (_type == OnlineShowData.PushType.Video) {
			position = mVideoPosition;
		}
		if (_type == OnlineShowData.PushType.AD) {
			position = mAdPosition;
		}

		return position;
	}


	/**
	 * All these what codes share one handler per channel, so they must stay distinct. The present
	 * values are 1 to 6, 8, 9 and 11 to 13.
	 */
	private static final int MSG_AD_LOAD_TIMEOUT = 5;
	private static final int MSG_VIDEO_LOAD_TIMEOUT = 6;
	private static final int MSG_INTI_VIDEO_TIME_OUT = 1; // video初始化超时
	private static final int MSG_INTI_AD_TIME_OUT = 8; // ad初始化超时
	private static final int MSG_INTI_BANNER_TIME_OUT = 9; // banner初始化超时
	private static final int MSG_INTI_NATIVE_TIME_OUT = 13; // native初始化超时

	/**
	 * 隐藏banner
	 */
	private static final int MSG_HIDE_BANNER = 0x02;

	/**
	 * 显示native
	 */
	private static final int MSG_SHOW_NATIVE = 12;

	/**
	 * 显示banner
	 */
	private static final int MSG_SHOW_BANNER = 0x03;
	/**
	 * 隐藏native
	 */
	private  static final int MSG_HIDE_NATIVE = 11;

	/**
	 * 销毁banner
	 */
	private static final int MSG_DESTROY_BANNER = 0x04;

	private Handler mHandler = null;

	private boolean isBannerLoaded = false;

	/**
	 * The timeout is posted with no delay, so the load fails on the next main-loop turn unless
	 * OnLoaded or OnStart removes it first. Banner and native have no case here.
	 */
	public void TimeOut(OnlineShowData.PushType _type) {
		switch (_type) {
			case Video:
				GetHandler().sendEmptyMessage(MSG_VIDEO_LOAD_TIMEOUT);
				break;

			case AD:
				GetHandler().sendEmptyMessage(MSG_AD_LOAD_TIMEOUT);
				break;
		}
	}

	/**
	 * Created on first use and bound to the main looper. Every message, including the banner view
	 * changes and timeout handling, therefore runs on the UI thread whatever thread posted it.
	 */
	private Handler GetHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_HIDE_BANNER:
							if (layout != null)
								layout.setVisibility(View.GONE);
							break;
						case MSG_SHOW_BANNER:
							if (layout != null)
								layout.setVisibility(View.VISIBLE);
							break;
						case MSG_HIDE_NATIVE:
							break;
						case MSG_SHOW_NATIVE:
							break;
						// Clears the views the channel put in the shared container, and then
						// resets this instance's loaded flag through OnDestroyBanner.
						case MSG_DESTROY_BANNER:
							if (layout != null) {
								layout.removeAllViews();
								layout.setVisibility(View.GONE);
							}
							OnDestroyBanner();
							break;
						case MSG_AD_LOAD_TIMEOUT:
							OnError(OnlineShowData.PushType.AD, "load-time-out");
							StopWait(OnlineShowData.PushType.AD);
							break;
						case MSG_VIDEO_LOAD_TIMEOUT:
							OnError(OnlineShowData.PushType.Video, "load-time-out");
							StopWait(OnlineShowData.PushType.Video);
							break;

						case MSG_INTI_VIDEO_TIME_OUT: {
							// Turns the value + 1 stored in arg1 by InitVideo back into the type.
							OnlineShowData.PushType video_type = OnlineShowData.PushType.Parse(msg.arg1);
							ChannelStatus status = GetStatus(video_type);
							// The timeout counts as a failed initialization so that OnInitlized
							// lets the manager continue the init chain.
							status.isIntializedTimeout = true;
							Logger.d("[Video]" + GetChannel().GetName() + " > " + video_type.name() + " 初始化超时");
							OnInitlized(video_type, false);
							OnlineAdController.getInstance().SendLog(GetChannel(), mVideoPosition, video_type.name() + " Init Timeout(30s)");
							break;
						}
						case MSG_INTI_AD_TIME_OUT: {
							OnlineShowData.PushType ad_type = OnlineShowData.PushType.Parse(msg.arg1);
							ChannelStatus status = GetStatus(ad_type);
							status.isIntializedTimeout = true;
							Logger.d("[Ad]" + GetChannel().GetName() + " > " + ad_type.name() + " 初始化超时");
							OnInitlized(ad_type, false);
							OnlineAdController.getInstance().SendLog(GetChannel(), mAdPosition, ad_type.name() + " Init Timeout(30s)");
							break;
						}
						case MSG_INTI_BANNER_TIME_OUT: {
							OnlineShowData.PushType banner_type = OnlineShowData.PushType.Parse(msg.arg1);
							ChannelStatus status = GetStatus(banner_type);
							status.isIntializedTimeout = true;
							Logger.d("[Banner]" + GetChannel().GetName() + " > " + banner_type.name() + " 初始化超时");
							OnInitlized(banner_type, false);
							OnlineAdController.getInstance().SendLog(GetChannel(), mBannerPosition, banner_type.name() + " Init Timeout(30s)");
							break;
						}

						case MSG_INTI_NATIVE_TIME_OUT:
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}


	/**
	 * 获取banner显示位置
	 */
	protected int getBannerGravity(int pos) {
		int result = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		switch (pos) {
			case 1:
				result = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				result = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case 3:
				result = Gravity.TOP | Gravity.RIGHT;
				break;
			case 4:
				result = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case 5:
				result = Gravity.CENTER;
				break;
			case 6:
				result = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			case 7:
				result = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 8:
				result = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case 9:
				result = Gravity.BOTTOM | Gravity.RIGHT;
				break;

		}
		return result;
	}


	/**
	 * A non-static inner class, so each status belongs to its channel instance. mHasInited means a
	 * result arrived; isInitializedSuccess tells whether that result was a success.
	 */
	public class ChannelStatus {
		// 是否等待
		public boolean isWaitForShow = false;
		// 加载失败次数
		public int loadFailTimes = 0;
		// 是否成功初始化
		public boolean isInitializedSuccess = false;
		// 是否初始化超时
		public boolean isIntializedTimeout = false;

		public boolean mHasInited = false;
		public boolean mIsIntializing = false;
	}
}
