package com.ad.goply.letag.ad.models;

import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.infos.AdResultCallback;

/**
 * One show request: what to show, where, and who gets the result.
 */
public class OnlinePushAdConfig {
    public OnlineShowData.PushType type;
    public int position;
    public AdResultCallback callback;
    public boolean isConvertFromVideo;
    public OnlineChannelType signChannel;
}
