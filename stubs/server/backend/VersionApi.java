/*
 * Backend replacement: app update check. Whether a newer version exists is a setting:
 * system property huoyun.version.latest (the newest versionCode, default 0, so there is none),
 * huoyun.version.force (true: the update is forced) and huoyun.version.url (the page to show,
 * default this server's /app/update.html). They are read on every request.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class VersionApi {

    static void register(Server s) {
        s.route("/app/version", req -> {
            int client;
            try {
                client = Integer.parseInt(req.p("versionCode"));
            } catch (NumberFormatException e) {
                client = 0;
            }
            int latest = Integer.getInteger("huoyun.version.latest", 0);
            JSONObject obj = new JSONObject();
            if (latest > client) {
                obj.put("type", Boolean.getBoolean("huoyun.version.force") ? 2 : 1);
                obj.put("url", System.getProperty("huoyun.version.url",
                        "http://127.0.0.1:" + s.port() + "/app/update.html"));
            } else {
                obj.put("type", 0);
                obj.put("url", "");
            }
            return obj;
        });

        s.route("/app/update.html", req -> Server.Reply.raw(
                ("<html><head><meta charset=\"utf-8\"><title>版本更新</title></head><body><h3>发现新版本 "
                        + Integer.getInteger("huoyun.version.latest", 0) + "</h3><p>请下载安装新版本。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8"));
    }
}
