/*
 * Backend replacement: users, SMS codes (printed to the console in place of an SMS gateway),
 * registration and login.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

class UserApi {

    private static final SecureRandom random = new SecureRandom();

    static void register(Server s) {
        Store st = s.store;

        s.route("/user/send-code", req -> {
            String phone = req.need("userName", "手机号码不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            JSONObject rec = new JSONObject();
            rec.put("code", code);
            rec.put("time", System.currentTimeMillis());
            st.table("codes").put(phone, rec);
            System.out.println("[SMS] " + phone + " 验证码 " + code);
            return Server.Reply.ok(null, "发送验证码成功");
        });

        s.route("/user/register", req -> {
            String phone = req.need("userName", "手机号码不能为空");
            String password = req.need("password", "密码不能为空");
            checkCode(st, phone, req.p("validateCode"));
            if (userByPhone(st, phone) != null) {
                throw new Server.ApiError("该手机号已注册");
            }
            JSONObject user = newUser(st, phone, password);
            JSONObject obj = new JSONObject();
            obj.put("id", user.getString("id"));
            obj.put("nick", user.getString("nick"));
            obj.put("userName", phone);
            obj.put("sex", user.getString("sex"));
            return Server.Reply.ok(obj, "注册成功");
        });

        s.route("/user/login", req -> {
            JSONObject user = userByPhone(st, req.p("username"));
            if (user == null || !user.getString("password").equals(req.p("password"))) {
                throw new Server.ApiError("用户名或密码错误");
            }
            return Server.Reply.ok(loginBean(user), "登录成功");
        });
    }

    /** A stored SMS code must match and be at most ten minutes old; it is used up on success. */
    static void checkCode(Store st, String phone, String code) {
        JSONObject rec = st.table("codes").get(phone);
        if (rec == null || !rec.getString("code").equals(code)
                || System.currentTimeMillis() - rec.getLongValue("time") > 10 * 60 * 1000) {
            throw new Server.ApiError("验证码错误");
        }
        st.table("codes").remove(phone);
    }

    static JSONObject userByPhone(Store st, String phone) {
        return st.first("users", u -> phone.equals(u.getString("userName")));
    }

    static JSONObject newUser(Store st, String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("userName", phone);
        user.put("password", password);
        user.put("nick", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("sex", "MAN");
        user.put("avatarUrl", "");
        user.put("identity", "");
        return st.insert("users", user);
    }

    /** The user as the app's HuoYunBean, with the identity as JSON text in userIdentitys. */
    static JSONObject loginBean(JSONObject user) {
        JSONObject bean = new JSONObject();
        bean.put("userId", user.getString("id"));
        bean.put("nickName", user.getString("nick"));
        bean.put("avatarUrl", user.getString("avatarUrl"));
        bean.put("gender", "MAN".equals(user.getString("sex")) ? "1" : "0");
        bean.put("companyName", user.getString("userName"));
        bean.put("loginName", "");
        JSONObject identity = new JSONObject();
        identity.put("hybUserIdentity", user.getString("identity"));
        bean.put("userIdentitys", identity.toJSONString());
        return bean;
    }
}
