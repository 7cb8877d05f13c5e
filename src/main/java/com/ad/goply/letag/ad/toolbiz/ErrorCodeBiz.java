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


    /**
     * Maps the Unity error by its enum name to a code from 0 to 9. Any other name gives -1234. A
     * null argument throws.
     */
    public int getUnityCode(UnityAds.UnityAdsError unityAdsError){
        int s=-1234;
        if (unityAdsError.name().equals("NOT_INITIALIZED")){
            s=0;
        }else if (unityAdsError.name().equals("INITIALIZE_FAILED")){
            s=1;
        }else if (unityAdsError.name().equals("INVALID_ARGUMENT")){
            s=2;
        }else if (unityAdsError.name().equals("VIDEO_PLAYER_ERROR")){
            s=3;
        }else if (unityAdsError.name().equals("INIT_SANITY_CHECK_FAIL")){
            s=4;
        }else if (unityAdsError.name().equals("AD_BLOCKER_DETECTED")){
            s=5;
        }else if (unityAdsError.name().equals("FILE_IO_ERROR")){
            s=6;
        }else if (unityAdsError.name().equals("DEVICE_ID_ERROR")){
            s=7;
        }else if (unityAdsError.name().equals("SHOW_ERROR")){
            s=8;
        }else if (unityAdsError.name().equals("INTERNAL_ERROR")){
            s=9;
        }
        return s;
    }

}
