/*
 * Posts the encoded base parameters to the ad-config URL and hands back the raw reply body, or an
 * empty string if the post throws. SendAdResult returns an empty string for every input.
 */
package com.ad.goply.letag.ad.net;

import android.content.Context;

import com.ad.goply.letag.ad.util.HttpClientUtil;
import com.ad.goply.letag.ad.util.OnlineBaseParam;
import com.norvilor.UrlConfig;

public class OnlineADNet {
    private Context mContext=null;

    public OnlineADNet(Context context){
        mContext=context;
    }

    public String LoadServerAdConfig(){
        // This call is outside the try, so if it throws, the exception reaches the caller instead
        // of producing an empty reply.
        String _reqData = OnlineBaseParam.getBaseParamEncode(mContext, false,"");
        String _result = "";
        try {
            _result = HttpClientUtil.sendPostAd(UrlConfig.getInstance().getURL_REQ_ADCONFIG(),
                    _reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }


    public String SendAdResult(String adName, int status, String msg){
        return "";
    }
}
