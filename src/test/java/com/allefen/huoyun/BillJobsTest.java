package com.allefen.huoyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.AddAllActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.activity.YunShuOrderActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.fragment.HYOrderFragment;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle owner's transport bills: J18–J24. */
public class BillJobsTest extends AppTest {

    private JSONObject owner;

    private JSONObject driver(String phone) {
        JSONObject d = user(phone, "Driver");
        JSONObject r = new JSONObject();
        r.put("vehicleOwnerId", owner.getString("id"));
        r.put("driverId", d.getString("id"));
        r.put("driverRealName", "");
        synchronized (server.store) {
            server.store.insert("relations", r);
        }
        return d;
    }

    private JSONObject car(String plate, JSONObject... drivers) {
        JSONObject c = new JSONObject();
        c.put("vehicleOwnerId", owner.getString("id"));
        c.put("licensePlateNumber", plate);
        JSONArray ids = new JSONArray();
        for (JSONObject d : drivers) {
            ids.add(d.getString("id"));
        }
        c.put("driverIds", ids);
        synchronized (server.store) {
            return server.store.insert("cars", c);
        }
    }

    /** A bill of the owner's on the car and its drivers, with more fields given as key, value. */
    private JSONObject bill(JSONObject car, String state, String... more) {
        JSONObject b = new JSONObject();
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("creatorBillUserId", owner.getString("id"));
        b.put("vehicleInformationId", car.getString("id"));
        b.put("licensePlateNumber", car.getString("licensePlateNumber"));
        JSONArray ids = car.getJSONArray("driverIds");
        b.put("mainDriverUserId", ids.size() > 0 ? ids.getString(0) : "");
        b.put("copilotUserId", ids.size() > 1 ? ids.getString(1) : "");
        b.put("transportBillState", state);
        b.put("createTime", "2024-05-01 08:00:00");
        for (int i = 0; i < more.length; i += 2) {
            b.put(more[i], more[i + 1]);
        }
        synchronized (server.store) {
            return server.store.insert("bills", b);
        }
    }

    private void card(String number) {
        JSONObject c = new JSONObject();
        c.put("userId", owner.getString("id"));
        c.put("bankId", "1");
        c.put("cardholderName", "车主");
        c.put("cardholderNumber", number);
        synchronized (server.store) {
            server.store.insert("cards", c);
        }
    }

    private JSONObject fee(JSONObject bill, String categoryId, String name, String amount) {
        JSONObject f = new JSONObject();
        f.put("transportBillId", bill.getString("id"));
        f.put("reimbursementCategoryId", categoryId);
        f.put("reimbursementCategoryName", name);
        f.put("reimbursementAmountYuan", amount);
        f.put("invoiceImg", "");
        f.put("time", "2024-05-01 09:00:00");
        synchronized (server.store) {
            return server.store.insert("fees", f);
        }
    }

