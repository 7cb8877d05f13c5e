/*
 * Sends analytics events about ads, purchases, logins and game progress through the Facebook App
 * Events logger. init passes a message to a Handler on the main looper, which initializes the SDK
 * and then runs the startup reports in this order: start_init, active_user, login_log,
 * logincontinue_log. All methods share static state: the context stored by init, one lazily
 * created AppEventsLogger, the isSendFacebook switch, in-memory counters and first-time flags that
 * last only for the process, and SharedPreferences files that keep per-day flags across launches.
 * init must run first, because every path that creates the logger or reads preferences uses the
 * stored context.
 */
package com.log.channel.facebook;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.ad.goply.letag.Logger;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.security.Key;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so one set of counters, flags and one logger serves the whole process;
 * the constructor holds no state.
 */
public class FacebookLog {
    private static Context mContext = null;
    /**
     * Master switch read by most event methods; startInit, the counter increments and the helper
     * methods never check it.
     */
    private static Boolean isSendFacebook = true;
    /**
     * Created by the first method that finds it null and then shared. sendCommomLog,
     * firstShowFullLog, firstShowVideoLog and the firstInit helpers use it without creating it, so
     * an earlier call must already have set it.
     */
    private static AppEventsLogger logger = null;
    /**
     * Process-lifetime flag: the first showFull after launch also sends the first-show events, and
     * later calls skip them.
     */
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    /**
     * Per-ad-type show counts for this process, keyed by the strings "full" and "video"; only
     * getShowTimes reads or advances them.
     */
    private static HashMap<String, Integer> adShowMap = new HashMap();
    /**
     * Only isloginThreeTimes writes this field; loginTimes and activeUser declare locals with the
     * same name, which hide it.
     */
    private static boolean isSendDay = false;
    /**
     * Bound to the main looper, so SDK initialization and the startup events run on the main
     * thread whichever thread posts the message.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 10001 is the only message handled, and init is what sends it.
                case 10001:
                    Logger.i("fb统计初始化");
                    // The SDK is initialized and the app activated before any startup event is
                    // logged, since those events go through the SDK.
                    FacebookSdk.sdkInitialize(mContext.getApplicationContext());
                    AppEventsLogger.activateApp(mContext.getApplicationContext());
                    // startInit runs whatever the switch says, while the three reports after it
                    // each check the switch themselves.
                    startInit();
                    activeUser();
                    loginTimes();
                    isloginThreeTimes();
                    break;
            }
        }
    };
    /**
     * Ad names that have already had a first init-success event in this process; only the presence
     * of a key matters, because the value is always true.
     */
    private static HashMap<String, Boolean> adInitFullSuccess = new HashMap();
    private static HashMap<String, Boolean> adInitVideoSuccess = new HashMap();
    /**
     * Holds the last encoded device id; if encoding fails in charge, the previous value is sent
     * again.
     */
    private static String uId = "";
    /**
     * One-shot flags that are set before the send is tried, so the event is attempted at most once
     * per process.
     */
    private static boolean initFullMemorySend = false;
    private static boolean initVideoMemorySend = false;
    /**
     * Counters that last only for the process; sendButonAndVideoTimes reports both of them
     * together.
     */
    private static int buttonClickTimes = 0;
    private static int videoTimes = 0;

    public FacebookLog() {
    }

    /**
     * Affects only later calls; events already logged are not touched.
     */
    public static void facebookSwitch(boolean mIsSendFacebook) {
        isSendFacebook = Boolean.valueOf(mIsSendFacebook);
    }

