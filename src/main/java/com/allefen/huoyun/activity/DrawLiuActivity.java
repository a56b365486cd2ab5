package com.allefen.huoyun.activity;

/**
 * 信息流视频页面，与 DrawNativeExpressVideoActivity 是同一个页面。
 */
public class DrawLiuActivity extends DrawNativeExpressVideoActivity {
}
