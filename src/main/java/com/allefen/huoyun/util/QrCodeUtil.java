/*
 * Encodes text as a square black-and-white QR bitmap with UTF-8 and a one-module quiet zone, and
 * can paint a logo over its centre; the logo variant passes a null code through.
 */
package com.allefen.huoyun.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrCodeUtil {

    /**
     * 边长 size 像素的黑白二维码；内容编不出时返回 null
     */
    public static Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 纠错等级取最高，中间盖上头像后仍能识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The writer scales the code to size by size itself; empty content or a size below 1
            // throw IllegalArgumentException, which yields null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 二维码中间画上 logo，logo 占边长的五分之一
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        Bitmap qr = createQRCode(content, size);
        if (qr == null || logo == null) {
            return qr;
        }
        // A bitmap built from a pixel array is immutable, so the Canvas needs a mutable copy.
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        int logoSize = size / 5;
        // For size 500 the logo is 100 px and fills the square from (200, 200) to (300, 300),
        // stretched to fit whatever its own shape.
        int left = (size - logoSize) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return result;
    }
}
