/*
 * Declares one callback, setUnityId, receiving a single String value.
 */
package com.ad.goply.letag.ad.listener;

public interface UnityIdListener {
    void setUnityId(String unityId);
}
