/*
 * Backend replacement: a driver joining a vehicle owner's fleet (from the owner's QR code), moving
 * from their current owner to a new one, and leaving their owner.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class BindApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/driver/bind", req -> {
            String driverId = Model.user(st, req.p("driverId")).getString("id");
            JSONObject owner = Model.user(st, req.p("vehicleOwnerId"));
            JSONObject relation = Model.relationOfDriver(st, driverId);
            if (relation != null && owner.getString("id").equals(relation.getString("vehicleOwnerId"))) {
                return Server.Reply.ok(relation, "您已是该车主的司机");
            }
            if (relation != null) {
                throw new Server.ApiError("已绑定车主" + Model.nick(st, relation.getString("vehicleOwnerId")) + "，是否解除？");
            }
            return Server.Reply.ok(bind(st, driverId, owner, req.p("driverRealName")), "加入成功");
        });

        s.route("/driver/rebind", req -> {
            String driverId = Model.user(st, req.p("driverId")).getString("id");
            JSONObject owner = Model.user(st, req.p("vehicleOwnerId"));
            leave(st, driverId);
            return Server.Reply.ok(bind(st, driverId, owner, req.p("driverRealName")), "已解除原车主，加入成功");
        });

        s.route("/driver/unbind", req -> {
            String driverId = Model.user(st, req.p("driverId")).getString("id");
            if (!leave(st, driverId)) {
                throw new Server.ApiError("您还未绑定车主");
            }
            return Server.Reply.ok(null, "解绑成功");
        });
    }

    private static JSONObject bind(Store st, String driverId, JSONObject owner, String driverRealName) {
        JSONObject relation = new JSONObject(true);
        relation.put("vehicleOwnerId", owner.getString("id"));
        relation.put("driverId", driverId);
        relation.put("driverRealName", driverRealName);
        relation.put("createTime", Model.now());
        return st.insert(Model.RELATIONS, relation);
    }

    /** Deletes the driver's bindings and takes the driver off those owners' cars; false when none. */
    private static boolean leave(Store st, String driverId) {
        boolean left = false;
        JSONObject relation;
        while ((relation = Model.relationOfDriver(st, driverId)) != null) {
            st.table(Model.RELATIONS).remove(relation.getString("id"));
            for (JSONObject car : Model.carsOfOwner(st, relation.getString("vehicleOwnerId"))) {
                CarApi.takeOff(car, driverId);
            }
            left = true;
        }
        return left;
    }
}
