/*
 * Receives channel ad SDK callbacks once JCWrapper.initSDK registers it, and only two callbacks
 * act. A successful interstitial request shows the ad if the proxy reports it ready. A reward
 * result is passed to the JCWrapperAction that JCWrapper.showRewardVideo stored in the action
 * field.
 */
package com.bralavo.jc;

import com.jc.plugin.JCSDKProxy;
import com.jc.plugin.listeners.ProxyChannelSDKListener;

public class JCSDKListener implements ProxyChannelSDKListener {
    /**
     * Set by JCWrapper.showRewardVideo before each show. A new value replaces the old one rather
     * than queueing behind it, so a reward result goes to whichever caller set it last.
     */
    JCWrapperAction action;

    @Override
    public void onChannelSDKInitSuccess() {

    }

    @Override
    public void onChannelSDKInitFailure(String code, String msg) {

    }

    @Override
    public void onChannelShowBannerSuccess() {

    }

    @Override
    public void onChannelShowBannerFailure(String code, String msg) {

    }

    @Override
    public void onChannelShowInterSuccess() {

    }

    @Override
    public void onChannelShowInterFailure(String code, String msg) {

    }

    @Override
    public void onChannelRequestInterSuccess() {
        if (JCSDKProxy.isInterAdReady()) {
            JCSDKProxy.showInterAd();
        }
    }

    @Override
    public void onChannelRequestInterFailure(String code, String msg) {

    }

    @Override
    public void onChannelInterClosed() {

    }

    @Override
    public void onChannelShowVideoSuccess() {

    }

    @Override
    public void onChannelShowVideoFailure(String code, String msg) {

    }

    @Override
    public void onChannelRequestVideoSuccess() {

    }

    @Override
    public void onChannelRequestVideoFailure(String code, String msg) {

    }

    @Override
    public void onChannelRewarded(boolean rewarded) {
        action.callback(rewarded);
    }

    @Override
    public void onChannelVideoClosed() {

    }
}
