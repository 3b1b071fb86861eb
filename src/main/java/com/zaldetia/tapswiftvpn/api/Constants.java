/*
 * Shared string and integer codes for JSON media type, analytics event names and ad selectors.
 */
package com.zaldetia.tapswiftvpn.api;

public class Constants {

    public static String MediaTypeJson = "application/json; charset=utf-8";

    /**
     * Values passed as the eventName of EventReportManager.reportEvent.
     */
    public static String EVENT_LOGIN = "login";
    public static String EVENT_VPN_CONNECT = "vpn_connect";
    public static String EVENT_VPN_DISCONNECT = "vpn_disconnect";
    public static String EVENT_PURCHASE_CLICK = "purchase_click";
    public static String EVENT_PURCHASE_FINISHED = "purchase_finished";
    public static String EVENT_SHOW_PURCHASE_PAGE = "purchase_page_show";
    public static String EVENT_DISABLE_COUNTRY = "disable_country";
    public static String EVENT_AD_CLICK = "ad_click";
    public static String EVENT_AD_IMPRESSION = "ad_impression";
    public static String EVENT_AD_LOAD = "ad_load";

    /**
     * One value per source, so the server can tell net, SIM and locale sources apart.
     */
    public static String EVENT_DISABLE_COUNTRY_EXT_NET = "net";
    public static String EVENT_DISABLE_COUNTRY_EXT_SIM = "sim";
    public static String EVENT_DISABLE_COUNTRY_EXT_LOCALE = "locale";

    /**
     * Compared against Ad.getPosition in AdManager.getAds.
     */
    public static int AD_POSITION_HOME = 1;

    /**
     * Compared against Ad.getAdsType in AdManager.getAds.
     */
    public static int AD_TYPE_BANNER = 0;
    public static int AD_TYPE_INTERSTITIAL = 1;
    public static int AD_TYPE_OPEN = 2;

    /**
     * Compared against Ad.getPlatform in the three-argument AdManager.getAd.
     */
    public static int AD_PLATFORM_ADMOB = 0;
    public static int AD_PLATFORM_FACEBOOK = 1;
    public static int AD_PLATFORM_MOPUB = 2;
    public static int AD_PLATFORM_IRONSOURCE = 3;

}
