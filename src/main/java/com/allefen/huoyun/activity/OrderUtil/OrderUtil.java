/*
 * Builds the flat string-to-string parameter map used to save a transport bill. It merges vehicle,
 * driver, loading and unloading, bank card and expense data, and derives the money figures from
 * the loading bean, the unloading bean and the expense list. The helper methods parse the beans'
 * string fields as doubles and round half-up to two decimals (rounding mode 4 in setScale).
 * splidStr calls them to fill the income, actual freight, expense and balance fields. In the
 * freight helpers, unparseable inputs yield 0.0 rather than an error.
 */
package com.allefen.huoyun.activity.OrderUtil;

import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.InfoOrderBean;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUtil {

    /**
     * The "state" entry of timeMap chooses the identity fields. "edit" and "createEdit" both send
     * only the existing bill id from drawerOrder; any other value, including a missing key, sends
     * the creator and vehicle owner fields instead. infoBean, zhuangStr, xieStr, timeMap and
     * payStr must be non-null, while drawerOrder is read only in the two edit states. The loading
     * and unloading addresses, contacts and phones all come from the same getLoading* getters,
     * applied first to the loading bean and then to the unloading bean.
     */
    public static Map<String, String> splidStr(InfoOrderBean infoBean, SeeDraverBean driveBean,
                                               SeeDraverBean copilotBean, List<PayMoneyBean> payStr,
                                               ZXOrderBean zhuangStr, ZXOrderBean xieStr,
                                               Map<String, String> timeMap,
                                               DrawerOrderBean drawerOrder) {
        // Creator and updater identity come from stored settings, and missing keys give empty
        // strings.
        String userName = BaseApplication.mSettings.getString(HYContent.NickName, "");
        String userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        Map<String, String> map = new HashMap<>();
        if ("edit".equals(timeMap.get("state"))) {//如果是修改运单
            map.put("transportBillId", drawerOrder.getTransportBillId());
        } else if ("createEdit".equals(timeMap.get("state"))) {
            map.put("transportBillId", drawerOrder.getTransportBillId());
        } else {
            map.put("creatorBillUserId", userId);
            map.put("creatorBillUserName", userName);
            map.put("vehicleOwnerUserId", infoBean.getVehicleOwnerUserId());
            map.put("vehicleOwnerName", infoBean.getVehicleOwnerNick());
        }
        // 1、运单信息
        // 车辆信息ID
        map.put("vehicleInformationId", infoBean.getVehicleInformationId());
        // 车牌号
        map.put("licensePlateNumber", infoBean.getLicensePlateNumber());
        if (driveBean != null) {
            // 主司机Id
            map.put("mainDriverUserId", driveBean.getDriverId());
            // 主司机姓名
            map.put("mainDriverUserName", driveBean.getDriverNick());
        }
        if (copilotBean != null) {
            // 副司机Id
            map.put("copilotUserId", copilotBean.getDriverId());
            // 副司机姓名
            map.put("copilotUserName", copilotBean.getDriverNick());
        }
        // 更新人Id
        map.put("updateBillUserId", userId);
        // 更新人姓名
        map.put("updateBillUserName", userName);
        // 运输供需信息ID
        map.put("transportationSupplyAndDemandMsgId", infoBean.getTransportationSupplyAndDemandMsgId());

        /**
         * 银行卡相关
         */
        map.put("bankCardNo", infoBean.getBankCardNo());//银行卡卡号
        map.put("bankCardOpeningBank", infoBean.getBankCardOpeningBank());//开户银行
        // The bank card id is sent only when timeMap holds a non-empty value; otherwise the key is
        // absent from the map.
        if (!StringUtils.isEmpty(timeMap.get("bankCardId"))) {
            map.put("bankCardId", timeMap.get("bankCardId"));
        }

        // 装货点位置
        if (StringUtils.isEmpty(zhuangStr.getLoadingAddress())) {
            map.put("loadingAddress", "");
        } else {
            map.put("loadingAddress", zhuangStr.getLoadingAddress());
        }
        // 装货点装货联系人名称
        map.put("loadingContactName", zhuangStr.getLoadingContactName());
        // 装货点电话
        map.put("loadingPhone", zhuangStr.getLoadingPhone());
        // 装货点地图定位经纬度json字符串
        map.put("loadingMapLocationJsonStr", "");

        // 卸货点位置
        if (StringUtils.isEmpty(xieStr.getLoadingAddress())) {
            map.put("unloadingAddress", "");
        } else {
            map.put("unloadingAddress", xieStr.getLoadingAddress());
        }
        // 卸货点联系人名称
        map.put("unloadingContactName", xieStr.getLoadingContactName());
        // 卸货点联系人电话
        map.put("unloadingPhone", xieStr.getLoadingPhone());
        // 卸货点地图定位经纬度json字符串
        map.put("unloadingMapLocationJsonStr", "");
        // 出发时间
        map.put("departureTimeStr", timeMap.get("zhuangTime"));
        // 回家时间
        map.put("goHomeTimeStr", timeMap.get("toHomeTime"));
        if (StringUtils.isEmpty(zhuangStr.getFreightUnitPriceYuan())) {
            map.put("freightUnitPriceYuan", "");
        } else {
            // 运费单价
            map.put("freightUnitPriceYuan", zhuangStr.getFreightUnitPriceYuan());
        }

        // 装货点称出净一次重量
        if (StringUtils.isEmpty(zhuangStr.getNetPrimaryWeight())) {
            map.put("netPrimaryWeight", "");
        } else {
            map.put("netPrimaryWeight", zhuangStr.getNetPrimaryWeight());
        }
        // 卸货点收到的净重
        if (StringUtils.isEmpty(xieStr.getNetWeightReceived())) {
            map.put("netWeightReceived", "");
        } else {
            map.put("netWeightReceived", xieStr.getNetWeightReceived());
        }

        // 亏吨扣除
        if (StringUtils.isEmpty(xieStr.getDeficitDeduction())) {
            // Blank numeric fields get a default: "0.00" here and for turnover, but an empty
            // string for the price and the weights.
            map.put("deficitDeduction", "0.00");
        } else {
            map.put("deficitDeduction", xieStr.getDeficitDeduction());
        }
        // 运费支付方式
        map.put("freightPaymentMethod", zhuangStr.getFreightPaymentMethod());

        // 实际运费
        String shijiyunfei = getShiJie(zhuangStr, xieStr) + "";
        // A double concatenated with "" always yields text such as "0.0", so the computed value is
        // what gets stored; unparseable inputs give "0.0".
        if (StringUtils.isEmpty(shijiyunfei)) {
            map.put("actualFreightCharges", "");
        } else {
            map.put("actualFreightCharges", shijiyunfei);
        }
        // 总周转量
        if (StringUtils.isEmpty(infoBean.getTotalTurnoverYuan())) {
            map.put("totalTurnoverYuan", "0.00");
        } else {
            map.put("totalTurnoverYuan", infoBean.getTotalTurnoverYuan());
        }

        /*********2、费用表******************/
        // 付款总支出现金
        if (StringUtils.isEmpty(getFeiYong(payStr) + "")) {
            map.put("cashOutlay", "0.00");
        } else {
            map.put("cashOutlay", getFeiYong(payStr) + "");
        }

        // 总支出
        if (StringUtils.isEmpty(getFeiYong(payStr) + "")) {
            map.put("totalExpenditure", "0.00");
        } else {
            map.put("totalExpenditure", getFeiYong(payStr) + "");
        }

        // 总收入
        String netIncome = getShouRu(zhuangStr, xieStr) + "";
        // netIncome uses the unit price times the loading-side net weight. actualFreightCharges
        // and totalBalance instead use the unloading-side received weight through getShiJie.
        if (StringUtils.isEmpty(netIncome)) {
            map.put("netIncome", "0.00");
        } else {
            map.put("netIncome", netIncome);
        }

        // 净利润
        if (StringUtils.isEmpty(getLiRun(zhuangStr, xieStr, payStr) + "")) {
            map.put("totalBalance", "0.00");
        } else {
            map.put("totalBalance", getLiRun(zhuangStr, xieStr, payStr) + "");
        }

        return map;
    }


    /**
     * Multiplies the unit price by the loading-side net weight and rounds half-up to two decimals;
     * for "12.5" and "3.333" the product 41.6625 becomes 41.66. A null, empty or non-numeric field
     * makes parsing throw, and the caught exception leaves the result at 0.0.
     */
    public static double getShouRu(ZXOrderBean zhuangStr, ZXOrderBean xieStr) {
        String danjia = zhuangStr.getFreightUnitPriceYuan();
        String zhongliang = zhuangStr.getNetPrimaryWeight();
        String kuiduan = xieStr.getDeficitDeduction();
        String netWeightReceived = xieStr.getNetWeightReceived();
        double lirun = 0.00;
        try {
            double zhongliangdouble = Double.parseDouble(danjia) * Double.parseDouble(zhongliang);
            // new BigDecimal(double) takes the exact binary value of the product, and scale 2 with
            // mode 4 then rounds it half-up.
            BigDecimal bd = new BigDecimal(zhongliangdouble);//保留两位小数
            bd = bd.setScale(2, 4);
            lirun = bd.doubleValue();
        } catch (Exception e) {
        }

        return lirun;
    }

    /**
     * Multiplies the unloading-side received weight by the unit price, but only when the deficit
     * deduction text is non-empty. With price "10", received "29.5" and deduction "1" the result
     * is 295.0; with an empty deduction it is 0.0. Price and loading weight are parsed first, so a
     * bad value in either also gives 0.0 through the caught exception.
     */
    public static double getShiJie(ZXOrderBean zhuangStr, ZXOrderBean xieStr) {
        String danjia = zhuangStr.getFreightUnitPriceYuan();
        String zhongliang = zhuangStr.getNetPrimaryWeight();
        String kuiduan = xieStr.getDeficitDeduction();
        String netWeightReceived = xieStr.getNetWeightReceived();
        double zhongliangdouble = 0.00;
        try {
            double danjiadouble = Double.parseDouble(danjia);
            double zhongliangdoulbe = Double.parseDouble(zhongliang);
            if (StringUtils.isEmpty(kuiduan)) {
                zhongliangdouble = 0.00;
            } else {
                zhongliangdouble = Double.parseDouble(netWeightReceived) * danjiadouble;
            }

            BigDecimal bd = new BigDecimal(zhongliangdouble);//保留两位小数
            bd = bd.setScale(2, 4);
            zhongliangdouble = bd.doubleValue();
        } catch (Exception e) {
        }

        return zhongliangdouble;
    }

    /**
     * Sums the reimbursement amounts, rounded half-up to two decimals. Entries that fail to parse are logged and
     * skipped. An empty list gives 0.0, and a null list throws.
     */
    public static double getFeiYong(List<PayMoneyBean> payBeans) {
        double number = 0.00;
        for (PayMoneyBean bean : payBeans) {
            try {
                number = number + Double.parseDouble(bean.getReimbursementAmountYuan());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so a floating sum such as
        // 0.1 + 0.2 = 0.30000000000000004 rounds to 0.3.
        return BigDecimal.valueOf(number).setScale(2, 4).doubleValue();
    }

    /**
     * Subtracts the expense sum from the actual freight of getShiJie and rounds half-up to two
     * decimals; 295.0 minus 120.5 gives 174.5. A null expense list throws from getFeiYong.
     */
    public static double getLiRun(ZXOrderBean zhuangStr, ZXOrderBean xieStr, List<PayMoneyBean> payBeans) {
        return BigDecimal.valueOf(getShiJie(zhuangStr, xieStr)).subtract(BigDecimal.valueOf(getFeiYong(payBeans))).setScale(2, 4).doubleValue();
    }
}
