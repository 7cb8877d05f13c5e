package com.norvilor;

public class UrlConfig {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static UrlConfig instance;
    private  String URL_REQ_ADCONFIG = "";
    private  String URL_REQ_SPRINKLE = "";
    private  String URL_FB_SHARE_LOG = "";
    private  String URL_GAME_GRADE = "";
    private  String URL_GET_IPMCC = "";
    private  String URL_CHECK_PAYINFO = "";
    private  String URL_REPORT_PAY_RESULT = "";
    private  String URL_GET_PAY_RESULT = "";
    private String URL_HOST_1 = "";
    private String URL_HOST_3 = "";

    private UrlConfig(){

    }

    /**
     * The null check and the assignment are not synchronized; the first call creates the instance
     * and later calls reuse it.
     */
    public static UrlConfig getInstance() {
        if(instance == null){
            instance = new UrlConfig();
        }
        return instance;
    }

    public void setURL_HOST_1(String host){
        URL_HOST_1 = host;
    }
    public void setURL_HOST_3(String host){
        URL_HOST_3 = host;
    }
    public void urlHostManager(){
        URL_REQ_ADCONFIG = "http://" + URL_HOST_1 + "/api/Gp/index";//广告配置请求
        URL_REQ_SPRINKLE = "http://" + URL_HOST_1 + "/api/Advert/gmgADIssue2";
        URL_CHECK_PAYINFO = "http://" + URL_HOST_1 + "/api/FileUpload/check_billing_point";//支付点检查
        URL_REPORT_PAY_RESULT = "http://" + URL_HOST_1 + "/Api/Pay/report_pay_result";//支付详情上报
        URL_GET_PAY_RESULT = "http://" + URL_HOST_1 + "/Api/Pay/get_pay_result";//支付结果获取
        URL_FB_SHARE_LOG = "http://" + URL_HOST_3 + "/Log/fb_share_log";//上报分享
        URL_GAME_GRADE = "http://" + URL_HOST_3 + "/Log/game_grade";//评分
        URL_GET_IPMCC = "http://" + URL_HOST_3 +  "/Log/get_ipmcc";
    }

    /**
     * Each getter returns the value that urlHostManager last built, or "" if it has not run.
     */
    public String getURL_GET_IPMCC() {
        return URL_GET_IPMCC;
    }

    public String getURL_REQ_SPRINKLE() {
        return URL_REQ_SPRINKLE;
    }

    public String getURL_GAME_GRADE() {
        return URL_GAME_GRADE;
    }

    public String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }

    public String getURL_REQ_ADCONFIG(){
        return URL_REQ_ADCONFIG;
    }

    public String getURL_CHECK_PAYINFO(){return URL_CHECK_PAYINFO;}

    public String getURL_GET_PAY_RESULT(){return URL_GET_PAY_RESULT;}

    public String getURL_REPORT_PAY_RESULT(){return URL_REPORT_PAY_RESULT;}

}
