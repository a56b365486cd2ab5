/*
 * Backend replacement: the static pages the app opens in its web view (user agreement, privacy
 * policy, help).
 */
package backend;

import java.nio.charset.StandardCharsets;

class PageApi {

    static void register(Server s) {
        page(s, "/zcxy.html", "用户协议",
                "欢迎使用货运。注册并使用本应用，即表示您同意遵守本协议。"
                        + "您应提供真实的手机号码和身份信息，并妥善保管账号和密码。"
                        + "您发布的采购单、运输账单等信息应真实、合法。");
        page(s, "/v_ysxy.html", "隐私政策",
                "我们只收集提供服务所需的信息：手机号码、昵称、头像、实名信息、车辆和司机信息、运输账单以及定位信息。"
                        + "这些信息只用于本应用的功能，不会出售给他人。您可以随时修改或删除自己的信息。");
        page(s, "/jkws/bz.html", "帮助",
                "车主：在“车辆管理”添加车辆，在“司机管理”扫码绑定司机，在“运输账单”记录每一趟运输。"
                        + "需求方：在“我的采购单”发布采购单。司机：在“运输账单”查看自己的运输。"
                        + "更多问题请联系客服。");
    }

    private static void page(Server s, String path, String title, String text) {
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        s.route(path, req -> Server.Reply.raw(html, "text/html;charset=utf-8"));
    }
}
