package com.allefen.huoyun.util.addimage;

/**
 * 与 PictureDisplayActivity 相同的看图页面。
 */
public class PictureDisplayActivityTwo extends PictureDisplayActivity {
}
