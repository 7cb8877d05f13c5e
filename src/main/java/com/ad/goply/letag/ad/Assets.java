/*
 * Builds the names of bundled image and configuration resources by passing fixed base names
 * through Tools.confuseWord. The image getters wrap that result in the assets/ directory and the
 * .png extension. The three configuration getters return the transformed name alone. Each call
 * recomputes the name, so every result depends on what confuseWord returns for its input.
 */
package com.ad.goply.letag.ad;

import com.ad.goply.letag.ad.util.Tools;

/**
 * Ad的Assets 文件名混淆及后缀
 */
public class Assets {

    /**
     * Holds the base names and their getters; all members are static, so callers use
     * Assets.Drawable without creating an instance.
     */
    public static class Drawable {


        private static final String AD_BREAK = "ad_break";//原始广告全屏条
        private static final String CLOSE_PNG = "self_close";//关闭按钮
        private static final String TRANSLATE_PNG = "self_translate";//自定义广告内置广告条
        private static final String SHARE_PNG = "fb_share";//要分享的到的图
        private static final String SHARE_PNG_SHU = "fb_share_shu";//要分享的到的图
        private static final String SHARE_CLOSE = "fb_cha";//分享广告关闭按钮
        private static final String SHARE_CLOSE_SHU = "fb_shu_cha";//分享广告关闭按钮
        private static final String ORDER_STAR = "evaluation_order_star_relax";//评价广告
        private static final String ORDER_STAR_PRESS = "evaluation_order_star_press";//评价广告
        private static final String EVALUATE_CLOSE_PNG = "evaluation_cha";//评价广告关闭按钮
        private static final String AD_BREAK_TRANSLATE = "ad_breaktranslate";//内置广告图
        /**
         * This prefix and the suffix below wrap only the image names, not the configuration names.
         */
        private static final String ASSETS = "assets/";
        private static final String PNG = ".png";
        private static final String AD_CONFIG = "ad_config";
        private static final String AD_VALUES = "data_config";
        /**
         * Unlike the other names this field is not final, so getPayValues returns whatever value
         * it holds when it is called.
         */
        private static String PAY_VALUES = "pay_config";


        //广告全屏条
        public static String getAdBreak() {
            // Worked example: if confuseWord turned "ad_break" into X, the returned path would be
            // assets/X.png. The other image getters follow the same pattern with their own base
            // names.
            return ASSETS + Tools.confuseWord(AD_BREAK) + PNG;
        }

        //关闭按钮
        public static String getClosePng() {
            return ASSETS + Tools.confuseWord(CLOSE_PNG) + PNG;
        }


        //内置广告条
        public static String getTranslatePng() {
            return ASSETS + Tools.confuseWord(TRANSLATE_PNG) + PNG;
        }


        //分享页面大图
        public static String getSharePng() {
            return ASSETS + Tools.confuseWord(SHARE_PNG) + PNG;
        }
        //分享页面大图
        public static String getSharePngShu() {
            return ASSETS + Tools.confuseWord(SHARE_PNG_SHU) + PNG;
        }

        //分享页面关闭按钮
        public static String getShareClose() {
            return ASSETS + Tools.confuseWord(SHARE_CLOSE) + PNG;
        }

        //分享页面关闭按钮
        public static String getShareCloseShu() {
            return ASSETS + Tools.confuseWord(SHARE_CLOSE_SHU) + PNG;
        }

        //评价页面星星按钮
        public static String getOrderStar() {
            return ASSETS + Tools.confuseWord(ORDER_STAR) + PNG;
        }

        //评价页面星星按钮
        public static String getOrderStarPress() {
            return ASSETS + Tools.confuseWord(ORDER_STAR_PRESS) + PNG;
        }


        //评价页面关闭按钮
        public static String getEvaluateClosePng() {
            return ASSETS + Tools.confuseWord(EVALUATE_CLOSE_PNG) + PNG;
        }

        //内置广告图
        public static String getAdBreakTranslate() {
            return ASSETS + Tools.confuseWord(AD_BREAK_TRANSLATE) + PNG;
        }

        /**
         * Returns the bare transformed name with neither the assets/ prefix nor the .png suffix,
         * so any directory or extension has to come from the caller.
         */
        public static String getAdConfig() {
            return Tools.confuseWord(AD_CONFIG);
        }

        public static String getAdValues() {
            return Tools.confuseWord(AD_VALUES);
        }

        public static String getPayValues() {
            return Tools.confuseWord(PAY_VALUES);
        }
    }
}
