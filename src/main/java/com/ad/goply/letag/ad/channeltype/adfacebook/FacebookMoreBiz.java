/*
 * Routes Facebook ad, video and banner requests to OnlineFacebookManagerMore instances chosen by
 * ad position. InitAd and InitVideo walk the OnlineReverseItem position maps, where a position
 * string leads to a map of channel names to ids. They create one manager per distinct "facebook"
 * id and keep all of them in onlineFb, alongside the reserved entries "usualad", "usualvideo" and
 * "banner". A position found in a map is served by its id's manager. Any other position falls back
 * to the manager of the configured fbPlacementId or fbVideoId when some position already uses that
 * id, and to the reserved default manager otherwise. The Show and CanPlay methods only look
 * managers up, so they depend on the Init methods having filled onlineFb.
 */
package com.ad.goply.letag.ad.channeltype.adfacebook;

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

public class FacebookMoreBiz extends OnlineBaseChannel {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FacebookMoreBiz instance = null;

    public static FacebookMoreBiz getInstance() {
        if (null == instance) {
            instance = new FacebookMoreBiz();
        }
        return instance;
    }


    /**
     * An id used by several positions maps to one shared manager. The reserved keys hold the
     * fallback ad and video managers and the banner manager.
     */
    private HashMap<String, OnlineFacebookManagerMore> onlineFb = new HashMap<>();

    private String fbVideoId = "";
    private String placementId = "";

    /**
     * Static, so shared with every OnlineFacebookManagerMore, which is itself a FacebookMoreBiz.
     * InitAd and InitVideo set these to true when a position's id equals the configured id, and
     * nothing in this class sets them back to false.
     */
    private static boolean issamead = false;
    private static boolean issamevideo = false;

    @Override
    public void InitAd() {
        super.InitAd();
        // Read before the scan so each position id can be compared with the configured placement.
        placementId = OnlineDataCenter.GetStringFromConfig("fbPlacementId", "");

        // Only a non-empty "facebook" value gets a manager; e.g. positions "1" and "2" that both
        // name id X produce a single manager stored under X.
        if (OnlineReverseItem.adhashMap != null && OnlineReverseItem.adhashMap.size() > 0) {
            Set<Map.Entry<String, HashMap<String, String>>> entrySet = OnlineReverseItem.adhashMap.entrySet();
            for (Map.Entry<String, HashMap<String, String>> entry : entrySet) {
                Logger.i("ssssssssss:"+ entry);
                if (entry.getValue().containsKey("facebook")) {
                    if (!"".equals(entry.getValue().get("facebook"))) {
                        String id = entry.getValue().get("facebook");
                        // The containsKey test also keeps existing managers when InitAd runs
                        // again, so a repeat call builds none for ids it has already seen.
                        if (!onlineFb.containsKey(id)) {
                            OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
                            fb.SetCallback(mCallback);
                            fb.InitAd(id);
                            onlineFb.put(id, fb);
                            // Only an id first added in this call can set issamead; an id already
                            // in the map from an earlier call leaves the flag unchanged.
                            if (id.equals(placementId)) {
                                issamead = true;
                            }
                        }

                    }

                }
            }

        }
        // No position uses the configured placement, so a default manager initialised with an
        // empty id serves unmapped positions. An existing one is reused and initialised again
        // rather than replaced.
        if (!issamead) {
            if (onlineFb.get("usualad") != null) {
                OnlineFacebookManagerMore fb = onlineFb.get("usualad");
                fb.InitAd("");
                fb.SetCallback(mCallback);
            } else {
                OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
                fb.InitAd("");
                fb.SetCallback(mCallback);
                onlineFb.put("usualad", fb);
            }
        }
    }

    @Override
    public void InitNative() {
        super.InitNative();
        // A manager is itself a FacebookMoreBiz: its InitNative ends here and builds no further
        // manager.
        if (this instanceof OnlineFacebookManagerMore) {
            return;
        }
        // This manager is not kept in onlineFb, and ShowNative only calls the base class.
        OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
        fb.InitNative();
    }

