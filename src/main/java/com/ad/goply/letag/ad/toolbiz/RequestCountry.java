/*
 * Chooses the ad id to return by country. Callers set contry_unityId and countryList, then
 * getCountryUnityId passes either that id or an empty string to the listener. A country code
 * cached in net_data_file answers at once. Otherwise getCountryName fetches the code over HTTP on
 * a background thread and caches it, and a main-looper handler makes the same membership test
 * before calling the stored listener.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.listener.UnityIdListener;
import com.ad.goply.letag.ad.util.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCountry {
    private static RequestCountry instance=null;
    /**
     * Only the latest caller's listener is kept, so a lookup still pending from an earlier call
     * reports to the newer listener.
     */
    private UnityIdListener listener=null;
    public String contry_unityId="";
    public List countryList=new ArrayList();
    String name="";
    public String lookupUrl="http://ip-api.com/json";

    private RequestCountry(){

    }

    private RequestCountry(UnityIdListener listener) {

    }

    public static RequestCountry getInstance() {
        if (instance==null){
            instance=new RequestCountry();
        }
        return instance;
    }

    public void getCountryUnityId(UnityIdListener listener){
        this.listener=listener;
        // With no id or no countries configured, the lookup is skipped and the answer is empty.
        if ("".equals(contry_unityId)||countryList==null||countryList.size()<=0){
            if (listener!=null){
                listener.setUnityId("");
            }
            return;
        }

        SharedPreferences sp= OnlineSDKAdApi.GetContext().getSharedPreferences("net_data_file",
                Context.MODE_PRIVATE);
        name=sp.getString("net_data_country_key", "");

        // An empty cached code means no earlier lookup succeeded. The answer then arrives later
        // through the handler, or never if both tries fail.
        if("".equals(name)) {
            getCountryName();
            return;
        }else {
            // Membership uses equals on the raw list, so stored codes must match the reply's
            // countryCode strings exactly, case included.
            if (countryList.contains(name)) {
                if (listener!=null){
                    listener.setUnityId(contry_unityId);
                }
                return;
            } else {
                if (listener!=null){
                    listener.setUnityId("");
                }
                return;
            }
        }
    }

    public void getCountryName(){
        new Thread(){
           public void run(){
               try {
                   // There are two tries, but only an empty reply leads to a retry. Any parsed
                   // reply, even one without countryCode, or a parse error ends the loop.
                   for (int i=0;i<2;i++){
                       String netData=HttpClientUtil.sendPost(lookupUrl);
                       if ("".equals(netData)){
                           continue;
                       }else {
                           try {
                               JSONObject retJson=new JSONObject(netData);
                               if (retJson.has("countryCode")){
                                   String countryCode=retJson.getString("countryCode");
                                   if ("".equals(countryCode)){
                                       break;
                                   }else {
                                       // The message is sent before the code is written to
                                       // preferences, so the handler may run first. The next
                                       // getCountryUnityId then reads the cached code and answers
                                       // without a request.
                                       Message message=new Message();
                                       message.what=1;
                                       message.obj=countryCode;
                                       handler.sendMessage(message);

                                       SharedPreferences sp=OnlineSDKAdApi.GetContext().getSharedPreferences("net_data_file",
                                               Context.MODE_PRIVATE);
                                       sp.edit().putString("net_data_country_key",countryCode).commit();
                                   }
                               }
                               break;
                           } catch (JSONException e) {
                               e.printStackTrace();
                               break;
                           }
                       }
                   }

               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
        }.start();
    }

    /**
     * Built on the main looper, so the listener is called on the UI thread whichever thread made
     * the request.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
      @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    String countryCode=(String) msg.obj;
                    if(countryList.contains(countryCode)){
                        if (listener!=null){
                            listener.setUnityId(contry_unityId);
                        }
                    }else {
                        if (listener!=null){
                            listener.setUnityId("");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
