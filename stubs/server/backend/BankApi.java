/*
 * Backend replacement: the bank dictionary (a small table in code) and the users' bank cards.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BankApi {

    /** id, name and card colour of each bank; the app shows white text on the colour. */
    static final String[][] BANKS = {
            {"1", "中国工商银行", "#C7162E"},
            {"2", "中国建设银行", "#1D4F91"},
            {"3", "中国农业银行", "#0F7A55"},
            {"4", "中国银行", "#8E1B2F"},
            {"5", "招商银行", "#B8420C"},
    };

    static void register(Server s) {
        Store st = s.store;

        s.route("/bank/banks", req -> {
            JSONArray out = new JSONArray();
            for (String[] b : BANKS) {
                out.add(bank(b[0]));
            }
            return out;
        });

        s.route("/bank/cards", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject card : st.find(Model.CARDS, c -> req.p("userId").equals(c.getString("userId")))) {
                JSONObject bean = bank(card.getString("bankId"));
                bean.putAll(card);
                String no = card.getString("cardholderNumber");
                bean.put("starCardholderNumber", "**** **** **** " + no.substring(Math.max(0, no.length() - 4)));
                out.add(bean);
            }
            return out;
        });

        s.route("/bank/card/add", req -> {
            JSONObject card = new JSONObject();
            card.put("userId", Model.user(st, req.p("userId")).getString("id"));
            fill(card, req);
            st.insert(Model.CARDS, card);
            return Server.Reply.ok(null, "绑定成功");
        });

        s.route("/bank/card/update", req -> {
            JSONObject card = st.get(Model.CARDS, req.p("id"));
            if (card == null || !card.getString("userId").equals(req.p("userId"))) {
                throw new Server.ApiError("银行卡不存在");
            }
            fill(card, req);
            return Server.Reply.ok(null, "修改成功");
        });

        s.route("/bank/card/delete", req -> {
            if (st.table(Model.CARDS).remove(req.p("userBankCardId")) == null) {
                throw new Server.ApiError("银行卡不存在");
            }
            return Server.Reply.ok(null, "删除成功");
        });
    }

    static void fill(JSONObject card, Server.Req req) {
        if (bank(req.p("bankId")) == null) {
            throw new Server.ApiError("请选择所属银行");
        }
        card.put("bankId", req.p("bankId"));
        card.put("cardholderName", req.need("cardholderName", "请输入您的姓名"));
        card.put("cardholderNumber", req.need("cardholderNumber", "请输入银行卡号"));
    }

    /** The bank as the app's BankInfoBean, or null for an unknown id. */
    static JSONObject bank(String id) {
        for (String[] b : BANKS) {
            if (b[0].equals(id)) {
                JSONObject bean = new JSONObject(true);
                bean.put("id", b[0]);
                bean.put("bankName", b[1]);
                bean.put("bankLog", "");
                bean.put("bankBgColor", b[2]);
                return bean;
            }
        }
        return null;
    }
}
