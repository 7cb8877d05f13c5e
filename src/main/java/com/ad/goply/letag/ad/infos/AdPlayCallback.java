/*
 * The contract a channel uses to report play events: every method names the channel and the ad
 * type, and completion, error and skip also carry the game position.
 */
package com.ad.goply.letag.ad.infos;

import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;

/**
 * Play events a channel reports.
 */
public interface AdPlayCallback {
    void onStart(OnlineChannelType channel, PushType type);

    void onCompletion(OnlineChannelType channel, PushType type, int position);

    void onClose(OnlineChannelType channel, PushType type);

    void onError(OnlineChannelType channel, PushType type, String message, int position);

    void onVideoSkip(OnlineChannelType channel, PushType type, int position);
}
