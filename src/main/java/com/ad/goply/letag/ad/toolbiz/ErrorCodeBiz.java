/*
 * Maps a Unity Ads error enum value to a small integer code by comparing its name. The mapper is a
 * lazily created singleton.
 */
package com.ad.goply.letag.ad.toolbiz;

import com.unity3d.ads.UnityAds;

public class ErrorCodeBiz {
    private static ErrorCodeBiz instance=null;
    private ErrorCodeBiz(){}

    public static ErrorCodeBiz getInstance() {
        if (instance==null){
            instance=new ErrorCodeBiz();
        }
        return instance;
    }


    public int getUnityCode(UnityAds.UnityAdsError unityAdsError){
        // Sentinel for any error name not listed below, so an enum constant outside the list maps
        // here instead of failing.
        int code=-1234;
        // Comparing name() strings means a listed name that the linked library lacks simply never
        // matches. A null argument throws here.
        if (unityAdsError.name().equals("NOT_INITIALIZED")){
            code=0;
        }else if (unityAdsError.name().equals("INITIALIZE_FAILED")){
            code=1;
        }else if (unityAdsError.name().equals("INVALID_ARGUMENT")){
            code=2;
        }else if (unityAdsError.name().equals("VIDEO_PLAYER_ERROR")){
            code=3;
        }else if (unityAdsError.name().equals("INIT_SANITY_CHECK_FAIL")){
            code=4;
        }else if (unityAdsError.name().equals("AD_BLOCKER_DETECTED")){
            code=5;
        }else if (unityAdsError.name().equals("FILE_IO_ERROR")){
            code=6;
        }else if (unityAdsError.name().equals("DEVICE_ID_ERROR")){
            code=7;
        }else if (unityAdsError.name().equals("SHOW_ERROR")){
            code=8;
        }else if (unityAdsError.name().equals("INTERNAL_ERROR")){
            code=9;
        }
        return code;
    }

}
