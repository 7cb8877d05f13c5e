/*
 * Keeps a queue of ad channels for each push type and starts them one channel per call. StartInit
 * first works out which interstitial and video channels must wait for a configured delay. It then
 * starts the interstitial (AD) queue, unless there is no AD data or the user has paid for ad-free
 * play, in which case it goes straight to video, banner and native. InitNext takes the head of a
 * queue, removes it and calls that channel's init method for the type. A channel that matches a
 * delay name is started through a Handler once the rest of its delay has passed. All state is
 * static and shared: the queues, the two delay names and the once-only and delay flags.
 */
package com.ad.goply.letag.ad.channeltype;

import android.os.Handler;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adfacebook.OnlineFacebookManager;
import com.ad.goply.letag.ad.channeltype.adself.SprinkleManager;
import com.ad.goply.letag.ad.models.OnlineAdInfo;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.toolbiz.PayBiz;
import com.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineChannelManager{
	/**
	 * Lists keep the order in which channels were added, and the first entry is the next one to
	 * start. AD and Video exist from class load; other types get a list on their first AddChannel.
	 */
	public static HashMap<PushType, List<OnlineChannelType>> maps = new HashMap<>();
	static {
		// Channel code reads the AD and Video lists without a null check.
		maps.put(PushType.AD, new ArrayList<OnlineChannelType>());
		maps.put(PushType.Video, new ArrayList<OnlineChannelType>());
	}

	private static String delayAdName="";
	private static String delayVideoName="";
	private static ArrayList<OnlineAdInfo> adInfoList = null;
	private static ArrayList<OnlineAdInfo> videoInfoList = null;

	/**
	 * Ignores Null and duplicate channels, so a channel appears at most once per type.
	 */
	public static void AddChannel(PushType _pushType, OnlineChannelType _channel){
		if (_channel == OnlineChannelType.Null){
			return;
		}

		if (!maps.containsKey(_pushType)){
			maps.put(_pushType, new ArrayList<OnlineChannelType>());
		}
		if (!maps.get(_pushType).contains(_channel)){
			maps.get(_pushType).add(_channel);
		}
	}
	/**
	 * Assumes the list exists; InitNext calls it only after GetNextChannel has found a non-Null
	 * head, so the list is there.
	 */
	private static void RemoveChannel(PushType _pushType, OnlineChannelType _channel){
		maps.get(_pushType).remove(_channel);
	}
	private static OnlineChannelType GetNextChannel(PushType _type){

		// Returns the head without removing it, or Null when the type has no list or the list is
		// empty.
		return !maps.containsKey(_type) ? OnlineChannelType.Null : (maps.get(_type).size()==0?OnlineChannelType.Null:maps.get(_type).get(0));
	}

	//找出需要延时加载的全屏和视频渠道
	private static void getDelayNames(){
		// The delay name is the first channel past the first ad_init_amount entries, shifted one
		// place further when facebook is among them and hasFB is false. Example: ad_init_amount=2
		// and the list is [admob, facebook, unity, vungle]. With hasFB false the delay name is
		// index 3, vungle. With hasFB true it is index 2, unity. With no facebook among the first
		// two it is also unity.
		boolean adfb = false;
		boolean videofb = false;
		try{
			OnlineShowData showAdData = OnlineAdController.getInstance().GetDatas().get(PushType.AD);
			OnlineShowData showVideoData = OnlineAdController.getInstance().GetDatas().get(PushType.Video);
			if (showAdData!=null){
				adInfoList = showAdData.getAdInfos();
			}
			if (showVideoData!=null){
				videoInfoList = showVideoData.getAdInfos();
			}
			// When the list has no more than ad_init_amount entries, no channel is delayed and the
			// name is cleared.
			if (adInfoList != null && AdApi.ad_init_amount < adInfoList.size()) {
				try {
					for (int i = 0; i < AdApi.ad_init_amount; i++) {
						if(adInfoList.get(i).GetChannel().GetName().equals("facebook")){
							adfb = true;
							if (!OnlineFacebookManager.getInstance().hasFB){
								// The shifted index exists only when the list is longer than
								// ad_init_amount+1; otherwise nothing is delayed.
								if(adInfoList.size() > AdApi.ad_init_amount+1) {
									delayAdName = adInfoList.get((int)AdApi.ad_init_amount+1).GetChannel().GetName();
									Logger.i("延时的全屏名称" + delayAdName);
								}else{
									delayAdName = "";
								}
							}else{
								delayAdName = adInfoList.get((int)AdApi.ad_init_amount).GetChannel().GetName();
								Logger.i("延时的全屏名称" + delayAdName);
							}
						}
					}
					if (!adfb){
						delayAdName = adInfoList.get((int)AdApi.ad_init_amount).GetChannel().GetName();
					}
				}catch (Exception e){
					Logger.printStackTrace(e);
					delayAdName = "";
				}
			}else {
				delayAdName = "";
			}
			// Same selection as for AD, using video_init_amount and the video list.
			if (videoInfoList != null && AdApi.video_init_amount < videoInfoList.size()) {
				try {
					for (int i = 0; i < AdApi.video_init_amount; i++) {
						if(videoInfoList.get(i).GetChannel().GetName().equals("facebook")){
							videofb = true;
							if (!OnlineFacebookManager.getInstance().hasFB){
								if(videoInfoList.size() > AdApi.video_init_amount+1) {
									delayVideoName = videoInfoList.get((int)AdApi.video_init_amount+1).GetChannel().GetName();
									Logger.i("延时的视频名称" + delayVideoName);
								}else{
									delayVideoName = "";
								}
							}else{
								delayVideoName = videoInfoList.get((int)AdApi.video_init_amount).GetChannel().GetName();
								Logger.i("延时的视频名称" + delayVideoName);
							}
						}
					}
					if (!videofb){
						delayVideoName = videoInfoList.get((int)AdApi.video_init_amount).GetChannel().GetName();
					}
				}catch (Exception e){
					Logger.printStackTrace(e);
					delayVideoName = "";
				}
			}else {
				delayVideoName = "";
			}
		}catch (Exception e){
			Logger.printStackTrace(e);
			delayVideoName = "";
			delayAdName = "";
		}
	}
	/**
	 * Only one queue is started here. If AD has no data or an empty list, or the user is paid and
	 * AdApi.isPayFreeAd is set, the other types start instead.
	 */
	public static void StartInit(){
		try {
			getDelayNames();
			OnlineShowData showData = OnlineAdController.getInstance().GetDatas().get(PushType.AD);
			if (showData == null){
				StartInitOther();
			}else {
				if (showData.getAdInfos()==null || showData.getAdInfos().size()<=0) {
					StartInitOther();
				}else {
					if(PayBiz.getInstance(OnlineSDKAdApi.GetContext()).isPay && AdApi.isPayFreeAd){
						Logger.i("付费用户不初始化插屏");
						StartInitOther();
					}else {
						InitNext(PushType.AD);
					}
				}
			}

		}catch (Exception e){
			Logger.printStackTrace(e);
		}
	}

	public static boolean isInitOther = false; // 是否初始化了其余的广告
	/**
	 * isInitOther makes this run once; later calls do nothing.
	 */
	public static void StartInitOther(){
		if(!isInitOther) {
			isInitOther = true;
			OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each call starts only the head channel of its queue.
					InitNext(PushType.Video);
					InitNext(PushType.Banner);
					InitNext(PushType.Native);
				}
			});
		}
	}
	private static boolean isInitOur = false;
	/**
	 * Starts the sprinkle channel on the UI thread, once only.
	 */
	public static void initOurAd(){
		if (!isInitOur){
			isInitOur = true;
			OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SprinkleManager.getInstance().InitAd();
				}
			});
		}
	}
	/**
	 * False while a delayed AD init is pending. During that time InitNext(AD) neither removes nor
	 * starts a channel, so the head stays queued.
	 */
	private static boolean isCanInitAd = true;
	public static void InitNext(PushType _type){
		final OnlineChannelType channel = GetNextChannel(_type);
		// An empty queue just returns; nothing further starts for that type.
		if (channel == OnlineChannelType.Null){
			switch (_type){
				case AD:

					break;
				case Video:
					break;
			}
			return;
		}
		Logger.e("Begin : " + channel);
		if (_type==PushType.AD){
			if (isCanInitAd){
				RemoveChannel(_type, channel);
			}
		}else {
			RemoveChannel(_type, channel);
		}
		switch (_type) {
			case AD:
				// 初始化插屏
				if (isCanInitAd) {
					// 判断是否是需要延时的全屏渠道，再判断时间
					if (GetChannel(channel).GetChannel().GetName().equals(delayAdName)) {
						// The delay counts from AdApi.adStartTime. Example: ad_init_delay=10 and
						// 4000 ms have passed gives 6000 ms. After 12000 ms it gives -2000, the
						// flag stays true, and the post runs without waiting.
						long delayTimes = AdApi.ad_init_delay * 1000L - (System.currentTimeMillis() - AdApi.adStartTime);
						if (delayTimes > 0) {
							isCanInitAd = false;
						}
						Logger.i("全屏延时时间" + delayTimes);
						// new Handler() binds to the calling thread's Looper, so InitNext must run
						// on a thread that has one, such as the UI thread.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Clears the flag before InitAd so that a later InitNext(AD) can
								// take the next channel.
								isCanInitAd = true;
								Logger.i("全屏延时初始化");
								GetChannel(channel).InitAd();
							}
						}, delayTimes);
					} else {
						GetChannel(channel).InitAd();
					}
				}
				break;
			case Video:
				// 初始化视频
				if (GetChannel(channel).GetChannel().GetName().equals(delayVideoName)) {
					long delayTimes = AdApi.video_init_delay * 1000L - (System.currentTimeMillis() - AdApi.adStartTime);
					Logger.i("视频延时时间" + delayTimes);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Logger.i("视频延时初始化");
							GetChannel(channel).InitVideo();
						}
					}, delayTimes);
				} else {
					GetChannel(channel).InitVideo();
				}
				break;
			case Banner:
				GetChannel(channel).InitBanner();
				break;
			case Native:
				GetChannel(channel).InitNative();
				break;
		}
	}

	/**
	 * Resolves the manager through the enum, so channel types without a manager get the default
	 * channel.
	 */
	public static OnlineBaseChannel GetChannel(OnlineChannelType _channel){
		return _channel.Manager();
	}
}
