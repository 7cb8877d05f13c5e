/*
 * Connects the Vungle SDK to the OnlineBaseChannel contract with two slots: AD, whose placement
 * ids come from config key ReferenceID, and Video, whose ids come from RewardedReferenceID. The
 * first requested InitAd or InitVideo parses those ids and starts Vungle.init. Later loads go as
 * message codes through one main-looper Handler, and a load asked for before init succeeds is
 * reposted every 2 s. Load callbacks map a placement id back to its slot. Play callbacks report on
 * curType, which ShowAd and ShowVideo set just before playAd. After an ad ends, the placement in
 * showId is reloaded.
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
import java.util.List;

/**
 * Reached only through getInstance; the private constructor keeps all channel state in one shared
 * instance.
 */
public class OnlineVungle extends OnlineBaseChannel {

    /**
     * Created lazily by the first getInstance call.
     */
    private static OnlineVungle Instance = null;

    /**
     * App id from config key vungleId; when empty, initVungleAd reports a failed Video init and
     * does not call Vungle.init.
     */
    private String vungleId = "";

    /**
     * AD-slot placement ids; stays null until loadVunglePlamentId runs.
     */
    private List<String> placementList = null;

    /**
     * Video-slot placement ids; only built when RewardedReferenceID yields at least one entry, so
     * otherwise it stays null.
     */
    private String[] VideoPlacementList = null;

    /**
     * MSG_LOAD_VIDEO loads every video placement, MSG_LOAD_VIDEO_AD reloads showId after an ad
     * ends, MSG_LOAD_AD loads every AD placement, and MSG_LOAD_VIDEO_AD_ERROR reloads the
     * placement carried in msg.obj.
     */
    private static final int MSG_LOAD_VIDEO = 1;
    private static final int MSG_LOAD_VIDEO_AD = 2;
    private static final int MSG_LOAD_AD = 3;
    private static final int MSG_LOAD_VIDEO_AD_ERROR = 5;

    /**
     * Set by the first requested InitAd or InitVideo, so later init calls only post a load message
     * instead of starting init again.
     */
    private boolean isInitVungle = false;
    /**
     * Slot of the init call that started Vungle.init; onSuccess loads only that slot, and an init
     * error is reported on it.
     */
    private OnlineShowData.PushType type = null;
    /**
     * Slot last shown; the play callbacks and MSG_LOAD_VIDEO_AD take their slot from it, since
     * they never inspect the placement id for this.
     */
    private OnlineShowData.PushType curType;
    /**
     * Placement last passed to playAd; empty until the first play, and RequestNextVideo skips an
     * empty id.
     */
    private static String showId = "";

    /**
     * Shared by every playAd call; both request methods set it muted before loading.
     */
    private AdConfig globalAdConfig = new AdConfig();

    /**
     * Set only in the init onSuccess callback; until then RequestVungleAds and RequestVungleVideos
     * repost themselves after 2000 ms instead of loading.
     */
    private boolean isInitSuc = false;

    /**
     * Makes loadVunglePlamentId parse the config only once per instance.
     */
    private boolean isloadVunglePlamentId =false;

