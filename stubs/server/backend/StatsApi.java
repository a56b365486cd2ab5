/*
 * Backend replacement: financial statistics, one row a day from the user's completed bills.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;

class StatsApi {

    static void register(Server s) {
        Store st = s.store;
        Server.Handler stats = req -> {
            LocalDate today = LocalDate.now();
            String unit = req.p("timeUnit");
            LocalDate from = "week".equals(unit) ? today.minusDays(6)
                    : "month".equals(unit) ? today.withDayOfMonth(1) : today;
            JSONArray rows = new JSONArray();
            for (LocalDate day = from; !day.isAfter(today); day = day.plusDays(1)) {
                rows.add(day(st, req.p("userId"), day.toString()));
            }
            return rows;
        };
        s.route("/stats/period", stats);
        s.route("/stats/month", stats);
    }

    /** The sums of the owner's bills completed on the day (yyyy-MM-dd) as the app's TongJiBean. */
    static JSONObject day(Store st, String userId, String day) {
        BigDecimal pay = BigDecimal.ZERO;
        BigDecimal revenue = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        int count = 0;
        for (JSONObject b : st.find(Model.BILLS, b -> Model.COMPLETED.equals(b.getString("transportBillState"))
                && userId.equals(b.getString("vehicleOwnerUserId"))
                && String.valueOf(b.getString("completeTime")).startsWith(day))) {
            pay = pay.add(HomeApi.money(b.getString("totalExpenditure")));
            revenue = revenue.add(HomeApi.money(b.getString("netIncome")));
            profit = profit.add(HomeApi.money(b.getString("totalBalance")));
            count++;
        }
        JSONObject row = new JSONObject(true);
        row.put("transportBillCompleteTime", day);
        row.put("payY", pay.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("totalRevenueY", revenue.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("incomeY", profit.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("transportBillCount", String.valueOf(count));
        row.put("financialHealth", "");
        return row;
    }
}
