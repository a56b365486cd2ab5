/*
 * Compresses a bitmap to JPEG and POSTs it as a multipart form through the OkHttp client held by
 * OkGo, then hands the server's reply text to the caller's Handler. upFile sends no extra fields,
 * while upload is shared so other helpers can add form fields ahead of the image part. The request
 * runs asynchronously.
 */
package com.allefen.huoyun.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片（发票、装卸货照片）。
 * 图片压成 JPEG 以表单字段 file 上传，文件名取 file 的名字；
 * 成功后发 what=5157 的消息，obj 为服务器返回的 JSON 文本（fileUrl、fileSize、uploadFileId、name）。
 */
public class UpFileUtil {

    /**
     * Only a successful HTTP response sends a message with this what value; transport failures and
     * non-2xx replies send nothing.
     */
    private static final int WHAT_UPLOADED = 5157;

    public static void upFile(Bitmap bitmap, File file, Handler handler) {
        upload(HYContent.UP_FILE_URL, Collections.<String, String>emptyMap(), bitmap, file, handler);
    }

    static void upload(String url, Map<String, String> params, Bitmap bitmap, File file, final Handler handler) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 80 of 100; the whole encoded image is held in memory as a byte array before the
        // request is built.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        // Only the File's name is used, as the part's filename; its contents are never read, and
        // the bytes come from the bitmap.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread. The body is read fully before close, and
                // isSuccessful still works afterwards because it only checks the status code.
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    handler.sendMessage(Message.obtain(handler, WHAT_UPLOADED, text));
                }
            }
        });
    }
}