    @Override
    public void InitBanner() {
        super.InitBanner();
        // The manager's own InitBanner calls this one first (super): for it, no further manager.
        if (this instanceof OnlineFacebookManagerMore) {
            return;
        }
        OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
        fb.SetCallback(mCallback);
        fb.InitBanner();
        // ShowBanner and CanPlay(Banner) find the banner manager under this reserved key.
        onlineFb.put("banner", fb);
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        fbVideoId = OnlineDataCenter.GetStringFromConfig("fbVideoId", "");

        if (OnlineReverseItem.videohashMap != null && OnlineReverseItem.videohashMap.size() > 0) {
            Set<Map.Entry<String, HashMap<String, String>>> entrySet = OnlineReverseItem.videohashMap.entrySet();
            for (Map.Entry<String, HashMap<String, String>> entry : entrySet) {
                Logger.i("ssssssssss:"+ entry);
                if (entry.getValue().containsKey("facebook")) {
                    if (!"".equals(entry.getValue().get("facebook"))) {
                        String id = entry.getValue().get("facebook");
                        // An id that InitAd already added is skipped, so an id shared by ad and
                        // video positions is served by the manager InitAd built.
                        if (!onlineFb.containsKey(id)) {
                            OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
                            fb.InitVideo(id);
                            fb.SetCallback(mCallback);
                            onlineFb.put(id, fb);
                            if (id.equals(fbVideoId)) {
                                issamevideo = true;
                            }
                        }

                    }

                }
            }
        }

        // Same fallback as for ads, stored under "usualvideo".
        if (!issamevideo) {
            if (onlineFb.get("usualvideo") != null) {
                OnlineFacebookManagerMore fb = onlineFb.get("usualvideo");
                fb.InitVideo("");
                fb.SetCallback(mCallback);
            } else {
                OnlineFacebookManagerMore fb = new OnlineFacebookManagerMore();
                fb.InitVideo("");
                fb.SetCallback(mCallback);
                onlineFb.put("usualvideo", fb);
            }

        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        // Positions are looked up by their decimal string, e.g. 3 becomes "3". If that entry has
        // no "facebook" key, facebookId is null, HashMap.get(null) finds nothing, and nothing is
        // shown.
        if (OnlineReverseItem.adhashMap.containsKey("" + position)) {
            String facebookId = OnlineReverseItem.adhashMap.get("" + position).get("facebook");
            Logger.i("facebook ShowAd" + facebookId);
            OnlineFacebookManagerMore facebook = onlineFb.get(facebookId);
            if (facebook != null) {
                // The position is passed on to the chosen manager.
                facebook.ShowAd(position);
            }
        } else {
            // For a position absent from adhashMap, e.g. 7, the manager of placementId serves it
            // when issamead is true, and "usualad" serves it otherwise.
            if (issamead) {
                OnlineFacebookManagerMore facebook = onlineFb.get(placementId);
                Logger.i("facebook ShowAd" + placementId);
                if (facebook != null) {
                    facebook.ShowAd(position);
                }
            } else {
                OnlineFacebookManagerMore facebook = onlineFb.get("usualad");
                Logger.i("facebook ShowAd usualad" + placementId);
                if (facebook != null) {
                    facebook.ShowAd(position);
                }
            }
        }

    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // Same routing as ShowAd, using videohashMap, the configured fbVideoId and "usualvideo".
        if (OnlineReverseItem.videohashMap.containsKey("" + position)) {
            String facebookId = OnlineReverseItem.videohashMap.get("" + position).get("facebook");
            Logger.i("facebook ShowVideo" + facebookId);
            OnlineFacebookManagerMore facebook = onlineFb.get(facebookId);
            if (facebook != null) {
                facebook.ShowVideo(position);
            }
        } else {
            if (issamevideo) {
                OnlineFacebookManagerMore facebook = onlineFb.get(fbVideoId);
                Logger.i("facebook ShowVideo" + fbVideoId);
                if (facebook != null) {
                    facebook.ShowVideo(position);
                }
            } else {
                OnlineFacebookManagerMore facebook = onlineFb.get("usualvideo");
                Logger.i("facebook ShowVideo usualvideo" + fbVideoId);
                if (facebook != null) {
                    facebook.ShowVideo(position);
                }
            }
        }

    }

    @Override
    public void ShowNative(int position) {
        super.ShowNative(position);
    }

    @Override
    public void ShowBanner(int position) {
        super.ShowBanner(position);
        // Every banner position goes to the single manager built by InitBanner, and nothing is
        // shown before it exists.
        OnlineFacebookManagerMore facebook = onlineFb.get("banner");
        if (facebook != null) {
            facebook.ShowBanner(position);
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.facebook;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        // Stays empty when the current position has no entry, which selects the default manager
        // below.
        String facebookId = "";
        // The position comes from AdApi.positional, not from a parameter. A Video check reads the
        // video map and an AD check the ad map; Banner reads neither and goes to the banner check.
        if (_type == OnlineShowData.PushType.Video && OnlineReverseItem.videohashMap.containsKey(AdApi.positional)) {
            facebookId = OnlineReverseItem.videohashMap.get(AdApi.positional).get("facebook");
        }
        if (_type == OnlineShowData.PushType.AD && OnlineReverseItem.adhashMap.containsKey(AdApi.positional)) {
            facebookId = OnlineReverseItem.adhashMap.get(AdApi.positional).get("facebook");
        }
        // A non-empty id with no manager, or a mapped entry lacking a "facebook" key (a null id),
        // falls through to the banner test and yields false. An empty onlineFb also yields false.
        if (onlineFb != null && onlineFb.size() > 0) {
            if (!"".equals(facebookId)) {
                OnlineFacebookManagerMore facebook = onlineFb.get(facebookId);
                if (facebook != null) {
                    return facebook.CanPlay(_type);
                }
            } else {
                // With no position-specific id, this picks the same default manager that ShowAd or
                // ShowVideo would use.
                if (_type == OnlineShowData.PushType.AD) {
                    if (issamead) {
                        OnlineFacebookManagerMore facebook = onlineFb.get(placementId);
                        if (facebook != null) {
                            return facebook.CanPlay(_type);
                        }
                    } else {
                        OnlineFacebookManagerMore facebook = onlineFb.get("usualad");
                        if (facebook != null) {
                            return facebook.CanPlay(_type);
                        }
                    }
                }
                if (_type == OnlineShowData.PushType.Video) {
                    if (issamevideo) {
                        OnlineFacebookManagerMore facebook = onlineFb.get(fbVideoId);
                        if (facebook != null) {
                            return facebook.CanPlay(_type);
                        }
                    } else {
                        OnlineFacebookManagerMore facebook = onlineFb.get("usualvideo");
                        if (facebook != null) {
                            return facebook.CanPlay(_type);
                        }
                    }
                }
            }
        }
        // Banner reaches this point because its facebookId stays empty and neither the AD nor the
        // Video branch applies to it.
        if (_type == OnlineShowData.PushType.Banner) {
            OnlineFacebookManagerMore facebook = onlineFb.get("banner");
            if (facebook != null) {
                return facebook.CanPlay(_type);
            }
        }
        return false;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        switch (type) {
            case AD:
                // AD and Video availability follows hasFB on the OnlineFacebookManagerMore
                // singleton, not the managers in onlineFb.
                if (OnlineFacebookManagerMore.getInstance().hasFB) {
                    return true;
                } else {
                    return false;
                }
            case Video:
                if (OnlineFacebookManagerMore.getInstance().hasFB) {
                    return true;
                } else {
                    return false;
                }
            case Banner:
                // Banner is always reported, whether or not InitBanner has run.
                return true;
        }
        return false;
    }
}
