/*
 * Backend replacement: WeChat login and registration, and a plain stand-in for the WeChat
 * sign-in service's two HTTP calls (a sign-in service is not rebuilt): /sns/oauth2/access_token
 * gives the openid "wx_" + the authorization code and a fresh access token for it, and
 * /sns/userinfo answers that token's user (nickname, headimgurl, unionid, sex). The app reaches
 * them through the setting huoyun.wx.api.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class WxApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/sns/oauth2/access_token", req -> {
            if (req.p("code").isEmpty()) {
                return wx(error(40029, "invalid code"));
            }
            JSONObject token = new JSONObject(true);
            token.put("access_token", UUID.randomUUID().toString());
            token.put("expires_in", 7200);
            token.put("openid", "wx_" + req.p("code"));
            token.put("scope", "snsapi_userinfo");
            st.table("wxTokens").put(token.getString("access_token"), token);
            return wx(token);
        });

        s.route("/sns/userinfo", req -> {
            JSONObject token = st.table("wxTokens").get(req.p("access_token"));
            if (token == null || !token.getString("openid").equals(req.p("openid"))) {
                return wx(error(40001, "invalid credential, access_token is invalid"));
            }
            String openid = token.getString("openid");
            JSONObject info = new JSONObject(true);
            info.put("openid", openid);
            info.put("nickname", "微信" + openid.substring(Math.max(3, openid.length() - 4)));
            info.put("sex", 1);
            info.put("headimgurl", "");
            info.put("unionid", "union_" + openid);
            return wx(info);
        });

        s.route("/user/wx-login", req -> {
            String openid = openid(req);
            JSONObject user = st.first(Model.USERS, u -> openid.equals(u.getString("openid")));
            if (user == null) {
                throw new Server.ApiError("该微信未绑定手机号，请先注册");
            }
            return Server.Reply.ok(UserApi.loginBean(user), "登录成功");
        });

        s.route("/user/wx-register", req -> {
            String phone = req.need("userName", "手机号码不能为空");
            String password = req.need("password", "密码不能为空");
            String openid = openid(req);
            JSONObject linked = st.first(Model.USERS, u -> openid.equals(u.getString("openid")));
            if (linked != null && !phone.equals(linked.getString("userName"))) {
                throw new Server.ApiError("该微信已绑定其他手机号");
            }
            UserApi.checkCode(st, phone, req.p("validateCode"));
            JSONObject user = UserApi.userByPhone(st, phone);
            if (user == null) {
                user = UserApi.newUser(st, phone, password);
            }
            JSONObject wx = JSON.parseObject(req.p("wxuserJson"));
            user.put("openid", openid);
            if (!UserInfoApi.str(wx, "nickname").isEmpty()) {
                user.put("nick", wx.getString("nickname"));
            }
            if (!UserInfoApi.str(wx, "headimgurl").isEmpty()) {
                user.put("avatarUrl", wx.getString("headimgurl"));
            }
            return Server.Reply.ok(UserApi.loginBean(user), "注册成功");
        });
    }

    /** The openid of the WeChat user JSON that the app sends as wxuserJson. */
    private static String openid(Server.Req req) {
        try {
            JSONObject wx = JSON.parseObject(req.p("wxuserJson"));
            if (wx != null && wx.getString("openid") != null && !wx.getString("openid").isEmpty()) {
                return wx.getString("openid");
            }
        } catch (JSONException e) {
            // answered below
        }
        throw new Server.ApiError("微信信息有误");
    }

    private static JSONObject error(int code, String message) {
        JSONObject e = new JSONObject(true);
        e.put("errcode", code);
        e.put("errmsg", message);
        return e;
    }

    /** A WeChat API answer: the JSON itself, not the app's envelope. */
    private static Server.Reply wx(JSONObject body) {
        return Server.Reply.raw(body.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }
}
