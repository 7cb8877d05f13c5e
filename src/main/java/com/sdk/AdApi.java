package com.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.ProcessControl;
import com.ad.goply.letag.ad.Res;
import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;
import com.ad.goply.letag.ad.dialog.RewardDialog;
import com.ad.goply.letag.ad.infos.AdResultCallback;
import com.ad.goply.letag.ad.listener.HtmlCallback;
import com.ad.goply.letag.ad.models.OnlineReverseItem;
import com.ad.goply.letag.ad.toolbiz.CommonBiz;
import com.ad.goply.letag.ad.toolbiz.FbShareBiz;
import com.ad.goply.letag.ad.toolbiz.GradeBiz;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.toolbiz.VideoIconBiz;
import com.ad.goply.letag.ad.ui.OptionCenterDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.log.channel.facebook.FacebookLog;
import com.log.channel.flurry.FlurryLog;
import com.pay.paysdk.LtPayCb;
import com.pay.paysdk.biz.LtPayBiz;
import com.pay.paysdk.models.LtCD;
import com.pay.paysdk.util.LtGetAssetUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class AdApi {

	public static Activity activ = null;
	private static HtmlCallback htmlCallback = null;
	public static int first_start_time = -1;
	public static int next_show_time = -1;
	/**
	 * time of the first launch of the game
	 */
	public static long firstLoginTime = 0;

	public static long adStartTime = 0;
	public static long game_startTimeStamp = 0;

	public static long videoStartTime = 0;
	public static long video_next_show_time = 0;
	public static long ad_init_amount = 2;
	public static long  video_init_amount = 2;
	public static long ad_init_delay = 0;
	public static long video_init_delay = 0;
	public static long shareCount = 1;
	public static long shareDelays = 0;



	public static long evaluate_Delays = 0;

	public static int check_install = 1;
	public static int pop_attention = 1;

	public static int show_atticon_type = 1;

	public static int check_install_adpos = 0;

	public static int open_obb = 0 ;

	public static long ad_video_delay = 0l;

	public static String isloading = "off";

	public static boolean isPayFreeAd = false;

	public static String positional = "";
	public static boolean isHasShowAd = false;

	public static long rewardAdStartTime = 0;
	private static boolean isInit = false;

	public static void closeBannerAd(Activity act) {
		Logger.d("closeBannerAd");

		OnlineSDKAdApi.HideBanner();

	}

	private static boolean sendAdInit = false;

	public static void initJava(Activity act,HtmlCallback mCallback) {

		htmlCallback = mCallback;

		setHandleName(act,"");
		init(act);
	}

	public static void init(Activity act) {

		activ = act;

		// Only the first call does the setup below; later calls just refresh activ, so switching
		// activities does not re-run SDK init, the first-launch check or the start timestamps.
		if (!isInit) {

			mCallback = maxCallback;
			// On the first call this replaces the empty name that initJava sets just before, so
			// Unity results go to "AdVedioCallBack" until setHandleName is called again.
			setHandleName(act,"AdVedioCallBack");

			isInit = true;
			mGameActivity = act;
			androidId = getAndroidId(mGameActivity);
			ProcessControl.getInstance();
			ProcessControl.hostManager();
			Logger.initLog(act);
			Log.i("AdApiLog", "init11111111");

			FacebookLog.init(act);
			FlurryLog.flurryInit(act);
			Log.i("AdApiLog", "init222222");
			ProcessControl.getInstance();
			ProcessControl.isOpenFlurry(act);
			adStartTime = System.currentTimeMillis();
			videoStartTime = System.currentTimeMillis();
			rewardAdStartTime = System.currentTimeMillis();
			// remember the first launch of the game
			SharedPreferences spf = act.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
			String isFirstLogin = spf.getString("user_login_key", "");
			// The key is written only once per install, so firstLoginTime is set only on the first
			// launch and stays 0 on every later one.
			if ("".equals(isFirstLogin)) {
				spf.edit().putString("user_login_key", "true").commit();
				firstLoginTime = System.currentTimeMillis();
			}
			try {

				// The loading, menu and completion reports measure their elapsed seconds from this
				// value.
				game_startTimeStamp = System.currentTimeMillis();

				Logger.d("init");

				OnlineSDKAdApi.initAd(act);

				getNetInfo();

				FlurryLog.reflowUser();

			} catch (Exception e) {
				Logger.printStackTrace(e);
			}

		}

	}
	private static boolean isGetInfo = false;
	public static void getNetInfo() {
		if (isGetInfo) {
			return;
		}
		isGetInfo = true;
		// fetch the served ad data after a delay
		new Thread() {
			@Override
			public void run() {
				try {
					// The served ad data is fetched only after 180000 ms (3 minutes), on a
					// background thread. The isGetInfo flag makes this happen once per process.
					Thread.sleep(180000);
					Logger.i("获取下发广告数据");

					OnlineChannelManager.initOurAd();

				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
	}

	private static boolean isShowShare = false;
	public static void shareFb(Activity act){
		// Calls within about 2000 ms of an accepted one are dropped. The flag is cleared from a
		// background thread after the sleep.
		if (isShowShare) {
			return;
		}
		isShowShare = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowShare = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();

		act.runOnUiThread(new Runnable() {
			public void run() {
				if (!FbShareBiz.getInstance().showShareImg() && FbShareBiz.times != 0) {
					toast("Completed today’s sharing!");
				}


			}
		});
	}
	public static  int nativeWidth = 0;
	public static int nativeHeight = 0;
	public static int nativeX = 0;
	public static int nativeY = 0;
	private static boolean isShowNativeAd = false;
	public static void showNativeAd(Activity act,String point,int x,int y,int width,int height) {
		// This uses the same 2-second drop window as shareFb. The geometry below is stored in
		// statics and replaced on each accepted call.
		if (isShowNativeAd) {
			return;
		}
		isShowNativeAd = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowNativeAd = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		nativeX = x;
		nativeY = y;
		nativeWidth = width;
		nativeHeight = height;

		Logger.d("showAd() ---> " + point);
		// point must be a decimal integer; anything else makes parseInt throw
		// NumberFormatException before any ad is shown.
		int positionIndex = Integer.parseInt(point);
		OnlineSDKAdApi.Show(positionIndex, callback);
	}

	private static boolean isShowAllAd = false;
	public static void showAd(int position){
		showAd(activ, "" + position);
	}

	public static void showBanner(final Activity act, final String point){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAd(act,point);
			}
		});
	}
	public static void showFullAd(final Activity act, final String point){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAd(act,point);
			}
		});
	}
	public static void showVideo(final Activity act, final String point){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAd(act,point);
			}
		});
	}
	public static void showAd(Activity act, String point) {
		// positional keeps the raw string even when the parse below throws.
		positional = point + "";
		Logger.d("showAd() ---> " + point);
		int positionIndex = Integer.parseInt(point);
		OnlineSDKAdApi.Show(positionIndex, callback);
	}
	public static int gameLevel = -1;
	public static void newShowAd(int point,int level) {
		Logger.d("showAd() ---> " + point);
		gameLevel = level;
		OnlineSDKAdApi.Show(point, callback);
	}

	public static String handleName = null;
	public static AdResultCallback callback = null;
	/**
	 * sets the Unity handler name and creates the ad result callback once
	 */
	public static void setHandleName(final Activity act,String name) {
		handleName = name;


		// The callback is created only once, so act stays the activity from the first call. Later
		// calls change only handleName.
		if (callback == null) {

			callback = new AdResultCallback() {

				@Override
				public void OnSuccess(int adType) {
					// adType 1: video
					Logger.d("success ---> " + adType);

					// In full-to-video mode every ad type counts as a video success. Otherwise
					// only adType 1 does. htmlCallback takes precedence over Unity, and a
					// non-empty popPosition is appended, e.g. "1_3".
					if (OnlineAdController.getInstance().isFullToVideo){
						if (htmlCallback != null) {
							htmlCallback.onVideoSuccess();
						} else if(!"".equals(VideoIconBiz.getInstance(act).popPosition)){
							UnityPlayer.UnitySendMessage(handleName, "handleResult", "1" + "_" + VideoIconBiz.getInstance(act).popPosition);
						} else {
							UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
						}
					} else {
						if (adType == 1) {
							if (htmlCallback != null){
								htmlCallback.onVideoSuccess();
							} else if(!"".equals(VideoIconBiz.getInstance(act).popPosition)){
								UnityPlayer.UnitySendMessage(handleName, "handleResult", "1" + "_" + VideoIconBiz.getInstance(act).popPosition);
							} else {
								UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
							}
						}
					}
				}



				@Override
				public void OnFail(int adType) {
					Logger.d("fail ---> " + adType);
				}

				@Override
				public void OnNoData(int adType) {
					Logger.d("nodata ---> " + adType);
				}

				@Override
				public void OnPlaying(int adType) {
					Logger.d("playing ---> " + adType);
				}

				@Override
				public void OnLimit(int adType) {
					Logger.d("OnLimit ---> " + adType);

					if (adType == 1) {
						FacebookLog.sendButonAndVideoTimes();

						if (!FbShareBiz.getInstance().showShareImg()) {
							toast("please try later!");
						}

					} else if (adType == 0) {
						if (evaluate_Delays == 0 &&  adType == 0) {
							if (GradeBiz.getInstance().isShowEvaluate()) {
								return;
							}
						}
					}
				}

				@Override
				public void OnCD(float cdRemain, int adType) {
					Logger.d("OnCD ---> " + adType);
				}

				@Override
				public void OnVIPSkip(int adType) {

				}
			};
		}

	}

	public static void sendAdCallBack(int status) {
		// This reports only when ad_type is "03". Status 2 sends "2", and every other status sends
		// "0". Nothing is sent when htmlCallback is set.
		if (OnlineSDKAdApi.ad_type.equals("03")) {
			Logger.i("播放广告回调状态：" + status);
			if (status == 2) {
				if (htmlCallback == null){
					UnityPlayer.UnitySendMessage(handleName, "handleResult", "2");
				}
			} else {
				if (htmlCallback == null){
					UnityPlayer.UnitySendMessage(handleName, "handleResult", "0");
				}
			}
		}
	}

	/**
	 * reports the game loading time
	 */
	public static void sendGameLoadCallBack(){
		if (htmlCallback == null) {
			Logger.i("游戏启动回调2：");
			// Whole seconds by integer division, e.g. 12345 ms since game_startTimeStamp gives
			// "12".
			String time = String.valueOf((System.currentTimeMillis() - game_startTimeStamp)/1000);
			Logger.i("游戏启动回调所用时间：" + time);
			HashMap<String, String> map = new HashMap<>();
			map.put("load_time", time);
			FacebookLog.sendCommomLog("game_loading_time", map);
		}
	}


	/**
	 * 加载回调
	 * @param send_type
	 */
	public static void sendAdComplCallBack(String send_type){
		// The preference file name is the package name plus a suffix. Its has_send flag makes the
		// report and the CloseLoading message happen at most once per install. activ must already
		// be set by init.
		SharedPreferences spf = activ.getSharedPreferences(activ.getPackageName() + "save_send_ad_complite", Context.MODE_PRIVATE);
		boolean has_send = spf.getBoolean("has_send", false);
		Logger.i("回调1：" + has_send);
		// With an HTML callback the flag is still marked, so a later Unity-side call will not
		// report.
		if (htmlCallback != null){
			spf.edit().putBoolean("has_send", true).commit();
		} else {
			if (!has_send){
				Logger.i("回调2：");
				long prevtime = game_startTimeStamp;
				long now = System.currentTimeMillis();
				String time = String.valueOf((now - prevtime)/1000);
				Logger.i("回调所用时间：" + time);
				HashMap<String, String> map = new HashMap<>();
				map.put("time", time);
				FacebookLog.sendCommomLog(send_type, map);
				UnityPlayer.UnitySendMessage(handleName, "CloseLoading", "");
				spf.edit().putBoolean("has_send", true).commit();
			}
		}
	}

	public static void sendGameMenuCallBack(){
		if (htmlCallback == null){
			Logger.i("游戏主界面回调2：");
			String time = String.valueOf((System.currentTimeMillis() - game_startTimeStamp)/1000);
			Logger.i("游戏主界面回调所用时间：" + time);
			HashMap<String, String> map = new HashMap<>();
			map.put("menu_time", time);
			FacebookLog.sendCommomLog("game_menu_time", map);
		}
	}

	public static void closeApp() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// unityActivity is set only by showExitDialog. Before that, this does nothing.
				if (unityActivity != null) {
					unityActivity.finish();
					System.exit(0);
				}
			}
		});
	}

	public static void showIcon(Context context, int posX, int posY, int width, int height, boolean animation) {
	}

	public static void hiddenIcon() {
	}

	public static void startGameLevels(int gameType, int gameLevel) {
	}

	public static void endGameLevels(int gameType, int gameLevel) {
	}

	public static void quitGameLevels(int gameType, int gameLevel) {
	}

	public static void consumeGoods(String goodsName, int amount, String position) {
	}

	public static void buyGoods(String goodsName, int amount, String position) {
	}

	public static void homePage() {
	}

	public static void playLevelTime(int gameType, int gameLevel, int challengeTimes) {
	}

	public static void gameRelive() {
	}

	public static void roleChange() {
	}

	public static void startGameLevels(int gameType, int gameLevel, String userName) {
	}

	public static RewardDialog dialog = null;
	public static void showLargeIcon(final String imgName, final String position,final int posX, final int posY, final int width, final int height) {
		Logger.i("showVideoIcon");
		if (OnlineSDKAdApi.GetContext() == null){
			return;
		}
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				// getResourceIdByName returns 0 when the style is not found.
				int id = getResourceIdByName(OnlineSDKAdApi.GetContext(),Res.getEditAlertdialogStyle(),"style");
				// Any open dialog is dismissed first so only one reward dialog is shown at a time.
				if (dialog != null) {
					dialog.dismiss();
				}

				// imgName must have at least one character; the first one is dropped. When
				// CommonBiz.isDidit accepts the rest, its first two characters are the position,
				// e.g. "x07" gives 7. No dialog is shown when the controller has no entry for it.
				String name = imgName.substring(1);
				if (CommonBiz.getInstance().isDidit(name)) {
					if (name.length() >= 2) {
						name = name.substring(0, 2);
						OnlineReverseItem data = OnlineAdController.getInstance().CheckTypeOfPosition(Integer.parseInt(name));
						if(data == null){
							Logger.e(String.format("位置%d的视频按钮不能显示(服务器控制)",Integer.parseInt(name)));
							return;
						}
					}
				}


				dialog = new RewardDialog(OnlineSDKAdApi.GetContext(),imgName,position,posX, posY, width, height,id);
				dialog.show();
			}
		});
	}

	public static void hiddenLargeIcon() {
		if (OnlineSDKAdApi.GetContext() == null){
			return;
		}
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				// The dismissed dialog stays referenced and is dismissed again on the next show.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	public static void showVideoIcon(final String imgName, final String position,final int posX, final int posY, final int width, final int height, final boolean animation) {
		Logger.i("showVideoIcon");
		if (OnlineSDKAdApi.GetContext() == null){
			return;
		}
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				VideoIconBiz.getInstance(OnlineSDKAdApi.GetContext()).createToucher(imgName, position, posX, posY, width, height, animation);
			}
		});
	}

	public static void showVideoIconPop(final String imgName, final String position,final int posX, final int posY, final int width, final int height,final boolean isShowAni) {
		Logger.i("showVideoIconPop");
		if (OnlineSDKAdApi.GetContext() == null){
			return;
		}
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				VideoIconBiz.getInstance(OnlineSDKAdApi.GetContext()).createToucherPop(imgName, position, posX, posY, width, height,isShowAni);
			}
		});
	}

	public static void showDoubleIcon(final String imgName, final String position,final int posX, final int posY, final int width, final int height,final boolean isShowAni) {
		Logger.i("showDoubleIcon");
	}

	public static boolean checkVideoIconClick(float posX, float posY) {
		Logger.i("点击区域:[" + posX + "," + posY + "]");
		if (OnlineSDKAdApi.GetContext() == null){
			// With no context, the click is reported as not on the icon.
			return false;
		}
		return VideoIconBiz.getInstance(OnlineSDKAdApi.GetContext()).checkVideoIconClick(posX, posY);
	}

	public static boolean checkVideoIconClickAttention(float posX, float posY,String name) {
		Logger.i("点击区域:[" + posX + "," + posY + "]");
		if (OnlineSDKAdApi.GetContext() == null){
			return false;
		}
		return VideoIconBiz.getInstance(OnlineSDKAdApi.GetContext()).checkVideoIconClickAttention(posX, posY,name);
	}

	public static boolean checkVideoIconClickDouble(float posX, float posY) {
		Logger.i("点击区域:[" + posX + "," + posY + "]");
		return false;
	}


	public static void hiddenVideoIcon() {
		Logger.i("hiddenVideoIcon");
		if (OnlineSDKAdApi.GetContext() == null){
			return;
		}
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				VideoIconBiz.getInstance(OnlineSDKAdApi.GetContext()).hiddenVideoIcon();
			}
		});
	}

	public static boolean checkVideoIsReadyToPlay() {
		return OnlineAdController.getInstance().checkVideoIsReadyToPlay();
	}

	/**
	 * 1.关卡日志
	 *
	 * @param carinfo 车辆信息
	 * @param point
	 * @param extra
	 * @param level
	 */
	public static void gotoGameLevels(String carinfo, int point, int extra, int level) {
		Logger.i("关卡日志");
		FlurryLog.gotoGameLevels(carinfo, point, extra, level);
	}

	/**
	 * 2.关卡中获得物品
	 * @param name
	 * @param amount
	 * @param position
	 * @param level
	 */
	public static void getGoods(String name, int amount, int position, int level) {
		Logger.i("获取物品");
		FlurryLog.getGoods(name, amount, position, level);
	}

	/**
	 * 3.物品消耗
	 *
	 * @param name
	 * @param amount
	 * @param position
	 * @param level
	 */
	public static void consumeGoods(String name, int amount, int position, int level) {
		Logger.i("物品消耗");
		FlurryLog.consumeGoods(name, amount, position, level);
	}

	/**
	 * 4.按钮使用
	 *
	 * @param name
	 * @param position
	 */
	public static void buttonClick(String name, int position) {
		Logger.i("按钮点击");
		FlurryLog.buttonClick(name, position);
	}

	/**
	 * 5.玩家车辆
	 *
	 * @param carinfo
	 * @param user_level
	 */
	public static void userCar(String carinfo, int user_level) {
		Logger.i("玩家日志");
		FlurryLog.userCar(carinfo, user_level);
	}

	/**
	 * 6.控制日志
	 *
	 * @param level
	 * @param gravite_percent
	 * @param gesture_percent
	 */
	public static void userControl(int level, String gravite_percent, String gesture_percent) {
		Logger.i("控制日志");
		FlurryLog.userControl(level, gravite_percent, gesture_percent);
	}

	/**
	 * Returns 0 when the name is not found or the lookup throws.
	 */
	private static int getResourceIdByName(Context context, String name, String defType) {
		int id = 0;
		try {
			Resources rsrc = context.getApplicationContext().getResources();
			id = rsrc.getIdentifier(name, defType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	private static final String CAR_ID = "car_id";
	private static final String RESULT = "result";
	private static final String LEVEL = "level";
	private static final String COIN_TIMES = "coin_times";
	private static final String VIDEO_TIMES = "video_times";
	private static final String POSITION = "position";
	public static void userCarInfos(String carinfo) {
		// Exceptions from either logger are swallowed, so reporting never fails the game call.
		try {
			Logger.i("玩家车辆日志");
			FlurryLog.userCarInfos(carinfo);
			//Facebook
			HashMap<String, String> map = new HashMap<>();
			map.put(CAR_ID, carinfo);
			FacebookLog.sendCommomLog("user_log", map);
		} catch (Exception e) {

		}
	}

	//关卡
	public static void gotoGameLevels(String carid, int result, int level, int coinTimes, int videoTimes) {
		try {
			Logger.i("关卡日志");

			FlurryLog.gotoGameLevels(carid, result, level, coinTimes, videoTimes);
			//Facebook
			HashMap<String, String> map = new HashMap<>();
			map.put(CAR_ID, carid);
			map.put(RESULT, String.valueOf(result));
			map.put(LEVEL, String.valueOf(level));
			map.put(COIN_TIMES, String.valueOf(coinTimes));
			map.put(VIDEO_TIMES, String.valueOf(videoTimes));
			FacebookLog.sendCommomLog("level_log", map);
		} catch (Exception e) {
		}
	}

	public static void consume(String car_id, int position, int level) {
		try {
			Logger.i("物品消耗");
			FlurryLog.consume(car_id, position, level);
			//Facebook

			HashMap<String, String> map = new HashMap<>();
			map.put(CAR_ID, car_id);
			map.put(POSITION, String.valueOf(position));
			map.put(LEVEL, String.valueOf(level));
			FacebookLog.sendCommomLog("consume_log", map);
		} catch (Exception e) {
		}
	}

	// payment
	public static LtPayCb mResultCb;

	private static Activity mGameActivity = null;
	public static String PayStr = "";

	public static String Paystr = null;
	public static Activity act = null;
	private static boolean isInitPay = false;
	public static String payPosition = "0";
	public static int payLevel = -1;
	public static String payProductId = "0";
	public static int Payposition = 0;
	public static void onCreate(final Activity act) {
		// Only the first call initialises payment. mGameActivity is set on the UI thread, so a
		// doCharge made before that runnable runs is silently skipped.
		if (isInitPay) {
			Log.d("PaymentGpPay", "已经初始化");
			return;
		}
		isInitPay = true;
		Log.d("PaymentGpPay", "初始化init");
		act.runOnUiThread(new Runnable() {
			public void run() {
				mGameActivity = act;
				if (mResultCb == null) {
					mResultCb = LtPayBiz.getInstance().unityCb;
					LtPayBiz.getInstance().initCharge(act);
				}
			}
		});
	}

	public static LtPayCb getPaymentCb() {
		return mResultCb;
	}

	public static void doCharge(final int payId) {
		Log.d("PaymentGpPay", "费用" + payId);
		// payId is an index into the LtCD charge list. Nothing happens until onCreate has set up
		// payment (mResultCb); ad init alone sets mGameActivity.
		if (mGameActivity != null && mResultCb != null) {
			mGameActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!LtGetAssetUtil.IsHaveInternets(mGameActivity)) {
						Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
						Log.e("PaymentGpPay", "doCharge:" + LtGetAssetUtil.IsHaveInternets(mGameActivity));
						// With no network the charge is not attempted; result code 2 is returned
						// with the id and the current PayStr.
						mResultCb.LtPayResult(2, new String[]{String.valueOf(payId), PayStr});

					} else {
						// Only ad type "03" passes payPosition through to the charge.
						if ("03".equals(OnlineSDKAdApi.ad_type)){
							LtPayBiz.getInstance().doCharge(mGameActivity, mResultCb, payId, false,payPosition);
						} else {
							LtPayBiz.getInstance().doCharge(mGameActivity, mResultCb, payId, false);
						}
					}
				}
			});
		}
	}

	public static void doCharge(final int payId,final String payStr,final String position) {
		Log.d("PaymentGpPay", "费用" + payId + payStr + position);
        // PayStr and payPosition are statics, so they carry over into later charges that do not
        // set them.
        PayStr = payStr;
        payPosition = position;
		doCharge(payId);
	}

	public static void doCharge(final int payId,String payStr) {
		Log.d("PaymentGpPay", "费用" + payId + payStr);
		PayStr = payStr;
		doCharge(payId);
	}

	public static void newDoCharge(final String productId,final int position,final int level) {
		Log.d("PaymentGpPay", "费用" + productId);
		payProductId = productId;
		Payposition = position;
		payLevel = level;
		Log.d("PaymentGpPay", "level" + payLevel);
		// The first product whose id matches exactly, untrimmed, gives the index. An unknown id
		// does nothing and shows no message.
		for (int i = 0; i < LtCD.getInstance(mGameActivity).getMsgList().size(); i++) {
			String prodId = ((LtCD.ChargeMsg) LtCD.getInstance(mGameActivity).getMsgList().get(i)).productId;
			if (productId.equals(prodId)) {
				doCharge(i);
				break;
			}
		}
	}
	private static String androidId = "";
	public static String getAndroidId(final Context context) {
		return Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}


	/**
	 * @param name handler name used for payment results
	 */
	public static void setHandleName(String name) {
		// An empty name is rejected like null. This name is for payment results and is separate
		// from the ad handleName.
		if (name == null || name.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		LtPayBiz.HANDLE_NAME = name;
	}

	/**
	 * @param productId
	 *
	 */

	public static void doChargeForString(final String productId) {
		chargeProduceId = productId;
		Log.d("PaymentGpPay", "费用" + productId);
		for (int i = 0; i < LtCD.getInstance(mGameActivity).getMsgList().size(); i++) {
			String prodId = LtCD.getInstance(mGameActivity).getMsgList().get(i).productId;
			// The requested id is trimmed before comparison, unlike newDoCharge. An unknown id
			// shows a dialog instead of charging.
			if (productId.trim().equals(prodId)) {
				doCharge(i);
				return;
			}
		}
		showAlertDialog("计费点不存在");
	}

	/**
	 * 检查优惠，优惠回调处理发奖
	 * @param productId
	 */
	public static void checkOffer(String productId) {
		LtPayBiz.getInstance().checkOffer(productId);
	}

	public static String chargeProduceId = "";
	/**
	 * @param productId
	 * 
	 */
	public static void offerCharge(final String productId) {
		chargeProduceId = productId;
		Log.d("PaymentGpPay", "费用" + productId);
		// -1 marks "not found", since valid indexes start at 0.
		int payId=-1;
		for (int i = 0; i < LtCD.getInstance(mGameActivity).getMsgList().size(); i++) {
			String prodId = LtCD.getInstance(mGameActivity).getMsgList().get(i).productId;
			if (productId.trim().equals(prodId)) {
				payId=i;
				break;
			}
		}
		if (payId==-1) {
			showAlertDialog("计费点不存在");
		} else if (mResultCb != null) {
			final int mPayId=payId;
			mGameActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!LtGetAssetUtil.IsHaveInternets(mGameActivity)) {
						Log.e("PaymentGpPay", "doCharge:" + LtGetAssetUtil.IsHaveInternets(mGameActivity));
						mResultCb.LtPayResult(2, new String[]{String.valueOf(mPayId), PayStr});

					} else {
						// This passes true where the plain doCharge paths pass false.
						LtPayBiz.getInstance().doCharge(mGameActivity, mResultCb, mPayId, true);
					}
				}
			});
		}
	}

    public static String cur_pay_version = "2.0.6";
	public static void linkTo(Activity act, String type){
		MoreGame(act, type);
	}


	public static void showExitDialog(final Activity activity, final String message) {
		// This is kept so closeApp can finish the same activity later.
		unityActivity = activity;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The delay is 1000 to 1999 ms (nextInt(1000) gives 0 to 999). It runs on the
					// thread delivering the click, before the activity finishes and the process
					// exits.
					Thread.sleep(new Random().nextInt(1000) + 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The builder may be prepared on any thread, but it is shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
	}

	private static  String MoreGame(final Activity act,String type) {
		return "";
	}

	public static void sendReward(String result) {
		Logger.i("sendReward---->" + result);
	}
	public static void showIntegralWall() {
		Logger.i("showIntegralWall");
	}

	public static void checkIntegralWall(String msg) {
		Logger.i("checkIntegralWall --->" + msg);
	}

	private static Activity unityActivity;

	public static MaxRewardedAdListener mCallback = null;


	public static MaxAd ad = new MaxAd() {

		@Override
		public String getAdUnitId() {
			return "YOUR_REWARDED_AD_UNIT_ID";
		}

		@Override
		public MaxAdFormat getFormat() {
			return MaxAdFormat.REWARDED;
		}

		@Override
		public boolean isReady() {
			return true ;
		}

	};


	public static MaxAd ad2 = new MaxAd() {

		@Override
		public String getAdUnitId() {
			return "YOUR_INTERSTITIAL_AD_UNIT_ID";
		}

		@Override
		public MaxAdFormat getFormat() {
			return MaxAdFormat.INTERSTITIAL;
		}

		@Override
		public boolean isReady() {
			return true ;
		}

	};

	// forwards MAX ad events to Unity
	private static MaxRewardedAdListener maxCallback = new MaxRewardedAdListener() {

		@Override
		public void onRewardedVideoCompleted(final MaxAd ad) {
			Log.i("AdApiLog", "onRewardedVideoCompletedAdApi");
		}

		@Override
		public void onRewardedVideoStarted(final MaxAd ad) {
			Log.i("AdApiLog", "onRewardedVideoStartedAdApi");
			// The start event reuses the displayed event names, so Unity sees a start as a
			// display.
			final String eventName = ad.getFormat() == MaxAdFormat.INTERSTITIAL ? "OnInterstitialDisplayedEvent" : "OnRewardedAdDisplayedEvent";
			final HashMap<String, String> event = new HashMap<>( 2 );
			event.put("name", eventName);
			event.put("adUnitId", ad.getAdUnitId());
			MaxUnityAdManager.forwardUnityEventWithArgs( event );
		}

		@Override
		public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
			Log.i("AdApiLog", "onUserRewardedAdApi"+ad.getFormat()+","+ad.getAdUnitId());
			// A null reward is forwarded as an empty label and amount "0".
			final String rewardLabel = ( reward != null ) ? reward.getLabel() : "";
			final String rewardAmount = Integer.toString( reward != null ? reward.getAmount() : 0 );

			// We pass 4 arguments when a reward has been received - 'name', 'adUnitId', 'rewardLabel' and 'rewardAmount'
			final HashMap<String, String> event = new HashMap<>( 4 );
			event.put("name", "OnRewardedAdReceivedRewardEvent");
			event.put("adUnitId", ad.getAdUnitId());
			event.put("rewardLabel", rewardLabel);
			event.put("rewardAmount", rewardAmount);
			MaxUnityAdManager.forwardUnityEventWithArgs( event );
		}

		@Override
		public void onAdClicked(final MaxAd ad) {
			Log.i("AdApiLog", "onAdClickedAdApi");
		}

		@Override
		public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
			Log.i("AdApiLog", "onAdDisplayFailedAdApi");
		}

		@Override
		public void onAdDisplayed(final MaxAd ad) {
			Log.i("AdApiLog", "onAdDisplayedAdApi");
			final String eventName = ad.getFormat() == MaxAdFormat.INTERSTITIAL ? "OnInterstitialDisplayedEvent" : "OnRewardedAdDisplayedEvent";
			final HashMap<String, String> event = new HashMap<>( 2 );
			event.put("name", eventName);
			event.put("adUnitId", ad.getAdUnitId());
			MaxUnityAdManager.forwardUnityEventWithArgs( event );
		}

		@Override
		public void onAdHidden(final MaxAd ad) {
			Log.i("AdApiLog", "onAdHiddenAdApi");
			final String eventName = ad.getFormat() == MaxAdFormat.INTERSTITIAL ? "OnInterstitialHiddenEvent" : "OnRewardedAdHiddenEvent";
			final HashMap<String, String> event = new HashMap<>( 2 );
			event.put("name", eventName);
			event.put("adUnitId", ad.getAdUnitId());
			MaxUnityAdManager.forwardUnityEventWithArgs( event );
		}

		@Override
		public void onAdLoadFailed(final String adUnitId, final int errorCode) {
			Log.i("AdApiLog", "onAdLoadFailedAdApi");
		}

		@Override
		public void onAdLoaded(final MaxAd ad) {
			Log.i("AdApiLog", "onAdLoadedAdApi");
			// Formats other than interstitial and rewarded are forwarded with an empty name.
			String eventName = "";
			if ( ad.getFormat() == MaxAdFormat.INTERSTITIAL )
			{
				eventName = "OnInterstitialLoadedEvent";
			}
			else if ( ad.getFormat() == MaxAdFormat.REWARDED )
			{
				eventName = "OnRewardedAdLoadedEvent";
			}
			final HashMap<String, String> event = new HashMap<>( 2 );
			event.put("name", eventName);
			event.put("adUnitId", ad.getAdUnitId());
			MaxUnityAdManager.forwardUnityEventWithArgs( event );
		}


	};


	/**
	 * shows a message in an option dialog
	 */
	public static void showAlertDialog(final String message) {
		// GetContext must be non-null here; unlike the icon methods, this one has no null check.
		OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
			public void run() {
				ArrayList<String> list = new ArrayList<String>();
				list.add(message);
				final OptionCenterDialog optionCenterDialog = new OptionCenterDialog();
				optionCenterDialog.show(OnlineSDKAdApi.GetContext(), list);
				optionCenterDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Tapping the single item closes the dialog.
						optionCenterDialog.dismiss();
					}
				});

			}
		});
	}

	public static void toast(String msg){
		OnlineSDKAdApi.toast(msg);
	}

}
