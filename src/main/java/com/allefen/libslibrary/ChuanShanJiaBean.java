package com.allefen.libslibrary;

/**
 * 穿山甲广告位 id
 */
public class ChuanShanJiaBean {
    /** Banner 广告位 */
    public static final String BANNER_ID = "huoyun_banner";
    /** 信息流广告位 */
    public static final String XIN_XI_LIU_ID = "huoyun_feed";
    /** 插屏广告位 */
    public static final String CHAN_PING_ID = "huoyun_interstitial";
    /** 全屏视频广告位 */
    public static final String QUAN_PING_ID = "huoyun_full_screen_video";
    /** 开屏广告位 */
    public static final String KAI_PING_ID = "huoyun_splash";
}
