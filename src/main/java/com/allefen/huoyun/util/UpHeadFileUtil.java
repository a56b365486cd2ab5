/*
 * Uploads the current user's avatar by reusing UpFileUtil.upload, with the stored user id sent as
 * a userId form field ahead of the image part.
 */
package com.allefen.huoyun.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.allefen.huoyun.base.BaseApplication;

import java.io.File;
import java.util.Collections;

/**
 * 上传当前用户的头像，做法同 UpFileUtil；返回的 JSON 里 obj.imgUrl 是头像地址
 */
public class UpHeadFileUtil {

    public static void upFile(Bitmap bitmap, File file, Handler handler) {
        String userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        UpFileUtil.upload(HYContent.UP_HEAD_FILE_URL, Collections.singletonMap("userId", userId), bitmap, file, handler);
    }
}
