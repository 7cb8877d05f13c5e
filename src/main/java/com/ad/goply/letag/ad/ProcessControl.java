/*
 * Maps the ad_type code set in OnlineSDKAdApi to build-specific behaviour: whether show-ad
 * reporting is sent, whether Flurry logging is switched on, and which server hosts UrlConfig uses.
 * The Firebase switch instead comes from the ad_firebase config key, which is treated as off when
 * missing.
 */
package com.ad.goply.letag.ad;

import android.content.Context;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.log.channel.flurry.FlurryLog;
import com.norvilor.UrlConfig;

//流程控制

public class ProcessControl {
    /**
     * Created eagerly; only isSendShowAd needs the instance, and the other members are static.
     */
    private static ProcessControl _instance = new ProcessControl();
    private ProcessControl(){};

    public static ProcessControl getInstance(){
        return _instance;
    }

    public boolean isSendShowAd(){
        // True only for ad_type "06".
        return "06".equals(OnlineSDKAdApi.ad_type);
    }

    public static void isOpenFlurry(Context context){
        // Turns Flurry on and runs its MCC check only for ad_type "03".
        if("03".equals(OnlineSDKAdApi.ad_type)){
            FlurryLog.flurrySwitch(true);
            FlurryLog.judgeMcc(context);
            Logger.d("flurrySwitch  true");
        }

    }

    public static boolean isopenFirebase(){

        // A missing ad_firebase key falls back to "off", so the method returns false.
        String firebaseSwitch = OnlineDataCenter.GetStringFromConfig("ad_firebase", "off");

        return "on".equals(firebaseSwitch);

    }



    //按渠道设置服务器域名
    public static void hostManager(){
        // Codes 01, 03, 05, 07 and 08 set hosts 1 and 3; any other code leaves them as they were.
        // urlHostManager runs last in every case, so it sees the hosts set above.
        if("01".equals(OnlineSDKAdApi.ad_type)){
            UrlConfig.getInstance().setURL_HOST_1("a.ads-one.example");
            UrlConfig.getInstance().setURL_HOST_3("c.ads-one.example");
        } else if("02".equals(OnlineSDKAdApi.ad_type)){


        } else if("03".equals(OnlineSDKAdApi.ad_type)){
            UrlConfig.getInstance().setURL_HOST_1("a.ads-three.example");
            UrlConfig.getInstance().setURL_HOST_3("c.ads-three.example");

        } else if("04".equals(OnlineSDKAdApi.ad_type)){

        } else if("05".equals(OnlineSDKAdApi.ad_type)){
            UrlConfig.getInstance().setURL_HOST_1("a.ads-five.example");
            UrlConfig.getInstance().setURL_HOST_3("c.ads-five.example");

        } else if("07".equals(OnlineSDKAdApi.ad_type)){
            UrlConfig.getInstance().setURL_HOST_1("a.ads-seven.example");
            UrlConfig.getInstance().setURL_HOST_3("c.ads-seven.example");

        } else if("08".equals(OnlineSDKAdApi.ad_type)){
            UrlConfig.getInstance().setURL_HOST_1("a.ads-eight.example");
            UrlConfig.getInstance().setURL_HOST_3("c.ads-eight.example");

        }
        UrlConfig.getInstance().urlHostManager();
    }





}
