/*
 * Picks which ad channel serves each show request and reports the outcome to the caller's
 * callback. Configuration JSON comes either from the shared-preferences cache that loadNetData's
 * background thread fills, or from an asset when that cache is empty; loadLocalData parses it into
 * per-type show data, cover items, server-control keys and many static AdApi settings, then posts
 * a message that starts channel initialization. The show methods store the request's config and
 * post to a main-looper Handler, whose play case runs TryShowAd; TryShowAd asks getNextShowChannel
 * for a channel and calls that channel's show method. Per-channel show counts live in an in-memory
 * static map and per-position counts in daily preference keys, and channel results return through
 * OnPlaySuccess, OnPlayFailed and OnPlaying as further Handler messages.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.channeltype.adself.util.FileUtil;
import com.ad.goply.letag.ad.dialog.AdBreakeDialog;
import com.ad.goply.letag.ad.listener.AdTimeListener;
import com.ad.goply.letag.ad.models.OnlineAdInfo;
import com.ad.goply.letag.ad.models.OnlinePushAdConfig;
import com.ad.goply.letag.ad.models.OnlineReverseItem;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.net.OnlineADNet;
import com.ad.goply.letag.ad.util.JsonUtils;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.log.channel.facebook.FacebookLog;
import com.log.channel.flurry.FlurryLog;
import com.sdk.AdApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAdController
{
	private static OnlineAdController instance = null;
	
	/**
	 * Creates the single instance on the first call; every later call returns that same object, so
	 * all state below is shared by every caller.
	 */
	public static OnlineAdController getInstance()
	{
		if (instance == null)
		{
			instance = new OnlineAdController();
		}
		
		return instance;
	}
	
	private OnlineAdController()
	{}
	
	public final static int SERVER_NO_AD = 1;
	public final static int AD_COOLING = 2;
	public final static int VIDEO_TO_AD_COOLING = 3;
	public final static int PLAYFAILED = 4;
	
	public final static int AD_PASS = 7;
	public final static int AD_PASS_CLICK = 8;
	
	/**
	 * Show counts keyed by channel, "_" and push type name; created on first use by
	 * getChannelTimes or addChannelTimes, and kept only in memory, so every count starts at zero
	 * when the process starts.
	 */
	private static HashMap<String,Integer> timesMap = null;
	/**
	 * Cover items keyed by position, filled from "coverParam"; an item with a position already
	 * present replaces the earlier one.
	 */
	private HashMap<Integer, OnlineReverseItem> ReverseList = new HashMap<Integer, OnlineReverseItem>();
	/**
	 * One show-data entry per push type; null until the first AddData call, which HasData treats
	 * as having no data.
	 */
	private HashMap<OnlineShowData.PushType, OnlineShowData> Datas = null;
	/**
	 * Holds the last config seen per "type_position" key, so OnPlaySuccess and OnPlayFailed can
	 * find the caller's callback from just a type and a position.
	 */
	private HashMap<String, OnlinePushAdConfig> mConfigMap = new HashMap<String, OnlinePushAdConfig>();
	
	/**
	 * Guards loadLocalData against a nested or concurrent reload while a parse is under way.
	 */
	private boolean isLoadingData = false;
	/**
	 * Set once a parsed config carries a "status" field, whatever its value; after that a no-data
	 * message no longer triggers OnlineSDKAdApi.LoadData.
	 */
	private boolean isServerNoConfig = false;
	/**
	 * Cooldown in milliseconds, taken from the AD entry's "ad_cd" seconds; lastReverseBanner is
	 * the time of the last successful AD show converted from a video request.
	 */
	private long ReverseBannerCD=0;
	private long lastReverseBanner =0;
	
	/**
	 * Returns null for a position that no cover item was parsed for.
	 */
	public OnlineReverseItem CheckTypeOfPosition(int positon){
		OnlineReverseItem item = null;
		if(ReverseList.containsKey(positon)){
			item = ReverseList.get(positon);
		}
		return item;
	}	
	/**
	 * Returns the live map, not a copy, and null before any data has been added.
	 */
	public HashMap<OnlineShowData.PushType, OnlineShowData> GetDatas()
	{
		return Datas;
	}
	
	public HashMap<Integer, OnlineReverseItem> GetReverts(){
		return ReverseList;
	}
	
	/**
	 * Returns "" when no request for that key has been recorded yet; the key must use the
	 * type_position form built by AddPushConfig.
	 */
	public String getPosition(String key)
	{
		String position = "";
		if (mConfigMap.containsKey(key))
		{
			position = mConfigMap.get(key).position+"";
		}
		return position;
	}
	
	private void AddPushConfig(OnlinePushAdConfig config)
	{
		if (config != null)
		{
			String key = config.type + "_" + config.position;
			// 利用map的特性，不用判断、替换
			mConfigMap.put(key, config);
		}
	}
	
	private OnlinePushAdConfig GetConfig(OnlineShowData.PushType type, int position)
	{
		// 按 类型_位置 查找对应的Config
		String key = type + "_" + position;
		return mConfigMap.containsKey(key) ? mConfigMap.get(key) : null;
	}
	
	/**
	 * Remaining cooldown in milliseconds, negative once it has run out; e.g. with a 30000 ms
	 * cooldown and a last show 10000 ms ago this returns 20000, and before any converted show
	 * (lastReverseBanner 0) it is far below zero.
	 */
	public long GetReverseBannerInCD()
	{
		return ReverseBannerCD - (System.currentTimeMillis() - lastReverseBanner);
	}
	
	public void AddData(OnlineShowData data)
	{
		if (Datas == null)
		{
			Datas = new HashMap<OnlineShowData.PushType, OnlineShowData>();
		}
		
		// A later entry for the same type replaces the earlier one; data must be non-null since
		// getType is called on it.
		Datas.put(data.getType(), data);
	}
	
	/**
	 * 判断是否存在数据
	 * @param type
	 * value 为 PushType.Null时，只要有任意数据，返回为真
	 * @return
	 */
	public boolean HasData(OnlineShowData.PushType type)
	{
		// Any exception while checking, such as an entry whose ad info list is null, is logged and
		// reported as no data.
		try
		{
			if (Datas == null || Datas.isEmpty())
			{
				return false;
			}
			
			if (type == OnlineShowData.PushType.Null)
			{
				return true;
			}
			
			// 判断数据是否存在
			// 如果不在，则返回为假
			// 如果广告平台数量为0，也算没有数据
			if (!Datas.containsKey(type)
					|| Datas.get(type).getAdInfos().size() <= 0)
			{
				return false;
			}
			
			return true;
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		
		return false;
	}
	
	// 显示一个Ad广告
	public void showAd(OnlinePushAdConfig config)
	{

		// config must be non-null; it is dereferenced here before any other check.
		Logger.e("showAd : " + config.position+"=>"+config.isConvertFromVideo);
		
		// Stored before anything is posted, so later success or failure callbacks can look it up
		// by type and position.
		AddPushConfig(config);
		
		// While another ad is playing, the request only gets an OnPlaying callback and nothing is
		// shown.
		if (OnlineDataCenter.isPlaying)
		{
			OnPlaying(config);
		}
		else
		{
			// The decision is posted to the main-looper Handler, so TryShowAd and every callback
			// run on the main thread in posting order, whichever thread called showAd.
			Message msg = new Message();
			msg.obj = config;

			if (HasData(OnlineShowData.PushType.AD))
			{
				msg.what = MSG_PLAY;
				GetHandler().sendMessage(msg);
			}
			else
			{
				msg.what = MSG_NO_DATA;
				GetHandler().sendMessage(msg);
			}
		}
	}
	
	// 显示一个Video广告
	public void showVideo(OnlinePushAdConfig config)
	{
		Logger.e("showVideo : " + config.position+"=>"+config.isConvertFromVideo);
		
		// Same flow as showAd, but the data check is for the Video type.
		AddPushConfig(config);
		
		if (OnlineDataCenter.isPlaying)
		{
			OnPlaying(config);
		}
		else
		{
			Message msg = new Message();
			msg.obj = config;
			if (HasData(OnlineShowData.PushType.Video))
			{
				msg.what = MSG_PLAY;
				GetHandler().sendMessage(msg);
			}
			else
			{
				msg.what = MSG_NO_DATA;
				GetHandler().sendMessage(msg);
			}
		}
	}
	
	//显示一个横幅广告
	public void showBanner(OnlinePushAdConfig config)
	{
		Logger.e("showBanner : " + config.position+"=>"+config.isConvertFromVideo);
		
		// Unlike showAd and showVideo, banner requests skip the isPlaying check and go straight to
		// the data check.
		AddPushConfig(config);
		
		Message msg = new Message();
		msg.obj = config;
		if (HasData(OnlineShowData.PushType.Banner))
		{
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		}
		else
		{
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}
	
	// 显示一个原生广告
	public void showNative(OnlinePushAdConfig config)
	{
		Logger.e("showNAtive : " + config.position+"=>"+config.isConvertFromVideo);
		
		// Like showBanner, native requests are posted without the isPlaying check.
		AddPushConfig(config);
		
		Message msg = new Message();
		msg.obj = config;
		if (HasData(OnlineShowData.PushType.Native))
		{
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		}
		else
		{
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * 检查视频广告位是否准备好
	 */
	public boolean checkVideoIsReadyToPlay()
	{
		// Returns true as soon as one video channel still has shows left and says it can play;
		// only when none does, and the reward cooldown is over, are AD channels tried with the
		// same test. When either type has no data, the null lookup throws inside the try and the
		// method returns false after logging.
		try
		{
			// 视频
			{
				OnlineShowData showData = Datas.get(OnlineShowData.PushType.Video);
				// 判断视频广告位是否还有 最大展示次数未达到限制的 显示渠道
				ArrayList<OnlineAdInfo> adInfoList = showData.getAdInfos();
				for (OnlineAdInfo adInfo : adInfoList)
				{
					OnlineChannelType _channel = adInfo.GetChannel();
					if (_channel != OnlineChannelType.Null)
					{
						int adShowTimes = getChannelTimes(_channel, OnlineShowData.PushType.Video);
						
						if (adShowTimes < adInfo.getMaxTimes())
						{
							if (OnlineChannelManager.GetChannel(_channel).CanPlay(OnlineShowData.PushType.Video))
							{
								return true;
							}
						}
					}
				}
			}

			// Cooldown check; e.g. next_show_time 30 and the last reward ad started 12000 ms ago
			// gives 12000 < 30000, so false is returned without looking at AD channels.
			if(System.currentTimeMillis()-AdApi.rewardAdStartTime<AdApi.next_show_time*1000){
				Logger.i("广告冷却中,冷却时间"+AdApi.next_show_time);
				return false;
			}
			// 广告
			{
				OnlineShowData showData = Datas.get(OnlineShowData.PushType.AD);
				// 判断Ad广告位是否还有 最大展示次数未达到限制的 显示渠道
				for (OnlineAdInfo adInfo : showData.getAdInfos())
				{
					OnlineChannelType _channel = adInfo.GetChannel();
					// The AD fallback leaves out the sprinkle channel and any channel switched off
					// through admob_is_show or fb_is_show being 0.
					if (_channel != OnlineChannelType.Null
							&& !(_channel == OnlineChannelType.admob && admob_is_show ==0)
							&& !(_channel == OnlineChannelType.facebook && fb_is_show==0)			
							&& _channel != OnlineChannelType.sprinkle)
					{
						int adShowTimes = getChannelTimes(_channel, OnlineShowData.PushType.AD);
						if (adShowTimes < adInfo.getMaxTimes() )
						{
							if (OnlineChannelManager.GetChannel(_channel).CanPlay(OnlineShowData.PushType.AD))
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		
		return false;
	}

	/**
	 * 尝试播放视频及广告
	 * @param config
	 */	
	private void TryShowAd(OnlinePushAdConfig config){
		// Cleared on every attempt; set below only when a video request falls back to an AD
		// channel.
		isFullToVideo=false;
		// A null config makes the attempt do nothing, with no callback.
		if (config != null)
		{
			// Marks the cooldown case, in which the no-ad callbacks to the host are skipped.
			boolean isSendLog =false;
			//获取广告类型
			PushData data = OnlineAdController.getInstance().getNextShowChannel(config.type, 
					config.position, config.signChannel);	
			// getNextShowChannel never returns null; a Null channel means nothing eligible was
			// found.
			Logger.d(data.channel.GetName());
			List<OnlineAdInfo> adInfoList = new ArrayList<OnlineAdInfo>();
			//channel无填充，无广告
			if (data.channel == OnlineChannelType.Null)
			{
				// Only video requests get a fallback to AD channels; other types go straight to
				// the no-ad handling.
				if(config.type == OnlineShowData.PushType.Video){
					// During the reward cooldown no fallback is tried and the request ends as no
					// data or limit below.
					if(System.currentTimeMillis()-AdApi.rewardAdStartTime<AdApi.next_show_time*1000){
						Logger.i("广告冷却中,冷却时间"+AdApi.next_show_time);
						isSendLog=true;
						if(admob_is_show==0)
							if(fb_is_show!=0){
							}

					}else {
						//视频没有可用渠道，改用Ad广告
						OnlineShowData showData = Datas.get(OnlineShowData.PushType.AD);
						// Without AD data there is no ad either, and the caller is told below.
						if(showData!=null)
							adInfoList = showData.getAdInfos();
						if(adInfoList ==null || adInfoList.size() <=0 ){
							//没有广告位，无广告
						}else{
							// 判断Ad广告位是否还有 最大展示次数未达到限制的 显示渠道
							for(OnlineAdInfo adInfo : adInfoList){
								OnlineChannelType _channel = adInfo.GetChannel();
								if (_channel != OnlineChannelType.Null
										&& !(_channel == OnlineChannelType.admob && admob_is_show ==0)
										&& !(_channel == OnlineChannelType.facebook && fb_is_show==0)			
										&& _channel != OnlineChannelType.sprinkle){
									int adShowTimes = getChannelTimes(_channel, OnlineShowData.PushType.AD);
									// The first eligible AD channel in list order wins here; the
									// AD data's pop type strategy is not applied to this fallback.
									if (adShowTimes < adInfo.getMaxTimes() 
											&& OnlineChannelManager.GetChannel(_channel).CanPlay(OnlineShowData.PushType.AD))
									{
										// The caller's config object is rewritten to AD at
										// position 100 and stored under that key, so success and
										// failure callbacks for AD position 100 reach it; because
										// config.type is now AD, the switch below takes the AD
										// case.
										config.position=100;
										config.type = OnlineShowData.PushType.AD;
										AddPushConfig(config);
										data = new PushData();
										data.channel = adInfo.GetChannel();
										// canShow is forced true, so the server's per-position
										// check for AD data is not applied to this fallback.
										data.hasAD = false;
										data.canShow=true;											
										isFullToVideo =true;
										break;
									}
								}
							}
						}
					}
				}
				// Still no channel after any fallback: report the outcome and stop.
				if(data.channel == OnlineChannelType.Null)
				{
					if(!isSendLog){
						try {
							OnlineShowData showData = Datas.get(config.type);
							for(OnlineAdInfo adInfo : showData.getAdInfos()){
								OnlineChannelType _channel = adInfo.GetChannel();
								if (_channel != OnlineChannelType.Null
										&& config.signChannel != OnlineChannelType.Null								
										&&_channel != config.signChannel){									
								}
							}
							if(config.type == OnlineShowData.PushType.Video){
								OnlineShowData showData1 = Datas.get(OnlineShowData.PushType.AD);
								for(OnlineAdInfo adInfo : showData1.getAdInfos()){
									OnlineChannelType _channel = adInfo.GetChannel();
									if (_channel != OnlineChannelType.Null
											&& !(_channel == OnlineChannelType.admob && admob_is_show ==0)
											&& !(_channel == OnlineChannelType.facebook && fb_is_show==0)			
											&&_channel == OnlineChannelType.sprinkle){
									}
								}							
							}
						} catch (Exception e) {
							Logger.printStackTrace(e);
						}
						
						// Tells the host through AdApi that no ad was shown and the ad is hidden.
						AdApi.sendAdCallBack(0);
						if (AdApi.mCallback != null) {
							AdApi.mCallback.onAdHidden(AdApi.ad);
						}				
					}
					Message msg = new Message();
					msg.obj = config;
					// hasAD true means the type has configured channels but none was eligible,
					// reported as OnLimit; otherwise the caller gets OnNoData.
					if (data.hasAD)
					{
						msg.what = MSG_PLAY_MAX_LIMIT;
					    GetHandler().sendMessage(msg);
					    
					}
					else
					{
						msg.what = MSG_NO_DATA;
					    GetHandler().sendMessage(msg);
					}
					return;
				}
				
			}
			try {
				// A server-side refusal posts MSG_NO_DATA with no config attached, so the handler
				// runs only its reload check and the caller's callback is not called.
				if(!data.canShow){
					GetHandler().sendEmptyMessage(MSG_NO_DATA);
					Logger.e(config.type+" , 当前位置(渠道)的广告不能显示(服务器控制) , "+config.position);
					AdApi.sendAdCallBack(0);
					return;
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}

			SendLog(data.channel,config.position,config.type== OnlineShowData.PushType.Video?"Video":"Ad");
			// Looked up once here for the Video case; the other cases call GetChannel again with
			// the same channel.
			OnlineBaseChannel baseChannel = OnlineChannelManager.GetChannel(data.channel);

				switch (config.type)
				{
				case AD:
					// Final copy so the dialog's close listener can read the chosen channel.
					final PushData data2 = data;
					// With "ad_break" left at "off" the ad is shown at once; any other value shows
					// AdBreakeDialog on the UI thread first and shows the ad only when that dialog
					// closes.
					String ad_break = OnlineDataCenter.GetStringFromConfig("ad_break", "off");
					if("off".equals(ad_break)){
						// The loading screen is shown only for AD requests flagged as converted
						// from video.
						if(config.isConvertFromVideo){
							OnlineSDKAdApi.ShowLoading(data.channel, config.type);
						}
						OnlineChannelManager.GetChannel(data.channel).ShowAd(
								config.position);
					}else{
						if(config.isConvertFromVideo){
							OnlineSDKAdApi.ShowLoading(data.channel, config.type);
						}
						OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AdBreakeDialog(OnlineSDKAdApi.GetContext(), new AdTimeListener() {
									@Override
									public void onDialogClose() {
										OnlineChannelManager.GetChannel(data2.channel).ShowAd(
												config.position);
									}
								}).show();
							}
						});
					}
					break;
				case Video:
					// Video requests show a loading screen, then call the channel's video show
					// method for the same position.
					if(!isFullToVideo){
						OnlineSDKAdApi.ShowLoading(data.channel, config.type);
						baseChannel.ShowVideo(config.position);					
					}else{
						OnlineSDKAdApi.ShowLoading(data.channel, config.type);
						baseChannel.ShowAd(config.position);
					}
					break;
				case Banner:
					OnlineChannelManager.GetChannel(data.channel).ShowBanner(
							config.position);
					break;
				case Native:
					OnlineChannelManager.GetChannel(data.channel).ShowNative(
							config.position);
					
					break;
				default:
					break;
				}
		}
	}

	/**
	 * 发送错误信息
	 * @param type
	 *            错误类型
	 * @param position
	 *            位置ID
	 * @param msg
	 *            错误信息
	 */
	public void sendToServer(int type, int position,JSONArray msg) {
		// Only a non-null msg triggers the failure analytics event and sendAdCallBack(0); with a
		// null msg the method has no effect outside itself.
		JSONObject json = new JSONObject();
		try {
			json.put("error_type", type);
			json.put("position", position);
			if (msg != null) {
				json.put("data", msg);
				FlurryLog.failedShowAd(type, position, msg);
				AdApi.sendAdCallBack(0);
				Logger.i("Flurry广告展示失败事件");
			}
			json.put("send_time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * 读取本地广告配置数据（缓存的联网数据，没有则读取assets）
	 */

	private String netData = "";
	/**
	 * Reads the cached server response, or the asset config when no cache exists, and applies
	 * every recognised field; parsing and applying happen on the calling thread.
	 */
	public void loadLocalData()
	{
		// 正在清求数据，不重复请求
		if (isLoadingData)
		{
			Logger.d("正在请求数据中，不需要重复请求...");
		}
		else
		{
			// Cleared once this read is done, so a reload after a failed or empty read parses again.
			isLoadingData = true;

			try
			{
				// 本地读取
				// 如果没有缓存的配置，读取assets里的配置并解密
				SharedPreferences spf = OnlineSDKAdApi.GetContext()
				        .getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
				// The cached response that loadNetData stored takes priority over the asset.
				netData = spf.getString("net_data_key", "");
				if (null == netData || "".equals(netData))// 如果缓存的配置为空，读取assets里的配置并解密
				{
					// 读取本地的广告配置表
					netData = FileUtil.readAssetsTxt(OnlineSDKAdApi.GetContext(), Assets.Drawable.getAdValues());
					// The asset text is run through CryDes.parse2Byte and CryDes.DESDecrypt before
					// it is parsed.
					byte[] temp = CryDes.parse2Byte(netData);
					netData = new String(CryDes.DESDecrypt(temp));
					// An empty result after decryption shows a toast, and the parse step below is
					// skipped.
					if (!"".equals(netData))
					{
						Logger.e("Local Data => " + netData);
					}
					else
					{
						AdApi.toast("广告数据异常!");
					}
				}
				else // 联网数据
				{
					Logger.e("SharedPreferences Data => " + netData);
				}
				
				// 判断数据是否符合规则，解析各数据
				if (null != netData && !"".equals(netData))
				{
 
					// Malformed JSON throws here; the catch below logs it, shows the same toast
					// and leaves earlier state as it was.
					JSONObject retJson = new JSONObject(netData);
					// 判断返回的数据状态，分发状态处理
					if (retJson.has("status"))
					{
						// Set for any response that has a status, even one that is not 1, which
						// stops the no-data handler from asking for reloads.
						isServerNoConfig = true;

						// A missing or unreadable status counts as 0, so none of the settings
						// below are applied.
						int status = JsonUtils.LGetInt(retJson, "status", 0);
						// 判断配置更新是否成功?
						if (1 == status)
						{
							//首次打开延迟时间
							if (retJson.has("first_start_time")){
								// Each optional setting is copied into an AdApi static only when
								// its key exists; a value that is not an int makes getInt throw,
								// which abandons every later field in this response.
								AdApi.first_start_time=retJson.getInt("first_start_time");
							}
							//激励广告展示cd
							if (retJson.has("next_show_time")){
								AdApi.next_show_time=retJson.getInt("next_show_time");
							}

							//视频广告cd
							if(retJson.has("video_interval_time")){
								AdApi.video_next_show_time = retJson.getInt("video_interval_time") ;
							}
							//广告初始化数量
							if (retJson.has("ad_init_amount")){
								AdApi.ad_init_amount=retJson.getInt("ad_init_amount");
							}
							//视频初始化数量
							if (retJson.has("video_init_amount")){
								AdApi.video_init_amount=retJson.getInt("video_init_amount");
							}
							//广告初始化延迟
							if (retJson.has("ad_init_delay")){
								AdApi.ad_init_delay=retJson.getInt("ad_init_delay");
							}							
							//视频初始化延迟
							if (retJson.has("video_init_delay")){
								AdApi.video_init_delay=retJson.getInt("video_init_delay");
							}							
							
							//Fb分享次数
							if (retJson.has("fb_share_amount")){
								AdApi.shareCount=retJson.getInt("fb_share_amount");
							}							
							//FB分享时间
							if (retJson.has("fb_share_time")){
								AdApi.shareDelays=retJson.getInt("fb_share_time");
							}
							//五星评论延迟时间
							if (retJson.has("evaluate_delay_time")){
								AdApi.evaluate_Delays=retJson.getInt("evaluate_delay_time");
							}
							// 是否检查目标包名
							if (retJson.has("check_install"))
							{
								AdApi.check_install = retJson.getInt("check_install");
							}
							//是否需要开放引导页
							if(retJson.has("is_pop_attention")){
								AdApi.pop_attention=retJson.getInt("is_pop_attention");
							}
							//引导页类型
							if (retJson.has("attention_type")){
								AdApi.show_atticon_type=retJson.getInt("attention_type");
							}
							// 封面插屏广告，全屏视频延迟显示时间
							if (retJson.has("screen_video_delay_time"))
							{
								AdApi.ad_video_delay = retJson.getInt("screen_video_delay_time");
							}
							//obb功能开关，为1时请求权限
							if (retJson.has("obb"))
							{
								// When "obb" is 1, permissions are requested immediately during
								// the load.
								AdApi.open_obb = retJson.getInt("obb");
								if(AdApi.open_obb==1){
									Logger.i("obb:1");
									PermissionBiz.getInstance().requestPermissions(OnlineSDKAdApi.GetContext());
								}
							}
							//用户是否支付过，并免除广告
							if (retJson.has("is_pay_free_ad"))
							{
								// Only the value 1 counts as paid; any other number sets false.
								AdApi.isPayFreeAd = retJson.getInt("is_pay_free_ad")==1;
							}
							
							//动态管理AD ID
							if (retJson.has("ad_control"))
							{
								// Each entry has the form name@key=value|key=value; e.g.
								// "XxxAd@ID=a|TAG=b" adds ID→a and TAG→b.
								JSONArray idsArray = retJson.getJSONArray("ad_control");
								// Reset to -1 whenever "ad_control" is present, before its entries
								// are read.
								OnlineDataCenter.forceConfigId = -1;
								for (int i=0 ; i<idsArray.length() ; i++)
								{
									// Takes the text after the first '@' up to any second '@'; an
									// entry with no '@' throws ArrayIndexOutOfBoundsException and
									// the outer catch ends parsing.
									String[] idsInfo = idsArray.getString(i).split("@")[1].split("\\|");//如：XxxAd@ID=<id>
									for (int x=0 ; x<idsInfo.length ; x++)//如：ID=<id>
									{
										// A key already in serverControl keeps its value, so the
										// first value seen wins over later entries and reloads.
										String key = idsInfo[x].split("=")[0].trim();
										String id = idsInfo[x].split("=")[1].trim();
										if(!OnlineDataCenter.serverControl.containsKey( key ) )
											OnlineDataCenter.serverControl.put(key, id);									
									}
								}
							}
							
							
							// 动态管理Unity商家id
							if (retJson.has("unity_control"))
							{
								JSONObject jsonObject = retJson.getJSONObject("unity_control");								
								if(jsonObject.has("unityId"))
									RequestCountry.getInstance().contry_unityId=jsonObject.getString("unityId");
								if(jsonObject.has("country")){
									// Country names are appended on each load; nothing in this
									// method clears countryList first.
									JSONArray nameArray=jsonObject.getJSONArray("country");									
									if(nameArray.length()>0){
										for(int i = 0;i<nameArray.length();i++){
										    RequestCountry.getInstance().countryList.add(nameArray.get(i));
										}
									}
								}
							}						
							
							
							// 动态管理广告配置
							if(retJson.has("other_params"))
							{
								// A ';'-separated list of key=value pairs; e.g. "a=1;b=2" adds a→1
								// and b→2 unless those keys are already present.
								String otherParams = retJson.getString("other_params");
								if( otherParams.contains(";") )
								{
									String[] pairs = otherParams.split(";");
									if( pairs.length > 0  )
									{
										for(String pair:pairs)
										{
											if( pair.contains("=") )
											{
												// A pair like "a=" splits to one element, so reading
												// index 1 throws and the outer catch ends parsing;
												// "a=b=c" stores b.
												String _key = pair.split("=")[0].trim();
												String _value = pair.split("=")[1].trim();
												if(!OnlineDataCenter.serverControl.containsKey(_key))
												{
													OnlineDataCenter.serverControl.put(_key, _value);
												}
											}
										}
									}
								}
								else
								{
									// Without ';' the whole string is read as one key=value pair;
									// a string without '=' is ignored.
									if( otherParams.contains("=") )
									{
										String key = otherParams.split("=")[0].trim();
										String value = otherParams.split("=")[1].trim();
										if(!OnlineDataCenter.serverControl.containsKey(key))
											OnlineDataCenter.serverControl.put(key, value);									
									}
								}
							}
							
							// 封面Config
							if (retJson.has("coverParam"))
							{
								JSONArray reveseArray = retJson.optJSONArray("coverParam");
								if (reveseArray != null && reveseArray.length() > 0)
								{
									for (int i = 0; i < reveseArray.length(); i++)
									{
										// One cover entry can yield several items; a null or empty
										// parse result is skipped.
										List<OnlineReverseItem> items = OnlineReverseItem.Parse(reveseArray.getJSONObject(i));
										if (items == null || items.size() == 0)
										{
											continue;
										}
										
										for (int k = 0; k < items.size(); k++)
										{
											ReverseList.put(items.get(k).position, items.get(k));
										}
									}
								}
							}
							
							// 解析广告数据
							JSONArray array = retJson.optJSONArray("data");
							// An empty or missing "data" array leaves the show data untouched and
							// does not start channel initialization.
							if (array != null && array.length() > 0)
							{
								for (int i = 0; i < array.length(); i++)
								{
									OnlineShowData showData = new OnlineShowData();
									JSONObject json = array.getJSONObject(i);
									Logger.e("parse data:"+json.toString());
									showData.Parse(json);
									AddData(showData);
									//界面间隔时间
									if (showData.getType() == OnlineShowData.PushType.AD)
									{
										// Only the AD entry sets the cooldown, converted from
										// seconds to milliseconds; e.g. "ad_cd": 30 gives 30000,
										// and a missing value gives 0.
										ReverseBannerCD = JsonUtils.GetInt(json, "ad_cd", 0) * 1000;
									}																	
								}
								
								// Read after the data is parsed, then MSG_DATA_COMPLETED is posted
								// so OnlineChannelManager.StartInit runs on the main thread.
								AdApi.isloading = OnlineDataCenter.GetStringFromConfig(
										"ad_loading", "off");
								//初始化渠道
								GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED); 
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				Logger.printStackTrace(e);
				AdApi.toast("广告数据异常!");
			}
			// Reached after the catch too, so a failed parse still lets the next call try again.
			isLoadingData = false;
		}
	}	
	
	/**
	 * 加载网络广告配置数据
	 */
	public void loadNetData(final Context context)
	{
		// Fetches the server config off the main thread and caches it; nothing is parsed or
		// applied here, so the response only takes effect at the next loadLocalData.
		try {
			new Thread(){
				@Override
				public void run() {
					String netData = "";
					try {
						// At most two attempts; the first non-empty response ends the loop and is
						// logged as a success.
						for (int i=0 ; i<2 ; i++)
						{
							OnlineADNet net = new OnlineADNet(context);
							netData = net.LoadServerAdConfig();
							if("".equals(netData))
							{
							}
							else
							{
								FacebookLog.AdConfig_Success();
								break;
							}
						}
						if (null != netData && !"".equals(netData))
						{
							
							// The response is passed through CryDes.decValues before it is
							// checked; an empty result stores nothing.
							netData = CryDes.decValues(netData);
							
							if (!"".equals(netData))
							{
								JSONObject retJson = new JSONObject(netData);
								int status = JsonUtils.LGetInt(retJson, "status", 0);
								// Only a response whose status is 1 replaces the cached config;
								// others leave the previous cache in place.
								if (status == 1)
								{
									Logger.i("联网数据<----->" + netData);
									SharedPreferences spf = context.getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
									spf.edit().putString("net_data_key", netData).commit();
								}						
							}
						}
						else
						{
							// 获取失败
							FacebookLog.AdConfig_Fail();
						}
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
	}
	
	// 根据弹出策略选择下一次展示的渠道
	public PushData getNextShowChannel(OnlineShowData.PushType type, int _position,
			OnlineChannelType _signChannel)
	{
		// Defaults mean "no channel, not allowed, no ads configured"; they are returned as they
		// are when the type has no data.
		PushData result = new PushData();
		result.channel = OnlineChannelType.Null;
		result.canShow=false;
		result.hasAD = false;
		
		if (HasData(type))// 如果数据存在
		{
			OnlineShowData showData = Datas.get(type);
			
			try
			{
				// The server's per-position allowance; if the check throws, showing is allowed.
				result.canShow=showData.CanShow(_position);				
			}
			catch (Exception e)
			{
				result.canShow=true;
				Logger.printStackTrace(e);
			}				
			ArrayList<OnlineAdInfo> adInfoList = showData.getAdInfos();
			if (adInfoList == null || adInfoList.size() <= 0)
			{
				return result;
			}
			
			// Set once the list is known to be non-empty, which makes TryShowAd report OnLimit
			// rather than OnNoData when nothing is picked.
			result.hasAD = adInfoList.size()>0;
			
			ArrayList<OnlineAdInfo> tmpInfos = new ArrayList<OnlineAdInfo>();
			
			// -------------
			// 指定渠道的展示次数已满时，不再限定渠道
			if (_signChannel != OnlineChannelType.Null)
			{
				// Only the first entry for the requested channel is checked; if its shows are used
				// up the restriction is dropped, and if the channel is not listed the filters
				// below match nothing and the result stays Null.
				for (OnlineAdInfo adInfo : adInfoList)
				{
					if (adInfo.GetChannel() != _signChannel) {continue;}
					// 判断次数是否超过
					int _channel_played_times = getChannelTimes(_signChannel, type);
					int _channel_total_times = adInfo.getMaxTimes();
					
					if (_channel_played_times >= _channel_total_times)
					{
						_signChannel = OnlineChannelType.Null;
					}
					break;
				}
			}

			// 概率
			if (showData.getPopType() == OnlineShowData.PopType.概率)
			{
				// Weighted random choice; e.g. eligible rates 3 and 1 give total 4, so nextInt(4)
				// values 0 to 2 pick the first and 3 picks the second. A zero total leaves the
				// result Null.
				int totalRates = 0;
				for (OnlineAdInfo adInfo : adInfoList)
				{
					OnlineChannelType _channel = adInfo.GetChannel();
					if (_channel != OnlineChannelType.Null
							&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
					{
						int adShowTimes = getChannelTimes(_channel, type);
						if (adShowTimes < adInfo.getMaxTimes()
								&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
						{
							totalRates += adInfo.getOrderOrRate();
							tmpInfos.add(adInfo);
						}
					}
				}
				
				if (tmpInfos.size() > 0 && totalRates > 0)
				{
					int randomIndex = new Random().nextInt(totalRates);
					int rateSum = 0;
					for (OnlineAdInfo adInfo : tmpInfos)
					{
						rateSum += adInfo.getOrderOrRate();
						if (randomIndex < rateSum)
						{
							result.channel = adInfo.GetChannel();
							break;
						}
					}
				}
				// 顺序 
			}			
			else if (showData.getPopType() == OnlineShowData.PopType.顺序)
			{
				// Picks the eligible entry with the highest order value, the first in list order
				// on a tie; since the maximum starts at 0, all-negative values match nothing and
				// the result stays Null.
				int maxWeight = 0;
				// 首先根据策略，选出符合要求的，放入List
				for (OnlineAdInfo adInfo : adInfoList)
				{
					OnlineChannelType _channel = adInfo.GetChannel();
					if (_channel != OnlineChannelType.Null
							&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
					{
						int adShowTimes = getChannelTimes(_channel, type);
						if (adShowTimes < adInfo.getMaxTimes()
								&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
						{
							tmpInfos.add(adInfo);
						}
					}
				}
				
				if (tmpInfos.size() > 0)
				{
					ArrayList<OnlineAdInfo> temps = new ArrayList<OnlineAdInfo>();
					for (int i = 0; i < tmpInfos.size(); i++)
					{
						OnlineAdInfo info = tmpInfos.get(i);
						temps.add(info);
						maxWeight = Math.max(maxWeight, info.getOrderOrRate());
					}
					for (OnlineAdInfo adInfo : temps)
					{
						if (maxWeight == adInfo.getOrderOrRate())
						{
							result.channel = adInfo.GetChannel();//顺序取第一个
							break;
						}
					}					
				}
				//切换
			}
			else if (showData.getPopType() == OnlineShowData.PopType.切换)
			{
				// Rotation: among eligible entries other than sprinkle, only those with the top
				// weight compete, the highest order value wins, and its weight drops by one. E.g.
				// A (weight 2, order 5) and B (weight 2, order 3) give A, then B, then A again,
				// since A wins once both weights are 1.
				int maxWeight = Integer.MIN_VALUE;
				int maxValues = Integer.MIN_VALUE;
				// 首先根据策略，选出符合要求的，放入List
				for (OnlineAdInfo adInfo : adInfoList)
				{
					OnlineChannelType _channel = adInfo.GetChannel();
					// 不能是null，不能是sprinkle
					if (_channel != OnlineChannelType.sprinkle
							&& _channel != OnlineChannelType.Null
							&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
					{
						// 判断次数是否超过
						int adShowTimes = getChannelTimes(_channel, type);
						if (adShowTimes < adInfo.getMaxTimes()
								&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
						{
							maxWeight = Math.max(maxWeight, adInfo.weight);
							tmpInfos.add(adInfo);
						}
					}
				}
				
				if (tmpInfos.size() > 0)
				{
					ArrayList<OnlineAdInfo> temps = new ArrayList<OnlineAdInfo>();
					for (int i = 0; i < tmpInfos.size(); i++)
					{
						OnlineAdInfo info = tmpInfos.get(i);
						if (info.weight >= maxWeight)
						{
							temps.add(info);
							maxValues = Math.max(maxValues, info.getOrderOrRate());
						}
					}
					for (OnlineAdInfo adInfo : temps)
					{
						if (maxValues == adInfo.getOrderOrRate())
						{
							result.channel = adInfo.GetChannel();
							// The weight lives on the OnlineAdInfo object, so the rotation carries
							// over between calls until the data is parsed again.
							adInfo.weight -= 1;//权重减1
							break;
						}
					}
				}
				else{
					// When nothing else is eligible, an eligible sprinkle entry is used; with
					// several, the last one in the list wins because the loop does not stop.
					for (OnlineAdInfo adInfo : adInfoList)
					{
						OnlineChannelType _channel = adInfo.GetChannel();
						// 只选sprinkle
						if (_channel == OnlineChannelType.sprinkle
								&& _channel != OnlineChannelType.Null
								&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
						{
							// 判断次数是否超过
							int adShowTimes = getChannelTimes(_channel, type);
							if (adShowTimes < adInfo.getMaxTimes()
									&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
							{
								result.channel = adInfo.GetChannel();
							}
						}
					}
				}				
				// 优先				
			}
			else if (showData.getPopType() == OnlineShowData.PopType.优先)
			{	
				// Priority: while priorityShowType is 1 and the list's first entry is eligible,
				// that entry is chosen; otherwise the same weight rotation as above is used.
				int maxWeight = Integer.MIN_VALUE;
				int maxValues = Integer.MIN_VALUE;
				// 首先根据策略，选出符合要求的，放入List
				OnlineAdInfo firstAdInfo=null;
				for (int i=0;i<adInfoList.size();i++)
				{
					OnlineAdInfo adInfo = adInfoList.get(i);
					OnlineChannelType _channel = adInfo.GetChannel();
					// The first entry is recorded even if it is Null, sprinkle or exhausted, so
					// the contains check below fails for those cases.
					if(i==0){
						firstAdInfo=adInfo;
					}
					// 不能是null，不能是sprinkle
					if (_channel != OnlineChannelType.sprinkle
							&& _channel != OnlineChannelType.Null
							&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
					{
						// 判断次数是否超过
						int adShowTimes = getChannelTimes(_channel, type);
						if (adShowTimes < adInfo.getMaxTimes()
								&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
						{
							maxWeight = Math.max(maxWeight, adInfo.weight);
							tmpInfos.add(adInfo);
						}
					}
				}
				if (tmpInfos.size() > 0)
				{
					ArrayList<OnlineAdInfo> temps = new ArrayList<OnlineAdInfo>();
					if(priorityShowType == 1){
						if(!tmpInfos.contains(firstAdInfo)){
							for (int i = 0; i < tmpInfos.size(); i++)
							{
								OnlineAdInfo info = tmpInfos.get(i);
								if (info.weight >= maxWeight)
								{
									temps.add(info);
									maxValues = Math.max(maxValues, info.getOrderOrRate());
								}
							}
							for (OnlineAdInfo adInfo : temps)
							{
								if (maxValues == adInfo.getOrderOrRate())
								{
									result.channel = adInfo.GetChannel();
									adInfo.weight -= 1;//权重减1
									break;
								}
							}
						}	
						else{
							// Dropping the weight by 10000 puts the first entry far below the
							// others, so the next rotation round picks a different entry; e.g.
							// weight 5 becomes -9995.
							result.channel=firstAdInfo.GetChannel();
							firstAdInfo.weight -=10000;
						}							
					}else{
						for (int i = 0; i < tmpInfos.size(); i++)
						{
							OnlineAdInfo info = tmpInfos.get(i);
							if (info.weight >= maxWeight)
							{
								temps.add(info);
								maxValues = Math.max(maxValues, info.getOrderOrRate());
							}
						}
						for (OnlineAdInfo adInfo : temps)
						{
							if (maxValues == adInfo.getOrderOrRate())
							{
								result.channel = adInfo.GetChannel();
								adInfo.weight -= 1;//权重减1
								break;
							}
						}
					}										
				}
				else{
					for (OnlineAdInfo adInfo : adInfoList)
					{
						OnlineChannelType _channel = adInfo.GetChannel();
						// 只选sprinkle
						if (_channel == OnlineChannelType.sprinkle
								&& _channel != OnlineChannelType.Null
								&& (_signChannel == OnlineChannelType.Null || _channel == _signChannel))
						{
							// 判断次数是否超过
							int adShowTimes = getChannelTimes(_channel, type);
							if (adShowTimes < adInfo.getMaxTimes()
									&& OnlineChannelManager.GetChannel(_channel).CanPlay(type))
							{
								result.channel = adInfo.GetChannel();
							}
						}
					}
				}
				// Compared by channel, not by entry. A Null result (nothing eligible) sets the
				// flag back to 1 unless the first entry's channel is itself Null. firstAdInfo
				// cannot be null here because an empty list returned earlier.
				if( result.channel==firstAdInfo.GetChannel()){
					// With the flag at 2 the next call rotates, and a pick other than the first
					// channel sets it back to 1, so with two or more eligible entries the choice
					// alternates between the first entry and the rotation winner.
					priorityShowType=2;
				}else{
					priorityShowType=1;
				}
			}
		}
		
		return result;
	}
	/**
	 * Shared by all types, so a priority pick for one type changes what the next priority call for
	 * another type does.
	 */
	private int  priorityShowType=1;//1：可用时优先显示服务器配置的第一个ad
	/**
	 * 判断当前广告位是否还需要请求广告
	 * @param _channel
	 * @param _type
	 * @return
	 */
	public boolean isRequestAd(OnlineChannelType _channel, OnlineShowData.PushType _type){
		// True only when the channel's first entry for this type still has shows left; a type
		// without data or a channel that is not listed gives false.
		int adShowTimes = getChannelTimes(_channel, _type);
		OnlineShowData showData = Datas.get(_type);
		// A local, read afresh for each type, so a type without data does not use another type's list.
		ArrayList<OnlineAdInfo> adInfoList = null;
		if(showData!=null){
			adInfoList = showData.getAdInfos();
		}
		if (adInfoList != null &&adInfoList.size() > 0 ){		
			for (OnlineAdInfo adInfo : adInfoList)
			{
				if (adInfo.GetChannel() == _channel){
					if (adShowTimes < adInfo.getMaxTimes())
					{
						return true;
					}
					break;
				}
			}
		}	
		return false;
	}
	
	/**
	 * 获取当前渠道已经展示的次数
	 * 
	 * @param _channel
	 * @param _type
	 * @return
	 */
	public int getChannelTimes(OnlineChannelType _channel, OnlineShowData.PushType _type)
	{
		// A pair never counted gives 0; any exception is logged and also gives 0.
		int times = 0;
		try
		{
			if (timesMap == null)
			{
				timesMap = new HashMap<String, Integer>();
			}
			String name = _channel.GetName();
			name += "_" + _type.name();
			if (timesMap.containsKey(name))
			{
				times = timesMap.get(name);
				Logger.i(name + "展示次数：" + String.valueOf(times));
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return times;
	}
	
	/**
	 * 广告展示次数加一（每种广告的每个渠道，记录其展示次数）
	 * 
	 * @param _channel
	 * @param _type
	 * @param position
	 */
	public void addChannelTimes(OnlineChannelType _channel, OnlineShowData.PushType _type, int position)
	{
		// The first call for a pair stores 1; each later call adds one. The count is not bounded
		// by the entry's maximum.
		try
		{
			String name = _channel + "_" + _type.name();
			if (timesMap == null)
			{
				timesMap = new HashMap<String, Integer>();
			}
			if (timesMap.containsKey(name))
			{
				int times = timesMap.get(name);
				timesMap.put(name, times + 1);
			}
			else
			{
				timesMap.put(name, 1);
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
	}
	
	// 获取指定位置的播放次数
	public int getPositionTimes(int position)
	{
		// The key includes today's date in yyyy-MM-dd, so each position starts again at 0 on a new
		// local day; e.g. position 3 reads "position_3_" followed by that date.
		int times = 0;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			times = OnlineDataCenter.GetIntFromSp("position_" + position + "_" + curTime, 0);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return times;
	}
	
	// 设置指定位置的播放次数
	public int addPositionTimes(int position)
	{
		try
		{
			// Reads today's count and writes it back plus one; the method returns 0 whether or not
			// the write succeeds.
			int times = getPositionTimes(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			OnlineDataCenter.SetIntToSp("position_" + position + "_" + curTime, times + 1);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return 0;
	}
	
	public void SendLog(OnlineChannelType _channelType,int position,String message){
	}	
	
	public void SendLog(String _channelType,int position,String message){
	}
	
	public void OnPlayFailed(OnlineShowData.PushType _type,int position){
        // The config is null when no show call recorded this type and position; the handler then
        // calls no callback.
        OnlinePushAdConfig config = GetConfig(_type, position);
        Message msg=new Message();
        msg.what = MSG_PLAY_FAILED;
        msg.obj=config;
        
        GetHandler().sendMessage(msg);
	}
	
	// 如果是从视频转化过来的广告，记录展示时间
	public void OnPlaySuccess(OnlineShowData.PushType _adType,int position){
		// Only a successful AD show converted from video restarts the cooldown that
		// GetReverseBannerInCD measures.
		OnlinePushAdConfig config = GetConfig(_adType, position);
		
		if (config != null && config.type == OnlineShowData.PushType.AD && config.isConvertFromVideo)
		{
			lastReverseBanner = System.currentTimeMillis();
		}
		
		Message msg=new Message();
        msg.what = MSG_PLAY_SUCCESS;
        msg.obj=config;
        GetHandler().sendMessage(msg);
	}	
	
	public void OnPlaying(OnlinePushAdConfig config)
	{
		// Sent when another ad is already playing, so the caller hears OnPlaying instead of a
		// show.
		Message msg=new Message();
        msg.what = MSG_PLAY_PLAYING;
        msg.obj=config;
        GetHandler().sendMessage(msg);
	}
	
	/**
	 * Message codes for the Handler below; they only need to differ from each other, and codes 10
	 * and 11 have no case in it.
	 */
	private static final int MSG_NO_DATA = 1;
	private static final int MSG_PLAY = 2;
	private static final int MSG_PLAY_FAILED = 5;
	private static final int MSG_PLAY_SUCCESS = 6;
	private static final int MSG_PLAY_PLAYING = 8;
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	private static final int MSG_LOAD_NTE_DATA = 10;
	private static final int MSG_AD_INFO = 11;
	private static final int MSG_DATA_COMPLETED = 4;
	private Handler mHandler = null;
	private Handler GetHandler()
	{
		if (mHandler == null)
		{
			// Created on first use and bound to the main looper, so all messages are handled one
			// at a time on the main thread whichever thread posts them.
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg)
				{
					// Empty messages carry no object, so config is null for those and each case
					// checks it before using the callback.
					OnlinePushAdConfig config = (OnlinePushAdConfig) msg.obj;
					switch (msg.what)
					{
					// 数据加载完成，初始化渠道
					case MSG_DATA_COMPLETED:
						// Posted by loadLocalData after the data array has been parsed.
						OnlineChannelManager.StartInit();
						break;
					case MSG_NO_DATA:
						if (config != null)
						{
							if (config.callback != null)
							{
								config.callback.OnNoData(config.type.value);
							}
						}
						
						// 没有配置数据时重新加载
						if (!isServerNoConfig)
						{
							// A reload is asked for only while no status-bearing config has been
							// parsed and no data of any type exists.
							if (!HasData(OnlineShowData.PushType.Null))
							{
								OnlineSDKAdApi.LoadData();
							}
						}
						break;
					// 尝试播放
					case MSG_PLAY:
						// Runs the channel choice on the main thread with the config posted by a
						// show method.
						OnlineAdController.getInstance().TryShowAd((OnlinePushAdConfig)msg.obj);
						break;
					// 视频播放失败
					case MSG_PLAY_FAILED:
						if (config != null)
						{
							if (config.callback != null)
							{
								Logger.d("播放失败");
								// The host is told the ad is hidden only when the request also has
								// a callback to receive OnFail.
								if (AdApi.mCallback != null) {
									AdApi.mCallback.onAdHidden(AdApi.ad);
								}
								config.callback.OnFail(config.type.value);
							}
						}
						break;
					// 视频播放成功
					case MSG_PLAY_SUCCESS:
						if (config != null )
						{
							if (config.callback != null)
							{
								Logger.d("播放成功");
								config.callback.OnSuccess(config.type.value);
							}
						}
						break;
					// 正在有广告播放
					case MSG_PLAY_PLAYING:
						if (config != null && config.callback != null)
						{
							config.callback.OnPlaying(config.type.value);
						}
						break;
					// 有广告，但已超过最大限制
					case MSG_PLAY_MAX_LIMIT:
						if (config != null && config.callback != null)
						{
							config.callback.OnLimit(config.type.value);
						}
						break;
					default:
						break;
					}
					// Passed on to the base Handler after every case, including the default.
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}
	
	/**全屏广告转视频广告标识*/
	public boolean isFullToVideo=false;
	/**
	 * 保存推送数据
	 *
	 */
	private class PushData
	{
		/**
		 * Null when getNextShowChannel found nothing eligible.
		 */
		public OnlineChannelType channel;
		/**
		 * Copied from the type's data for the requested position; TryShowAd refuses to show when
		 * it is false.
		 */
		public boolean canShow;
		/**
		 * Starts true, but every path that builds a PushData here sets it explicitly before use.
		 */
		public boolean hasAD = true;
	}
	
    /**
     * While 0, the channel it governs is left out of the AD fallback in TryShowAd and in
     * checkVideoIsReadyToPlay.
     */
    public int fb_is_show=0;
    /**
     * Same gate as fb_is_show for its own channel; it starts at 1, so that channel can be used.
     */
    public int admob_is_show=1;
}
