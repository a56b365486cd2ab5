/*
 * Backend replacement: a bill's expenses (费用) — the fee categories (a small table in code), adding,
 * listing and deleting expense records, and the bill's expense totals that follow from them.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

class FeeApi {

    static final String[] CATEGORIES = {"油费", "过路费", "餐费", "住宿费", "维修费", "装卸费", "罚款", "其他"};

    static void register(Server s) {
        Store st = s.store;

        s.route("/fee/categories", req -> DictApi.entries(CATEGORIES, "reimbursementCategoryId", "reimbursementCategoryName"));

        s.route("/fee/add", req -> {
            JSONArray items;
            try {
                items = req.p("jsonStr").trim().isEmpty() ? new JSONArray() : JSON.parseArray(req.p("jsonStr"));
            } catch (JSONException e) {
                throw new Server.ApiError("费用格式不正确");
            }
            for (int i = 0; i < items.size(); i++) {
                String category = items.getJSONObject(i).getString("reimbursementCategoryId");
                if (DictApi.name(CATEGORIES, category).isEmpty()) {
                    throw new Server.ApiError("请选择费用类目");
                }
                if (BillApi.number(items.getJSONObject(i).getString("reimbursementAmount")) == null) {
                    throw new Server.ApiError("请输入正确的金额");
                }
            }
            JSONObject bill = req.p("transportBillId").isEmpty() ? BillApi.create(st, req)
                    : BillApi.bill(st, req.p("transportBillId"));
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject fee = new JSONObject(true);
                fee.put("transportBillId", bill.getString("id"));
                fee.put("reimbursementCategoryId", item.getString("reimbursementCategoryId"));
                fee.put("reimbursementCategoryName", DictApi.name(CATEGORIES, item.getString("reimbursementCategoryId")));
                fee.put("reimbursementAmountYuan", BillApi.money(item.getString("reimbursementAmount")));
                fee.put("invoiceImg", item.getString("invoiceImg") == null ? "" : item.getString("invoiceImg"));
                fee.put("uploadFileId", item.getString("uploadFileId") == null ? "" : item.getString("uploadFileId"));
                fee.put("userId", item.getString("userId"));
                fee.put("time", Model.now());
                st.insert(Model.FEES, fee);
            }
            totals(st, bill);
            JSONObject obj = new JSONObject();
            obj.put("transportBillId", bill.getString("id"));
            return Server.Reply.ok(obj, "添加成功");
        });

        s.route("/fee/summary", req -> {
            List<JSONObject> fees = records(st, req.p("transportBillId"));
            JSONObject obj = new JSONObject(true);
            obj.put("totalReimbursement", sum(fees).toPlainString());
            obj.put("reimbursementRecordDataBaseList", fees);
            return obj;
        });

        s.route("/fee/list", req -> Store.page(records(st, req.p("transportBillId")), req.page()));

        s.route("/fee/delete", req -> {
            JSONObject fee = st.table(Model.FEES).remove(req.p("reimbursementRecordId"));
            if (fee == null) {
                throw new Server.ApiError("费用记录不存在");
            }
            JSONObject bill = st.get(Model.BILLS, fee.getString("transportBillId"));
            if (bill != null) {
                totals(st, bill);
            }
            return Server.Reply.ok(null, "删除成功");
        });
    }

    /** The bill's expense records as the app's PayMoneyBean, oldest first. */
    static List<JSONObject> records(Store st, String billId) {
        List<JSONObject> fees = st.find(Model.FEES, f -> f.getString("transportBillId").equals(billId));
        fees.replaceAll(f -> {
            JSONObject r = new JSONObject(true);
            r.putAll(f);
            r.put("reimbursementRecordId", f.getString("id"));
            return r;
        });
        return fees;
    }

    static BigDecimal sum(List<JSONObject> fees) {
        BigDecimal sum = new BigDecimal("0.00");
        for (JSONObject f : fees) {
            sum = sum.add(new BigDecimal(f.getString("reimbursementAmountYuan")));
        }
        return sum;
    }

    /** One entry per category: this bill's sum for it ("" when none) and its invoices joined. */
    static JSONArray perCategory(Store st, String billId) {
        JSONArray out = DictApi.entries(CATEGORIES, "reimbursementCategoryId", "reimbursementCategoryName");
        for (int i = 0; i < out.size(); i++) {
            JSONObject c = out.getJSONObject(i);
            List<JSONObject> fees = st.find(Model.FEES, f -> f.getString("transportBillId").equals(billId)
                    && f.getString("reimbursementCategoryId").equals(c.getString("reimbursementCategoryId")));
            StringBuilder invoices = new StringBuilder();
            for (JSONObject f : fees) {
                String img = f.getString("invoiceImg");
                invoices.append(img.isEmpty() || img.endsWith(",") ? img : img + ",");
            }
            c.put("reimbursementAmountYuan", fees.isEmpty() ? "" : sum(fees).toPlainString());
            c.put("invoiceImg", invoices.toString());
        }
        return out;
    }

    /** The bill's expenses follow from its records: cash outlay and total expenditure are their sum,
     *  the balance is the actual freight less it. */
    static void totals(Store st, JSONObject bill) {
        BigDecimal sum = sum(st.find(Model.FEES, f -> f.getString("transportBillId").equals(bill.getString("id"))));
        bill.put("cashOutlay", sum.toPlainString());
        bill.put("totalExpenditure", sum.toPlainString());
        BigDecimal freight = BillApi.number(bill.getString("actualFreightCharges"));
        bill.put("totalBalance", (freight == null ? sum.negate() : freight.subtract(sum)).setScale(2).toPlainString());
    }
}
