/*
 * Static facade over AdApi covering ads, icon overlays, dialogs, game callbacks and gameplay event
 * reports. Each method forwards its arguments unchanged to the same-named AdApi method, returns
 * AdApi's result where one exists, and stores nothing. No call order is enforced here; init and
 * initJava only pass the activity, and for initJava an HtmlCallback, to AdApi.
 */
package obey.quiet;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.ad.listener.HtmlCallback;
import com.sdk.AdApi;

/**
 * 广告
 */
public class ShowApi {
    public static void closeBannerAd(Activity act) {
        AdApi.closeBannerAd(act);
    }

    public static void initJava(Activity act, HtmlCallback mCallback) {
        AdApi.initJava(act, mCallback);
    }

    public static void init(Activity act) {
        AdApi.init(act);
    }

    public static void getNetInfo() {
        AdApi.getNetInfo();
    }

    public static void shareFb(Activity act) {
        AdApi.shareFb(act);
    }

    /**
     * Position and size integers pass through as given; nothing here checks bounds or converts
     * units.
     */
    public static void showNativeAd(Activity act, String point, int x, int y, int width, int height) {
        AdApi.showNativeAd(act, point, x, y, width, height);
    }

    /**
     * One of two showAd overloads; this one takes an integer position, and the other takes an
     * activity and a point string.
     */
    public static void showAd(int position) {

        AdApi.showAd(position);
    }

    public static void showBanner(Activity act, String point) {

        AdApi.showBanner(act, point);
    }

    public static void showFullAd(Activity act, String point) {

        AdApi.showFullAd(act, point);
    }

    public static void showVideo(Activity act, String point) {

        AdApi.showVideo(act, point);
    }

    public static void showAd(Activity act, String point) {

        AdApi.showAd(act, point);
    }

    /**
     * Takes an integer point plus a level, unlike the string-point show methods above.
     */
    public static void newShowAd(int point, int level) {

        AdApi.newShowAd(point, level);
    }

    /**
     * The status integer is forwarded as is, with no range check.
     */
    public static void sendAdCallBack(int status) {

        AdApi.sendAdCallBack(status);
    }

    public static void setHandleName(Activity act, String name) {
        AdApi.setHandleName(act, name);
    }

    // 游戏加载    返回Load调用，无参
    public static void sendGameLoadCallBack() {
        AdApi.sendGameLoadCallBack();
    }

    /**
     * send_type is passed through unchanged; any checking is left to AdApi.
     */
    public static void sendAdComplCallBack(String send_type) {
        AdApi.sendAdComplCallBack(send_type);
    }

    // 返回Menu调用，无参
    public static void sendGameMenuCallBack() {
        AdApi.sendGameMenuCallBack();
    }

    public static void showExitDialog(Activity activity, String message) {
        AdApi.showExitDialog(activity, message);
    }

    public static void sendReward(String result) {
        AdApi.sendReward(result);
    }

    // 积分墙
    public static void showIntegralWall() {
        AdApi.showIntegralWall();
    }

    // 积分墙
    public static void checkIntegralWall(String msg) {
        AdApi.checkIntegralWall(msg);
    }

    public static void toast(String msg) {
        AdApi.toast(msg);
    }

    public static void showAlertDialog(String message) {
        AdApi.showAlertDialog(message);
    }

    public static void linkTo(Activity act, String type) {
        AdApi.linkTo(act, type);
    }

    public static void closeApp() {
        AdApi.closeApp();
    }

    /**
     * This method takes a plain Context, while most other display methods here require an
     * Activity.
     */
    public static void showIcon(Context context, int posX, int posY, int width, int height, boolean animation) {

        AdApi.showIcon(context, posX, posY, width, height, animation);
    }

    public static void hiddenIcon() {

        AdApi.hiddenIcon();
    }

    /**
     * imgName and position are strings handed straight to AdApi along with the box coordinates;
     * this class does not load or look up the image.
     */
    public static void showLargeIcon(String imgName, String position, int posX, int posY, int width, int height) {

        AdApi.showLargeIcon(imgName, position, posX, posY, width, height);
    }

