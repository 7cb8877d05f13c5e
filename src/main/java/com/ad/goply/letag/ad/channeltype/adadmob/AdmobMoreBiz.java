/*
 * Serves the admob channel per ad position. OnlineReverseItem.adhashMap and videohashMap map a
 * position number, as a string, to per-channel ids. Each non-empty "admob" id gets its own
 * OnlineAdMobManagerMore, stored in onlineAdmob under that id. Unless the configured default id is
 * among them, InitAd and InitVideo also build a fallback manager with an empty id under "usualad"
 * or "usualvideo", and InitBanner stores one under "banner". ShowAd, ShowVideo and CanPlay look up
 * the position's id first, otherwise the default-id or fallback manager, so the Init calls must
 * run before any lookup finds a manager.
 */
package com.ad.goply.letag.ad.channeltype.adadmob;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineReverseItem;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.sdk.AdApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdmobMoreBiz extends OnlineBaseChannel {

    private static AdmobMoreBiz instance = null;

    /**
     * Ad and video managers share this map keyed by unit id, so an id used by both an ad and a
     * video position keeps only the manager stored last.
     */
    private HashMap<String, OnlineAdMobManagerMore> onlineAdmob = new HashMap<>();

    private String videoId = "";
    private String interstitialId = "";
    /**
     * Set when the configured admobAd or admobVideo id is also a position id. This class only ever
     * sets them to true, so once set, a later Init still skips the fallback.
     */
    private static boolean issamead = false;
    private static boolean issamevideo = false;

    public static AdmobMoreBiz getInstance() {
        if (instance == null) {
            instance = new AdmobMoreBiz();
        }
        return instance;
    }

    @Override
    public void InitAd() {
        super.InitAd();
        // The configured default interstitial id. If a position also uses it, that position's
        // manager doubles as the default and no fallback is built.
        this.interstitialId = OnlineDataCenter.GetStringFromConfig("admobAd", "");
        if (OnlineReverseItem.adhashMap != null && OnlineReverseItem.adhashMap.size() > 0) {
            Set<Map.Entry<String, HashMap<String, String>>> entrySet = OnlineReverseItem.adhashMap.entrySet();
            for (Map.Entry<String, HashMap<String, String>> entry : entrySet) {
                Logger.i("ssssssssss:" + entry);
                // Positions without an admob entry, or with an empty one, get no manager, so
                // showing at them later finds nothing.
                if (entry.getValue().containsKey("admob") && !"".equals(entry.getValue().get("admob"))) {
                    String id = entry.getValue().get("admob");
                    OnlineAdMobManagerMore adMob = new OnlineAdMobManagerMore();
                    adMob.SetCallback(this.mCallback);
                    adMob.InitAd(id);
                    // Two positions sharing an id share this key; the manager created last
                    // replaces the earlier one and serves both.
                    onlineAdmob.put(id, adMob);
                    if (id.equals(this.interstitialId)){
                        issamead = true;
                    }
                }
            }
        }

        // An existing "usualad" manager is re-initialised rather than replaced.
        if (!issamead){
            if (onlineAdmob.get("usualad") != null) {
                onlineAdmob.get("usualad").InitAd("");
            } else {
                OnlineAdMobManagerMore adMob = new OnlineAdMobManagerMore();
                adMob.SetCallback(this.mCallback);
                adMob.InitAd("");
                onlineAdmob.put("usualad", adMob);
            }
        }
    }

    @Override
    public void InitVideo() {
        super.InitVideo();

        // Mirrors InitAd for rewarded video, with videoId as the default and "usualvideo" as the
        // fallback key.
        this.videoId = OnlineDataCenter.GetStringFromConfig("admobVideo", "");
        if (OnlineReverseItem.videohashMap != null && OnlineReverseItem.videohashMap.size() > 0) {
            Set<Map.Entry<String, HashMap<String, String>>> entrySet = OnlineReverseItem.videohashMap.entrySet();
            for (Map.Entry<String, HashMap<String, String>> entry : entrySet) {
                Logger.i("ssssssssss:" + entry);
                if (entry.getValue().containsKey("admob") && !"".equals(entry.getValue().get("admob"))) {
                    String id = entry.getValue().get("admob");
                    OnlineAdMobManagerMore adMob = new OnlineAdMobManagerMore();
                    adMob.SetCallback(this.mCallback);
                    adMob.InitVideo(id);
                    onlineAdmob.put(id, adMob);
                    if (id.equals(this.videoId)){
                        issamevideo = true;
                    }
                }
            }
        }

        if (!issamevideo){
            if (onlineAdmob.get("usualvideo") != null) {
                onlineAdmob.get("usualvideo").InitVideo("");
            } else {
                OnlineAdMobManagerMore adMob = new OnlineAdMobManagerMore();
                adMob.SetCallback(this.mCallback);
                adMob.InitVideo("");
                onlineAdmob.put("usualvideo", adMob);
            }
        }
    }

    /**
     * Each call builds a new banner manager and replaces any earlier one under "banner".
     */
    @Override
    public void InitBanner() {
        super.InitBanner();
        OnlineAdMobManagerMore adMob = new OnlineAdMobManagerMore();
        adMob.SetCallback(this.mCallback);
        adMob.InitBanner("");
        onlineAdmob.put("banner", adMob);
    }

    @Override
    public void InitNative() {
        super.InitNative();
    }

    /**
     * Example: p = 3 with adhashMap {"3": {"admob": "X"}} shows the manager under "X". A listed
     * position whose id has no manager shows nothing and does not fall back; only positions absent
     * from the map use the default-id manager or "usualad".
     */
    @Override
    public void ShowAd(int p) {
        super.ShowAd(p);
        if (OnlineReverseItem.adhashMap.containsKey("" + p)) {
            String positionId = OnlineReverseItem.adhashMap.get("" + p).get("admob");
            Logger.i("admobshowId:" + positionId);
            OnlineAdMobManagerMore admobAd = onlineAdmob.get(positionId);
            if (admobAd != null) {
                admobAd.ShowAd(p);
            }
        }else {
            if(issamead){
                OnlineAdMobManagerMore admobAd = onlineAdmob.get(interstitialId);
                if (admobAd != null) {
                    admobAd.ShowAd(p);
                }
            }else {
                OnlineAdMobManagerMore admobAd = onlineAdmob.get("usualad");
                if (admobAd != null) {
                    admobAd.ShowAd(p);
                }
            }
        }
    }

    /**
     * Same routing as ShowAd, over videohashMap with videoId and "usualvideo".
     */
    @Override
    public void ShowVideo(int p) {
        super.ShowVideo(p);
        if (OnlineReverseItem.videohashMap.containsKey("" + p)) {
            String positionId = OnlineReverseItem.videohashMap.get("" + p).get("admob");
            Logger.i("admobshowId:" + positionId);
            OnlineAdMobManagerMore admobAd = onlineAdmob.get(positionId);
            if (admobAd != null) {
                admobAd.ShowVideo(p);
            }
        }else {
            if(issamevideo){
                OnlineAdMobManagerMore admobAd = onlineAdmob.get(videoId);
                if (admobAd != null) {
                    admobAd.ShowVideo(p);
                }
            }else {
                OnlineAdMobManagerMore admobAd = onlineAdmob.get("usualvideo");
                if (admobAd != null) {
                    admobAd.ShowVideo(p);
                }
            }
        }
    }

    /**
     * Banners ignore the position maps and use the single "banner" manager.
     */
    @Override
    public void ShowBanner(int p) {
        super.ShowBanner(p);

        OnlineAdMobManagerMore admobAd = onlineAdmob.get("banner");
        if (admobAd != null) {
            admobAd.ShowBanner(p);
        }
    }

    @Override
    public void ShowNative(int p) {
        super.ShowNative(p);
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.admob;
    }

    /**
     * Reads the position from AdApi.positional rather than a parameter, so the answer concerns
     * whichever position that field holds when called.
     */
    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        String positionId = "";
        // Each type reads its own map: a Video check the video map, an AD check the ad map. Banner
        // reads neither and goes to the banner check below.
        if(_type == OnlineShowData.PushType.Video && OnlineReverseItem.videohashMap.containsKey(AdApi.positional)){
            positionId = OnlineReverseItem.videohashMap.get(AdApi.positional).get("admob");
        }
        if(_type == OnlineShowData.PushType.AD && OnlineReverseItem.adhashMap.containsKey(AdApi.positional)){
            positionId = OnlineReverseItem.adhashMap.get(AdApi.positional).get("admob");
        }
        // If the position has an admob id whose manager is missing, no fallback is asked; control
        // drops to the banner check and AD or Video ends false.
        if (onlineAdmob != null && onlineAdmob.size()>0){
            if (!"".equals(positionId)){
                OnlineAdMobManagerMore admobAd = onlineAdmob.get(positionId);
                if (admobAd != null) {
                    return admobAd.CanPlay(_type);
                }
            }else{
                // With no position id, the default id's manager is asked when it is also a
                // position id, otherwise the fallback manager.
                if(_type == OnlineShowData.PushType.AD){
                    if(issamead){
                        OnlineAdMobManagerMore admobAd = onlineAdmob.get(interstitialId);
                        if (admobAd != null) {
                            return admobAd.CanPlay(_type);
                        }
                    }else {
                        OnlineAdMobManagerMore admobAd = onlineAdmob.get("usualad");
                        if (admobAd != null) {
                            return admobAd.CanPlay(_type);
                        }
                    }
                }
                if(_type == OnlineShowData.PushType.Video){
                    if(issamevideo){
                        OnlineAdMobManagerMore admobAd = onlineAdmob.get(videoId);
                        if (admobAd != null) {
                            return admobAd.CanPlay(_type);
                        }
                    }else {
                        OnlineAdMobManagerMore admobvideo = onlineAdmob.get("usualvideo");
                        if (admobvideo != null) {
                            return admobvideo.CanPlay(_type);
                        }
                    }
                }
            }
        }

        // Banner reaches here because it never sets positionId and matches neither type branch
        // above.
        if(_type == OnlineShowData.PushType.Banner ){
            OnlineAdMobManagerMore banner = onlineAdmob.get("banner");
            if (banner != null) {
                return banner.CanPlay(_type);
            }
        }

        return false;
    }

    /**
     * Unlike AdmobBiz, Native is reported supported here.
     */
    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {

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
}
