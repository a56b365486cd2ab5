/*
 * Downloads an avatar and turns it into the logo for the centre of a QR code. getBitmap fetches
 * the image on a new thread with OkGo's OkHttp client and hands the result to the caller's
 * Handler. setBitMap then crops and frames it, so the handler must check for a null bitmap before
 * passing it on.
 */
package com.allefen.huoyun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载头像，做成二维码中间的 logo
 */
public class GetBitmapByURL {

    private static final int WHAT_BITMAP = 1234;
    private static final int LOGO_SIZE = 120;
    private static final int LOGO_BORDER = 8;

    /**
     * 后台下载图片，完成后发 what=1234 的消息，obj 为图片；地址为空或下载失败时 obj 为 null
     */
    public static void getBitmap(final String url, final Handler handler) {
        new Thread(() -> {
            Bitmap bitmap = null;
            if (!StringUtils.isBlank(url)) {
                // try-with-resources closes the response and its body even when decoding throws.
                try (Response response = OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        // decodeStream returns null for data it cannot decode, and that null is
                        // sent on just like a failed download.
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent in every case, so the caller always gets exactly one message, handled on the
            // Handler's own thread rather than this one.
            handler.sendMessage(Message.obtain(handler, WHAT_BITMAP, bitmap));
        }).start();
    }

    /**
     * 把头像裁成正方形并加白边，盖在二维码中间时与黑色码点分开
     */
    public static Bitmap setBitMap(Bitmap avatar) {
        Bitmap logo = Bitmap.createBitmap(LOGO_SIZE, LOGO_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(logo);
        canvas.drawColor(Color.WHITE);
        // The avatar must not be null. This crops the largest centred square: a 200x300 avatar
        // gives side 200, x 0 and y 50, keeping rows 50 to 250.
        int side = Math.min(avatar.getWidth(), avatar.getHeight());
        int x = (avatar.getWidth() - side) / 2;
        int y = (avatar.getHeight() - side) / 2;
        // The square is scaled into the inner area from 8 to 112, which is 104x104 pixels, leaving
        // an 8 px white frame around it on the 120 px logo.
        canvas.drawBitmap(avatar, new Rect(x, y, x + side, y + side),
                new Rect(LOGO_BORDER, LOGO_BORDER, LOGO_SIZE - LOGO_BORDER, LOGO_SIZE - LOGO_BORDER), null);
        return logo;
    }
}