    public static void hiddenLargeIcon() {

        AdApi.hiddenLargeIcon();
    }

    public static void showVideoIcon(String imgName, String position, int posX, int posY, int width, int height, boolean animation) {

        AdApi.showVideoIcon(imgName, position, posX, posY, width, height, animation);
    }

    public static void showVideoIconPop(String imgName, String position, int posX, int posY, int width, int height, boolean isShowAni) {

        AdApi.showVideoIconPop(imgName, position, posX, posY, width, height, isShowAni);
    }


    public static void showDoubleIcon(String imgName, String position, int posX, int posY, int width, int height, boolean isShowAni) {

        AdApi.showDoubleIcon(imgName, position, posX, posY, width, height, isShowAni);
    }

    /**
     * The check methods return AdApi's boolean for a touch at the given float coordinates
     * unchanged, so callers can test icon hits from their own input handling.
     */
    public static boolean checkVideoIconClick(float posX, float posY) {

        return AdApi.checkVideoIconClick(posX, posY);
    }


    /**
     * Adds a name to the hit test, passed along with the touch point.
     */
    public static boolean checkVideoIconClickAttention(float posX, float posY, String name) {

        return AdApi.checkVideoIconClickAttention(posX, posY, name);
    }

    public static boolean checkVideoIconClickDouble(float posX, float posY) {

        return AdApi.checkVideoIconClickDouble(posX, posY);
    }

    public static void hiddenVideoIcon() {

        AdApi.hiddenVideoIcon();
    }

    /**
     * Returns AdApi's readiness flag without caching it, so every call queries AdApi again.
     */
    public static boolean checkVideoIsReadyToPlay() {
        return AdApi.checkVideoIsReadyToPlay();
    }

    /**
     * One of two startGameLevels overloads; the other also passes a userName.
     */
    public static void startGameLevels(int gameType, int gameLevel) {

        AdApi.startGameLevels(gameType, gameLevel);
    }

    // 游戏结束
    public static void endGameLevels(int gameType, int gameLevel) {

        AdApi.endGameLevels(gameType, gameLevel);
    }

    public static void quitGameLevels(int gameType, int gameLevel) {

        AdApi.quitGameLevels(gameType, gameLevel);
    }

    /**
     * One of two consumeGoods overloads: this one takes a string position, and the other takes an
     * integer position plus a level.
     */
    public static void consumeGoods(String goodsName, int amount, String position) {

        AdApi.consumeGoods(goodsName, amount, position);
    }

    public static void buyGoods(String goodsName, int amount, String position) {

        AdApi.buyGoods(goodsName, amount, position);
    }

    public static void homePage() {
        AdApi.homePage();
    }

    public static void playLevelTime(int gameType, int gameLevel, int challengeTimes) {
        AdApi.playLevelTime(gameType, gameLevel, challengeTimes);
    }

    public static void gameRelive() {
        AdApi.gameRelive();
    }

    public static void roleChange() {
        AdApi.roleChange();
    }


    public static void startGameLevels(int gameType, int gameLevel, String userName) {

        AdApi.startGameLevels(gameType, gameLevel, userName);
    }

    /**
     * carinfo, point, n2o and level are forwarded in the same order they arrive.
     */
    public static void gotoGameLevels(String carinfo, int point, int n2o, int level) {

        AdApi.gotoGameLevels(carinfo, point, n2o, level);
    }

    public static void getGoods(String name, int amount, int position, int level) {

        AdApi.getGoods(name, amount, position, level);
    }


    public static void consumeGoods(String name, int amount, int position, int level) {

        AdApi.consumeGoods(name, amount, position, level);
    }

    public static void buttonClick(String name, int position) {
    AdApi.buttonClick(name, position);
    }

    /**
     * The two percentage values arrive as strings and are forwarded without parsing.
     */
    public static void userControl(int level, String gravite_percent, String gesture_percent) {

        AdApi.userControl(level, gravite_percent, gesture_percent);
    }

    /**
     * Reports carinfo together with user_level; nothing is checked or stored here.
     */
    public static void userCar(String carinfo, int user_level) {

        AdApi.userCar(carinfo, user_level);
    }

}
