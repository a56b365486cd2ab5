/*
 * Robolectric tests for screens opened straight from an intent built here: the older bill screen
 * (creating a bill, adding and deleting fees, completing it, swapping drivers), giving up a role,
 * the video list and player, the membership plan and transaction screens, simple title screens and
 * the two chart fragments. Helpers write owners' cars, bound drivers, and an in-transit bill with
 * one fuel fee into the inherited server's store. Each helper holds the store's lock while it
 * inserts. The tests then act through clicks, dialogs and toasts, and check both the screens and
 * the store rows the server changed.
 */
package com.allefen.huoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.BankActivity;
import com.allefen.huoyun.activity.GoFabuActivity;
import com.allefen.huoyun.activity.GongSiAcitivty;
import com.allefen.huoyun.activity.HaoHuoActivity;
import com.allefen.huoyun.activity.HeTongAcitivty;
import com.allefen.huoyun.activity.OrderDetailActivity;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.UnRegistActivit;
import com.allefen.huoyun.activity.VideoListActivity;
import com.allefen.huoyun.activity.VideoPlayActivy;
import com.allefen.huoyun.activity.myVIP.JiaoYiActivity;
import com.allefen.huoyun.activity.myVIP.LaRenActivity;
import com.allefen.huoyun.activity.myVIP.MyVIPActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.fragment.BenYueFragment;
import com.allefen.huoyun.fragment.BenZhouFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Server;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that no other screen opens, started as the host starts them. */
public class EntryScreensTest extends AppTest {

    /**
     * Extras come in key/value pairs; an odd count runs past the array's end and throws.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pull(View v, float to) {
        long t = SystemClock.uptimeMillis();
        // A drag from y 800 to 800 + to, at x 100, with one move halfway. With to = 600 the
        // touches go down at 800, move to 1100 and 1400, and lift at 1400. Every event has the
        // same timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 800 + to / 2}, {MotionEvent.ACTION_MOVE, 800 + to}, {MotionEvent.ACTION_UP, 800 + to}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    /** The owner's car with its drivers (user ids), stored. */
    private JSONObject car(JSONObject owner, String plate, String... driverIds) {
        // Driver ids are stored in the order given; bill() later takes the first two as main
        // driver and copilot.
        JSONObject c = new JSONObject();
        c.put("vehicleOwnerId", owner.getString("id"));
        c.put("licensePlateNumber", plate);
        c.put("driverIds", new JSONArray(Arrays.asList((Object[]) driverIds)));
        // The insert runs while holding the store's monitor.
        synchronized (server.store) {
            return server.store.insert("cars", c);
        }
    }

    /** A driver bound to the owner. */
    private JSONObject driver(JSONObject owner, String phone) {
        // Binds the new driver to the owner with a relation row, the same way a driver joins an
        // owner.
        JSONObject d = user(phone, "Driver");
        JSONObject r = new JSONObject();
        r.put("vehicleOwnerId", owner.getString("id"));
        r.put("driverId", d.getString("id"));
        synchronized (server.store) {
            server.store.insert("relations", r);
        }
        return d;
    }

    /** An In_Transit bill of the owner's car (29 of 30 t at 100 yuan), its drivers main and copilot, with a 200 yuan fuel fee. */
    private JSONObject bill(JSONObject owner, JSONObject car) {
        // Freight is 100 per t, with 30 t loaded and 29 t received. The car must carry at least
        // two driver ids, or the copilot lookup throws.
        JSONObject b = new JSONObject();
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("vehicleInformationId", car.getString("id"));
        b.put("licensePlateNumber", car.getString("licensePlateNumber"));
        b.put("mainDriverUserId", car.getJSONArray("driverIds").getString(0));
        b.put("copilotUserId", car.getJSONArray("driverIds").getString(1));
        b.put("transportBillState", "In_Transit");
        b.put("loadingAddress", "太原");
        b.put("freightUnitPriceYuan", "100");
        b.put("netPrimaryWeight", "30");
        b.put("netWeightReceived", "29");
        JSONObject f = new JSONObject();
        f.put("reimbursementCategoryId", "1");
        f.put("reimbursementCategoryName", "油费");
        f.put("reimbursementAmountYuan", "200.00");
        f.put("invoiceImg", "");
        // The bill is inserted first because insert gives it its id, and the fee needs that id as
        // transportBillId. Both inserts happen under one lock, so the pair lands together.
        synchronized (server.store) {
            server.store.insert("bills", b);
            f.put("transportBillId", b.getString("id"));
            server.store.insert("fees", f);
        }
        return b;
    }

