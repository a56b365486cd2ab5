/*
 * Reports screen width in dp and decodes images from content URIs, downsampled so the longer side
 * ends near 1280 px.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 屏幕与图片工具
 */
public class UIUtils {

    /** 读图时较长的一边不超过这个像素，上传和显示都够用 */
    private static final int MAX_SIDE = 1280;

    /**
     * 屏幕宽度，单位 dp
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example 1080 px at density 3 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    /**
     * 从 Uri 读出图片，大图按 2 的倍数缩小；读不到时返回 null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // The first pass reads only the size; the stream is reopened because a read stream
                // cannot be rewound.
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // A 4000 by 3000 image tries 4000, 2000, then 1000 and settles on 4, about 1000 by
            // 750; if the size pass failed, outWidth is -1 and 1 is kept.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
