/*
 * Runs the Vungle ad channel for two slots, AD and Video, and turns Vungle SDK callbacks into the
 * base channel's load, show, click and close events. InitAd or InitVideo reads placement ids from
 * config and calls Vungle.init. A successful init posts a message to a main-thread handler, which
 * loads every placement. ShowAd and ShowVideo set curType and showId before playing, and the play
 * callback uses both to report events and reload the placement that just played. The handler also
 * runs delayed retries for failed loads, and an error with code 9 runs the whole init again.
 */
package com.ad.goply.letag.ad.channeltype.advungle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single eagerly built instance is shared; the private constructor keeps getInstance the only
 * way to reach it.
 */
public class OnlineVungleManager extends OnlineBaseChannel {
    private static OnlineVungleManager Instance = new OnlineVungleManager();

    private static final int MSG_LOAD_VIDEO = 1;//开始所有广告平台请求广告
    private static final int MSG_LOAD_VIDEO_AD = 2;//播放成功：请求视频
    private static final int MSG_LOAD_VIDEO_AD_ERROR = 3;//加载失败重试
    /**
     * Static and starts empty; it holds the last placement handed to Vungle.playAd, which is what
     * MSG_LOAD_VIDEO_AD reloads after a play ends or fails.
     */
    private static String showId = "";

    /**
     * Set by ShowAd or ShowVideo before playAd and read by every play callback and by
     * MSG_LOAD_VIDEO_AD; it is null until the first show call.
     */
    private OnlineShowData.PushType curType;

    private OnlineVungleManager() {

    }

    public static OnlineVungleManager getInstance() {
        return Instance;
    }

    /**
     * Empty until initVungleAd reads config; CanPlay treats empty as "not configured" for both
     * slots.
     */
    private String vungleId = "";
    /**
     * Holds only the ReferenceID placements; any placement not in it is treated as Video when
     * loads are reported, retried or checked.
     */
    private List<String> placementList = null;
    /**
     * RewardedReferenceID placements first, then ReferenceID ones; it stays null until an init
     * finds at least one placement.
     */
    private String[] allPlacementList = null;

    private boolean isInitVungle = false;
    private OnlineShowData.PushType type = null;//记录初始化的是视频还是AD

