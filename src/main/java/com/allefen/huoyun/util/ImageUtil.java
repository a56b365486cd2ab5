/*
 * Writes the bitmap to the file as JPEG at quality 100, adds a copy to the system image store,
 * asks the media scanner to index the file, then posts an empty message with what 1263 to the
 * handler.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片
 */
public class ImageUtil {

    private static final int WHAT_SAVED = 1263;

    /**
     * 把图片存成 JPEG 文件并放进系统相册，之后发 what=1263 的消息；share 为 true 时调用方接着分享，不再提示保存成功
     */
    public static void createFile(Context context, File file, Bitmap bitmap, Handler handler, boolean share) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(context, "保存失败");
            // Any write failure, such as a missing parent folder, stops here, so the gallery is
            // untouched and the handler gets no message.
            return;
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(file));
        context.sendBroadcast(scan);
        if (!share) {
            ToastUtils.show(context, "保存成功！");
        }
        handler.sendEmptyMessage(WHAT_SAVED);
    }
}
