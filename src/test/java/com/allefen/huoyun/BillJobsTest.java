/*
 * Drives the vehicle owner's transport-bill screens under Robolectric against the test backend's
 * store. Each test sets owner and seeds tables such as relations, cars, bills, cards and fees
 * through the private builders, taking the store's lock for each write. It then opens an activity,
 * clicks through its sheets and dialogs, and checks both the screen texts and the records the app
 * writes back to the store. Helpers idle the main looper or wait on a condition before reading
 * views, because dialogs and list rows only appear once posted work has run. Each intent started
 * for a result is captured and answered by hand with receiveResult.
 */
package com.allefen.huoyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.AddAllActivity;
import com.allefen.huoyun.activity.CarListActivity;
import com.allefen.huoyun.activity.DinaWeiActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.activity.YunShuOrderActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.fragment.HYOrderFragment;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;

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

    /**
     * The owner of the running test. Every test assigns it first, because driver, car, bill, card
     * and fee all read its id and would throw a NullPointerException on a null owner.
     */
    private JSONObject owner;

    /**
     * Creates a Driver user and links it to the owner with a relations row whose real name is
     * empty. The tests then expect nicknames such as 用户0012 for the phone 13800000012.
     */
    private JSONObject driver(String phone) {
        JSONObject d = user(phone, "Driver");
        JSONObject r = new JSONObject();
        r.put("vehicleOwnerId", owner.getString("id"));
        r.put("driverId", d.getString("id"));
        r.put("driverRealName", "");
        // Inserts under the store's monitor, the same lock every builder here takes around a store
        // write.
        synchronized (server.store) {
            server.store.insert("relations", r);
        }
        return d;
    }

    /**
     * Stores a car of the owner with its drivers' ids in the order given. bill reads index 0 as
     * the main driver and index 1 as the copilot, and it ignores any further drivers.
     */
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
            // Returns the record that insert gives back, which carries the id that bill and later
            // lookups read.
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
        // A car with one driver gives a copilot of "", and a car with none gives "" for both;
        // j24's driverless bill relies on this.
        b.put("mainDriverUserId", ids.size() > 0 ? ids.getString(0) : "");
        b.put("copilotUserId", ids.size() > 1 ? ids.getString(1) : "");
        b.put("transportBillState", state);
        // A fixed creation time, so all bills in one test tie on it; in j18 the last-inserted bill
        // (装货地10) is still the one listed first.
        b.put("createTime", "2024-05-01 08:00:00");
        // Pairs are applied after the defaults, so a key such as mainDriverUserId overrides the
        // value taken from the car. An odd number of extra strings throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < more.length; i += 2) {
            b.put(more[i], more[i + 1]);
        }
        synchronized (server.store) {
            return server.store.insert("bills", b);
        }
    }

    /**
     * Stores a bank card of the owner with bank id "1"; the guest test expects that id to show the
     * bank name 中国工商银行.
     */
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

    /**
     * Stores one expense on the bill with an empty invoice and a fixed time, and returns the
     * record so a test can amend or look it up.
     */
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
        // Idles 50 ms so the grid has bound its view holders. The last adapter position is taken
        // as the add tile, and findViewHolderForAdapterPosition returns null for a position that
        // has not been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pickPhoto(host, grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView);
    }

    /** Picks an image from the album through the tile that asks for one. */
    private static void pickPhoto(Activity host, View tile) throws Exception {
        // Writes a 4×4 PNG into the cache dir as the file the album pick returns; every call
        // overwrites the same photo.png.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tile.performClick();
        // The latest dialog is the source chooser. Only the child whose text is 相册 is clicked, so
        // the album path is the one taken.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof TextView && "相册".equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choices.getChildAt(i).performClick();
            }
        }
        // The click starts an activity for result. Its result, carrying the PNG's file URI, is
        // handed back to host by hand.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The bill's screen as a row of the bill list opens it. */
    private static OrderDetailNewActivity openBill(JSONObject bill) {
        // Builds the row bean the bill list would pass, holding only the id and state, and opens
        // the screen in edit mode from the car side.
        DrawerOrderBean transport = new DrawerOrderBean();
        transport.setTransportBillId(bill.getString("id"));
        transport.setTransportBillState(bill.getString("transportBillState"));
        OrderDetailNewActivity detail = Robolectric.buildActivity(OrderDetailNewActivity.class, new Intent()
                .putExtra("state", "edit").putExtra("source", "car").putExtra("transport", transport)).setup().get();
        RecyclerView tiles = detail.findViewById(R.id.recycleView);
        // Eight fee tiles show that the screen has loaded its categories. In j22, tile position 2
        // turns out to be category id 3, 餐费.
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        settle();
        return detail;
    }

    /** The fee tile of the bill's screen for the category at the position. */
    private static View tile(OrderDetailNewActivity detail, int position) {
        RecyclerView tiles = detail.findViewById(R.id.recycleView);
        // Idles so the RecyclerView binds before the holder is looked up; otherwise the lookup
        // returns null for a position not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list whose texts include the text. */
    private static View rowWith(ListView list, String text) {
        // Each row is inflated afresh with getView(i, null, list) and is not attached to the list,
        // yet listeners the adapter sets on it still run on performClick. If no row matches, an
        // AssertionError naming the text is thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Opens a picker sheet of the screen and waits for its list to hold that many rows. */
    private static ListView picker(Activity host, int id, int rows) {
        // Waiting for the row count keeps a click from landing on a list that is still empty while
        // its data loads.
        ListView list = openSheet(host, id).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Picks a driver in the driver sheet that the field opens. */
    private static void pickDriver(Activity host, int field, String nick) {
        // Every test that picks drivers has three drivers linked to the owner, hence the three
        // rows.
        rowWith(picker(host, field, 3), nick).findViewById(R.id.ll_detail).performClick();
    }

    private static Dialog openSheet(Activity host, int id) {
        // The 50 ms idle lets the click's posted work show the dialog before
        // ShadowDialog.getLatestDialog is read.
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** The owner's home on its bills tab, as a user opens it once the tabs are built. */
    private static View billsTab(HuoYunMainActivity home) {
        // The tab bar is used only once the pager has an adapter; child 1 of the bar is the bills
        // tab.
        ViewPager pager = home.findViewById(R.id.mainViewpager);
        waitFor(() -> pager.getAdapter() != null);
        ((ViewGroup) home.findViewById(R.id.mainTabBarView)).getChildAt(1).performClick();
        // A one-element array lets the lambda keep the fragment it finds, because a lambda cannot
        // assign a local. A fragment counts only once its view exists.
        Fragment[] tab = new Fragment[1];
        waitFor(() -> (tab[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HYOrderFragment && f.getView() != null).findFirst().orElse(null)) != null);
        return tab[0].getView();
    }

    private static void loadMore(TwinklingRefreshLayout refresh) throws Exception {
        // Reaches the layout's private refreshListener by reflection and calls onLoadMore directly
        // in place of a pull-up gesture, so the next page is requested.
        Field f = TwinklingRefreshLayout.class.getDeclaredField("refreshListener");
        f.setAccessible(true);
        ((RefreshListenerAdapter) f.get(refresh)).onLoadMore(refresh);
    }

    /**
     * Eleven in-transit bills on one car overflow the first page of ten, and loading more brings
     * the eleventh. The counters read 1 and 2, since one car has bills in transit and two have
     * none.
     */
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
        View page = billsTab(home);
        ListView list = page.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10 && "1".equals(text(page, R.id.tv_main_number)));
        settle();
        assertEquals("2", text(page, R.id.tv_stop_number));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("装货地10", text(first, R.id.tv_first));
        // The copilot name comes from d2, phone 13800000012, the car's second driver.
        assertEquals("用户0012", text(first, R.id.tv_fu_driver));
        // An in-transit row has the right_yuanjiao background and a completed row has
        // right_yanjiao_gray, checked through the drawable's resource id.
        assertEquals(R.mipmap.right_yuanjiao, shadowOf(first.findViewById(R.id.ll_state).getBackground()).getCreatedFromResId());

        loadMore(page.findViewById(R.id.list_refresh));
        waitFor(() -> list.getCount() == 11);

        // Switching to the completed list leaves only the idle car's bill, which shows its
        // totalExpenditure of 150.00.
        page.findViewById(R.id.re_over_fabu).performClick();
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("150.00", text(row, R.id.tv_kui_wight));
        assertEquals(R.mipmap.right_yanjiao_gray, shadowOf(row.findViewById(R.id.ll_state).getBackground()).getCreatedFromResId());
        // The idle car has one driver, so the copilot's dial button only shows the 暂无司机 toast.
        row.findViewById(R.id.iv_phone_2).performClick();
        assertEquals("暂无司机", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Drains the activities started so far, so the next one read is the dial intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the home's own permission requests
        }
        row.findViewById(R.id.iv_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800000011", shadowOf(call).getMessage().toString());
        // The neutral button of the dialog places the call to the main driver, d1.
        call.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000011", dial.getDataString());

        // Clicking the row opens the bill's screen, which shows its car's plate.
        list.performItemClick(row, 0, 0);
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_car_no).equals("京A10002"));
    }

    /**
     * Worked numbers: price 50 × net weight 30 gives the estimate 1500, and 50 × 29.8 gives the
     * received 1490. Loading 31 at 60 gives 1860, and unloading 30 gives 60 × 30 = 1800. The
     * balance is 1800 less the 200 fee, 1600; the turnover of 120 is not taken off it.
     */
    @Test
    public void j21OwnerUpdatesLoadingUnloadingAndTurnoverOfABillAndSavesIt() throws Exception {
        owner = loginAs("13800000020", "VehicleOwner");
        JSONObject car = car("京B20001", driver("13800000021"), driver("13800000022"));
        JSONObject b = bill(car, "In_Transit", "freightUnitPriceYuan", "50.00", "netPrimaryWeight", "30",
                "netWeightReceived", "29.8", "deficitDeduction", "0.2", "actualFreightCharges", "1490.00",
                "totalTurnoverYuan", "100.00");
        // A second bill makes the list hold two rows. Row 1 is b, as the later bill is listed
        // first.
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
        // A loading weight of 20 is below the unloading weight of 29.8, so it is refused and the
        // sheet stays open.
        type(loading, R.id.et_weight, "20");
        loading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("装货重量不能小于卸货重量哦", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isShowing());
        type(loading, R.id.et_weight, "31");
        type(loading, R.id.et_one_price, "60");
        type(loading, R.id.et_user_name, "张装");
        RecyclerView photos = loading.findViewById(R.id.recycleView);
        // Picking the photo uploads it at once, before the sheet is saved, as the files count
        // shows; the grid grows to the photo plus its add tile.
        pickPhoto(detail, photos);
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(1, server.store.table("files").size());
        loading.findViewById(R.id.btn_save_order).performClick();
        assertEquals("原发净重：31吨", text(screen, R.id.tv_yuanfa_weight));
        assertEquals("预估运费1860.0元", text(screen, R.id.tv_yuge));

        Dialog unloading = openSheet(detail, R.id.re_xie);
        // A lone dot is typed first and then replaced by 30; the received freight becomes 60 × 30
        // = 1800.
        type(unloading, R.id.et_shishou_price, ".");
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
        // Pie slices in order: turnover, received freight, expenses, profit.
        assertEquals(Arrays.asList(120f, 1800f, 200f, 1600f), slices);

        // Saving writes the bill back with money formatted to two decimals, such as 60.00 and
        // 1800.00, while the weights keep the typed text.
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

    /**
     * Expenses of 300 and 50 come from the all-categories screen, and a cleared field adds none.
     * One more of 45.5 with two invoices comes from a tile. The total is 395.50 and the balance is
     * 1000 − 395.50 = 604.50.
     */
    @Test
    public void j22OwnerAddsExpensesForSeveralCategoriesAndOneWithItsInvoice() throws Exception {
        owner = loginAs("13800000030", "VehicleOwner");
        JSONObject b = bill(car("京C30001", driver("13800000031")), "In_Transit", "actualFreightCharges", "1000.00");
        OrderDetailNewActivity detail = openBill(b);

        detail.findViewById(R.id.ll_all_feiyong).performClick();
        // The intent is read before waitForNext so that the result can later be returned against
        // it.
        Intent allIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddAllActivity all = (AddAllActivity) waitForNext();
        RecyclerView grid = all.findViewById(R.id.recycleView);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((EditText) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_money)).setText("300");
        ((EditText) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_money)).setText("50");
        EditText cleared = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_money);
        // Typing 80 and then clearing it leaves the third category with no expense, so only two
        // fees are stored.
        cleared.setText("80");
        cleared.setText("");
        all.findViewById(R.id.btn_save).performClick();
        // Hands the all-categories screen's result code and intent to the bill screen.
        shadowOf(detail).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        waitFor(() -> "300.00".equals(text(tile(detail, 0), R.id.tv_money)));
        assertEquals("50.00", text(tile(detail, 1), R.id.tv_money));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Confirming the tile's dialog with no amount typed stores no fee, and the count stays at
        // 2.
        tile(detail, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(2, server.store.table("fees").size());
        tile(detail, 2).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        type(one, R.id.et_feiyong, "45.5");
        RecyclerView invoices = one.findViewById(R.id.recycleView);
        // Each invoice pick uploads one file. The second pick waits for the first upload, so the
        // files count grows by one each time.
        pickPhoto(detail, invoices);
        waitFor(() -> server.store.table("files").size() == 1);
        settle();
        pickPhoto(detail, invoices);
        waitFor(() -> server.store.table("files").size() == 2);
        settle();
        one.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "45.50".equals(text(tile(detail, 2), R.id.tv_money)));
        // The category-3 fee is named 餐费. Its invoiceImg joins both file links with a comma, so
        // splitting it gives two parts.
        JSONObject meal = server.store.find("fees", f -> "3".equals(f.getString("reimbursementCategoryId"))).get(0);
        assertEquals("餐费", meal.getString("reimbursementCategoryName"));
        assertTrue(meal.getString("invoiceImg").contains("/file/get?id="));
        assertEquals(2, meal.getString("invoiceImg").split(",").length);
        assertEquals("395.50", server.store.get("bills", b.getString("id")).getString("totalExpenditure"));
        assertEquals("604.50", server.store.get("bills", b.getString("id")).getString("totalBalance"));
    }

    /**
     * Two rows each get an invoice and 10 yuan. Opening row 0's image again starts a preview, and
     * a result carrying the same index back removes that invoice. The saved JSON then has no
     * invoiceImg on row 0, while row 1 keeps its file's url and uploadFileId.
     */
    @Test
    public void anInvoiceDeletedOnOneExpenseRowLeavesTheOtherRowsInvoice() throws Exception {
        owner = loginAs("13800000032", "VehicleOwner");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddAllActivity all = Robolectric.buildActivity(AddAllActivity.class, new Intent().putExtra("billId", "0")).setup().get();
        RecyclerView grid = all.findViewById(R.id.recycleView);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int row = 0; row < 2; row++) {
            pickPhoto(all, grid.findViewHolderForAdapterPosition(row).itemView.<View>findViewById(R.id.iv_add_image));
            // A copy of row + 1, because the lambda can only capture effectively final locals.
            int files = row + 1;
            waitFor(() -> server.store.table("files").size() == files);
            settle();
            ((EditText) grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.et_money)).setText("10");
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_image).performClick();
        Intent preview = shadowOf(all).getNextStartedActivityForResult().intent;
        // Returns the index the preview was given, which the screen takes as deleting that image.
        shadowOf(all).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("index", preview.getIntExtra("index", -1)));
        all.findViewById(R.id.btn_save).performClick();
        // The screen's result carries the rows as a JSON string under jsonStr.
        JSONArray sent = JSONArray.parseArray(shadowOf(all).getResultIntent().getStringExtra("jsonStr"));
        assertFalse(sent.getJSONObject(0).containsKey("invoiceImg"));
        JSONObject file = server.store.get("files", sent.getJSONObject(1).getString("uploadFileId"));
        assertEquals(file.getString("url"), sent.getJSONObject(1).getString("invoiceImg"));
    }

    /**
     * The bill overrides bill's defaults with an empty main driver and only a copilot; an expense
     * of 80 still lands and totals 80.00.
     */
    @Test
    public void anExpenseGoesOnABillThatHasOnlyACopilot() throws Exception {
        owner = loginAs("13800000035", "VehicleOwner");
        JSONObject copilot = driver("13800000036");
        JSONObject b = bill(car("京C30002", copilot), "In_Transit", "mainDriverUserId", "", "copilotUserId", copilot.getString("id"));
        OrderDetailNewActivity detail = openBill(b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(detail, 0).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        type(one, R.id.et_feiyong, "80");
        one.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "80.00".equals(text(tile(detail, 0), R.id.tv_money)));
        assertEquals("80.00", server.store.get("bills", b.getString("id")).getString("totalExpenditure"));
    }

    /**
     * Fees of 200 and 50 total 250. Deleting the first leaves 50, and the balance becomes 1000 −
     * 50 = 950.
     */
    @Test
    public void j23OwnerSeesExpenseRecordsOpensAnInvoiceAndDeletesOne() throws Exception {
        owner = loginAs("13800000040", "VehicleOwner");
        JSONObject b = bill(car("京D40001", driver("13800000041")), "In_Transit", "actualFreightCharges", "1000.00");
        // The stored invoice list ends in a comma, and the viewer is given the single link without
        // it.
        fee(b, "1", "油费", "200.00").put("invoiceImg", "http://127.0.0.1/file/get?id=9,");
        fee(b, "2", "过路费", "50.00");
        OrderDetailNewActivity detail = openBill(b);
        Dialog sheet = openSheet(detail, R.id.ll_detail_feiyong);
        ListView rows = sheet.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        settle();
        // The total is compared as a number, so both 250 and 250.00 pass.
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

    /**
     * The driverless bill is refused with a toast and stays In_Transit. The driven one completes
     * with result code 100 and a completeTime of today, and the finish button is hidden when it is
     * reopened.
     */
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
        // The bill that has a car and a driver shows the finish button.
        assertTrue(detail.findViewById(R.id.btn_over_order).isShown());
        detail.findViewById(R.id.btn_over_order).performClick();
        waitFor(detail::isFinishing);
        assertEquals("账单已完结", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(detail).getResultCode());
        assertEquals("Completed", driven.getString("transportBillState"));
        // Only the yyyy-MM-dd prefix is compared with today's date.
        assertTrue(driven.getString("completeTime").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertFalse(openBill(driven).findViewById(R.id.btn_over_order).isShown());
    }

    /**
     * Seeded with user rather than loginAs, so the screen starts with no session and an empty card
     * number. ISFirst is set to false before the screen opens.
     */
    @Test
    public void guestIsAskedToLogInBeforeArrangingABillAndThenSeesItPrefilled() throws Exception {
        owner = user("13800000060", "VehicleOwner");
        card("6222000011112222");
        BaseApplication.editor.putBoolean(HYContent.ISFirst, false).commit();
        EditBillInfoActivity create = Robolectric.buildActivity(EditBillInfoActivity.class,
                new Intent().putExtra("state", "create").putExtra("source", "car")).setup().get();
        settle();
        assertEquals("", text(create.getWindow().getDecorView(), R.id.tv_card_no));

        // Tapping the plate field with no session shows the login dialog. After logging in, the
        // owner's only card fills the card and bank fields.
        create.findViewById(R.id.re_chepaihao).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.et_user_name, "13800000060");
        type(login, R.id.et_user_psw, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "6222000011112222".equals(text(create.getWindow().getDecorView(), R.id.tv_card_no)));
        assertEquals("创建运输账单", text(create.findViewById(R.id.titleView), R.id.view_title_text));
        assertEquals("中国工商银行", text(create.getWindow().getDecorView(), R.id.tv_yinhang));
    }

    /**
     * With no loading weight, an unloading weight of 10 is refused, and the actual weight keeps
     * its 暂无 placeholder.
     */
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

    /**
     * The busy car and its driver are refused with toasts, and the same driver picked twice is
     * refused as a duplicate. The remaining picks all go into the stored bill.
     */
    @Test
    public void j19OwnerArrangesABillFromTheListPickingCarDriversTimePlaceCardAndTurnover() throws Exception {
        owner = loginAs("13800000080", "VehicleOwner");
        card("6222000000000001");
        card("6222000000000002");
        JSONObject d1 = driver("13800000081");
        JSONObject d2 = driver("13800000082");
        JSONObject free = car("京G80001", d1);
        bill(car("京G80002", driver("13800000083")), "In_Transit");
        View button = billsTab(Robolectric.buildActivity(HuoYunMainActivity.class).setup().get())
                .findViewById(R.id.btn_create_order);
        // The create button is pressed with a raw down and up touch at (5, 5) rather than with
        // performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定安排拉货吗？"));
        confirm.findViewById(R.id.ok_btn).performClick();
        EditBillInfoActivity create = (EditBillInfoActivity) waitForNext();
        View screen = create.getWindow().getDecorView();
        // The owner's first card is filled in before anything is picked, and btn_next is then
        // refused for lacking a car and drivers.
        waitFor(() -> "6222000000000001".equals(text(screen, R.id.tv_card_no)));
        create.findViewById(R.id.btn_next).performClick();
        assertEquals("车辆 以及司机 为必添项", ShadowToast.getTextOfLatestToast());

        rowWith(picker(create, R.id.re_chepaihao, 2), "京G80002").findViewById(R.id.ll_detail).performClick();
        assertEquals("车辆运输中", ShadowToast.getTextOfLatestToast());
        rowWith(picker(create, R.id.re_chepaihao, 2), "京G80001").findViewById(R.id.ll_detail).performClick();
        assertEquals("京G80001", text(screen, R.id.tv_car_no));
        pickDriver(create, R.id.re_zhusiji, "用户0083");
        assertEquals("司机已安排拉货", ShadowToast.getTextOfLatestToast());
        pickDriver(create, R.id.re_zhusiji, "用户0081");
        pickDriver(create, R.id.re_fusiji, "用户0081");
        assertEquals("司机已经在列表中了哦", ShadowToast.getTextOfLatestToast());
        pickDriver(create, R.id.re_fusiji, "用户0082");
        assertEquals("用户0082", text(screen, R.id.tv_fu_name));

        create.findViewById(R.id.re_fache_shijian).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June and the text reads 2024-06-03.
        date.updateDate(2024, 5, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("2024-06-03 08:30:00", text(screen, R.id.tv_fache_time));

        Dialog turnover = openSheet(create, R.id.re_zhouzhuanfei);
        type(turnover, R.id.dialog_content_tv, "88");
        turnover.findViewById(R.id.ok_btn).performClick();
        create.findViewById(R.id.re_fache_dizhi).performClick();
        // The screen is paused before the map opens and resumed after its result; the main driver
        // picked earlier is still shown afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(create);
        Intent mapIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        DinaWeiActivity map = (DinaWeiActivity) waitForNext();
        ListView places = map.findViewById(R.id.listView);
        waitFor(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        map.findViewById(R.id.btn_ok).performClick();
        shadowOf(create).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(create);
        settle();
        // The first place the map lists becomes the loading address, compared as the exact string
        // the map returned.
        String place = shadowOf(map).getResultIntent().getStringExtra("address");
        assertEquals(place, text(screen, R.id.tv_fache_dizhi));
        assertEquals("用户0081", text(screen, R.id.tv_main_name));

        ListView cards = picker(create, R.id.re_yinhangka, 2);
        // Row 1 is the second card, ending 0002.
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        assertEquals("6222000000000002", text(screen, R.id.tv_card_no));

        create.findViewById(R.id.btn_next).performClick();
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        assertTrue(create.isFinishing());
        waitFor(() -> "京G80001".equals(text(detail.getWindow().getDecorView(), R.id.tv_car_no)));
        // The new bill is found by the id of the car picked.
        JSONObject made = server.store.first("bills", b -> free.getString("id").equals(b.getString("vehicleInformationId")));
        assertEquals(owner.getString("id"), made.getString("vehicleOwnerUserId"));
        assertEquals(d1.getString("id"), made.getString("mainDriverUserId"));
        assertEquals(d2.getString("id"), made.getString("copilotUserId"));
        assertEquals("2024-06-03 08:30:00", made.getString("departureTime"));
        assertEquals(place, made.getString("loadingAddress"));
        assertEquals("6222000000000002", made.getString("bankCardNo"));
        assertEquals("88.00", made.getString("totalTurnoverYuan"));
        assertEquals("In_Transit", made.getString("transportBillState"));
    }

    /**
     * Arranging from a car row fills in both of the car's drivers, and the stored copilot is the
     * car's second driver id.
     */
    @Test
    public void j19OwnerArrangesABillFromACarRowWithTheCarsDriversFilledIn() throws Exception {
        owner = loginAs("13800000090", "VehicleOwner");
        JSONObject car = car("京H90001", driver("13800000091"), driver("13800000092"));
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class).setup().get();
        ListView list = cars.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        rowWith(list, "京H90001").findViewById(R.id.ll_lahuo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        EditBillInfoActivity create = (EditBillInfoActivity) waitForNext();
        View screen = create.getWindow().getDecorView();
        waitFor(() -> "用户0092".equals(text(screen, R.id.tv_fu_name)));
        assertEquals("京H90001", text(screen, R.id.tv_car_no));
        create.findViewById(R.id.btn_next).performClick();
        waitForNext();
        JSONObject made = server.store.first("bills", b -> car.getString("id").equals(b.getString("vehicleInformationId")));
        assertEquals(car.getJSONArray("driverIds").getString(1), made.getString("copilotUserId"));
    }

    /**
     * Edits from the bill screen. 0102, already the bill's copilot, is refused as main driver, and
     * 0103 takes over. The second card and a turnover of 66 are saved, while the balance stays
     * 1000 − 100 = 900.
     */
    @Test
    public void j20OwnerChangesTheDriverCardAndTurnoverOfABillFromItsScreen() throws Exception {
        owner = loginAs("13800000100", "VehicleOwner");
        card("6222000000000101");
        card("6222000000000102");
        JSONObject spare = driver("13800000103");
        JSONObject b = bill(car("京J10001", driver("13800000101"), driver("13800000102")), "In_Transit",
                "bankCardNo", "6222000000000101", "freightUnitPriceYuan", "50.00", "netPrimaryWeight", "20",
                "netWeightReceived", "20", "deficitDeduction", "0", "actualFreightCharges", "1000.00");
        fee(b, "1", "油费", "100.00");
        OrderDetailNewActivity detail = openBill(b);
        detail.findViewById(R.id.iv_edit).performClick();
        EditBillInfoActivity edit = (EditBillInfoActivity) waitForNext();
        // The start intent is read from detail's queue so the edit result can be returned against
        // it.
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        View screen = edit.getWindow().getDecorView();
        waitFor(() -> "用户0101".equals(text(screen, R.id.tv_main_name)));
        assertEquals("修改运输账单", text(edit.findViewById(R.id.titleView), R.id.view_title_text));

        pickDriver(edit, R.id.re_zhusiji, "用户0102");
        assertEquals("司机已安排拉货", ShadowToast.getTextOfLatestToast());
        pickDriver(edit, R.id.re_zhusiji, "用户0103");
        ListView cards = picker(edit, R.id.re_yinhang, 2);
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        Dialog turnover = openSheet(edit, R.id.re_zhouzhuanfei);
        type(turnover, R.id.dialog_content_tv, "66");
        turnover.findViewById(R.id.ok_btn).performClick();
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Returns the edit screen's result code with no data intent, after which the bill screen
        // shows the new main driver.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> "用户0103".equals(text(detail.getWindow().getDecorView(), R.id.tv_main_name)));
        assertEquals(spare.getString("id"), b.getString("mainDriverUserId"));
        assertEquals("6222000000000102", b.getString("bankCardNo"));
        assertEquals("66.00", b.getString("totalTurnoverYuan"));
        assertEquals("100.00", b.getString("totalExpenditure"));
        assertEquals("900.00", b.getString("totalBalance"));
    }

    /**
     * The purchase order's addresses show on the screen, and its unit price comes in through the
     * XuQiuListBean. One car and one driver give pickers of one row each. Saving moves the order
     * to in_transit and links the bill to it by transportationSupplyAndDemandMsgId.
     */
    @Test
    public void aBillMadeFromAPurchaseOrderTakesItsPlacesAndPriceAndPutsTheOrderInTransit() throws Exception {
        owner = loginAs("13800000110", "VehicleOwner");
        car("京K11001", driver("13800000111"));
        JSONObject po = new JSONObject();
        po.put("publisherUserId", user("13800000112", "Purchaser").getString("id"));
        po.put("purchaserState", "published");
        po.put("loadingAddress", "唐山港");
        po.put("unloadingAddress", "天津钢厂");
        po.put("freightUnitPriceYuan", "80.00");
        synchronized (server.store) {
            server.store.insert("pos", po);
        }
        XuQiuListBean order = new XuQiuListBean();
        order.setFreightUnitPriceYuan("80.00");
        EditBillInfoActivity create = Robolectric.buildActivity(EditBillInfoActivity.class, new Intent()
                .putExtra("state", "orderCreate").putExtra("source", "xuqiu").putExtra("xuQiuBean", order)
                .putExtra("transportationSupplyAndDemandMsgId", po.getString("id"))).setup().get();
        waitFor(() -> "唐山港".equals(text(create.getWindow().getDecorView(), R.id.tv_fache_dizhi)));
        rowWith(picker(create, R.id.re_chepaihao, 1), "京K11001").findViewById(R.id.ll_detail).performClick();
        rowWith(picker(create, R.id.re_zhusiji, 1), "用户0111").findViewById(R.id.ll_detail).performClick();
        create.findViewById(R.id.btn_next).performClick();
        waitFor(create::isFinishing);
        assertEquals("in_transit", po.getString("purchaserState"));
        JSONObject made = server.store.first("bills", b -> po.getString("id").equals(b.getString("transportationSupplyAndDemandMsgId")));
        assertEquals("唐山港", made.getString("loadingAddress"));
        assertEquals("天津钢厂", made.getString("unloadingAddress"));
        assertEquals("80.00", made.getString("freightUnitPriceYuan"));
    }
}