    /**
     * The context must be an Activity because of the cast. The work hops to the UI thread, then to
     * a new thread, then back through the handler, so init returns before the SDK is initialized,
     * and events logged right after init come before start_init.
     */
    public static void init(Context context) {
        mContext = context;
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                (new Thread() {
                    public void run() {
                        FacebookLog.handler.sendEmptyMessage(10001);
                    }
                }).start();
            }
        });
    }

    /**
     * Sends a click_log event tagged by type. It does not touch buttonClickTimes;
     * addButtonClickTimes is a separate call.
     */
    public static void clickVideoButton(String position) {
        if(isSendFacebook.booleanValue()) {
            Logger.e("click_video_button --> position=" + position);
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            // All click events share the event name click_log and differ only in the type
            // parameter.
            Bundle params = new Bundle();
            params.putString("position", position);
            params.putString("type", "click_video_button");
            logger.logEvent("click_log", params);
        }

    }

    public static void gpUser() {
        if(isSendFacebook.booleanValue()) {
            Logger.e("gpUser");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            logger.logEvent("gp_user");
        }

    }

    public static void clickVideoAd(String position, String adType, String adName) {
        if(isSendFacebook.booleanValue()) {
            Logger.e("click_video_ad --> position=" + position + ",adType=" + adType + ",adName=" + adName);
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("ad_type", adType);
            params.putString("ad_name", adName);
            params.putString("position", position);
            params.putString("type", "click_video_ad");
            logger.logEvent("click_log", params);
        }

    }

    public static void clickFullAd(String position, String adType, String adName) {
        if(isSendFacebook.booleanValue()) {
            Logger.e("click_full_ad --> position=" + position + ",adType=" + adType + ",adName=" + adName);
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("ad_type", adType);
            params.putString("ad_name", adName);
            params.putString("position", position);
            params.putString("type", "click_full_ad");
            logger.logEvent("click_log", params);
        }

    }

    /**
     * Sends a charge_log event with type do_charge. Bundle values are all strings, so the charge
     * point is converted with String.valueOf.
     */
    public static void doCharge(int chargePoint, String price, String position) {
        if(isSendFacebook.booleanValue()) {
            Logger.e("do_charge --> doChargechargePoint=" + chargePoint + ",price" + "=" + price + ",position=" + position);
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("charge_point", String.valueOf(chargePoint));
            params.putString("charge_price", price);
            params.putString("position", position);
            params.putString("type", "do_charge");
            logger.logEvent("charge_log", params);
        }

    }

    /**
     * Same charge_log event as doCharge, but with type charge_success, so the two can be told
     * apart by the type parameter.
     */
    public static void chargeSuccess(int chargePoint, String price, String position) {
        if(isSendFacebook.booleanValue()) {
            Logger.e("charge_success --> chargePoint=" + chargePoint + ",price" + "=" + price + ",position=" + position);
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("charge_point", String.valueOf(chargePoint));
            params.putString("charge_price", price);
            params.putString("position", position);
            params.putString("type", "charge_success");
            logger.logEvent("charge_log", params);
        }

    }

    /**
     * Logs each interstitial show with a 1-based running count. The first call in the process also
     * sends first_show_full_log and first_show_full_memory; both catch their own exceptions, so
     * the flag is always set afterwards.
     */
    public static void showFull(String adName, int position) {
        if(isSendFacebook.booleanValue()) {
            Logger.i("FbSdk展示插屏");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            if(!isShowAd) {
                firstShowFullLog(adName, position);
                firstShowFullMemory();
                isShowAd = true;
            }

            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("position", String.valueOf(position));
            // getShowTimes returns the count before this call, so adding 1 gives the show number;
            // for example, the third call reads 2, stores 3 and sends times "3".
            params.putString("times", String.valueOf(getShowTimes("full") + 1));
            logger.logEvent("show_full_ad", params);
        }

    }

    /**
     * Public, so it can also be called directly, but it relies on logger having been created by an
     * earlier call.
     */
    public static void firstShowFullLog(String adName, int position) {
        try {
            Logger.i("firstShowFullLog  adName = " + adName + " position = " + position);
            if(isSendFacebook.booleanValue()) {
                Bundle params = new Bundle();
                params.putString("position", String.valueOf(position));
                params.putString("ad_name", adName);
                logger.logEvent("first_show_full_log", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends first_show_Video_log; like firstShowFullLog, it depends on logger already existing.
     */
    public static void firstShowVideoLog(String adName, int position) {
        try {
            Logger.i("firstShowVideoLog  adName = " + adName + " position = " + position);
            if(isSendFacebook.booleanValue()) {
                Bundle params = new Bundle();
                params.putString("position", String.valueOf(position));
                params.putString("ad_name", adName);
                logger.logEvent("first_show_Video_log", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as showFull but for video, and each call also runs addVideoTimes. For example,
     * the second call sends show_video_ad with times "2" and then button_and_video_times with
     * video_show_times "2".
     */
    public static void showVideo(String adName, int position) {
        Logger.i("FbSdk展示视频");
        if(isSendFacebook.booleanValue()) {
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            if(!isShowVideo) {
                firstShowVideoLog(adName, position);
                firstShowVideoMemory();
                isShowVideo = true;
            }

            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("position", String.valueOf(position));
            params.putString("times", String.valueOf(getShowTimes("video") + 1));
            logger.logEvent("show_video_ad", params);
            addVideoTimes();
        }

    }

    /**
     * Reads the count and then increments it: the first call for a type returns 0 and stores 1.
     * The "full" and "video" counts run independently.
     */
    private static int getShowTimes(String adType) {
        int times = 0;
        if(adShowMap.containsKey(adType)) {
            times = adShowMap.get(adType);
        }

        adShowMap.put(adType, times + 1);
        return times;
    }

    /**
     * Unlike full and video shows, banners have no counter and no first-show event.
     */
    public static void showBanner(String adName, int position) {
        Logger.i("FbSdk展示Banner");
        if(isSendFacebook.booleanValue()) {
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("position", String.valueOf(position));
            logger.logEvent("show_banner_ad", params);
        }

    }

    /**
     * After the first run, only calendar-day offsets 1 to 6 from the first login count. On the
     * first open of each new calendar day the stored counter rises by one and login_Nday is sent,
     * where N counts days on which the app was opened, not the offset. For example, opens on day 1
     * and day 3 send login_1day and then login_2day.
     */
    public static void loginTimes() {
        if(isSendFacebook.booleanValue()) {
            Logger.e("loginTimes");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            // On first run the first and last login times are both set to now and no event is
            // sent.
            SharedPreferences spf = mContext.getSharedPreferences("user_login_files", Context.MODE_PRIVATE);
            long firstLoginTime = spf.getLong("user_first_login_time", 0L);
            long time = System.currentTimeMillis();
            if(firstLoginTime == 0L) {
                // Two separate commits; each write reaches disk on its own.
                spf.edit().putLong("user_first_login_time", time).commit();
                spf.edit().putLong("user_last_login_time", time).commit();
            } else {
                long firstDay = spf.getLong("user_first_login_time", 0L);
                int login_days = differentDays(new Date(firstDay), new Date());
                // Offset 0 (the first-run day) and offsets of 7 or more send nothing and leave the
                // counter unchanged.
                if(login_days > 0 && login_days <= 6) {
                    long lastTime = spf.getLong("user_last_login_time", 0L);
                    // Comparing with the last counted login means several opens on one calendar
                    // day raise the counter only once.
                    if(differentDays(new Date(lastTime), new Date()) > 0) {
                        int days = spf.getInt("login_day_key", 0);
                        spf.edit().putLong("user_last_login_time", System.currentTimeMillis()).commit();
                        ++days;
                        spf.edit().putInt("login_day_key", days).commit();
                        String key = "login_" + days + "day";
                        // The flag stored under the same key as the event type makes each
                        // login_Nday go out at most once.
                        boolean isSendDay = spf.getBoolean(key, false);
                        if(!isSendDay) {
                            Bundle params = new Bundle();
                            params.putString("type", key);
                            logger.logEvent("login_log", params);
                            spf.edit().putBoolean(key, true).commit();
                        }
                    }
                }
            }
        }

    }

    /**
     * Tracks consecutive calendar days in its own preference file. An open exactly one day after
     * the stored time extends the streak, and when the counter reaches 2 (the third day in a row)
     * logincontinue_3day is sent once and sendsuc is set. A same-day open does nothing. Any other
     * gap resets the streak, unless sendsuc is already set.
     */
    public static void isloginThreeTimes() {
        if(isSendFacebook.booleanValue()) {
            Logger.e("loginThreeTimes");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            SharedPreferences spf = mContext.getSharedPreferences("user_logincontinue_files", Context.MODE_PRIVATE);
            long lastLoginTime = spf.getLong("user_last_logincontinue_time", 0L);
            long time = System.currentTimeMillis();
            if(lastLoginTime == 0L) {
                Logger.i("1天");
                // The first run only stores the time; this day counts as day one of the streak.
                spf.edit().putLong("user_last_logincontinue_time", time).commit();
            } else {
                long lastTime = spf.getLong("user_last_logincontinue_time", 0L);
                if(differentDays(new Date(lastTime), new Date()) == 1) {
                    int days = spf.getInt("logincontinue_day_key", 0);
                    spf.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();
                    ++days;
                    spf.edit().putInt("logincontinue_day_key", days).commit();
                    // The numbers are added before the concatenation, so a counter of 1 logs "2天".
                    Logger.i(days + 1 + "天");
                    // Only a counter of exactly 2 triggers the event; later consecutive days keep
                    // raising the counter but send nothing.
                    if(days == 2) {
                        String key = "logincontinue_" + (days + 1) + "day";
                        isSendDay = spf.getBoolean(key, false);
                        if(!isSendDay) {
                            Bundle params = new Bundle();
                            params.putString("type", key);
                            logger.logEvent("logincontinue_log", params);
                            spf.edit().putBoolean(key, true).commit();
                            spf.edit().putBoolean("sendsuc", true).commit();
                        }
                    }
                } else if(differentDays(new Date(lastTime), new Date()) != 0) {
                    // Once the streak event has gone out, gaps no longer reset anything, so the
                    // stored time stays where it was and later opens keep comparing against it.
                    boolean isStreakSent = spf.getBoolean("sendsuc", false);
                    if(!isStreakSent) {
                        Logger.i("1天");
                        spf.edit().putInt("logincontinue_day_key", 0).commit();
                        spf.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();
                    }
                }
            }
        }

    }

    /**
     * The first run stores the first login time. Later runs send active_user with a day key, each
     * key at most once, using the flags kept in facebook_file.
     */
    public static void activeUser() {
        if(isSendFacebook.booleanValue()) {
            Logger.e("activeUser");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            SharedPreferences spf = mContext.getSharedPreferences("facebook_file", Context.MODE_PRIVATE);
            long loginTime = spf.getLong("facebook_login_time", 0L);
            if(loginTime == 0L) {
                spf.edit().putLong("facebook_login_time", System.currentTimeMillis()).commit();
            } else {
                Bundle params = new Bundle();
                // A negative offset (device clock earlier than the stored time) matches neither
                // branch and sends nothing.
                int dayOffset = differentDays(new Date(loginTime), new Date());
                // Offsets 1 to 6 map to keys day2 to day7, where the first-run day is day1.
                // Example: opening 3 calendar days after first run gives dayOffset=3 and sends
                // "day4". Offset 0 sends nothing.
                if(dayOffset > 0 && dayOffset <= 6) {
                    String key = "day" + (dayOffset + 1);
                    boolean isSendDay = spf.getBoolean(key, false);
                    if(!isSendDay) {
                        params.putString("type", key);
                        logger.logEvent("active_user", params);
                        spf.edit().putBoolean(key, true).commit();
                    }
                } else if(dayOffset > 6) {
                    // Every offset above 6 shares the single day7+ key, so only the first such
                    // open sends it.
                    boolean isSendDay7Plus = spf.getBoolean("day7+", false);
                    if(!isSendDay7Plus) {
                        params.putString("type", "day7+");
                        logger.logEvent("active_user", params);
                        spf.edit().putBoolean("day7+", true).commit();
                    }
                }
            }
        }

    }

    /**
     * Counts calendar-day boundaries crossed, not 24-hour periods, using the default time zone.
     * Example: 23:00 on 31 Dec 2023 to 01:00 on 1 Jan 2024 gives 1 - 365 + 365 = 1. A date1
     * later than date2 in the same year gives a negative result.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int i;
        if(year1 != year2) {
            int timeDistance = 0;

            // Adds the length of each whole year from year1 up to year2 - 1, using the Gregorian
            // leap rule (divisible by 4 and not by 100, or divisible by 400).
            for(i = year1; i < year2; ++i) {
                if(i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }

            // Example: day 60 of 2024 (a leap year) to day 10 of 2025 gives 10 - 60 + 366 = 316.
            i = day2 - day1 + timeDistance;
        } else {
            i = day2 - day1;
        }

        return i;
    }

    /**
     * Runs from the init handler, ignores the switch, and reports the rounded available-memory
     * bucket at startup.
     */
    public static void startInit() {
        Logger.e("startInit");
        if(logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }

        Bundle params = new Bundle();
        params.putString("avail_memory", getAvailMemory());
        logger.logEvent("start_init", params);
    }

    /**
     * The caller supplies the attempt count. The first success for each ad name in this process
     * also sends a per-name event through firstInitFullSuccess.
     */
    public static void initFullSuccess(String adName, int times) {
        Logger.i("init_full_ad_success");
        if(isSendFacebook.booleanValue()) {
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            firstInitFullSuccess(adName);
            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("times", String.valueOf(times));
            logger.logEvent("init_full_ad_success", params);
        }

    }

    /**
     * The event name is built from the ad name; for example, adName "x" sends
     * "x_init_full_ad_success" with an empty Bundle.
     */
    private static void firstInitFullSuccess(String adName) {
        if(!adInitFullSuccess.containsKey(adName)) {
            Logger.i(adName + "_init_full_ad_success");
            adInitFullSuccess.put(adName, Boolean.valueOf(true));
            Bundle params = new Bundle();
            logger.logEvent(adName + "_init_full_ad_success", params);
        }

    }

    private static void firstInitVideoSuccess(String adName) {
        if(!adInitVideoSuccess.containsKey(adName)) {
            Logger.i(adName + "_init_video_ad_success");
            adInitVideoSuccess.put(adName, Boolean.valueOf(true));
            Bundle params = new Bundle();
            logger.logEvent(adName + "_init_video_ad_success", params);
        }

    }

    /**
     * Reports the caller's error code and attempt count as strings on init_full_ad_failed.
     */
    public static void initFullFailed(String adName, String errorCode, int times) {
        Logger.i("init_full_failed");
        if(isSendFacebook.booleanValue()) {
            Logger.i("插屏初始化失败");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("error_code", errorCode);
            params.putString("times", String.valueOf(times));
            logger.logEvent("init_full_ad_failed", params);
        }

    }

    /**
     * Sends charge_log, the same event name as doCharge, with the device's ANDROID_ID encrypted
     * and Base64-encoded as u_id. Encoding errors, including a null id failing in getBytes, are
     * caught here, and u_id then carries the previous uId.
     */
    public static void charge(String chargetype, String charge_id, int position, int level) {
        if(isSendFacebook.booleanValue()) {
            Log.i("Logger", "chargetype");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("charge_type", chargetype);
            params.putString("charge_id", charge_id);
            params.putString("position", String.valueOf(position));
            params.putString("level", String.valueOf(level));
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                uId = encode(android_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.putString("u_id", uId);
            logger.logEvent("charge_log", params);
        }

    }

    /**
     * data.getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    public static String encode(String data) throws Exception {
        String key = "YOUR_KEY";
        return encoding(key, data.getBytes());
    }

    /**
     * The key's bytes serve as both the DES key and the CBC IV. DES-CBC needs an 8-byte IV, so the
     * key must encode to exactly 8 bytes or init throws.
     */
    public static String encoding(String key, byte[] data) throws Exception {
        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] bytes = cipher.doFinal(data);
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the
            // returned string carries that newline.
            return new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception wrapping the original as its cause.
            throw new Exception(e);
        }
    }

    /**
     * Mirrors initFullSuccess for video ads, with its own per-name first-success map.
     */
    public static void initVideoSuccess(String adName, int times) {
        Logger.i("init_video_success " + adName);
        if(isSendFacebook.booleanValue()) {
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            firstInitVideoSuccess(adName);
            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("times", String.valueOf(times));
            logger.logEvent("init_video_ad_success", params);
        }

    }

    /**
     * Sends an arbitrary event: a null map gives an event with no parameters, and otherwise every
     * entry is copied as a string parameter. It never creates logger, so an earlier call must have
     * created it.
     */
    public static void sendCommomLog(String logName, HashMap<String, String> hashParams) {
        if(isSendFacebook.booleanValue()) {
            if(hashParams == null) {
                Bundle params = new Bundle();
                logger.logEvent(logName, params);
            } else {
                Bundle params = new Bundle();
                Iterator it = hashParams.keySet().iterator();

                while(it.hasNext()) {
                    String key = (String)it.next();
                    String value = hashParams.get(key);
                    params.putString(key, value);
                    Log.i("Logger", "key" + key + ",value" + value);
                }

                logger.logEvent(logName, params);
            }
        }

    }

    /**
     * Mirrors initFullFailed, sending init_video_ad_failed.
     */
    public static void initVideoFailed(String adName, String errorCode, int times) {
        Logger.i("init_video_failed");
        if(isSendFacebook.booleanValue()) {
            Logger.i("initVideo");
            if(logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }

            Bundle params = new Bundle();
            params.putString("ad_name", adName);
            params.putString("error_code", errorCode);
            params.putString("times", String.valueOf(times));
            logger.logEvent("init_video_ad_failed", params);
        }

    }

    /**
     * Exceptions are caught and printed, so callers never see a failure from this method or from
     * the others built the same way.
     */
    public static void AdConfig_Success() {
        try {
            Logger.i("AdConfig_Success");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                logger.logEvent("AdConfig_Success", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends AdConfig_Fail with no parameters.
     */
    public static void AdConfig_Fail() {
        try {
            Logger.i("AdConfig_Fail");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                logger.logEvent("AdConfig_Fail", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the ad type and package name on show_sprinkle.
     */
    public static void showSprinkle(String adType, String pkgName) {
        try {
            Logger.i("show_sprinkle---->" + pkgName);
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("ad_type", adType);
                params.putString("package_name", pkgName);
                logger.logEvent("show_sprinkle", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parameters as showSprinkle, on click_sprinkle.
     */
    public static void clickSprinkle(String adType, String pkgName) {
        try {
            Logger.i("click_sprinkle-->" + pkgName);
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("ad_type", adType);
                params.putString("package_name", pkgName);
                logger.logEvent("click_sprinkle", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the flag to the strings "YES" or "NO" for the is_install parameter.
     */
    public static void isInstallFacebook(boolean isHasFacebook) {
        try {
            Logger.i("isInstallFacebook " + isHasFacebook);
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                if(isHasFacebook) {
                    params.putString("is_install", "YES");
                } else {
                    params.putString("is_install", "NO");
                }

                logger.logEvent("is_install_facebook", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is set before the switch is checked, so a call made while sending is off still uses
     * up the one report for this process.
     */
    public static void initFullMemory() {
        if(!initFullMemorySend) {
            initFullMemorySend = true;

            try {
                Logger.i("init_full_memory");
                if(isSendFacebook.booleanValue()) {
                    if(logger == null) {
                        logger = AppEventsLogger.newLogger(mContext);
                    }

                    Bundle params = new Bundle();
                    params.putString("avail_memory", getAvailMemory());
                    logger.logEvent("init_full_memory", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same one-shot behavior as initFullMemory, using its own flag.
     */
    public static void initVideoMemory() {
        if(!initVideoMemorySend) {
            initVideoMemorySend = true;

            try {
                Logger.i("init_video_memory");
                if(isSendFacebook.booleanValue()) {
                    if(logger == null) {
                        logger = AppEventsLogger.newLogger(mContext);
                    }

                    Bundle params = new Bundle();
                    params.putString("avail_memory", getAvailMemory());
                    logger.logEvent("init_video_memory", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Has no once-only guard of its own; showFull's isShowAd flag limits it to the first
     * interstitial show.
     */
    public static void firstShowFullMemory() {
        try {
            Logger.i("first_show_full_memory");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("avail_memory", getAvailMemory());
                logger.logEvent("first_show_full_memory", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void firstShowVideoMemory() {
        try {
            Logger.i("first_show_video_memory");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("avail_memory", getAvailMemory());
                logger.logEvent("first_show_video_memory", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends game_menu_time with no parameters.
     */
    public static void gotoHomePage() {
        try {
            Logger.i("gotoHomePage");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                logger.logEvent("game_menu_time", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends game_loading_time with no parameters.
     */
    public static void gameLoadingEnd() {
        try {
            Logger.i("gameLoadingTime");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                logger.logEvent("game_loading_time", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the device's available RAM as a coarse MiB bucket string, or "unknown" if the lookup
     * throws.
     */
    public static String getAvailMemory() {
        String bucket = null;

        try {
            ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Dividing a long by a long drops the fraction before the result widens to double, so
            // the value is whole MiB.
            double availMemory = memoryInfo.availMem / 1048576L;
            Logger.i("availMemory-->" + availMemory);
            int steps;
            // round up to the next 250 MB step below 1000 MB, else to the next 500 MB step
            if(availMemory < 1000.0D) {
                // Examples: 600 gives steps 2 and "750"; exactly 250 gives steps 1 and "500", so a
                // boundary value moves up to the next step; 1200 gives "1500".
                steps = (int)availMemory / 250;
                bucket = String.valueOf((steps + 1) * 250);
            } else {
                steps = (int)availMemory / 500;
                bucket = String.valueOf((steps + 1) * 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bucket = "unknown";
        }

        return bucket;
    }

    /**
     * Reports the current values of both counters together; addVideoTimes calls it after every
     * counted video show.
     */
    public static void sendButonAndVideoTimes() {
        try {
            Logger.i("sendButonAndVideoTimes<-->(video_position_times=" + buttonClickTimes + ") (video_show_times=" + videoTimes + ")");
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("video_position_times", String.valueOf(buttonClickTimes));
                params.putString("video_show_times", String.valueOf(videoTimes));
                logger.logEvent("button_and_video_times", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only increments; the new value shows up in the next button_and_video_times event.
     */
    public static void addButtonClickTimes() {
        ++buttonClickTimes;
    }

    /**
     * Increments first so that the event sent right after includes this show.
     */
    public static void addVideoTimes() {
        ++videoTimes;
        sendButonAndVideoTimes();
    }

    /**
     * Sends the position as a string on game_position_log.
     */
    public static void positionLog(int position) {
        try {
            Logger.i("路过位置点：" + position);
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("position", String.valueOf(position));
                logger.logEvent("game_position_log", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the caller's point string unchanged on game_point_log.
     */
    public static void gamePoint(String point) {
        try {
            Logger.i("游戏评分：" + point);
            if(isSendFacebook.booleanValue()) {
                if(logger == null) {
                    logger = AppEventsLogger.newLogger(mContext);
                }

                Bundle params = new Bundle();
                params.putString("point", point);
                logger.logEvent("game_point_log", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
