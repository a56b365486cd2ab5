/*
 * Glide transformation that draws the source bitmap with rounded corners and can keep chosen
 * corners square. transform paints the image through a BitmapShader into a rounded rectangle, then
 * repaints each excepted corner square with the same shader. getId folds the radius and the corner
 * flags into Glide's cache key.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换，默认圆角 4dp；setExceptCorner 可让指定的角保持直角
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    /**
     * Set only through setExceptCorner; because they are part of getId, changing them gives a new
     * cache key.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public GlideRoundTransform(Context context) {
        // The default radius is 4 dp converted with the system density: at density 3 it is 12 px.
        this(context, 4 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * @param radius 圆角半径，单位 px
     */
    public GlideRoundTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * 为 true 的角不做圆角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Uses the source size and ignores outWidth and outHeight, so the output is exactly as
        // large as the input.
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // The pool may have no bitmap of this size, in which case a new one is created.
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a CLAMP shader every shape drawn with this paint shows the source pixels at their
        // own positions, which is what lets the corner squares below restore the original image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Each excepted corner is covered by a radius-by-radius square of original pixels; with w
        // 100, h 60 and radius 12, the right-top square spans x 88 to 100 and y 0 to 12.
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(w - radius, 0, w, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, h - radius, radius, h, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(w - radius, h - radius, w, h, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Joins the class name, radius and all four flags, so transforms with different settings
        // do not share cached results.
        return getClass().getName() + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}
