/*
 * Backend replacement: the message center and feedback. Messages are read from the server's own
 * "messages" table (records {userId, title, pushTime, content, webURL}; an empty userId is for
 * everyone); feedback is stored in the "feedback" table.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class MessageApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/app/messages", req -> {
            String userId = req.p("userId");
            return Store.page(st.find("messages", m -> {
                String to = m.getString("userId");
                return to == null || to.isEmpty() || to.equals(userId);
            }), req.page());
        });

        s.route("/app/feedback", req -> {
            JSONObject rec = new JSONObject();
            rec.put("userId", req.p("userId"));
            rec.put("content", req.need("content", "请输入反馈内容"));
            rec.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            st.insert("feedback", rec);
            return Server.Reply.ok(null, "提交成功，感谢您的反馈");
        });
    }
}
