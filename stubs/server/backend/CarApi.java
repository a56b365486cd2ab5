/*
 * Backend replacement: the owner's vehicles and the drivers on them (list, detail, add, update,
 * delete, taking a driver off a car).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CarApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/car/list", req -> Store.page(filter(st, Model.carsOfOwner(st, req.p("vehicleOwnerId")), req), req.page()));

        s.route("/car/driver-list", req -> {
            JSONObject relation = Model.relationOfDriver(st, req.p("userId"));
            if (relation == null) {
                return new JSONArray();
            }
            return Store.page(filter(st, Model.carsOfOwner(st, relation.getString("vehicleOwnerId")), req), req.page());
        });

        s.route("/car/detail", req -> carBean(st, car(st, req.p("vehicleOwnerVehicleInformationId"))));

        s.route("/car/add", req -> {
            // JiaoYiActivity posts here with page/studentId only; that call gets an empty list.
            if (!req.params.containsKey("licensePlateNumber")) {
                return new JSONArray();
            }
            JSONObject car = new JSONObject();
            car.put("vehicleOwnerId", Model.user(st, req.p("vehicleOwnerUserId")).getString("id"));
            car.put("createTime", Model.now());
            fill(st, car, req);
            st.insert(Model.CARS, car);
            return Server.Reply.ok(null, "添加成功");
        });

        s.route("/car/update", req -> {
            fill(st, car(st, req.p("vehicleOwnerVehicleInformationId")), req);
            return Server.Reply.ok(null, "修改成功");
        });

        s.route("/car/delete", req -> {
            st.table(Model.CARS).remove(car(st, req.p("vehicleOwnerVehicleInformationId")).getString("id"));
            return Server.Reply.ok(null, "删除成功");
        });

        s.route("/car/remove-driver", req -> {
            String driverId = req.need("driverId", "请选择司机");
            List<JSONObject> cars = req.p("vehicleId").isEmpty()
                    ? st.find(Model.CARS, c -> Model.driverIds(c).contains(driverId))
                    : Collections.singletonList(car(st, req.p("vehicleId")));
            for (JSONObject c : cars) {
                takeOff(c, driverId);
            }
            return Server.Reply.ok(null, "解绑成功");
        });
    }

    static JSONObject car(Store st, String id) {
        JSONObject car = st.get(Model.CARS, id);
        if (car == null) {
            throw new Server.ApiError("车辆不存在");
        }
        return car;
    }

    /** Cars in the state (""=all) whose plate holds the keyword, as UserCarBeans. */
    static List<JSONObject> filter(Store st, List<JSONObject> cars, Server.Req req) {
        String state = req.p("vehicleStateStr");
        String keyword = req.p("searchKeywords").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cars) {
            if ((state.isEmpty() || state.equals(Model.carState(st, c.getString("id"))))
                    && c.getString("licensePlateNumber").contains(keyword)) {
                out.add(carBean(st, c));
            }
        }
        return out;
    }

    /** Sets plate, length, type and drivers from the form; refuses a driver who is on another car. */
    static void fill(Store st, JSONObject car, Server.Req req) {
        String plate = req.need("licensePlateNumber", "请输入车牌号");
        String length = DictApi.name(DictApi.LENGTHS, req.p("vehicleLengthId"));
        String type = DictApi.name(DictApi.TYPES, req.p("vehicleTypeId"));
        if (length.isEmpty() || type.isEmpty()) {
            throw new Server.ApiError("请选择车长车型");
        }
        JSONArray driverIds = new JSONArray();
        for (String id : req.p("driverIds").split(",")) {
            if (!id.trim().isEmpty() && !driverIds.contains(id.trim())) {
                driverIds.add(Model.user(st, id.trim()).getString("id"));
            }
        }
        if (driverIds.size() > 2) {
            throw new Server.ApiError("一辆车最多两名司机");
        }
        for (Object id : driverIds) {
            JSONObject other = Model.carOfDriver(st, (String) id);
            if (other != null && other != car) {
                JSONObject conflict = new JSONObject();
                conflict.put("driverId", id);
                conflict.put("driverName", name(st.get(Model.USERS, (String) id)));
                throw new Server.ApiError("司机" + conflict.getString("driverName") + "已在车辆"
                        + other.getString("licensePlateNumber") + "上，是否解除后添加？", conflict);
            }
        }
        car.put("licensePlateNumber", plate);
        car.put("vehicleLengthId", req.p("vehicleLengthId"));
        car.put("vehicleLength", length);
        car.put("vehicleTypeId", req.p("vehicleTypeId"));
        car.put("vehicleTypeName", type);
        car.put("driverIds", driverIds);
    }

    static void takeOff(JSONObject car, String driverId) {
        car.getJSONArray("driverIds").remove(driverId);
    }

    /** The real name, or the nick when the user has none. */
    static String name(JSONObject user) {
        String real = user.getString("realName");
        return real == null || real.isEmpty() ? user.getString("nick") : real;
    }

    /** The car as the app's UserCarBean, its drivers main first. */
    static JSONObject carBean(Store st, JSONObject car) {
        String state = Model.carState(st, car.getString("id"));
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "licensePlateNumber", "vehicleLengthId", "vehicleLength",
                "vehicleTypeId", "vehicleTypeName", "createTime"}) {
            bean.put(key, car.getString(key));
        }
        bean.put("vehicleStatus", state);
        bean.put("vehicleStatusStr", Model.stateStr(state));
        JSONArray drivers = new JSONArray();
        for (String id : Model.driverIds(car)) {
            JSONObject u = st.get(Model.USERS, id);
            if (u != null) {
                JSONObject d = new JSONObject(true);
                d.put("driverId", id);
                d.put("driverNick", u.getString("nick"));
                d.put("driverName", name(u));
                d.put("driverAvatarUrl", u.getString("avatarUrl"));
                d.put("driverPhone", u.getString("userName"));
                d.put("drivingStatus", Model.driverState(st, id));
                drivers.add(d);
            }
        }
        bean.put("drivers", drivers);
        return bean;
    }
}
