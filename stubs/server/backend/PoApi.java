/*
 * Backend replacement: purchase orders (采购单) and the market hall, and the purchaser's profile.
 * Orders are stored in table pos in the shape of the app's XuQiuListBean; the bills taken against
 * an order are the bills whose transportationSupplyAndDemandMsgId is the order's id.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

class PoApi {

    /** The form fields of the app's publish screen that are stored as sent. */
    static final String[] FORM = {"publisherUserName", "publisherUserPhone", "transportBillCompleteTime",
            "loadingAddress", "loadingContactName", "loadingPhone", "loadingMapLocationJsonStr",
            "unloadingAddress", "unloadingContactName", "unloadingPhone", "unloadingMapLocationJsonStr",
            "cargoId", "cargoName", "cargoPackingMethodId", "cargoInformationRemark", "weight", "volume",
            "freightUnitPriceYuan", "cargoMsg", "vehicleUseMode", "vehicleLengthJsonStr", "vehicleTypeJsonStr",
            "cargoOccupyVehicleLength", "vehicleTypeVehicleLengthStr", "howToLoadAndUnload", "howToLoadAndUnloadStr"};

    static final String[][] STATES = {{"drafts", "草稿箱"}, {"published", "已发布"}, {"in_transit", "运输中"},
            {"suspend", "已暂停"}, {"termination", "未完成"}, {"completed", "已完成"}};

    static void register(Server s) {
        Store st = s.store;

        s.route("/po/save-draft", req -> save(st, req, new JSONObject(true), "drafts", "保存草稿成功"));
        s.route("/po/publish-new", req -> save(st, req, new JSONObject(true), "published", "发布成功"));
        s.route("/po/update", req -> save(st, req, order(st, req.p("id")), "drafts", "保存成功"));

        s.route("/po/edit-data", req -> bean(st, order(st, req.p("tsadmId"))));

        s.route("/po/my-list", req -> newestFirst(st, po -> req.p("publisherUserId").equals(po.getString("publisherUserId"))
                && req.p("purchaserState").equals(po.getString("purchaserState")), req.page()));

        s.route("/po/market", req -> {
            String key = req.p("searchKeywords").trim();
            return newestFirst(st, po -> ("published".equals(po.getString("purchaserState"))
                    || "in_transit".equals(po.getString("purchaserState")))
                    && (po.getString("loadingAddress") + po.getString("unloadingAddress") + po.getString("cargoName")).contains(key),
                    req.page());
        });

        s.route("/po/detail", req -> {
            JSONObject po = order(st, req.p("tsadmId"));
            JSONArray bills = new JSONArray();
            for (JSONObject b : st.find(Model.BILLS, b -> po.getString("id").equals(b.getString("transportationSupplyAndDemandMsgId")))) {
                bills.add(billBean(st, b));
            }
            JSONObject obj = new JSONObject(true);
            obj.put("TransportationSupplyAndDemandMsgDataBase", bean(st, po));
            obj.put("transportBillBaseList", bills);
            return obj;
        });

        s.route("/po/publish", req -> move(st, req, "published", "发布成功", "drafts"));
        s.route("/po/stop", req -> move(st, req, "termination", "已禁止接单", "published", "in_transit"));
        s.route("/po/complete", req -> move(st, req, "completed", "订单已完成", "suspend", "termination"));

        s.route("/po/delete", req -> {
            st.table(Model.POS).remove(order(st, req.p("tsadmId")).getString("id"));
            return Server.Reply.ok(null, "删除成功");
        });

        s.route("/purchaser/info", req -> {
            JSONObject u = Model.user(st, req.p("purchaserId"));
            JSONObject obj = new JSONObject(true);
            obj.put("employeeName", u.getString("nick"));
            obj.put("employeeAvatarUrl", u.getString("avatarUrl"));
            return obj;
        });
    }

    static JSONObject order(Store st, String id) {
        JSONObject po = st.get(Model.POS, id);
        if (po == null) {
            throw new Server.ApiError("采购单不存在");
        }
        return po;
    }

    /** Creates (po without id) or updates the order from the publish form, in the given state. */
    private static Object save(Store st, Server.Req req, JSONObject po, String state, String massage) {
        Model.user(st, req.p("publisherUserId"));
        po.put("publisherUserId", req.p("publisherUserId"));
        for (String f : FORM) {
            po.put(f, req.p(f));
        }
        JSONObject loading = json(req.p("loadingMapLocationJsonStr"));
        JSONObject unloading = json(req.p("unloadingMapLocationJsonStr"));
        po.put("loadingLongitude", loading.getString("longitude"));
        po.put("loadingLatitude", loading.getString("latitude"));
        po.put("unloadingLongitude", unloading.getString("longitude"));
        po.put("unloadingLatitude", unloading.getString("latitude"));
        po.put("vehicleLengthList", array(req.p("vehicleLengthJsonStr")));
        po.put("vehicleTypeList", array(req.p("vehicleTypeJsonStr")));
        try {
            po.put("freightUnitPriceYuan", new BigDecimal(req.p("freightUnitPriceYuan")).setScale(2, RoundingMode.HALF_UP).toPlainString());
        } catch (NumberFormatException e) {
            throw new Server.ApiError("请输入运输单价");
        }
        po.put("vehicleUseModeStr", DictApi.name(DictApi.USE_MODES, req.p("vehicleUseMode")));
        // A packing of one's own ("其他") comes with an empty id and its text in the remark.
        if (po.getString("cargoPackingMethodId").isEmpty() && !po.getString("cargoInformationRemark").isEmpty()) {
            po.put("cargoPackingMethodId", "-1");
        }
        po.put("cargoPackingMethodName", CargoApi.packingName(po.getString("cargoPackingMethodId")));
        po.put("purchaserState", state);
        if (!po.containsKey("id")) {
            po.put("createTime", Model.now());
            st.insert(Model.POS, po);
        }
        return Server.Reply.ok(null, massage);
    }

    private static Object move(Store st, Server.Req req, String to, String massage, String... from) {
        JSONObject po = order(st, req.p("tsadmId"));
        for (String f : from) {
            if (f.equals(po.getString("purchaserState"))) {
                po.put("purchaserState", to);
                return Server.Reply.ok(null, massage);
            }
        }
        throw new Server.ApiError("采购单当前为" + stateStr(po.getString("purchaserState")) + "，不能这样操作");
    }

    private static List<JSONObject> newestFirst(Store st, java.util.function.Predicate<JSONObject> test, int page) {
        List<JSONObject> all = st.find(Model.POS, test);
        all.sort(Comparator.comparing((JSONObject po) -> String.valueOf(po.getString("createTime")))
                .thenComparingLong(po -> po.getLongValue("id")).reversed());
        List<JSONObject> rows = Store.page(all, page);
        rows.replaceAll(po -> bean(st, po));
        return rows;
    }

    /** The order as the app's XuQiuListBean / EditCaoGaoUIData: the home's row, in its own state. */
    static JSONObject bean(Store st, JSONObject po) {
        JSONObject out = HomeApi.order(st, po);
        out.put("purchaserStateStr", stateStr(po.getString("purchaserState")));
        return out;
    }

    static String stateStr(String state) {
        for (String[] s : STATES) {
            if (s[0].equals(state)) {
                return s[1];
            }
        }
        return "";
    }

    /** A bill taken against an order, as the app's DrawerTwoOrderBean: the home's row plus its owner. */
    static JSONObject billBean(Store st, JSONObject bill) {
        JSONObject out = BillApi.bean(st, bill);
        out.put("vehicleOwnerId", bill.getString("vehicleOwnerUserId"));
        JSONObject owner = st.get(Model.USERS, bill.getString("vehicleOwnerUserId"));
        if (owner != null) {
            String real = owner.getString("realName");
            out.put("vehicleOwnerName", real == null || real.isEmpty() ? owner.getString("nick") : real);
        }
        return out;
    }

    private static JSONObject json(String text) {
        try {
            JSONObject o = JSON.parseObject(text);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            throw new Server.ApiError("地址格式有误");
        }
    }

    private static JSONArray array(String text) {
        try {
            JSONArray a = JSON.parseArray(text);
            return a == null ? new JSONArray() : a;
        } catch (RuntimeException e) {
            throw new Server.ApiError("车长车型格式有误");
        }
    }
}
