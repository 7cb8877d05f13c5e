package com.ad.goply.letag.ad.listener;

/**
 * Set by a host that is not Unity: told when a rewarded video has earned its reward.
 */
public interface HtmlCallback {
    void onVideoSuccess();
}
