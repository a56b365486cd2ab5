/*
 * Backend replacement: setting the user's identity (role) chosen on the app's role screen.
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
    }
}
