/*
 * Backend replacement: setting the user's identity (role) chosen on the app's role screen, and
 * giving it up.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class RoleApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/user/set-identity", req -> {
            JSONObject user = st.get("users", req.p("userId"));
            if (user == null) {
                throw new Server.ApiError("用户不存在");
            }
            user.put("identity", req.need("userIdentity", "请选择身份"));
            return Server.Reply.ok(UserApi.loginBean(user), "身份设置成功");
        });

        // The user gives up the identity they hold; the next login then answers no identity.
        s.route("/user/remove-identity", req -> {
            JSONObject user = Model.user(st, req.p("userId"));
            if (!req.need("userIdentity", "请选择身份").equals(user.getString("identity"))) {
                throw new Server.ApiError("当前不是该身份");
            }
            user.put("identity", "");
            return Server.Reply.ok(null, "身份已解除");
        });
    }
}
