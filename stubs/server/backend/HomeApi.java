/*
 * Backend replacement: the home dashboard (banner, tiles, latest published purchase orders, the
 * user's recent bills and the chart of their completed bills) and the customer-service contact,
 * which the settings huoyun.service.phone and huoyun.service.time give.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class HomeApi {

    static void register(Server s) {
        Store st = s.store;

        s.route("/home/index", req -> {
            String userId = req.p("userId");
            JSONObject obj = new JSONObject(true);
            obj.put("cfdList", VideoApi.records(s, "banners"));
            obj.put("videoList", VideoApi.records(s, "tiles"));
            List<JSONObject> pos = st.find(Model.POS, p -> "published".equals(p.getString("purchaserState")));
            pos.sort(Comparator.comparing((JSONObject p) -> p.getString("createTime")).reversed());
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject p : Store.page(pos, 1)) {
                orders.add(order(st, p));
            }
            obj.put("tsadmdblist", orders);
            List<JSONObject> mine = st.find(Model.BILLS, b -> !userId.isEmpty() && (userId.equals(b.getString("vehicleOwnerUserId"))
                    || userId.equals(b.getString("mainDriverUserId")) || userId.equals(b.getString("copilotUserId"))));
            mine.sort(Comparator.comparing((JSONObject b) -> b.getString("createTime")).reversed());
            List<JSONObject> bills = new ArrayList<>();
            for (JSONObject b : Store.page(mine, 1)) {
                bills.add(BillApi.bean(st, b));
            }
            obj.put("transportBillBases", bills);
            obj.put("tsadList", chart(mine));
            return obj;
        });

        s.route("/app/service-info", req -> {
            JSONObject obj = new JSONObject(true);
            obj.put("customerServicePhone", System.getProperty("huoyun.service.phone", "0351-5201234"));
            obj.put("serviceTime", System.getProperty("huoyun.service.time", "周一至周日 8:00-18:00"));
            return obj;
        });
    }

    /** One row a day of the bills' Completed ones, oldest first: expense (payY) and profit (incomeY). */
    static List<JSONObject> chart(List<JSONObject> bills) {
        Map<String, BigDecimal[]> days = new TreeMap<>();
        for (JSONObject b : bills) {
            String time = b.getString("completeTime");
            if (Model.COMPLETED.equals(b.getString("transportBillState")) && time != null && time.length() >= 10) {
                BigDecimal[] sums = days.computeIfAbsent(time.substring(0, 10), d -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(money(b.getString("totalExpenditure")));
                sums[1] = sums[1].add(money(b.getString("totalBalance")));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        days.forEach((day, sums) -> {
            JSONObject row = new JSONObject(true);
            row.put("transportBillCompleteTime", day);
            row.put("payY", sums[0].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            row.put("incomeY", sums[1].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            rows.add(row);
        });
        return rows;
    }

    static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A bill as the app's list row (DrawerOrderBean): its drivers by name, main driver first. */
    static JSONObject bill(Store st, JSONObject b) {
        JSONObject row = new JSONObject(true);
        row.putAll(b);
        row.put("transportBillId", b.getString("id"));
        row.put("transportBillStateStr", Model.IN_TRANSIT.equals(b.getString("transportBillState")) ? "运输中" : "已完成");
        JSONObject owner = st.get(Model.USERS, b.getString("vehicleOwnerUserId"));
        if (owner != null) {
            row.put("vehicleOwnerNick", owner.getString("nick"));
            row.put("vehicleOwnerPhone", owner.getString("userName"));
            row.put("vehicleOwnerAvatarUrl", owner.getString("avatarUrl"));
        }
        JSONArray drivers = new JSONArray();
        String[] roles = {"mainDriverUser", "copilotUser"};
        for (String role : roles) {
            JSONObject d = st.get(Model.USERS, b.getString(role + "Id"));
            row.put(role + "Name", d == null ? "" : d.getString("nick"));
            if (d != null) {
                row.put(role + "Phone", d.getString("userName"));
                row.put(role + "AvatarUrl", d.getString("avatarUrl"));
                JSONObject driver = new JSONObject(true);
                driver.put("driverId", d.getString("id"));
                driver.put("driverNick", d.getString("nick"));
                driver.put("driverName", d.getString("realName"));
                driver.put("driverPhone", d.getString("userName"));
                driver.put("drivingStatus", Model.driverState(st, d.getString("id")));
                drivers.add(driver);
            }
        }
        row.put("drivers", drivers);
        return row;
    }

    /** A purchase order as the app's list row (XuQiuListBean), with its publisher and vehicle lists. */
    static JSONObject order(Store st, JSONObject p) {
        JSONObject row = new JSONObject(true);
        row.putAll(p);
        JSONObject publisher = st.get(Model.USERS, p.getString("publisherUserId"));
        if (publisher != null) {
            row.put("publisherUserName", publisher.getString("nick"));
            row.put("publisherUserPhone", publisher.getString("userName"));
            row.put("publisherAvatarUrl", publisher.getString("avatarUrl"));
        }
        row.put("purchaserStateStr", "已发布");
        row.put("vehicleLengthList", list(p, "vehicleLengthList", "vehicleLengthJsonStr"));
        row.put("vehicleTypeList", list(p, "vehicleTypeList", "vehicleTypeJsonStr"));
        return row;
    }

    /** The list the record holds, else the one its publish form sent as JSON text, else []. */
    private static JSONArray list(JSONObject p, String key, String jsonKey) {
        if (p.get(key) instanceof JSONArray) {
            return p.getJSONArray(key);
        }
        try {
            JSONArray parsed = JSON.parseArray(p.getString(jsonKey));
            return parsed == null ? new JSONArray() : parsed;
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }
}