    /**
     * Shared by every Vungle.loadAd call, so the slot has to be recovered from the placement id.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Logger.i("onAdLoad vungle id = " + id);
            // The AD list is searched first, so an id listed under both keys reports as AD; an id
            // found in neither list reports nothing.
            for (String placement : placementList) {
                if (id.equals(placement)) {
                    OnLoaded(OnlineShowData.PushType.AD, "vungle");
                    return;
                }
            }
            for (String videoPlacement : VideoPlacementList) {
                if (id.equals(videoPlacement)) {
                    OnLoaded(OnlineShowData.PushType.Video, "vungle");
                    return;
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable error) {
            try {
                Logger.i("vungle error:" + error.toString());
                // The slot is found as in onAdLoad: a placementList id is AD, any other Video.
                OnlineShowData.PushType slot = placementList.contains(placementId) ? OnlineShowData.PushType.AD : OnlineShowData.PushType.Video;
                // The error and a failed load with code -1234 are reported before the retry
                // decision, so the fail count read below is taken after this report.
                OnError(slot, String.valueOf(error));
                OnLoadFailed(slot, "vungle", -1234);
                // Exception code 9 starts SDK init again. Any other code schedules a reload of the
                // same placement 60000 ms later, but only while that slot's fail count is 3 or
                // less. An error that is not a VungleException throws ClassCastException here,
                // which is logged, and nothing is retried.
                if (((VungleException) error).getExceptionCode() == 9) {
                    initVungleAd();
                } else {
                    ChannelStatus cs = GetStatus(slot);
                    if (cs.loadFailTimes <= 3) {
                        Message msg = new Message();
                        msg.what = MSG_LOAD_VIDEO_AD_ERROR;
                        msg.obj = placementId;
                        GetHandler().sendMessageDelayed(msg, 60000);
                    }
                }
            }catch (ClassCastException cex){
                Logger.i(cex.getMessage());
            } catch (Error e) {

            }
        }
    };

    /**
     * Shared by ShowAd and ShowVideo; every method here reports on curType rather than on the id
     * passed in.
     */
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Logger.i("vungle changeIcon");
            if (curType == OnlineShowData.PushType.Video) {
                OnStart(OnlineShowData.PushType.Video);
                hasShowAd(OnlineShowData.PushType.Video, "vungle");
            } else {
                OnStart(OnlineShowData.PushType.AD);
                hasShowAd(OnlineShowData.PushType.AD, "vungle");
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

            // A completed view reports completion on its slot. An unfinished Video view reports
            // only a skip, while an unfinished AD view is still reported as completed.
            if (completed) {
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
            // A click is reported once, at the end, and only when the SDK marks the call-to-action
            // as clicked.
            if (isCTAClicked) {
                onClicked(curType, "vungle");
            }
            OnClose(curType);
            // Posted after OnClose so the handler reloads showId, provided curType is still
            // requested by config at delivery.
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
        }

        @Override
        public void onError(String id, Throwable error) {
            // Follows the same retry rule as a load error, but the slot comes from curType, and
            // here the logging and reporting sit outside the try block.
            Logger.i("vungle error:" + error.toString());
            OnError(curType, String.valueOf(error));
            OnLoadFailed(curType, "vungle", -1234);
            try {
                // A throwable that is not a VungleException raises ClassCastException, which is
                // only logged, and then nothing is retried.
                if (((VungleException) error).getExceptionCode() == 9) {
                    initVungleAd();
                } else {
                    ChannelStatus cs = GetStatus(curType);
                    if (cs.loadFailTimes <= 3) {
                        Message msg = new Message();
                        msg.what = MSG_LOAD_VIDEO_AD_ERROR;
                        msg.obj = id;
                        GetHandler().sendMessageDelayed(msg, 60000);
                    }
                }
            }catch (ClassCastException cex){
                Logger.i(cex.getMessage());
            }
        }
    };
    private Handler mHandler = null;

    private OnlineVungle() {
    }

    public static OnlineVungle getInstance() {
        // The null check and the assignment are not synchronized.
        if (Instance == null) {
            Instance = new OnlineVungle();
        }
        return Instance;
    }