    /** The older bill screen as its host opens a bill for editing, loaded. */
    private static OrderDetailActivity openBill(JSONObject bill) {
        // The bean carries only the bill's id and state; the screen loads everything else from the
        // server.
        DrawerOrderBean transport = new DrawerOrderBean();
        transport.setTransportBillId(bill.getString("id"));
        transport.setTransportBillState(bill.getString("transportBillState"));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("state", "edit")
                .putExtra("source", "car").putExtra("transport", transport)).setup().get();
        // The bill counts as loaded once its plate shows.
        waitFor(() -> text(a, R.id.tv_car_no).equals(bill.getString("licensePlateNumber")));
        return a;
    }

    /**
     * Waits until the latest dialog is one that is showing, so a dismissed earlier dialog is not
     * returned.
     */
    private static Dialog sheet(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the row of a picker sheet's list that shows the text. */
    private static void pick(Dialog sheet, String text) {
        // Unlike a fixed row count, this waits only for some rows, then clicks the first row whose
        // texts include the one asked for.
        ListView list = sheet.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                row.findViewById(R.id.ll_detail).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void orderDetailCreatesABillWithAPickedCarAndDriverAndNotWithoutADriver() {
        // The owner is logged in and has one bound driver and two cars, neither with drivers.
        JSONObject owner = loginAs("13912120010", "VehicleOwner");
        JSONObject driver = driver(owner, "13912120011");
        car(owner, "晋A30001");
        car(owner, "晋A30002");
        OrderDetailActivity a = open(OrderDetailActivity.class, "state", "create", "source", "car");
        // Before a car is picked, the car field shows the placeholder text.
        waitFor(() -> text(a, R.id.tv_car_no).equals("暂无"));
        assertEquals("车主：用户0010", text(a, R.id.tv_car_user_name));
        pick(sheet(a, R.id.ll_car), "晋A30002");
        assertEquals("晋A30002", text(a, R.id.tv_car_no));
        // A car alone is not enough: saving without a main driver only shows the required-fields
        // toast.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("车辆 以及司机 为必添项", ShadowToast.getTextOfLatestToast());

        // The asserted names follow the phone numbers; the driver made from ...0011 shows as
        // 用户0011, like the owner from ...0010.
        pick(sheet(a, R.id.ll_main_driver), "用户0011");
        assertEquals("用户0011", text(a, R.id.tv_main_name));
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        // Only one bill exists, so the first one found is the new bill. The logged-in owner is its
        // creator.
        JSONObject saved = server.store.find("bills", b -> true).get(0);
        assertEquals("晋A30002", saved.getString("licensePlateNumber"));
        assertEquals(driver.getString("id"), saved.getString("mainDriverUserId"));
        assertEquals(owner.getString("id"), saved.getString("creatorBillUserId"));
        assertEquals("In_Transit", saved.getString("transportBillState"));
    }

    @Test
    public void orderDetailLoadsABillAddsAndDeletesFeesAndCompletesIt() {
        JSONObject owner = loginAs("13912120020", "VehicleOwner");
        // Both drivers are bound to the owner and on the car, so the bill shows them as main
        // driver and copilot.
        JSONObject b = bill(owner, car(owner, "晋A40001", driver(owner, "13912120021").getString("id"),
                driver(owner, "13912120022").getString("id")));
        OrderDetailActivity a = openBill(b);
        assertEquals(Arrays.asList("用户0021", "用户0022", "地址：太原"), Arrays.asList(text(a, R.id.tv_main_name),
                text(a, R.id.tv_fu_name), text(a, R.id.tv_zhuang_address)));

        // The add-fee sheet loads eight categories.
        Dialog add = sheet(a, R.id.btn_feiyong);
        RecyclerView categories = add.findViewById(R.id.addFeiYongRecycleView);
        // Adding a row before any category is picked only shows a toast.
        waitFor(() -> categories.getAdapter().getItemCount() == 8);
        add.findViewById(R.id.ll_add_leimu).performClick();
        assertEquals("请选择类目", ShadowToast.getTextOfLatestToast());
        // The main looper is idled so the category list lays out, and
        // findViewHolderForAdapterPosition(1) finds a holder.
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        add.findViewById(R.id.ll_add_leimu).performClick();
        add.findViewById(R.id.ll_add_leimu).performClick();
        ListView rows = add.findViewById(R.id.listView);
        // The second category gets two rows, with amounts 50 and 30.5.
        for (int i = 0; i < 2; i++) {
            ((EditText) rows.getAdapter().getView(i, null, rows).findViewById(R.id.et_money)).setText(i == 0 ? "50" : "30.5");
        }
        add.findViewById(R.id.btn_add).performClick();
        // Total spending is 200 + 50 + 30.5 = 280.5. The server keeps three fees and stores the
        // 30.5 row as "30.50" under the second category's name.
        waitFor(() -> text(a, R.id.tv_all_pay).equals("280.5"));
        assertEquals(3, server.store.table("fees").size());
        assertEquals("过路费", server.store.find("fees", f -> "30.50".equals(f.getString("reimbursementAmountYuan"))).get(0)
                .getString("reimbursementCategoryName"));

        Dialog detail = sheet(a, R.id.btn_detail);
        ListView records = detail.findViewById(R.id.listView);
        // Deleting the first record drops the total from 280.5 to 80.5, so that record is the 200
        // fuel fee.
        records.getAdapter().getView(0, null, records).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> text(a, R.id.tv_all_pay).equals("80.5"));
        assertEquals(2, server.store.table("fees").size());

        // Completing closes the screen and updates the stored bill object b in place.
        a.findViewById(R.id.btn_over_order).performClick();
        waitFor(a::isFinishing);
        assertEquals("账单已完结", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", b.getString("transportBillState"));
        assertEquals("80.50", b.getString("totalExpenditure"));
        // Balance is 29 t received × 100 = 2900, less 80.50 spent, giving 2819.50; the 30 t loaded
        // is not used.
        assertEquals("2819.50", b.getString("totalBalance"));
    }

    @Test
    public void orderDetailSwapsDriversForTheMainDriverOnly() {
        JSONObject owner = user("13912120030", "VehicleOwner");
        JSONObject main = driver(owner, "13912120031");
        JSONObject copilot = driver(owner, "13912120032");
        JSONObject b = bill(owner, car(owner, "晋A50001", main.getString("id"), copilot.getString("id")));
        // Each try pairs the id of whoever asks for the swap with the toast expected. The copilot
        // is refused first, then the main driver succeeds.
        String[][] tries = {{copilot.getString("id"), "只有主司机可以与副司机换班"}, {main.getString("id"), "换班成功，对方将成为主司机"}};
        for (String[] t : tries) {
            JSONObject sponsor = server.store.get("users", t[0]);
            // Each try logs in as that driver and reloads the bill, so the second try sees the
            // state the first one left.
            storeLogin(t[0], sponsor.getString("nick"), sponsor.getString("userName"), "Driver");
            OrderDetailActivity a = openBill(b);
            // The finish button is hidden for a driver.
            assertFalse(a.findViewById(R.id.btn_over_order).isShown());
            a.findViewById(R.id.tv_change).performClick();
            assertEquals("确定后对方将成为主司机", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            waitFor(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
            // The reference check picks the field by try. After the refused try, main is still
            // main driver; after the accepted try, main has become copilot.
            assertEquals(main.getString("id"), b.getString(t == tries[0] ? "mainDriverUserId" : "copilotUserId"));
        }
        assertEquals(copilot.getString("id"), b.getString("mainDriverUserId"));
        assertEquals(main.getString("id"), b.getString("copilotUserId"));
    }

    @Test
    public void unRegistGivesUpTheRoleAndAWrongRoleIsRefused() {
        // The real name is set on the stored user object, so the screen can show it.
        JSONObject owner = loginAs("13912120001", "VehicleOwner");
        owner.put("realName", "王建国");
        // userType "0" is the driver role, which this owner does not hold, so unbinding is refused
        // and identity is left as it was.
        UnRegistActivit wrong = open(UnRegistActivit.class, "userType", "0");
        waitFor(() -> text(wrong, R.id.tv_name).equals("姓名：王建国"));
        assertEquals("确定要解除当前司机(王建国)身份吗", text(wrong, R.id.tv_jiechu));
        assertEquals("电话：13912120001", text(wrong, R.id.tv_phone));
        wrong.findViewById(R.id.btn_unregist).performClick();
        waitFor(() -> "当前不是该身份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("VehicleOwner", owner.getString("identity"));

        // userType "1" matches the owner role.
        UnRegistActivit right = open(UnRegistActivit.class, "userType", "1");
        waitFor(() -> text(right, R.id.tv_jiechu).startsWith("确定要解除当前车主"));
        right.findViewById(R.id.btn_unregist).performClick();
        waitFor(right::isFinishing);
        assertEquals(100, shadowOf(right).getResultCode());
        assertEquals("身份已解除", ShadowToast.getTextOfLatestToast());
        // Giving up the role clears the saved usettype and the user's identity to empty strings,
        // and the screen closes with result code 100.
        assertEquals("", BaseApplication.mSettings.getString("usettype", null));
        assertEquals("", owner.getString("identity"));
    }

    @Test
    public void videoListShowsTheFirstCategoryAndSwitchesCategory() {
        // Opens on the first category, with two videos.
        VideoListActivity a = open(VideoListActivity.class);
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("怎样添加车辆和司机", "怎样记一笔运输账单")));
        RecyclerView categories = a.findViewById(R.id.recyclerView);
        assertTrue(visibleTexts(categories).containsAll(Arrays.asList("使用帮助", "利润最大", "行车安全")));
        // Tapping the second category's label reloads the list with that category's two videos, in
        // order.
        categories.getChildAt(1).findViewById(R.id.tv_fenlei).performClick();
        waitFor(() -> visibleTexts(list).contains("回程不放空车"));
        assertEquals(Arrays.asList("回程不放空车", "算清每一趟的费用"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void videoPlayLoadsPicksAndPlaysAVideo() {
        // The player starts on the first category's first video, with its URI set but not playing.
        VideoPlayActivy a = open(VideoPlayActivy.class);
        waitFor(() -> text(a, R.id.tv_title).equals("怎样添加车辆和司机"));
        VideoView video = a.findViewById(R.id.videoview);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video1.mp4"));
        ListView list = a.findViewById(R.id.listView);
        // Picking the second row changes both the title and the video URI.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("怎样记一笔运输账单", text(a, R.id.tv_title));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video2.mp4"));
        a.findViewById(R.id.iv_zanting).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.ivbg).getVisibility());

        RecyclerView categories = a.findViewById(R.id.recyclerView);
        // Changing category loads that category's first video, stops playback and shows the play
        // button again.
        categories.getChildAt(1).findViewById(R.id.tv_fenlei).performClick();
        waitFor(() -> text(a, R.id.tv_title).equals("算清每一趟的费用"));
        assertFalse(video.isPlaying());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video4.mp4"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_zanting).getVisibility());
    }

    @Test
    public void laRenPicksAPlanWithAndWithoutAMemberCount() {
        // The first plan shows a count of 0 people, its end date and a price of 99.
        LaRenActivity a = open(LaRenActivity.class);
        a.findViewById(R.id.ll_benji).performClick();
        assertEquals(Arrays.asList("0人", "2021-3-1", "99"), Arrays.asList(text(a, R.id.tv_chengyuan),
                text(a, R.id.tv_daozhang_time), text(a, R.id.tv_pay_money)));
        ((EditText) a.findViewById(R.id.et_people_number)).setText("5");
        a.findViewById(R.id.ll_bennian).performClick();
        assertEquals(Arrays.asList("5", "2021-12-31", "399"), Arrays.asList(text(a, R.id.tv_chengyuan),
                text(a, R.id.tv_daozhang_time), text(a, R.id.tv_pay_money)));
        // The link button opens the web view screen with a URL ending in v_ysxy.html.
        a.findViewById(R.id.btn_yisi).performClick();
        Activity web = next();
        assertEquals(PlayVideoWebViewActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("webUrl").endsWith("/v_ysxy.html"));
    }

    @Test
    public void jiaoYiLoadsRecordsOnOpenAndAFailedPullStillEnds() {
        loginAs("13912120002", "VehicleOwner");
        // The original handler is kept and wrapped so that only the second request fails.
        Server.Handler records = server.handler("/car/add");
        AtomicInteger asked = new AtomicInteger();
        server.route("/car/add", req -> {
            // The first request is the load on open, and the second, the first pull, fails.
            if (asked.incrementAndGet() == 2) throw new Server.ApiError("系统繁忙");
            return records.handle(req);
        });
        try {
            JiaoYiActivity a = open(JiaoYiActivity.class);
            View loading = a.findViewById(R.id.loading_v);
            // Each round waits until request n has been answered and the loading view is hidden,
            // then pulls again. So the pull after the failure still gets an answer, and the list
            // ends empty with the no-result view shown.
            for (int n = 1; n <= 3; n++) {
                int sent = n;
                waitFor(() -> asked.get() == sent && loading.getVisibility() == View.GONE);
                pull(a.findViewById(R.id.list_refresh), 600);
            }
            assertEquals(0, ((ListView) a.findViewById(R.id.rlv_order)).getCount());
            assertTrue(a.findViewById(R.id.noresult_view).isShown());
        } finally {
            // The original route is put back even if an assertion fails.
            server.route("/car/add", records);
        }
    }

    @Test
    public void titleScreensShowTheirTitleAndBackCloses() {
        // The title text comes from the title extra.
        HaoHuoActivity haoHuo = open(HaoHuoActivity.class, "title", "好货推荐");
        assertTrue(visibleTexts(haoHuo.getWindow().getDecorView()).contains("好货推荐"));
        haoHuo.findViewById(R.id.view_title_left).performClick();
        assertTrue(haoHuo.isFinishing());
        BankActivity bank = open(BankActivity.class);
        // Tapping the title text does not close the screen; only the left title button does.
        bank.findViewById(R.id.view_title_text).performClick();
        assertFalse(bank.isFinishing());
        bank.findViewById(R.id.view_title_left).performClick();
        assertTrue(bank.isFinishing());
        MyVIPActivity vip = open(MyVIPActivity.class);
        assertTrue(visibleTexts(vip.getWindow().getDecorView()).contains("我的会员"));
        vip.findViewById(R.id.iv_back).performClick();
        assertTrue(vip.isFinishing());
        assertTrue(visibleTexts(open(GoFabuActivity.class).getWindow().getDecorView()).contains("去发布"));
        assertTrue(visibleTexts(open(GongSiAcitivty.class).getWindow().getDecorView()).contains("公司"));
        assertTrue(visibleTexts(open(HeTongAcitivty.class).getWindow().getDecorView()).contains("合同"));
    }

    @Test
    public void todayStatisticsFragmentsDrawTheirChart() {
        loginAs("13912120003", "VehicleOwner");
        // Both charts are framework fragments, each added to a bare Activity of its own.
        for (android.app.Fragment f : new android.app.Fragment[]{new BenYueFragment(), new BenZhouFragment()}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // commitNow adds the fragment right away, so getView already returns its layout.
            host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            LineChartView chart = f.getView().findViewById(R.id.chart);
            waitFor(chart::isShown);
            List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
            assertEquals(7, points.size());
            // Each chart has seven points; the last point's y is 100, and the first x-axis label
            // reads 6月.
            assertEquals(100f, points.get(6).getY(), 0.001f);
            assertEquals("6月", String.valueOf(chart.getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
        }
    }
}
