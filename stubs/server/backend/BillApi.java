/*
 * Backend replacement: transport bills (运输账单) — the owner's and the driver's lists, the owner's
 * car counters, pre-filling, creating, updating, completing a bill and swapping its drivers.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

class BillApi {

    /** The create form's fields, stored under their own names (the two times are renamed). */
    static final String[] FORM = {"creatorBillUserId", "creatorBillUserName", "vehicleOwnerUserId",
            "vehicleOwnerName", "vehicleInformationId", "licensePlateNumber", "mainDriverUserId",
            "mainDriverUserName", "copilotUserId", "copilotUserName", "updateBillUserId", "updateBillUserName",
            "transportationSupplyAndDemandMsgId", "bankCardNo", "bankCardOpeningBank", "bankCardId",
            "loadingAddress", "loadingContactName", "loadingPhone", "loadingMapLocationJsonStr",
            "unloadingAddress", "unloadingContactName", "unloadingPhone", "unloadingMapLocationJsonStr",
            "freightUnitPriceYuan", "netPrimaryWeight", "netWeightReceived", "deficitDeduction",
            "freightPaymentMethod", "actualFreightCharges", "totalTurnoverYuan", "cashOutlay",
            "totalExpenditure", "netIncome", "totalBalance"};

    static final String[] MONEY = {"freightUnitPriceYuan", "actualFreightCharges", "totalTurnoverYuan",
            "cashOutlay", "totalExpenditure", "netIncome", "totalBalance"};

    /** What a bill takes over from its purchase order. */
    static final String[] FROM_PO = {"loadingAddress", "loadingContactName", "loadingPhone",
            "loadingMapLocationJsonStr", "loadingLongitude", "loadingLatitude", "unloadingAddress",
            "unloadingContactName", "unloadingPhone", "unloadingMapLocationJsonStr", "unloadingLongitude",
            "unloadingLatitude", "freightUnitPriceYuan"};

    static void register(Server s) {
        Store st = s.store;

        s.route("/owner/summary", req -> {
            String ownerId = Model.user(st, req.p("userId")).getString("id");
            int inTransit = 0;
            List<JSONObject> cars = Model.carsOfOwner(st, ownerId);
            for (JSONObject car : cars) {
                inTransit += Model.IN_TRANSIT.equals(Model.carState(st, car.getString("id"))) ? 1 : 0;
            }
            JSONObject obj = new JSONObject(true);
            obj.put("vehicleOwnerId", ownerId);
            obj.put("inTransitCount", inTransit);
            obj.put("leaveUnused", String.valueOf(cars.size() - inTransit));
            return obj;
        });

        s.route("/bill/owner-list", req -> list(st, req,
                b -> req.p("vehicleOwnerId").equals(b.getString("vehicleOwnerUserId"))));

        s.route("/bill/driver-list", req -> list(st, req,
                b -> !req.p("driverId").isEmpty() && (req.p("driverId").equals(b.getString("mainDriverUserId"))
                        || req.p("driverId").equals(b.getString("copilotUserId")))));

        s.route("/bill/init", req -> {
            JSONObject creator = Model.user(st, req.p("creatorBillUserId"));
            String ownerId = creator.getString("id");
            if ("Driver".equals(creator.getString("identity"))) {
                JSONObject relation = Model.relationOfDriver(st, ownerId);
                if (relation == null) {
                    throw new Server.ApiError("请先加入车主");
                }
                ownerId = relation.getString("vehicleOwnerId");
            }
            JSONObject bill = new JSONObject(true);
            bill.put("vehicleOwnerUserId", ownerId);
            JSONObject card = st.first(Model.CARDS, c -> c.getString("userId").equals(bill.getString("vehicleOwnerUserId")));
            if (card != null) {
                bill.put("bankCardNo", card.getString("cardholderNumber"));
                bill.put("bankCardOpeningBank", BankApi.bank(card.getString("bankId")).getString("bankName"));
            }
            JSONObject car = st.get(Model.CARS, req.p("vehicleOwnerVehicleInformationId"));
            if (car != null) {
                List<String> drivers = Model.driverIds(car);
                bill.put("vehicleInformationId", car.getString("id"));
                bill.put("licensePlateNumber", car.getString("licensePlateNumber"));
                bill.put("mainDriverUserId", drivers.isEmpty() ? "" : drivers.get(0));
                bill.put("copilotUserId", drivers.size() < 2 ? "" : drivers.get(1));
            }
            JSONObject po = st.get(Model.POS, req.p("transportationSupplyAndDemandMsgId"));
            if (po != null) {
                bill.put("transportationSupplyAndDemandMsgId", po.getString("id"));
                takeFromPo(bill, po);
            }
            JSONObject bean = bean(st, bill);
            bean.put("reimbursementRecordBases", FeeApi.perCategory(st, ""));
            return bean;
        });

        s.route("/bill/create", req -> {
            JSONObject bill = create(st, req);
            JSONObject obj = new JSONObject();
            obj.put("transportBillId", bill.getString("id"));
            return Server.Reply.ok(obj, "创建成功");
        });

        s.route("/bill/update", req -> {
            JSONObject bill = bill(st, req.p("transportBillId"));
            fill(bill, req);
            FeeApi.totals(st, bill);
            return Server.Reply.ok(null, "保存成功");
        });

        s.route("/bill/detail", req -> {
            JSONObject bill = bill(st, req.p("transportBillId"));
            JSONObject bean = bean(st, bill);
            bean.put("reimbursementRecordBases", FeeApi.perCategory(st, bill.getString("id")));
            return bean;
        });

        s.route("/bill/complete", req -> {
            JSONObject bill = bill(st, req.p("transportBillId"));
            if (!bill.getString("vehicleOwnerUserId").equals(req.p("vehicleOwnerId"))) {
                throw new Server.ApiError("只有车主可以完结账单");
            }
            if (Model.COMPLETED.equals(bill.getString("transportBillState"))) {
                throw new Server.ApiError("该账单已完结");
            }
            bill.put("transportBillState", Model.COMPLETED);
            bill.put("completeTime", Model.now());
            return Server.Reply.ok(null, "账单已完结");
        });

        s.route("/bill/swap-driver", req -> {
            JSONObject bill = bill(st, req.p("transportBillId"));
            String main = bill.getString("mainDriverUserId");
            String copilot = bill.getString("copilotUserId");
            if (!req.p("sponsorId").equals(main) || copilot == null || copilot.isEmpty()) {
                throw new Server.ApiError("只有主司机可以与副司机换班");
            }
            bill.put("mainDriverUserId", copilot);
            bill.put("copilotUserId", main);
            return Server.Reply.ok(null, "换班成功，对方将成为主司机");
        });
    }

    /** A new In_Transit bill from the create form; a purchase order it names goes in transit. */
    static JSONObject create(Store st, Server.Req req) {
        Model.user(st, req.p("vehicleOwnerUserId"));
        JSONObject bill = new JSONObject(true);
        fill(bill, req);
        bill.put("transportBillState", Model.IN_TRANSIT);
        bill.put("createTime", Model.now());
        bill.put("completeTime", "");
        st.insert(Model.BILLS, bill);
        bill.put("transportBillNo", "YD" + Model.today().replace("-", "") + bill.getString("id"));
        JSONObject po = st.get(Model.POS, bill.getString("transportationSupplyAndDemandMsgId"));
        if (po != null) {
            po.put("purchaserState", "in_transit");
            takeFromPo(bill, po);
        }
        FeeApi.totals(st, bill);
        return bill;
    }

    /** The form fields that were sent; a field not sent stays as it was. */
    static void fill(JSONObject bill, Server.Req req) {
        for (String key : FORM) {
            if (req.params.containsKey(key)) {
                bill.put(key, req.p(key));
            }
        }
        for (String key : MONEY) {
            if (req.params.containsKey(key)) {
                bill.put(key, money(req.p(key)));
            }
        }
        if (req.params.containsKey("departureTimeStr")) {
            bill.put("departureTime", req.p("departureTimeStr"));
        }
        if (req.params.containsKey("goHomeTimeStr")) {
            bill.put("homeTime", req.p("goHomeTimeStr"));
        }
    }

    /** The purchase order's addresses and price where the bill has none. */
    static void takeFromPo(JSONObject bill, JSONObject po) {
        for (String key : FROM_PO) {
            String v = bill.getString(key);
            if ((v == null || v.isEmpty()) && po.get(key) != null) {
                bill.put(key, po.getString(key));
            }
        }
    }

    static JSONObject bill(Store st, String id) {
        JSONObject bill = st.get(Model.BILLS, id);
        if (bill == null) {
            throw new Server.ApiError("账单不存在");
        }
        return bill;
    }

    /** One page of the bills that pass the test and are in the requested state, newest first. */
    static List<JSONObject> list(Store st, Server.Req req, Predicate<JSONObject> test) {
        List<JSONObject> bills = st.find(Model.BILLS, b -> test.test(b)
                && req.p("transportBillState").equals(b.getString("transportBillState")));
        Collections.reverse(bills);
        List<JSONObject> page = Store.page(bills, req.page());
        page.replaceAll(b -> bean(st, b));
        return page;
    }

    /** The bill as the app reads it (DrawerOrderBean in lists, InfoOrderBean in the detail): the home's
     *  row with its owner's names, the prices under the list's names and no example. */
    static JSONObject bean(Store st, JSONObject bill) {
        JSONObject bean = HomeApi.bill(st, bill);
        JSONObject owner = st.get(Model.USERS, bill.getString("vehicleOwnerUserId"));
        if (owner != null) {
            bean.put("vehicleOwnerUserName", owner.getString("nick"));
            bean.put("vehicleOwnerName", CarApi.name(owner));
        }
        bean.put("freightUnitPrice", bill.getString("freightUnitPriceYuan"));
        bean.put("totalTurnover", bill.getString("totalTurnoverYuan"));
        bean.put("totalRevenue", bill.getString("actualFreightCharges"));
        bean.put("example", false);
        bean.put("isExample", false);
        return bean;
    }

    /** A sum of money as a decimal string with two places; text that is no number stays as it is. */
    static String money(String v) {
        BigDecimal n = number(v);
        return n == null ? v : n.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number a text holds (thousands commas allowed), or null. */
    static BigDecimal number(String v) {
        try {
            return new BigDecimal(v.replace(",", "").trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