    /**
     * Starts the AD slot: it returns early when config does not request it, otherwise it parses
     * placements and then either posts an AD load or starts SDK init.
     */
    @Override
    public void InitAd() {
        super.InitAd();
        try {
            boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, OnlineShowData.PushType.AD);
            if (!isReq) {
                Logger.d("VungleAD根据配置，无需初始化");
                // Not requested by config: report the AD slot as loaded after a 20 s delay
                OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI thread only starts a worker thread, so the 20 s sleep does not
                        // block it and OnLoaded fires from that worker thread.
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(20000);
                                    OnLoaded(OnlineShowData.PushType.AD, "vungle");
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                }
                            }
                        }.start();
                    }
                });
                return;
            }else{
                // Parsed before either branch, so the placement lists exist before any load
                // message or SDK callback reads them.
                loadVunglePlamentId();
                // If InitVideo already started init, an AD load is posted, and it keeps reposting
                // every 2 s until init succeeds; otherwise type=AD makes onSuccess load the AD
                // placements.
                if (isInitVungle) {
                    GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                } else {
                    isInitVungle = true;
                    type = OnlineShowData.PushType.AD;
                    initVungleAd();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e){

        }
    }

    /**
     * Splits each config value on commas and trims each piece: "a, b" gives ["a","b"], a value
     * with no comma is added untrimmed, "a,,b" keeps an empty middle entry, and an empty value
     * adds nothing.
     */
    private void loadVunglePlamentId() {
        if(!isloadVunglePlamentId) {
            isloadVunglePlamentId = true;
            List<String> allPlacement = new ArrayList<>();
            placementList = new ArrayList<>();
            vungleId = OnlineDataCenter.GetStringFromConfig("vungleId", "");
            String ReferenceID = OnlineDataCenter.GetStringFromConfig("ReferenceID", "");
            String RewardedReferenceID = OnlineDataCenter.GetStringFromConfig("RewardedReferenceID", "");
            try {
                if (!"".equals(RewardedReferenceID)) {
                    if (RewardedReferenceID.contains(",")) {
                        String[] temp = RewardedReferenceID.split(",");
                        for (String t : temp) {
                            allPlacement.add(t.trim());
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
                    if (ReferenceID.contains(",")) {
                        String[] temp = ReferenceID.split(",");
                        for (String t : temp) {
                            placementList.add(t.trim());
                        }
                    } else {
                        placementList.add(ReferenceID);
                    }
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
                Logger.e("Vungle ReferenceID 配置错误");
            }
            // The rewarded ids are collected into a list first and then copied into the array, so
            // VideoPlacementList stays null when there are none.
            if (allPlacement != null && allPlacement.size() > 0) {
                VideoPlacementList = new String[allPlacement.size()];
                for (int i = 0; i < allPlacement.size(); i++) {
                    VideoPlacementList[i] = allPlacement.get(i);
                }
            }
        }
    }


    /**
     * Starts SDK init; a missing app id is reported as a failed Video init whichever slot asked
     * for it.
     */
    private void initVungleAd() {

        Logger.e("Vungle-vungleId : " + vungleId);

        if ("".equals(vungleId)) {
            Logger.d("[InitVideo]Vungle没有配置cha.chg");
            OnInitlized(OnlineShowData.PushType.Video, false);
            return;
        }
        try {
            // The application context is passed, so the SDK does not hold the Activity returned by
            // GetContext.
            Vungle.init(vungleId, OnlineSDKAdApi.GetContext().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // Set before the load is posted, so the request method it triggers loads at
                    // once instead of reposting.
                    isInitSuc = true;
                    if (type == OnlineShowData.PushType.AD) {
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                    } else {
                        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Logger.i("vungle error:" + error.toString());
                    if (type == OnlineShowData.PushType.AD) {
                        OnError(OnlineShowData.PushType.AD, String.valueOf(error));
                        OnLoadFailed(OnlineShowData.PushType.AD, "vungle", -1234);
                    } else {
                        OnError(OnlineShowData.PushType.Video, String.valueOf(error));
                        OnLoadFailed(OnlineShowData.PushType.Video, "vungle", -1234);
                    }
                    // Only exception code 9 restarts init; any other init error gets no retry
                    // here.
                    if (((VungleException) error).getExceptionCode() == 9) {
                        initVungleAd();
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String id) {
                    Logger.i("vungle CacheAd:" + id);
                    for (String placement : placementList) {
                        if (id.equals(placement)) {
                            OnLoaded(OnlineShowData.PushType.AD, "vungle");
                            return;
                        }
                    }
                    for (String videoPlacement : VideoPlacementList) {
                        if (id.equals(videoPlacement)) {
                            OnLoaded(OnlineShowData.PushType.Video, "vungle");
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    /**
     * Starts the Video slot. Unlike InitAd, a slot that is not requested is reported at once as a
     * failed Video init, not as loaded later.
     */
    @Override
    public void InitVideo() {
        super.InitVideo();
        try {
            boolean isReq = OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle, OnlineShowData.PushType.Video);
            if (!isReq) {
                Logger.d("VungleVideo根据配置，无需初始化");
                OnInitlized(OnlineShowData.PushType.Video, false);
                return;
            }else{
                loadVunglePlamentId();
                // Same shared-init rule as InitAd: only the first requested init call starts
                // Vungle.init, and it sets type to Video.
                if (isInitVungle) {
                    GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                } else {
                    isInitVungle = true;
                    type = OnlineShowData.PushType.Video;
                    initVungleAd();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.vungle;
    }

    /**
     * Plays the first AD placement that can play while the SDK is initialized; if none qualifies,
     * nothing plays and no callback fires, though curType is still AD.
     */
    @Override
    public void ShowAd(int scene) {
        super.ShowAd(scene);
        curType = OnlineShowData.PushType.AD;
        if (placementList != null && placementList.size() > 0) {
            for (String PLACEMENT_ID : placementList) {
                if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                    showId = PLACEMENT_ID;
                    Vungle.playAd(PLACEMENT_ID, globalAdConfig, vunglePlayAdCallback);
                    break;
                }
            }
        }
    }

    @Override
    public void ShowVideo(int scene) {
        super.ShowVideo(scene);
        curType = OnlineShowData.PushType.Video;
        try {
            // HideLoading runs whenever the list is non-empty and the SDK is initialized, even if
            // no placement was playable and nothing was played.
            if (VideoPlacementList != null && VideoPlacementList.length > 0 && Vungle.isInitialized()) {
                String PLACEMENT_ID = getPlacementId();
                if (!"".equals(PLACEMENT_ID)) {
                    Logger.i("Vungle PLACEMENT_ID=" + PLACEMENT_ID);
                    showId = PLACEMENT_ID;
                    Vungle.playAd(PLACEMENT_ID, globalAdConfig, vunglePlayAdCallback);
                }
                OnlineSDKAdApi.HideLoading(OnlineChannelType.vungle, OnlineShowData.PushType.Video);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    /**
     * Returns the first video placement that can play, or "" when none can, which ShowVideo treats
     * as nothing to play.
     */
    private String getPlacementId(){
        String placementId = "";
        for(String placement : VideoPlacementList){
            if(Vungle.canPlayAd(placement) && Vungle.isInitialized()){
                placementId = placement;
                break;
            }
        }
        return placementId;
    }

    /**
     * Both slots are supported; any other slot type gives false.
     */
    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    /**
     * Runs the same scan as the show methods, so true means a matching show call would find a
     * placement in the current SDK state.
     */
    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:

                if (placementList != null && placementList.size() > 0) {
                    for (String PLACEMENT_ID : placementList) {
                        Logger.i("vungle PLACEMENT_ID:" + PLACEMENT_ID);
                        if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                            return true;
                        }
                    }
                }
                return false;
            case Video:

                if (VideoPlacementList != null && VideoPlacementList.length > 0) {
                    for (String PLACEMENT_ID : VideoPlacementList) {
                        if (Vungle.canPlayAd(PLACEMENT_ID) && Vungle.isInitialized()) {
                            return true;
                        }
                    }
                }
                return false;


        }

        return false;
    }

    /**
     * Loads every AD placement; each load reports through vungleLoadAdCallback, so N placements
     * can call OnLoaded for AD up to N times.
     */
    private void RequestVungleAds() {
        try {
            if (isInitSuc) {
                if (globalAdConfig != null) {
                    globalAdConfig.setMuted(true);
                }
                for (final String PLACEMENT_ID : placementList) {
                    Vungle.loadAd(PLACEMENT_ID, vungleLoadAdCallback);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 2000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e){

        }
    }

    /**
     * Loads every video placement in the same way, again reposting itself after 2000 ms while init
     * has not succeeded.
     */
    private void RequestVungleVideos() {
        try {
            if (isInitSuc) {
                if (globalAdConfig != null) {
                    globalAdConfig.setMuted(true);
                }
                for (final String PLACEMENT_ID : VideoPlacementList) {
                    Vungle.loadAd(PLACEMENT_ID, vungleLoadAdCallback);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 2000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e){

        }
    }

    /**
     * Loads one placement and is used both after an ad ends and for a delayed retry; an empty id
     * (no play yet) is skipped.
     */
    private void RequestNextVideo(String placementId) {
        try {
            if (!"".equals(placementId))
                Vungle.loadAd(placementId, vungleLoadAdCallback);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e){

        }
    }

    /**
     * Created lazily on the main looper, so every load, repost and 60 s retry runs on the main
     * thread.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Each case checks isRequestAd again at delivery, so a slot dropped from
                    // config stops its pending reposts and retries.
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle , OnlineShowData.PushType.Video)) {
                                RequestVungleVideos();
                            }

                            break;
                        case MSG_LOAD_VIDEO_AD:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle , curType)) {
                                RequestNextVideo(showId);
                            }

                            break;
                        case MSG_LOAD_AD:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle , OnlineShowData.PushType.AD)) {
                                RequestVungleAds();
                            }

                            break;
                        case MSG_LOAD_VIDEO_AD_ERROR:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle ,
                                    placementList.contains(msg.obj) ? OnlineShowData.PushType.AD : OnlineShowData.PushType.Video)) {
                                RequestNextVideo((String) msg.obj);
                            }

                            break;
                    }
                    // The switch runs first; after it the message still goes on to the Handler's
                    // normal dispatch.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
