/*
 * Sends the installed versionCode with the platform to CHECK_UP_APP_URL and turns the reply into a
 * single onResult call. OkGo calls either onSuccess or onError, and each path ends by calling the
 * listener once, so the listener always hears back. A failed request, a non-positive result code,
 * missing data or a body that throws while being parsed each end with type 0 and an empty URL.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：把本机版本号发给服务器，回调 type（1 可选更新，2 强制更新，其他为不用更新）和新版本页面地址。
 * 请求失败时按不用更新处理。
 */
public class CheckUpAppUtil {

    public static void checkUpApp(Context context, final CheckListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(versionCode(context)));
        params.put("platform", "android");
        OkGo.<String>post(HYContent.CHECK_UP_APP_URL).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // These defaults are what gets reported unless a positive result with a data
                // object is read below.
                int type = 0;
                String url = "";
                try {
                    IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                    JSONObject obj = result.getData();
                    // A positive code with data is required; getIntValue yields 0 for a missing
                    // type, which falls into the no-update case, while getString can yield null
                    // for a missing url.
                    if (result.getCode() > 0 && obj != null) {
                        type = obj.getIntValue("type");
                        url = obj.getString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the listener is called even when parsing throws.
                listener.onResult(type, url);
            }

            @Override
            public void onError(Response<String> response) {
                listener.onResult(0, "");
            }
        });
    }

    private static int versionCode(Context context) {
        try {
            // Looks up this app's own package; if the lookup fails, 0 is returned and sent as "0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public interface CheckListener {
        void onResult(int type, String url);
    }
}
