package com.bralavo.jc;

import com.jc.plugin.JCSDKProxy;
import com.jc.plugin.listeners.ProxyChannelSDKListener;

public class JCSDKListener implements ProxyChannelSDKListener {
    JCWrapperAction action;

    @Override
    public void onChannelSDKInitSuccess() {

    }

    @Override
    public void onChannelSDKInitFailure(String s, String s1) {

    }

    @Override
    public void onChannelShowBannerSuccess() {

    }

    @Override
    public void onChannelShowBannerFailure(String s, String s1) {

    }

    @Override
    public void onChannelShowInterSuccess() {

    }

    @Override
    public void onChannelShowInterFailure(String s, String s1) {

    }

    @Override
    public void onChannelRequestInterSuccess() {
        if (JCSDKProxy.isInterAdReady()) {
            JCSDKProxy.showInterAd();
        }
    }

    @Override
    public void onChannelRequestInterFailure(String s, String s1) {

    }

    @Override
    public void onChannelInterClosed() {

    }

    @Override
    public void onChannelShowVideoSuccess() {

    }

    @Override
    public void onChannelShowVideoFailure(String s, String s1) {

    }

    @Override
    public void onChannelRequestVideoSuccess() {

    }

    @Override
    public void onChannelRequestVideoFailure(String s, String s1) {

    }

    @Override
    public void onChannelRewarded(boolean b) {
        action.callback(b);
    }

    @Override
    public void onChannelVideoClosed() {

    }
}
