// Stand-in for the JC channel SDK's listener interface (com.jc.plugin.listeners).
package com.jc.plugin.listeners;

public interface ProxyChannelSDKListener {
    void onChannelSDKInitSuccess();

    void onChannelSDKInitFailure(String code, String msg);

    void onChannelShowBannerSuccess();

    void onChannelShowBannerFailure(String code, String msg);

    void onChannelShowInterSuccess();

    void onChannelShowInterFailure(String code, String msg);

    void onChannelRequestInterSuccess();

    void onChannelRequestInterFailure(String code, String msg);

    void onChannelInterClosed();

    void onChannelShowVideoSuccess();

    void onChannelShowVideoFailure(String code, String msg);

    void onChannelRequestVideoSuccess();

    void onChannelRequestVideoFailure(String code, String msg);

    void onChannelRewarded(boolean rewarded);

    void onChannelVideoClosed();
}
