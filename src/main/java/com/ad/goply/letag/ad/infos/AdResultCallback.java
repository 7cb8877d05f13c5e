package com.ad.goply.letag.ad.infos;

/**
 * Result of one show request, given to whoever asked for it. Each argument is the PushType value.
 */
public interface AdResultCallback {
    void OnSuccess(int pushtype);

    void OnVIPSkip(int pushtype);

    void OnFail(int pushtype);

    void OnNoData(int pushtype);

    void OnPlaying(int pushtype);

    void OnLimit(int pushtype);

    void OnCD(float fSeconds, int pushtype);
}