    @Override
    public void InitAd() {
        super.InitAd();
        // When AD is not requested, this still reports an AD load 20000 ms later from a background
        // thread and returns before setting isInitVungle, so a later InitVideo can still run the
        // setup.
        boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, OnlineShowData.PushType.AD);
        if (!isReq) {
            Logger.d("VungleAD根据配置，无需初始化");
            OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(20000);
                                //屏蔽平台接口
                                OnLoaded(OnlineShowData.PushType.AD, "vungle");
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    }.start();
                }
            });
            return;
        }
        // InitAd and InitVideo share this flag, so only the first caller runs the setup and sets
        // `type`.
        if (isInitVungle) {
            return;
        }
        isInitVungle = true;
        type = OnlineShowData.PushType.AD;
        initVungleAd();
    }

    /**
     * May run more than once, through tryToInitVideo; placementList and allPlacementList are
     * replaced only when their config values are non-empty, so an empty value keeps the previous
     * list.
     */
    private void initVungleAd() {
        vungleId = OnlineDataCenter.GetStringFromConfig("vungleId", "");
        List<String> allPlacement = new ArrayList<String>();
        // Example: "a, b" splits and trims to a and b, while a single value with no comma is added
        // as is, untrimmed.
        String ReferenceID = OnlineDataCenter.GetStringFromConfig("ReferenceID", "");//ad referenceId;多个时以逗号分隔
        String RewardedReferenceID = OnlineDataCenter.GetStringFromConfig("RewardedReferenceID", "");//video referenceId;多个时以逗号分隔
        try {
            if (!"".equals(RewardedReferenceID)) {
                if (RewardedReferenceID.contains(",")) {
                    String[] ss = RewardedReferenceID.split(",");
                    for (String s : ss) {
                        allPlacement.add(s.trim());
                    }
                } else {
                    allPlacement.add(RewardedReferenceID);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            Logger.e("Vungle ReferenceID 配置错误");
        }
        try {
            if (!"".equals(ReferenceID)) {
                // Duplicates are not removed, so an id listed in both config values appears twice
                // in allPlacementList.
                placementList = new ArrayList<String>();
                if (ReferenceID.contains(",")) {
                    String[] ss = ReferenceID.split(",");
                    for (String s : ss) {
                        allPlacement.add(s.trim());
                        placementList.add(s.trim());
                    }
                } else {
                    allPlacement.add(ReferenceID);
                    placementList.add(ReferenceID);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            Logger.e("Vungle ReferenceID 配置错误");
        }

        if (allPlacement != null && allPlacement.size() > 0) {
            allPlacementList = new String[allPlacement.size()];
            for (int i = 0; i < allPlacement.size(); i++) {
                allPlacementList[i] = allPlacement.get(i);
            }
        }
        Logger.e("Vungle-vungleId : " + vungleId);
        // A missing app id or placement list reports a Video init failure even when InitAd started
        // the call; isInitVungle stays true, so neither InitAd nor InitVideo will try again.
        if ("".equals(vungleId)) {
            Logger.d("[InitVideo]Vungle没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        if (allPlacement.size() == 0) {
            Logger.d("[InitVideo]Vungle ReferenceID没有配置");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        try {
            Vungle.init(vungleId, OnlineSDKAdApi.GetContext().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.i("vungleinit success");
                    // Posting to the handler moves the first load onto the main looper, where it
                    // checks whether Video is requested before loading.
                    GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                }

                @Override
                public void onError(Throwable throwable) {
                    // An init failure is reported under Video with the exception code; code 9
                    // restarts the init through tryToInitVideo, and no delayed retry is queued.
                    OnError(OnlineShowData.PushType.Video, String.valueOf(throwable));
                    VungleException ex = (VungleException) throwable;
                    Logger.i("vungle error:" + throwable.toString());
                    Logger.i("vungle error:" + ex.getExceptionCode());
                    OnLoadFailed(OnlineShowData.PushType.Video, "vungle", ex.getExceptionCode());
                    if (ex.getExceptionCode() == 9)
                        tryToInitVideo();
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.i("vungle CacheAd:" + placementId);
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error error) {
        }
    }

    /**
     * Unlike InitAd, a not-requested Video slot reports an init failure at once instead of a
     * delayed load.
     */
    @Override
    public void InitVideo() {
        super.InitVideo();
        boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, OnlineShowData.PushType.Video);
        if (!isReq) {
            Logger.d("VungleVideo根据配置，无需初始化");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        if (isInitVungle) {
            return;
        }
        isInitVungle = true;
        type = OnlineShowData.PushType.Video;
        initVungleAd();
    }

    /**
     * Calls initVungleAd directly, skipping both the isInitVungle guard and the controller check
     * that InitAd and InitVideo apply.
     */
    public void tryToInitVideo() {
        initVungleAd();
    }

    /**
     * One callback shared by every Vungle.loadAd call; the placement id it receives is the only
     * way to tell the slots apart.
     */
    final private LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Logger.i("vungle id" + placementReferenceId);
            // The reported type comes from the placement that loaded: a ReferenceID one is AD, any
            // other Video.
            if (placementList == null || !placementList.contains(placementReferenceId)) {
                OnLoaded(OnlineShowData.PushType.Video, "vungle");
            } else {
                OnLoaded(OnlineShowData.PushType.AD, "vungle");
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.i("vungle error:" + throwable.toString());
            // The slot is found as in onAdLoad.
            OnlineShowData.PushType slot = placementList == null || !placementList.contains(placementReferenceId) ? OnlineShowData.PushType.Video : OnlineShowData.PushType.AD;
            OnError(slot, String.valueOf(throwable));
            try {
                VungleException ex = (VungleException) throwable;
                Logger.i("vungle error:" + ex.getExceptionCode());
                OnLoadFailed(slot, "vungle", ex.getExceptionCode());
                // Code 9 runs init again instead of queuing a retry; any other code goes through
                // the count-limited delayed reload.
                if (ex.getExceptionCode() == 9) {
                    tryToInitVideo();
                } else {
                    ChannelStatus status = GetStatus(slot);
                    // A retry is queued only while that slot's load-failure count is at most 3.
                    // Each retry reloads just the failed placement after 1000 * 60 = 60000 ms,
                    // which is one minute.
                    if (status.loadFailTimes <= 3) {
                        Message msg = new Message();
                        msg.what = MSG_LOAD_VIDEO_AD_ERROR;
                        // The failed id travels in msg.obj so the handler can reload just that
                        // placement and work out its slot again.
                        msg.obj = placementReferenceId;
                        GetHandler().sendMessageDelayed(msg, 1000 * 60);
                    }
                }
            } catch (Exception ex) {
                Logger.i(ex.getMessage());
            }
        }
    };

    final private PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
            if (wasSuccessFulView) {//wasSuccessfulView 如果值为 true，则代表用户已观看完毕广告并应给予奖励
                // For Video, a view that was not finished reports a skip with no completion; for
                // AD, both outcomes report completion.
                if (curType == OnlineShowData.PushType.Video) {
                    OnVideoComplete(OnlineShowData.PushType.Video, "vungle");
                    OnCompletion(OnlineShowData.PushType.Video);
                } else {
                    OnVideoComplete(OnlineShowData.PushType.AD, "vungle");
                    OnCompletion(OnlineShowData.PushType.AD);
                }
            } else {
                if (curType == OnlineShowData.PushType.Video) {
                    OnVideoSkip(OnlineShowData.PushType.Video);
                } else {
                    OnVideoComplete(OnlineShowData.PushType.AD, "vungle");
                    OnCompletion(OnlineShowData.PushType.AD);
                }
            }
            if (wasCallToActionClicked) {//wasCallToActionClicked 如果值为 true，表明用户点击了广告中的号召性用语 (CTA) 按钮，广告随之确认其已经离去。
                // Clicks and close are reported under curType, the slot that played.
                onClicked(curType, "vungle");
            }
            OnClose(curType);
            // The played placement is reloaded after every end, through the handler on the main
            // looper, if curType is still requested.
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.i("vungle error:" + throwable.toString());
            // A play error is reported under curType; for any code other than 9 the played
            // placement is reloaded at once, with no delay and no failure count.
            OnError(curType, String.valueOf(throwable));
            try {
                VungleException ex = (VungleException) throwable;
                Logger.i("vungle error:" + ex.getExceptionCode());
                OnLoadFailed(curType, "vungle", ex.getExceptionCode());
                if (ex.getExceptionCode() == 9) {
                    tryToInitVideo();
                } else {
                    GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
                }
            } catch (Exception ex) {
                Logger.i(ex.getMessage());
            }
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            Logger.i("vungle changeIcon");
            // Start and shown events go to whichever slot the last show call chose.
            if (curType == OnlineShowData.PushType.Video) {
                OnStart(OnlineShowData.PushType.Video);
                hasShowAd(OnlineShowData.PushType.Video, "vungle");
            } else {
                OnStart(OnlineShowData.PushType.AD);
                hasShowAd(OnlineShowData.PushType.AD, "vungle");
            }

        }
    };


    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.vungle;
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        // curType is set before the ready check; if no AD placement is ready, nothing is played
        // and no callback follows.
        curType = OnlineShowData.PushType.AD;
        if (placementList != null && placementList.size() > 0) {
            for (String PLACEMENT_ID : placementList) {
                if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                    showId = PLACEMENT_ID;
                    Vungle.playAd(PLACEMENT_ID, globalAdConfig, vunglePlayAdCallback);
                    return;
                }
            }
        }
    }

    @Override
    public void ShowVideo(final int position) {
        super.ShowVideo(position);
        // Video may play any placement, AD ones included, as picked by getPlacementId.
        curType = OnlineShowData.PushType.Video;
        try {
            if (allPlacementList != null && allPlacementList.length > 0 && Vungle.isInitialized()) {
                String PLACEMENT_ID = getPlacementId();
                if (!"".equals(PLACEMENT_ID)) {
                    Logger.i("Vungle PLACEMENT_ID=" + PLACEMENT_ID);
                    showId = PLACEMENT_ID;
                    Vungle.playAd(PLACEMENT_ID, globalAdConfig, vunglePlayAdCallback);
                }
                // Loading is hidden whenever init succeeded and placements exist, even when
                // getPlacementId returned empty and nothing played.
                OnlineSDKAdApi.HideLoading(OnlineChannelType.vungle, OnlineShowData.PushType.Video);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Null until the first getPlacementId call, which creates it.
     */
    private ArrayList<String> playedVideoList = null;

    private String getPlacementId() {
        // Placements are rotated so each playable one is shown once before any repeats. The played
        // list resets once it holds every placement. The first pass returns a
        // playable placement not yet played. If every unplayed one is not ready, the second pass
        // falls back to the first playable one in list order. Example: with [A,B,C] and A and B
        // already played, C is returned if ready; if C is not ready, A is returned. An empty
        // string means nothing is playable.
        if (playedVideoList == null || playedVideoList.containsAll(Arrays.asList(allPlacementList)))
            playedVideoList = new ArrayList<String>();
        for (String s : allPlacementList) {
            if (playedVideoList.contains(s))
                continue;
            if (Vungle.canPlayAd(s) && Vungle.isInitialized()) {
                playedVideoList.add(s);
                return s;
            }
        }
        for (String s : allPlacementList) {
            if (Vungle.canPlayAd(s) && Vungle.isInitialized()) {
                // Adding only when absent keeps the list from growing on repeated fallback picks.
                if (!playedVideoList.contains(s))
                    playedVideoList.add(s);
                return s;
            }
        }
        return "";
    }


    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:
                // AD is playable only if one of the ReferenceID placements is ready.
                if (!"".equals(vungleId) && !IsErrorMax(_type)) {
                    if (placementList != null && placementList.size() > 0) {
                        for (String PLACEMENT_ID : placementList) {
                            Logger.i("vungle PLACEMENT_ID:" + PLACEMENT_ID);
                            if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                                return true;
                            }
                        }
                    }
                }
                break;
            case Video:
                // Video checks every placement, so a ready AD placement alone is enough to make
                // Video playable.
                if (!"".equals(vungleId) && !IsErrorMax(_type) && allPlacementList != null && allPlacementList.length > 0) {
                    for (String PLACEMENT_ID : allPlacementList) {
                        if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                            return true;
                        }
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Stays null until RequestVungleAds runs; the show methods pass it to playAd as it is at that
     * moment.
     */
    private AdConfig globalAdConfig = null;

    private void RequestVungleAds() {
        // A fresh config is built on each full load, and muting applies to every later play.
        globalAdConfig = new AdConfig();
        if (globalAdConfig != null) {
            globalAdConfig.setMuted(true);           // Global setting for initial mute state.
        }
        // Reached only through MSG_LOAD_VIDEO, which init posts after checking that placements
        // exist, so the array is set here.
        for (String id : allPlacementList) {
            Vungle.loadAd(id, vungleLoadAdCallback);
        }
    }

    private void RequestNextVideo(String id) {
        // showId starts empty, so a reload before any show does nothing.
        if (!"".equals(id))
            Vungle.loadAd(id, vungleLoadAdCallback);
    }

    private Handler mHandler = null;

    /**
     * Created on first use and bound to the main looper, so SDK callbacks from any thread have
     * their load work run on the main thread.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Each case checks the controller again when the message runs, so a slot
                    // switched off in the meantime is not loaded.
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, OnlineShowData.PushType.Video))
                                RequestVungleAds();
                            break;
                        case MSG_LOAD_VIDEO_AD:
                            // Uses curType as it is when the message runs, which a show call made
                            // in the meantime may already have changed.
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, curType))
                                RequestNextVideo(showId);
                            break;
                        case MSG_LOAD_VIDEO_AD_ERROR:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle,
                                    placementList == null || !placementList.contains(msg.obj) ? OnlineShowData.PushType.Video : OnlineShowData.PushType.AD)) {
                                RequestNextVideo((String) msg.obj);
                            }
                            break;
                    }
                    // After the switch, the message still goes through Handler's default dispatch.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