    /** Picks an image from the album through the add tile of a photo grid. */
    private static void pickPhoto(Activity host, RecyclerView grid) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pickPhoto(host, grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView);
    }

    /** Picks an image from the album through the tile that asks for one. */
    private static void pickPhoto(Activity host, View tile) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tile.performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof TextView && "相册".equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choices.getChildAt(i).performClick();
            }
        }
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The bill's screen as a row of the bill list opens it. */
    private static OrderDetailNewActivity openBill(JSONObject bill) {
        DrawerOrderBean transport = new DrawerOrderBean();
        transport.setTransportBillId(bill.getString("id"));
        transport.setTransportBillState(bill.getString("transportBillState"));
        OrderDetailNewActivity detail = Robolectric.buildActivity(OrderDetailNewActivity.class, new Intent()
                .putExtra("state", "edit").putExtra("source", "car").putExtra("transport", transport)).setup().get();
        RecyclerView tiles = detail.findViewById(R.id.recycleView);
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        settle();
        return detail;
    }

    /** The fee tile of the bill's screen for the category at the position. */
    private static View tile(OrderDetailNewActivity detail, int position) {
        RecyclerView tiles = detail.findViewById(R.id.recycleView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog openSheet(Activity host, int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until no request is under way and every reply has been handed to the app. */
    private static void settle() {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void loadMore(TwinklingRefreshLayout refresh) throws Exception {
        Field f = TwinklingRefreshLayout.class.getDeclaredField("refreshListener");
        f.setAccessible(true);
        ((RefreshListenerAdapter) f.get(refresh)).onLoadMore(refresh);
    }

    @Test
    public void j18OwnerPagesBillsOfEachStateSeesCarCountersAndDialsDrivers() throws Exception {
        owner = loginAs("13800000010", "VehicleOwner");
        JSONObject d1 = driver("13800000011");
        JSONObject d2 = driver("13800000012");
        JSONObject busy = car("京A10001", d1, d2);
        JSONObject idle = car("京A10002", d1);
        car("京A10003");
        for (int i = 0; i < 11; i++) {
            bill(busy, "In_Transit", "loadingAddress", "装货地" + i);
        }
        bill(idle, "Completed", "totalExpenditure", "150.00");

        HuoYunMainActivity home = Robolectric.buildActivity(HuoYunMainActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.mainTabBarView)).getChildAt(1).performClick();
        Fragment tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HYOrderFragment).findFirst().get();
        View page = tab.getView();
        ListView list = page.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10 && "1".equals(text(page, R.id.tv_main_number)));
        settle();
        assertEquals("2", text(page, R.id.tv_stop_number));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("装货地10", text(first, R.id.tv_first));
        assertEquals("用户0012", text(first, R.id.tv_fu_driver));

        loadMore(page.findViewById(R.id.list_refresh));
        waitFor(() -> list.getCount() == 11);

        page.findViewById(R.id.re_over_fabu).performClick();
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("150.00", text(row, R.id.tv_kui_wight));
        row.findViewById(R.id.iv_phone_2).performClick();
        assertEquals("暂无司机", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the home's own permission requests
        }
        row.findViewById(R.id.iv_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800000011", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000011", dial.getDataString());

        list.performItemClick(row, 0, 0);
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_car_no).equals("京A10002"));
    }

    @Test
    public void j21OwnerUpdatesLoadingUnloadingAndTurnoverOfABillAndSavesIt() throws Exception {
        owner = loginAs("13800000020", "VehicleOwner");
        JSONObject car = car("京B20001", driver("13800000021"), driver("13800000022"));
        JSONObject b = bill(car, "In_Transit", "freightUnitPriceYuan", "50.00", "netPrimaryWeight", "30",
                "netWeightReceived", "29.8", "deficitDeduction", "0.2", "actualFreightCharges", "1490.00",
                "totalTurnoverYuan", "100.00");
        bill(car("京B20002"), "In_Transit");
        fee(b, "1", "油费", "200.00");
        YunShuOrderActivity orders = Robolectric.buildActivity(YunShuOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_yuge).equals("预估运费1500.0元"));
        assertEquals("实收1490.0元", text(screen, R.id.tv_shishou));
        assertEquals("司机：用户0021", text(screen, R.id.tv_main_driver_name));

        Dialog loading = openSheet(detail, R.id.re_zhuang);
        type(loading, R.id.et_weight, "20");
        loading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("装货重量不能小于卸货重量哦", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isShowing());
        type(loading, R.id.et_weight, "31");
        type(loading, R.id.et_one_price, "60");
        type(loading, R.id.et_user_name, "张装");
        RecyclerView photos = loading.findViewById(R.id.recycleView);
        pickPhoto(detail, photos);
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(1, server.store.table("files").size());
        loading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("原发净重：31吨", text(screen, R.id.tv_yuanfa_weight));
        assertEquals("预估运费1860.0元", text(screen, R.id.tv_yuge));

        Dialog unloading = openSheet(detail, R.id.re_xie);
        type(unloading, R.id.et_shishou_price, "30");
        unloading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("实收1800.0元", text(screen, R.id.tv_shishou));

        Dialog turnover = openSheet(detail, R.id.ll_zhouzhuan);
        type(turnover, R.id.dialog_content_tv, "120");
        turnover.findViewById(R.id.ok_btn).performClick();
        assertEquals("周转费：120", text(screen, R.id.tv_zhouzhuan_money));
        assertEquals("1600.0", text(screen, R.id.tv_all_lirun));
        List<Float> slices = new ArrayList<>();
        ((PieChartView) detail.findViewById(R.id.piechart)).getPieChartData().getValues().forEach(v -> slices.add(v.getValue()));
        assertEquals(Arrays.asList(120f, 1800f, 200f, 1600f), slices);

        detail.findViewById(R.id.btn_save).performClick();
        waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.store.get("bills", b.getString("id"));
        assertEquals("31", saved.getString("netPrimaryWeight"));
        assertEquals("60.00", saved.getString("freightUnitPriceYuan"));
        assertEquals("30", saved.getString("netWeightReceived"));
        assertEquals("张装", saved.getString("loadingContactName"));
        assertEquals("1800.00", saved.getString("actualFreightCharges"));
        assertEquals("120.00", saved.getString("totalTurnoverYuan"));
        assertEquals("200.00", saved.getString("totalExpenditure"));
        assertEquals("1600.00", saved.getString("totalBalance"));
    }

    @Test
    public void j22OwnerAddsExpensesForSeveralCategoriesAndOneWithItsInvoice() throws Exception {
        owner = loginAs("13800000030", "VehicleOwner");
        JSONObject b = bill(car("京C30001", driver("13800000031")), "In_Transit", "actualFreightCharges", "1000.00");
        OrderDetailNewActivity detail = openBill(b);

        detail.findViewById(R.id.ll_all_feiyong).performClick();
        Intent allIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddAllActivity all = (AddAllActivity) waitForNext();
        RecyclerView grid = all.findViewById(R.id.recycleView);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((EditText) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_money)).setText("300");
        ((EditText) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_money)).setText("50");
        all.findViewById(R.id.btn_save).performClick();
        shadowOf(detail).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        waitFor(() -> "300.00".equals(text(tile(detail, 0), R.id.tv_money)));
        assertEquals("50.00", text(tile(detail, 1), R.id.tv_money));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(detail, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(2, server.store.table("fees").size());
        tile(detail, 2).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        type(one, R.id.et_feiyong, "45.5");
        RecyclerView invoices = one.findViewById(R.id.recycleView);
        pickPhoto(detail, invoices);
        waitFor(() -> server.store.table("files").size() == 1);
        settle();
        one.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "45.50".equals(text(tile(detail, 2), R.id.tv_money)));
        JSONObject meal = server.store.find("fees", f -> "3".equals(f.getString("reimbursementCategoryId"))).get(0);
        assertEquals("餐费", meal.getString("reimbursementCategoryName"));
        assertTrue(meal.getString("invoiceImg").contains("/file/get?id="));
        assertEquals("395.50", server.store.get("bills", b.getString("id")).getString("totalExpenditure"));
        assertEquals("604.50", server.store.get("bills", b.getString("id")).getString("totalBalance"));
    }

    @Test
    public void j23OwnerSeesExpenseRecordsOpensAnInvoiceAndDeletesOne() throws Exception {
        owner = loginAs("13800000040", "VehicleOwner");
        JSONObject b = bill(car("京D40001", driver("13800000041")), "In_Transit", "actualFreightCharges", "1000.00");
        fee(b, "1", "油费", "200.00").put("invoiceImg", "http://127.0.0.1/file/get?id=9,");
        fee(b, "2", "过路费", "50.00");
        OrderDetailNewActivity detail = openBill(b);
        Dialog sheet = openSheet(detail, R.id.ll_detail_feiyong);
        ListView rows = sheet.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(250, Double.parseDouble(text(sheet.findViewById(R.id.ll_detail), R.id.tv_all_pay)), 0);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("油费", text(first, R.id.tv_title));

        first.findViewById(R.id.iv_feiyong).performClick();
        assertEquals("http://127.0.0.1/file/get?id=9", shadowOf(detail).getNextStartedActivity().getStringExtra("img_url"));
        first.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(50, Double.parseDouble(text(sheet.findViewById(R.id.ll_detail), R.id.tv_all_pay)), 0);
        assertEquals(1, server.store.table("fees").size());
        assertEquals("50.00", server.store.get("bills", b.getString("id")).getString("totalExpenditure"));
        assertEquals("950.00", server.store.get("bills", b.getString("id")).getString("totalBalance"));
    }

    @Test
    public void j24OwnerCompletesABillWithItsCarAndDriversAndNotOneWithout() throws Exception {
        owner = loginAs("13800000050", "VehicleOwner");
        JSONObject car = car("京E50001", driver("13800000051"));
        JSONObject driven = bill(car, "In_Transit");
        JSONObject driverless = bill(car("京E50002"), "In_Transit");

        OrderDetailNewActivity empty = openBill(driverless);
        empty.findViewById(R.id.btn_over_order).performClick();
        assertEquals("车辆 以及司机 为必添项", ShadowToast.getTextOfLatestToast());
        assertEquals("In_Transit", driverless.getString("transportBillState"));

        OrderDetailNewActivity detail = openBill(driven);
        assertTrue(detail.findViewById(R.id.btn_over_order).isShown());
        detail.findViewById(R.id.btn_over_order).performClick();
        waitFor(detail::isFinishing);
        assertEquals("账单已完结", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(detail).getResultCode());
        assertEquals("Completed", driven.getString("transportBillState"));
        assertTrue(driven.getString("completeTime").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertFalse(openBill(driven).findViewById(R.id.btn_over_order).isShown());
    }

    @Test
    public void guestIsAskedToLogInBeforeArrangingABillAndThenSeesItPrefilled() throws Exception {
        owner = user("13800000060", "VehicleOwner");
        card("6222000011112222");
        BaseApplication.editor.putBoolean(HYContent.ISFirst, false).commit();
        EditBillInfoActivity create = Robolectric.buildActivity(EditBillInfoActivity.class,
                new Intent().putExtra("state", "create").putExtra("source", "car")).setup().get();
        settle();
        assertEquals("", text(create.getWindow().getDecorView(), R.id.tv_card_no));

        create.findViewById(R.id.re_chepaihao).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.et_user_name, "13800000060");
        type(login, R.id.et_user_psw, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "6222000011112222".equals(text(create.getWindow().getDecorView(), R.id.tv_card_no)));
        assertEquals("创建运输账单", text(create.findViewById(R.id.titleView), R.id.view_title_text));
    }

    @Test
    public void unloadingIsRefusedWhileTheBillHasNoLoadingWeight() throws Exception {
        owner = loginAs("13800000070", "VehicleOwner");
        OrderDetailNewActivity detail = openBill(bill(car("京F70001", driver("13800000071")), "In_Transit"));
        Dialog unloading = openSheet(detail, R.id.re_xie);
        type(unloading, R.id.et_shishou_price, "10");
        unloading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("卸货重量不得高于装货重量", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无", text(detail.getWindow().getDecorView(), R.id.tv_shiji_weight));
    }
}
