/*
 * Serves Facebook interstitial and video ads from up to two configured ids per kind, each backed
 * by its own OnlineFacebookManager2. InitAd and InitVideo read the ids from OnlineDataCenter
 * config and build one manager per non-empty id, held in a map keyed by that id. ShowAd, ShowVideo
 * and CanPlay look the managers up again through the same id fields, so they rely on the matching
 * Init method having run first. Until then every id is empty: the show methods do nothing and
 * CanPlay returns false for AD and Video. The second id of each kind is tried before the first.
 */
package com.ad.goply.letag.ad.channeltype.adfacebook;

import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.util.OnlineDataCenter;

import java.util.HashMap;

public class FacebookBiz extends OnlineBaseChannel {

    /**
     * Ad and video ids share this one map, so an id configured under two keys ends up with the
     * manager put last, e.g. InitVideo's if it ran after InitAd.
     */
    private HashMap<String, OnlineFacebookManager2> facebookHashMap = null;

    /**
     * Created on the first getInstance call; the constructor is public as well, so other
     * instances, each with its own map, can also be made.
     */
    private static FacebookBiz instance = null;

    /**
     * The empty string marks an unconfigured slot, and every lookup below tests for it before
     * touching the map.
     */
    private String fbVideoId = "";
    private String fbPlacementId = "";
    public String fbVideoId2 = "";
    public String fbPlacementId2 = "";

    public FacebookBiz() {
        facebookHashMap = new HashMap<>();
    }

    public static FacebookBiz getInstance() {
        if (null == instance)
            instance = new FacebookBiz();
        return instance;
    }

    /**
     * Public and written only by ShowAd, so it keeps its last value when a later call shows
     * nothing.
     */
    public String curFbPlacementId = "";

    /**
     * Written only by ShowVideo and keeps its last value when a later call plays nothing.
     */
    public String curFbVideoId = "";

    @Override
    public void InitAd() {
        super.InitAd();
        // The default "" makes a missing config key count as an unset slot, so no manager is built
        // for it.
        fbPlacementId = OnlineDataCenter.GetStringFromConfig("fbPlacementId", "");

        if (!"".equals(fbPlacementId)) {
            OnlineFacebookManager2 facebookManager = new OnlineFacebookManager2();
            facebookManager.InitAd(fbPlacementId);
            // If both config keys hold the same id, the put for the second key replaces this
            // manager in the map.
            facebookHashMap.put(fbPlacementId,  facebookManager);
        }

        fbPlacementId2 = OnlineDataCenter.GetStringFromConfig("fbPlacementId2", "");
        if (!"".equals(fbPlacementId2)) {
            OnlineFacebookManager2 facebookManager = new OnlineFacebookManager2();
            facebookManager.InitAd(fbPlacementId2);
            facebookHashMap.put(fbPlacementId2, facebookManager);
        }
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        fbVideoId = OnlineDataCenter.GetStringFromConfig("fbVideoId", "");
        if (!"".equals(fbVideoId)) {
            OnlineFacebookManager2 facebookManager = new OnlineFacebookManager2();
            facebookManager.InitVideo(fbVideoId);
            facebookHashMap.put(fbVideoId, facebookManager);
        }

        fbVideoId2 = OnlineDataCenter.GetStringFromConfig("fbVideoId2", "");
        if (!"".equals(fbVideoId2)) {
            OnlineFacebookManager2 facebookManager = new OnlineFacebookManager2();
            facebookManager.InitVideo(fbVideoId2);
            facebookHashMap.put(fbVideoId2, facebookManager);
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);

        // The second placement has priority and the first is only the fallback. With a second
        // placement configured, curFbPlacementId names the one that shows.
        if (!"".equals(fbPlacementId2)) {
            if (facebookHashMap.get(fbPlacementId2).CanPlay(OnlineShowData.PushType.AD)) {
                curFbPlacementId = fbPlacementId2;
                facebookHashMap.get(fbPlacementId2).ShowAd();
            } else if (!"".equals(fbPlacementId)) {
                if (facebookHashMap.get(fbPlacementId).CanPlay(OnlineShowData.PushType.AD)) {
                    curFbPlacementId = fbPlacementId;
                    facebookHashMap.get(fbPlacementId).ShowAd();
                }
            }
        } else if (!"".equals(fbPlacementId)) {
            // With only the first placement set, the shown placement is not recorded in
            // curFbPlacementId.
            if (facebookHashMap.get(fbPlacementId).CanPlay(OnlineShowData.PushType.AD))
                facebookHashMap.get(fbPlacementId).ShowAd();
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);

        // Same priority as ShowAd: the second video id first, then the first. With a second id
        // configured, curFbVideoId names the one that plays.
        if (!"".equals(fbVideoId2)) {
            if (facebookHashMap.get(fbVideoId2).CanPlay(OnlineShowData.PushType.Video)) {
                curFbVideoId = fbVideoId2;
                facebookHashMap.get(fbVideoId2).ShowVideo();
            } else if (!"".equals(fbVideoId)) {
                if (facebookHashMap.get(fbVideoId).CanPlay(OnlineShowData.PushType.Video)) {
                    curFbVideoId = fbVideoId;
                    facebookHashMap.get(fbVideoId).ShowVideo();
                }
            }
        } else if (!"".equals(fbVideoId)) {
            // With only the first video id set, curFbVideoId is not updated.
            if (facebookHashMap.get(fbVideoId).CanPlay(OnlineShowData.PushType.Video))
                facebookHashMap.get(fbVideoId).ShowVideo();
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.facebook;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        switch (_type) {
            case AD:
                boolean isCanPlayFacebookAd2 = false;
                boolean isCanPlayFacebookAd = false;
                if (!"".equals(fbPlacementId2)) {
                    // Both placements are queried, not just the preferred one, so AD counts as
                    // playable when either one can play.
                    isCanPlayFacebookAd2 = facebookHashMap.get(fbPlacementId2).CanPlay(_type);
                }
                if (!"".equals(fbPlacementId)) {
                    isCanPlayFacebookAd = facebookHashMap.get(fbPlacementId).CanPlay(_type);
                }
                return isCanPlayFacebookAd || isCanPlayFacebookAd2;
            case Video:
                boolean isCanPlayFacebookVideo2 = false;
                boolean isCanPlayFacebookVideo = false;
                if (!"".equals(fbVideoId2)) {
                    isCanPlayFacebookVideo2 = facebookHashMap.get(fbVideoId2).CanPlay(_type);
                }
                if (!"".equals(fbVideoId)) {
                    isCanPlayFacebookVideo = facebookHashMap.get(fbVideoId).CanPlay(_type);
                }
                return isCanPlayFacebookVideo || isCanPlayFacebookVideo2;
            case Banner:
                // Banner is reported playable without consulting any manager.
                return true;
        }
        // Reached for any PushType not listed in the switch.
        return false;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        // AD, Video and Banner are reported available whatever the config holds; any other type
        // gives false.
        switch (type) {
            case AD:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
        }
        return false;
    }
}
