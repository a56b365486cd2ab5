/*
 * Backend replacement: a user's profile with the counts of their cars, drivers and bills, the
 * driver's profile with their owner and car, editing the nick, and real-name verification.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class UserInfoApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/user/info", req -> {
            JSONObject user = Model.user(st, req.p("vehicleOwnerId"));
            String id = user.getString("id");
            JSONObject bean = new JSONObject(true);
            bean.put("vehicleOwnerId", id);
            bean.put("vehicleOwnerNick", user.getString("nick"));
            bean.put("vehicleOwnerName", str(user, "realName"));
            bean.put("vehicleOwnerPhone", user.getString("userName"));
            bean.put("vehicleOwnerAvatarUrl", user.getString("avatarUrl"));
            putRealName(user, bean);
            putCard(st, id, bean);

            List<JSONObject> cars = Model.carsOfOwner(st, id);
            int carsInTransit = 0;
            for (JSONObject c : cars) {
                carsInTransit += Model.IN_TRANSIT.equals(Model.carState(st, c.getString("id"))) ? 1 : 0;
            }
            List<JSONObject> relations = Model.relationsOfOwner(st, id);
            int driversInTransit = 0;
            for (JSONObject r : relations) {
                driversInTransit += Model.IN_TRANSIT.equals(Model.driverState(st, r.getString("driverId"))) ? 1 : 0;
            }
            List<JSONObject> bills = st.find(Model.BILLS, b -> id.equals(b.getString("vehicleOwnerUserId")));
            int billsInTransit = 0;
            int billsCompleted = 0;
            for (JSONObject b : bills) {
                billsInTransit += Model.IN_TRANSIT.equals(b.getString("transportBillState")) ? 1 : 0;
                billsCompleted += Model.COMPLETED.equals(b.getString("transportBillState")) ? 1 : 0;
            }
            JSONObject vehicles = new JSONObject(true);
            vehicles.put("vehicleCount", cars.size());
            vehicles.put("vehicleInTransitCount", carsInTransit);
            vehicles.put("vehicleLeaveUnusedCount", cars.size() - carsInTransit);
            JSONObject drivers = new JSONObject(true);
            drivers.put("driverCount", relations.size());
            drivers.put("driverInTransitCount", driversInTransit);
            drivers.put("driverLeaveUnusedCount", relations.size() - driversInTransit);
            JSONObject transportBills = new JSONObject(true);
            transportBills.put("transportBillCount", bills.size());
            transportBills.put("transportBillInTransitCount", billsInTransit);
            transportBills.put("transportBillCompletedCount", billsCompleted);
            JSONObject counts = new JSONObject(true);
            counts.put("vehicleStateData", vehicles);
            counts.put("driverStateData", drivers);
            counts.put("transportBillStateData", transportBills);
            bean.put("vehicleDriverTransportBill", counts);
            return bean;
        });

        s.route("/driver/info", req -> {
            JSONObject driver = Model.user(st, req.p("driveId"));
            String id = driver.getString("id");
            JSONObject bean = new JSONObject(true);
            bean.put("driverId", id);
            bean.put("driverNick", driver.getString("nick"));
            bean.put("driverName", str(driver, "realName"));
            bean.put("driverPhone", driver.getString("userName"));
            bean.put("driverAvatarUrl", driver.getString("avatarUrl"));
            String state = Model.driverState(st, id);
            bean.put("driverState", state);
            bean.put("driverStateStr", Model.stateStr(state));
            putRealName(driver, bean);
            putCard(st, id, bean);
            JSONObject relation = Model.relationOfDriver(st, id);
            JSONObject owner = relation == null ? null : st.get(Model.USERS, relation.getString("vehicleOwnerId"));
            bean.put("vehicleOwnerNick", owner == null ? "" : owner.getString("nick"));
            bean.put("vehicleOwnerPhone", owner == null ? "" : owner.getString("userName"));
            bean.put("vehicleOwnerRealName", owner == null ? "" : str(owner, "realName"));
            JSONArray cars = new JSONArray();
            JSONObject car = Model.carOfDriver(st, id);
            if (car != null) {
                JSONObject c = new JSONObject(true);
                c.put("vehicleInformationId", car.getString("id"));
                c.put("licensePlateNumber", car.getString("licensePlateNumber"));
                cars.add(c);
            }
            bean.put("vehicleInformationList", cars);
            return bean;
        });

        s.route("/user/update", req -> {
            JSONObject user = Model.user(st, req.p("userId"));
            user.put("nick", req.need("nick", "请输入姓名"));
            return Server.Reply.ok(null, "保存成功");
        });

        s.route("/user/real-name", req -> {
            JSONObject user = Model.user(st, req.p("userId"));
            user.put("realName", req.need("realName", "请输入真实姓名"));
            user.put("cardno", req.need("cardno", "请输入正确的身份证号码"));
            user.put("realNameAuthenticationState", "certified");
            return Server.Reply.ok(null, "实名成功");
        });
    }

    /** The field's text, "" when it is absent. */
    static String str(JSONObject record, String key) {
        String v = record.getString(key);
        return v == null ? "" : v;
    }

    private static void putRealName(JSONObject user, JSONObject bean) {
        boolean certified = "certified".equals(user.getString("realNameAuthenticationState"));
        bean.put("realNameAuthenticationState", certified ? "certified" : "");
        bean.put("realNameAuthenticationStateStr", certified ? "已认证" : "未认证");
    }

    /** The user's first (default) bank card as bankCardNo and bankCardOpeningBank, "" when none. */
    private static void putCard(Store st, String userId, JSONObject bean) {
        JSONObject card = st.first(Model.CARDS, c -> userId.equals(c.getString("userId")));
        JSONObject bank = card == null ? null : BankApi.bank(card.getString("bankId"));
        bean.put("bankCardNo", card == null ? "" : card.getString("cardholderNumber"));
        bean.put("bankCardOpeningBank", bank == null ? "" : bank.getString("bankName"));
    }
}
