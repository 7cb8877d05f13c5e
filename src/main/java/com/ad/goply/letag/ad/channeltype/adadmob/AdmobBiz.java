/*
 * Serves the admob channel with up to two interstitial and two rewarded-video ad units, each read
 * from config and wrapped in its own OnlineAdMobManager2. The constructor starts the Mobile Ads
 * SDK. InitAd and InitVideo build a manager for each non-empty configured id. The show and
 * availability methods look those managers up by id, trying the second unit before the first.
 */
package com.ad.goply.letag.ad.channeltype.adadmob;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

public class AdmobBiz extends OnlineBaseChannel {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AdmobBiz instance = null;

    /**
     * Maps an ad-unit id to its manager, for ad and video units alike. Because the key is the id,
     * config keys holding the same id leave only the manager stored last; e.g. admobAd and
     * admobVideo both "X" end with the video manager under "X".
     */
    private HashMap<String, OnlineAdMobManager2> admobHashMap = null;

    /**
     * Ids read by InitAd and InitVideo; an empty string marks a unit that is not configured, and
     * every lookup below skips it.
     */
    private String admobAd = "";
    private String admobAd2 = "";
    private String admobVideo = "";
    private String admobVideo2 = "";

    private HashMap<String, OnlineAdMobManager2> onlineAdmob = new HashMap<>();

    public AdmobBiz() {
        admobHashMap = new HashMap<>();
        // Falls back to an empty app id when config has none; the SDK is initialised with the app
        // context before any manager is built.
        String admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
        MobileAds.initialize(OnlineSDKAdApi.GetContext(), admobId);
    }

    public static AdmobBiz getInstance() {
        if (instance == null) {
            instance = new AdmobBiz();
        }
        return instance;
    }

    @Override
    public void InitAd() {
        super.InitAd();
        this.admobAd = OnlineDataCenter.GetStringFromConfig("admobAd", "");
        if (!"".equals(this.admobAd)) {
            final OnlineAdMobManager2 admobManager = new OnlineAdMobManager2();
            admobManager.InitAd(this.admobAd);
            admobHashMap.put(this.admobAd, admobManager);
        }
        this.admobAd2 = OnlineDataCenter.GetStringFromConfig("admobAd2", "");
        if (!"".equals(this.admobAd2)) {
            final OnlineAdMobManager2 admobManager = new OnlineAdMobManager2();
            admobManager.InitAd(this.admobAd2);
            admobHashMap.put(this.admobAd2, admobManager);
        }
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        this.admobVideo = OnlineDataCenter.GetStringFromConfig("admobVideo", "");
        if (!"".equals(this.admobVideo)) {
            final OnlineAdMobManager2 admobManager = new OnlineAdMobManager2();
            admobManager.InitVideo(this.admobVideo);
            admobHashMap.put(this.admobVideo, admobManager);
        }
        this.admobVideo2 = OnlineDataCenter.GetStringFromConfig("admobVideo2", "");
        if (!"".equals(this.admobVideo2)) {
            final OnlineAdMobManager2 admobManager = new OnlineAdMobManager2();
            admobManager.InitVideo(this.admobVideo2);
            admobHashMap.put(this.admobVideo2, admobManager);
        }
    }

    /**
     * Prefers the second interstitial: admobAd2 is shown if set and ready, otherwise admobAd is
     * tried, and if neither is ready nothing happens. Before InitAd both ids are empty, so nothing
     * is shown.
     */
    @Override
    public void ShowAd(int p) {
        super.ShowAd(p);
        if (!"".equals(this.admobAd2) && admobHashMap.get(this.admobAd2).CanPlay(OnlineShowData.PushType.AD)) {
            admobHashMap.get(this.admobAd2).ShowAd();
        } else if (!"".equals(this.admobAd) && admobHashMap.get(this.admobAd).CanPlay(OnlineShowData.PushType.AD)) {
            admobHashMap.get(this.admobAd).ShowAd();
        }
    }

    /**
     * Same order as ShowAd for rewarded video: admobVideo2 first, then admobVideo.
     */
    @Override
    public void ShowVideo(int p) {
        super.ShowVideo(p);
        if (!"".equals(this.admobVideo2) && admobHashMap.get(this.admobVideo2).CanPlay(OnlineShowData.PushType.Video)) {
            admobHashMap.get(this.admobVideo2).ShowVideo();
        } else if (!"".equals(this.admobVideo) && admobHashMap.get(this.admobVideo).CanPlay(OnlineShowData.PushType.Video)) {
            admobHashMap.get(this.admobVideo).ShowVideo();
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.admob;
    }

    /**
     * True if either unit of the asked type is ready. Banner is always true without asking any
     * manager, and any other type is false.
     */
    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:

                boolean able_ad2 = false;
                if (!"".equals(this.admobAd2)) {
                    able_ad2 = admobHashMap.get(this.admobAd2).CanPlay(_type);
                }
                boolean able_ad = false;
                if (!"".equals(this.admobAd)) {
                    able_ad = admobHashMap.get(this.admobAd).CanPlay(_type);
                }
                return able_ad || able_ad2;
            case Video:

                boolean able_video2 = false;
                if (!"".equals(this.admobVideo2)) {
                    able_video2 = admobHashMap.get(this.admobVideo2).CanPlay(_type);
                }
                boolean able_video = false;
                if (!"".equals(this.admobVideo)) {
                    able_video = admobHashMap.get(this.admobVideo).CanPlay(_type);
                }
                return able_video || able_video2;
            case Banner:
                return true;
            default:
                return false;
        }
    }


    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {

        switch (type)
        {
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                return false;
        }
    }
}
