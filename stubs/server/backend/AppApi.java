/*
 * Backend replacement: app-level endpoints (ad switch).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class AppApi {

    static void register(Server s) {
        s.route("/app/ad-switch", req -> {
            JSONObject obj = new JSONObject();
            obj.put("isShow", s.store.adShow);
            return obj;
        });
    }
}
