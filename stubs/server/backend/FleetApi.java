/*
 * Backend replacement: the owner-driver relation lists (the owner's drivers, a driver's
 * colleagues), removing a driver from the fleet, and the target of the owner's QR code.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class FleetApi {

    static void register(Server s) {
        Store st = s.store;

        Server.Handler drivers = req -> Store.page(list(st, req.p("vehicleOwnerId"), req), req.page());
        s.route("/owner/drivers", drivers);
        s.route("/owner/driver-pick", drivers);

        s.route("/driver/colleagues", req -> {
            JSONObject relation = Model.relationOfDriver(st, req.p("userId"));
            if (relation == null) {
                return new JSONArray();
            }
            return Store.page(list(st, relation.getString("vehicleOwnerId"), req), req.page());
        });

        s.route("/owner/driver/delete", req -> {
            JSONObject relation = st.get(Model.RELATIONS, req.p("vehicleOwnerAndDriverId"));
            if (relation == null || !relation.getString("driverId").equals(req.p("driverId"))) {
                throw new Server.ApiError("司机不存在");
            }
            st.table(Model.RELATIONS).remove(relation.getString("id"));
            for (JSONObject car : Model.carsOfOwner(st, relation.getString("vehicleOwnerId"))) {
                CarApi.takeOff(car, relation.getString("driverId"));
            }
            return Server.Reply.ok(null, "删除成功");
        });

        // The owner's QR code names this address; scanning clients post to it before they join.
        s.route("/phone/bindingRelationship.do", req -> null);
    }

    /** The owner's drivers in the state (""=all) whose nick, name or phone holds the keyword. */
    static List<JSONObject> list(Store st, String ownerId, Server.Req req) {
        String state = req.p("driverStateStr");
        String keyword = req.p("searchKeywords").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Model.relationsOfOwner(st, ownerId)) {
            JSONObject bean = driverBean(st, r);
            if ((state.isEmpty() || state.equals(bean.getString("driverState")))
                    && (bean.getString("driverNick").contains(keyword) || bean.getString("driverName").contains(keyword)
                    || bean.getString("driverPhone").contains(keyword))) {
                out.add(bean);
            }
        }
        return out;
    }

    /** The relation as the app's SeeDraverBean. */
    static JSONObject driverBean(Store st, JSONObject relation) {
        String driverId = relation.getString("driverId");
        JSONObject u = Model.user(st, driverId);
        String state = Model.driverState(st, driverId);
        JSONObject bean = new JSONObject(true);
        bean.put("id", relation.getString("id"));
        bean.put("driverId", driverId);
        bean.put("driverNick", u.getString("nick"));
        String realName = relation.getString("driverRealName");
        bean.put("driverName", realName == null || realName.isEmpty() ? CarApi.name(u) : realName);
        bean.put("driverPhone", u.getString("userName"));
        bean.put("avatarUrl", u.getString("avatarUrl"));
        bean.put("driverAvatarUrl", u.getString("avatarUrl"));
        bean.put("driverState", state);
        bean.put("driverStateStr", Model.stateStr(state));
        JSONObject bill = Model.transitBillOfDriver(st, driverId);
        bean.put("currentTransportVehicleInformationId", bill == null ? "" : bill.getString("vehicleInformationId"));
        bean.put("currentTransportLicensePlateNumber", bill == null ? "" : bill.getString("licensePlateNumber"));
        bean.put("transportBillState", bill == null ? "" : Model.IN_TRANSIT);
        bean.put("transportBillStateStr", bill == null ? "" : Model.stateStr(Model.IN_TRANSIT));
        JSONObject car = Model.carOfDriver(st, driverId);
        String carState = car == null ? "" : Model.carState(st, car.getString("id"));
        bean.put("driverBindingVehicleInformationId", car == null ? "" : car.getString("id"));
        bean.put("driverBindingLicensePlateNumber", car == null ? "" : car.getString("licensePlateNumber"));
        bean.put("driverBindingVehicleState", carState);
        bean.put("driverBindingVehicleStateStr", car == null ? "" : Model.stateStr(carState));
        bean.put("createTime", relation.getString("createTime"));
        bean.put("vehicleOwnerId", relation.getString("vehicleOwnerId"));
        bean.put("vehicleOwnerName", CarApi.name(Model.user(st, relation.getString("vehicleOwnerId"))));
        bean.put("oldDriver", false);
        bean.put("isOldDriver", false);
        return bean;
    }
}
