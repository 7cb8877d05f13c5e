/*
 * Forwards only completion and error to the OnlineAdController singleton; start, close and video
 * skip are accepted and ignored.
 */
package com.ad.goply.letag.ad.infos.impl;

import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.infos.AdPlayCallback;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;

/**
 * Passes channel play results to the controller: counts and the caller's result.
 */
public class AdPlayCallbackImpl implements AdPlayCallback {

    @Override
    public void onStart(OnlineChannelType channel, PushType type) {
    }

    @Override
    public void onCompletion(OnlineChannelType channel, PushType type, int position) {
        OnlineAdController controller = OnlineAdController.getInstance();
        // Both the channel count and the position count are updated first, so they include this
        // play by the time OnPlaySuccess runs.
        controller.addChannelTimes(channel, type, position);
        controller.addPositionTimes(position);
        controller.OnPlaySuccess(type, position);
    }

    @Override
    public void onClose(OnlineChannelType channel, PushType type) {
    }

    @Override
    public void onError(OnlineChannelType channel, PushType type, String message, int position) {
        // The error message is dropped; only the type and the position reach the controller.
        OnlineAdController.getInstance().OnPlayFailed(type, position);
    }

    @Override
    public void onVideoSkip(OnlineChannelType channel, PushType type, int position) {
    }
}
