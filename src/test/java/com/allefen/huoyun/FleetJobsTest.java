/*
 * Robolectric tests drive the vehicle owner's screens end to end against a server whose store the
 * tests seed and then inspect. Each test seeds users, driver relations, cars, bills or cards
 * through the helpers at the bottom, which insert records into server.store while holding its
 * lock. It then opens a screen, taps views and polls with waitFor until the expected list, toast
 * or dialog appears. Assertions read both the views and the store, so a change to the store's
 * field names or to the seeded defaults shifts expected values across many tests. Rows and grid
 * items are built fresh from adapters, and dialogs are reached as the latest one shown, so each
 * step must come right after the tap that opened its dialog.
 */
package com.allefen.huoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.AddCarActivity;
import com.allefen.huoyun.activity.CarListActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.SelectDriverActivity;
import com.allefen.huoyun.activity.carManager.DeleteCardActivity;
import com.allefen.huoyun.activity.carManager.EditCardActivity;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.fragment.HYCarFragment;
import com.allefen.huoyun.fragment.HYDarvierFragment;
import com.allefen.huoyun.fragment.HYMyNewFragment;
import com.allefen.huoyun.view.CarBottomDialog;
import com.allefen.huoyun.view.DriverBottomDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25–J32: the vehicle owner's vehicles, drivers, QR invite, bank cards, statistics and "My". */
public class FleetJobsTest extends AppTest {

    /**
     * Seeds two cars for the owner, one on an in-transit bill, and a car belonging to another
     * owner that must never show, then walks the car tab's state filters, search and delete.
     */
    @Test
    public void j25OwnerFiltersSearchesAndDeletesVehicles() {
        JSONObject owner = loginAs("13800000101", "VehicleOwner");
        JSONObject driver = driverOf(owner, "13800000201");
        JSONObject busy = car(owner, "京A12345", driver);
        JSONObject idle = car(owner, "京B54321");
        // This car belongs to a second owner, so the expected count of 2 below proves the tab
        // lists only the logged-in owner's cars.
        car(user("13800000102", "VehicleOwner"), "沪C00001");
        // An In_Transit bill on the busy car is what marks it as running; its blank complete time
        // and zero sums play no part here.
        bill(owner, busy, driver, "In_Transit", "", "0", "0", "0");

        Fragment cars = tab(2, HYCarFragment.class);
        ListView list = cars.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the busy car, and its length and type text come from the fixed 4.2 and 平板 that
        // car() seeds.
        assertEquals("运输中", text(row(list, 0), R.id.tv_state));
        assertEquals("车长4.2|车型平板", text(row(list, 0), R.id.tv_chechang));

        settle();
        cars.getView().findViewById(R.id.ll_midden).performClick();
        // ll_midden keeps only in-transit cars and ll_kongxian only idle ones; each wait checks
        // both the count and which plate is left.
        waitFor(() -> list.getAdapter().getCount() == 1 && "京A12345".equals(text(row(list, 0), R.id.tv_car_no)));
        cars.getView().findViewById(R.id.ll_kongxian).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "京B54321".equals(text(row(list, 0), R.id.tv_car_no)));
        cars.getView().findViewById(R.id.ll_all).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A keyword that matches no plate empties the list and shows the no-result view.
        search(cars.getView(), "粤");
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(cars.getView().findViewById(R.id.noresult_view).isShown());
        // "B5" sits inside 京B54321, so search matches anywhere within a plate, not only at its
        // start.
        search(cars.getView(), "B5");
        waitFor(() -> list.getAdapter().getCount() == 1);

        // row() builds this view from the adapter, so the delete click runs the adapter's own
        // listener.
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        confirm("您确定要删除车牌为:京B54321车辆吗？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deletion is checked in the store by id, not only through the toast.
        assertNull(server.store.get("cars", idle.getString("id")));
        // Clearing the search brings back the full list, which now holds one car after the delete.
        search(cars.getView(), "");
        waitFor(() -> list.getAdapter().getCount() == 1);
    }


    /**
     * Adds a car through the form's checks in order (plate first, then type), picks one free
     * driver and one already on another car, first declines moving that driver and then accepts.
     */
    @Test
    public void j26OwnerAddsAVehicleTakingADriverFromAnotherCar() {
        JSONObject owner = loginAs("13800000103", "VehicleOwner");
        JSONObject free = driverOf(owner, "13800000203");
        JSONObject taken = driverOf(owner, "13800000204");
        JSONObject old = car(owner, "京C11111", taken);

        Fragment cars = tab(2, HYCarFragment.class);
        cars.getView().findViewById(R.id.view_title_right).performClick();
        Activity add = waitForNext();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        // These eight keys give the plate 京AD12345, which the store lookup below searches for.
        typePlate(add, "京", "A", "D", "1", "2", "3", "4", "5");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择车长车型", ShadowToast.getTextOfLatestToast());
        // Length index 1 and type index 2 in the sheet give 6.8 and 厢式, which the form shows
        // joined by two spaces.
        pickCarType(add, 1, 2);
        assertEquals("6.8  厢式", text(add.getWindow().getDecorView(), R.id.tv_car_type));
        // recycleView is the main driver grid and recycleView_fu the second one; cell 0 of each is
        // the one opened here.
        pickDriver(add, R.id.recycleView, 0, "用户0203");
        pickDriver(add, R.id.recycleView_fu, 0, "用户0204");
        // Declining the move drops 用户0204 from the second grid, leaving only its add cell, hence
        // the count of 1.
        submitAndDecline(add);
        assertEquals(1, add.<RecyclerView>findViewById(R.id.recycleView_fu).getAdapter().getItemCount());
        pickDriver(add, R.id.recycleView_fu, 0, "用户0204");

        // On the second submit the move is confirmed, through a dialog that names both the driver
        // and the car holding them.
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        confirm("司机用户0204已在车辆京C11111上，是否解除后添加？");
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = server.store.first("cars", c -> "京AD12345".equals(c.getString("licensePlateNumber")));
        // The new car's driverIds lists the main driver first, then the second driver.
        assertEquals("[\"" + free.getString("id") + "\",\"" + taken.getString("id") + "\"]", added.getString("driverIds"));
        assertEquals("6.8", added.getString("vehicleLength"));
        assertEquals("厢式", added.getString("vehicleTypeName"));
        assertEquals(owner.getString("id"), added.getString("vehicleOwnerId"));
        // old is the object car() got back from the store's insert, and the assertion expects the
        // server's unbinding of 用户0204 to show in it, as j27 also expects of car.
        assertEquals("[]", old.getString("driverIds"));
    }

    /**
     * Edits a car with two drivers: unbinds one directly from the grid, then retypes the plate and
     * changes the type, checking that the remaining driver stays bound.
     */
    @Test
    public void j27OwnerUnbindsADriverAndChangesTheVehicle() {
        JSONObject owner = loginAs("13800000104", "VehicleOwner");
        JSONObject first = driverOf(owner, "13800000205");
        JSONObject second = driverOf(owner, "13800000206");
        JSONObject car = car(owner, "京E22222", first, second);

        Fragment cars = tab(2, HYCarFragment.class);
        ListView list = cars.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        Activity edit = waitForNext();
        RecyclerView grid = edit.findViewById(R.id.recycleView);
        // The two bound drivers fill the grid as items 0 and 1.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("京E22222", text(edit.getWindow().getDecorView(), R.id.tv_car_no));
        assertEquals("4.2  平板", text(edit.getWindow().getDecorView(), R.id.tv_car_type));

        // Unbinding takes effect immediately, before any submit, and writes driverIds in the
        // store.
        item(grid, 0).findViewById(R.id.tv_unbind_car).performClick();
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"" + second.getString("id") + "\"]", car.getString("driverIds"));
        // item() rebinds position 0 after the unbind, so it now shows the remaining driver.
        assertEquals("用户0206", text(item(grid, 0), R.id.tv_name));

        // Opening the plate keyboard clears the plate, as the submit right after it shows by
        // asking for a plate again.
        edit.findViewById(R.id.ll_car_no).performClick();
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        for (String key : new String[]{"京", "E", "3", "3", "3", "3", "3"}) {
            key(edit.findViewById(R.id.plate_view), key).performClick();
        }
        // Indexes 3 and 1 give 9.6 and 高栏 in the sheet.
        pickCarType(edit, 3, 1);
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("京E33333", car.getString("licensePlateNumber"));
        assertEquals("9.6", car.getString("vehicleLength"));
        assertEquals("高栏", car.getString("vehicleTypeName"));
        // Saving the edit keeps the driver list that the unbind left behind.
        assertEquals("[\"" + second.getString("id") + "\"]", car.getString("driverIds"));
    }


    /**
     * On the drivers tab, one driver is on an in-transit bill, one is idle, and a driver of
     * another owner must not appear.
     */
    @Test
    public void j28OwnerFiltersCallsAndRemovesDrivers() {
        JSONObject owner = loginAs("13800000105", "VehicleOwner");
        JSONObject onRoad = driverOf(owner, "13800000207");
        JSONObject idle = driverOf(owner, "13800000208");
        driverOf(user("13800000106", "VehicleOwner"), "13800000209");
        JSONObject truck = car(owner, "京F44444", onRoad);
        JSONObject spare = car(owner, "京G55555", idle);
        bill(owner, truck, onRoad, "In_Transit", "", "0", "0", "0");

        Fragment drivers = tab(3, HYDarvierFragment.class);
        ListView list = drivers.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        // The first row shows the on-road driver's nick, the bound plate in brackets, the running
        // state, the phone and the binding text.
        assertEquals(Arrays.asList("用户0207", "（京F44444）", "运输中", "13800000207", "绑定车辆：京F44444"), Arrays.asList(
                text(first, R.id.tv_draver), text(first, R.id.tv_in_car_number), text(first, R.id.tv_state),
                text(first, R.id.tv_phone), text(first, R.id.tv_bind_car)));
        settle();
        drivers.getView().findViewById(R.id.ll_midden).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "用户0207".equals(text(row(list, 0), R.id.tv_draver)));
        drivers.getView().findViewById(R.id.ll_kongxian).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "用户0208".equals(text(row(list, 0), R.id.tv_draver)));
        drivers.getView().findViewById(R.id.ll_all).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Searching by part of the phone number, "0208", finds the idle driver.
        search(drivers.getView(), "0208");
        waitFor(() -> list.getAdapter().getCount() == 1 && "用户0208".equals(text(row(list, 0), R.id.tv_draver)));

        // CALL_PHONE is granted beforehand, so the phone tap goes straight to the confirm dialog
        // showing the number instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 0).findViewById(R.id.iv_phone).performClick();
        confirm("13800000208");
        // started() drains the started intents until an ACTION_CALL one appears.
        Intent call = started(Intent.ACTION_CALL);
        assertEquals("tel:13800000208", call.getDataString());

        // iv_more opens a sheet whose tvUnBind entry asks to delete the driver.
        row(list, 0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUnBind).performClick();
        confirm("确定要删除(用户0208)司机吗？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 0);
        // Deleting removes the owner–driver relation row and also strips the driver from the car
        // they were on.
        assertNull(server.store.first("relations", r -> idle.getString("id").equals(r.getString("driverId"))));
        assertEquals("[]", spare.getString("driverIds"));
        // Clearing the search lists the one driver that is left.
        search(drivers.getView(), "");
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    /**
     * The driver list's title action opens a sheet with save and share buttons for the owner's
     * invite QR code.
     */
    @Test
    public void j29OwnerSavesAndSharesTheInviteQrCode() throws Exception {
        JSONObject owner = loginAs("13800000107", "VehicleOwner");
        Fragment my = tab(4, HYMyNewFragment.class);
        my.getView().findViewById(R.id.re_driver).performClick();
        Activity drivers = waitForNext();
        drivers.findViewById(R.id.view_title_right).performClick();
        // Saving writes one image to the app's external files dir; qrText decodes it, and its text
        // must be the binding link that carries the owner's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_chongzhi).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = drivers.getExternalFilesDir(null).listFiles();
        assertEquals(1, saved.length);
        assertEquals("https://service.example/phone/bindingRelationship.do?userId=" + owner.getString("id"), qrText(saved[0]));

        drivers.findViewById(R.id.view_title_right).performClick();
        // Sharing writes a second image and starts a chooser wrapping an intent for a fixed
        // external share component, with the image passed as a content URI from the app's file
        // provider.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fenxiang).performClick();
        Intent toWeChat = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toWeChat.getComponent().getClassName());
        assertEquals("image/jpeg", toWeChat.getType());
        Uri image = toWeChat.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.allefen.huoyunproject.fileImageProvider", image.getAuthority());
        // There are now two files: the saved image and the one written for sharing.
        assertEquals(2, drivers.getExternalFilesDir(null).listFiles().length);
    }


    /**
     * Covers bank cards: one seeded card, then the add form's checks, the new card in the store,
     * its row in the list and finally its deletion.
     */
    @Test
    public void j30OwnerAddsAndDeletesBankCards() {
        JSONObject owner = loginAs("13800000108", "VehicleOwner");
        JSONObject card = new JSONObject();
        card.put("userId", owner.getString("id"));
        // The seeded card has bankId "2"; the new card later stores "1", taken from the first bank
        // in the sheet.
        card.put("bankId", "2");
        card.put("cardholderName", "李四");
        card.put("cardholderNumber", "6217000000123456786");
        // The seed is inserted while holding the store's lock, the same way the helpers below do
        // it.
        synchronized (server.store) {
            server.store.insert("cards", card);
        }
        Fragment my = tab(4, HYMyNewFragment.class);
        my.getView().findViewById(R.id.ll_bank_card).performClick();
        Activity cards = waitForNext();
        waitFor(() -> "(1张)".equals(text(cards.getWindow().getDecorView(), R.id.tv_ka_number)));

        cards.findViewById(R.id.ll_add_card).performClick();
        Activity add = waitForNext();
        // With every field empty, the name is checked first.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_card_no)).setText("6222020200112233445");
        add.findViewById(R.id.re_bank).performClick();
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The bank sheet lists five banks; row 0 is 中国工商银行 and becomes bankId "1" in the store.
        waitFor(() -> banks.getAdapter().getCount() == 5);
        banks.performItemClick(row(banks, 0), 0, 0);
        assertEquals("中国工商银行", text(add.getWindow().getDecorView(), R.id.tv_bank_name));
        // The form's card number check refuses this number and also the one-digit "6" that
        // follows; the third number, which differs only in its last digit, is accepted.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_card_no)).setText("6");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_card_no)).setText("6222020200112233446");
        add.findViewById(R.id.btn_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = server.store.first("cards", c -> "张三".equals(c.getString("cardholderName")));
        assertEquals(Arrays.asList(owner.getString("id"), "1", "6222020200112233446"),
                Arrays.asList(added.getString("userId"), added.getString("bankId"), added.getString("cardholderNumber")));

        // receiveResult hands the card list the add screen's intent with result code 100, and the
        // wait below expects the list to reload to two cards.
        shadowOf(cards).receiveResult(add.getIntent(), 100, null);
        ListView list = cards.findViewById(R.id.listView);
        waitFor(() -> "(2张)".equals(text(cards.getWindow().getDecorView(), R.id.tv_ka_number)));
        // The new card is row 1, behind the seeded one; its number is masked except for the last
        // four digits, 3446.
        View second = row(list, 1);
        assertEquals(Arrays.asList("中国工商银行", "张三", "**** **** **** 3446"), Arrays.asList(
                text(second, R.id.tv_back_name), text(second, R.id.tv_back_des), text(second, R.id.tv_cand_no)));

        // Tapping the row opens the delete screen for that card, whose confirm text repeats the
        // masked number.
        list.performItemClick(second, 1, 1);
        Activity delete = waitForNext();
        delete.findViewById(R.id.ll_delete_card).performClick();
        confirm("您确定要删除银行卡**** **** **** 3446吗");
        waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.get("cards", added.getString("id")));
    }


    /**
     * Only this owner's Completed bills that fall within the selected tab's period count toward
     * the statistics screen's totals.
     */
    @Test
    public void j31OwnerReadsWeekAndMonthTotals() {
        JSONObject owner = loginAs("13800000109", "VehicleOwner");
        JSONObject driver = driverOf(owner, "13800000210");
        JSONObject truck = car(owner, "京H66666", driver);
        LocalDate today = LocalDate.now();
        // Today's bill has expenditure 100, revenue 500 and profit 400.
        bill(owner, truck, driver, "Completed", today + " 10:00:00", "100", "500", "400");
        // The bill from three days back has 50.5, 300 and 249.5; added to today's bill, the week
        // sums are 150.5, 800.0 and 649.5 over 2 bills.
        bill(owner, truck, driver, "Completed", today.minusDays(3) + " 09:00:00", "50.5", "300", "249.5");
        // Forty days back falls outside both the week and the month.
        bill(owner, truck, driver, "Completed", today.minusDays(40) + " 09:00:00", "1", "2", "1");
        // An In_Transit bill with no complete time is left out of every total.
        bill(owner, truck, driver, "In_Transit", "", "7", "7", "7");
        // This bill has the same car and driver but another owner's id, so it is excluded even
        // though its time is today.
        bill(user("13800000110", "VehicleOwner"), truck, driver, "Completed", today + " 11:00:00", "9", "9", "9");

        Fragment my = tab(4, HYMyNewFragment.class);
        my.getView().findViewById(R.id.ll_caiwu).performClick();
        Activity stats = waitForNext();
        assertEquals(Arrays.asList("7日内总支出（元）", "150.5", "7日内总收入（元）", "800.0", "7日内利润（元）", "649.5",
                "7日内数量（运输）", "2"), totals(stats));

        // The week fragment is kept so the wait can see the month tab replace it.
        Object week = stats.getFragmentManager().findFragmentById(R.id.fragment_container);
        stats.findViewById(R.id.ll_benyue).performClick();
        waitFor(() -> stats.getFragmentManager().findFragmentById(R.id.fragment_container) != week);
        // The bill from three days back falls within this month only when today is the 4th or
        // later; on the 2nd, for example, only today's bill counts, giving 100.0, 500.0, 400.0 and
        // 1.
        boolean both = today.getDayOfMonth() > 3;
        // From the 8th on, the titles say this month; on earlier days they name the day count,
        // e.g. 5日内 on the 5th.
        String days = today.getDayOfMonth() > 7 ? "本月内" : today.getDayOfMonth() + "日内";
        assertEquals(Arrays.asList(days + "总支出（元）", both ? "150.5" : "100.0", days + "总收入（元）", both ? "800.0" : "500.0",
                days + "利润（元）", both ? "649.5" : "400.0", days + "数量（运输）", both ? "2" : "1"), totals(stats));
        // Recreating the screen after the month tab was shown must complete without an exception,
        // since one would fail the test.
        stats.recreate();
        settle();
    }


    /**
     * A guest opens My and sees zero counters, logs in through the dialog that a pull-down opens,
     * and then sees fleet counts taken from the seeded data.
     */
    @Test
    public void j32GuestLogsInOnMyPageAndSeesTheFleetCounters() {
        // user() only creates the account; unlike loginAs, it logs nothing in.
        JSONObject owner = user("13800000111", "VehicleOwner");
        JSONObject onRoad = driverOf(owner, "13800000211");
        driverOf(owner, "13800000212");
        JSONObject truck = car(owner, "京J77777", onRoad);
        car(owner, "京K88888");
        bill(owner, truck, onRoad, "In_Transit", "", "0", "0", "0");
        // These are two Completed bills, and their fixed times only need to be non-empty.
        bill(owner, truck, onRoad, "Completed", "2024-05-01 10:00:00", "0", "0", "0");
        bill(owner, truck, onRoad, "Completed", "2024-05-02 10:00:00", "0", "0", "0");

        Fragment my = tab(4, HYMyNewFragment.class);
        View page = my.getView();
        assertEquals("未登录", text(page, R.id.tv_name));
        assertEquals("0", text(page, R.id.tv_car_number));
        // As a guest, pulling the refresh layout down by 400 opens the login dialog.
        pull(page.findViewById(R.id.list_refresh), 400);
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btn_login).performClick();
        // With empty fields, the phone number length check fails first.
        assertEquals("请输入你的手机号必须大于8位", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000111");
        ((EditText) login.findViewById(R.id.et_user_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户0111".equals(text(page, R.id.tv_name)));
        assertEquals("车主", text(page, R.id.tv_type));
        // Cars are 2 in total, 1 running and 1 idle; drivers are 2, 1 and 1; bills are 3, with 1
        // in transit and 2 completed.
        assertEquals(Arrays.asList("2", "1", "1", "2", "1", "1", "3", "1", "2"), Arrays.asList(
                text(page, R.id.tv_car_all), text(page, R.id.tv_car_midden), text(page, R.id.tv_car_xian),
                text(page, R.id.tv_driver_all), text(page, R.id.tv_driver_midden), text(page, R.id.tv_driver_xian),
                text(page, R.id.tv_order_all), text(page, R.id.tv_order_midden), text(page, R.id.tv_order_xian)));
    }


    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void guestMeetsTheLoginGateOnTheCarTabThenSeesOwnCars() {
        // For a guest, the car tab's title action opens the login dialog; the list stays empty
        // until login and then holds the owner's two cars.
        JSONObject owner = user("13800000112", "VehicleOwner");
        car(owner, "京L10001");
        car(owner, "京L10002");
        Fragment cars = tab(2, HYCarFragment.class);
        ListView list = cars.getView().findViewById(R.id.listView);
        cars.getView().findViewById(R.id.view_title_right).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // The list is still empty while the login dialog is open.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000112");
        ((EditText) login.findViewById(R.id.et_user_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aGuestWhoLoadedMoreCarsThenLogsInFromTheTitleSeesTheFirstPage() {
        // A guest on the car list pulls up to load more, then logs in from the title; the list
        // must then show exactly the one car of the first page.
        car(user("13800000120", "VehicleOwner"), "京R10001");
        Activity cars = Robolectric.buildActivity(CarListActivity.class).setup().get();
        ListView list = cars.findViewById(R.id.listView);
        settle();
        // A negative dy pulls up, which asks for the next page.
        pull(cars.findViewById(R.id.list_refresh), -400);
        settle();
        cars.findViewById(R.id.view_title_right).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000120");
        ((EditText) login.findViewById(R.id.et_user_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void carTabsShowOnlyTheirStateAfterLoadingMorePages() {
        // Twelve cars, of which only the last is in transit, load in two pages; the in-transit
        // filter must still return just that car once the second page is in.
        JSONObject owner = loginAs("13800000113", "VehicleOwner");
        JSONObject driver = driverOf(owner, "13800000213");
        // i running from 10 to 20 gives eleven idle plates, 京M10010 to 京M10020.
        for (int i = 10; i < 21; i++) {
            car(owner, "京M100" + i);
        }
        JSONObject busy = car(owner, "京M99999", driver);
        bill(owner, busy, driver, "In_Transit", "", "0", "0", "0");
        Fragment cars = tab(2, HYCarFragment.class);
        ListView list = cars.getView().findViewById(R.id.listView);
        // The first page holds 10 of the 12 cars.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // loadMore scrolls to row 9 and pulls up for the second page, which holds the remaining 2
        // cars.
        loadMore(list, cars.getView().findViewById(R.id.list_refresh));
        waitFor(() -> list.getAdapter().getCount() == 12);
        settle();
        cars.getView().findViewById(R.id.ll_midden).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("京M99999", text(row(list, 0), R.id.tv_car_no));
    }

    @Test
    public void aDriverOnAnotherCarCanBeDroppedFromTheNewCarInstead() {
        // Picks a driver held by another car, tries to pick them again from the sheet, then
        // declines the move so the new car is saved with no driver.
        JSONObject owner = loginAs("13800000114", "VehicleOwner");
        JSONObject taken = driverOf(owner, "13800000214");
        driverOf(owner, "13800000215");
        JSONObject old = car(owner, "京N11111", taken);
        Activity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        typePlate(add, "京", "N", "2", "2", "2", "2", "2");
        pickCarType(add, 0, 0);
        pickDriver(add, R.id.recycleView, 0, "用户0214");
        // After the first pick, item 1 of the main grid is the add cell, and its sheet marks
        // 用户0214 as already chosen.
        item(add.findViewById(R.id.recycleView), 1).findViewById(R.id.re_no_data).performClick();
        ListView drivers = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> drivers.getAdapter().getCount() == 2);
        assertEquals("已选择", text(row(drivers, 0), R.id.btn_select));
        row(drivers, 0).findViewById(R.id.btn_select).performClick();
        // Selecting a driver who is already in the form is refused with a toast, and the sheet
        // stays open until it is closed here.
        assertEquals("司机已经在列表中了哦", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        // Declining drops 用户0214, leaving only the add cell.
        submitAndDecline(add);
        assertEquals(1, add.<RecyclerView>findViewById(R.id.recycleView).getAdapter().getItemCount());
        // With no conflicting driver left, the second submit saves without showing a dialog.
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        JSONObject added = server.store.first("cars", c -> "京N22222".equals(c.getString("licensePlateNumber")));
        assertEquals("[]", added.getString("driverIds"));
        // The old car keeps its driver because the move was declined.
        assertEquals("[\"" + taken.getString("id") + "\"]", old.getString("driverIds"));
    }

    @Test
    public void droppingTheFirstOfTwoDriversLeavesTheOtherAndAnAddCell() {
        // Two drivers are picked through cell 0; declining the move of 用户0221, who rides on
        // 京Q11111, leaves 用户0220 in item 0 and a visible add cell in item 1.
        JSONObject owner = loginAs("13800000119", "VehicleOwner");
        driverOf(owner, "13800000220");
        JSONObject taken = driverOf(owner, "13800000221");
        car(owner, "京Q11111", taken);
        Activity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        typePlate(add, "京", "Q", "2", "2", "2", "2", "2");
        pickCarType(add, 0, 0);
        pickDriver(add, R.id.recycleView, 0, "用户0220");
        pickDriver(add, R.id.recycleView, 0, "用户0221");
        submitAndDecline(add);
        RecyclerView grid = add.findViewById(R.id.recycleView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("用户0220", text(item(grid, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.re_no_data).getVisibility());
    }

    @Test
    public void dialingADriverFirstAsksForThePermissionThenCallsThatDriver() {
        // With CALL_PHONE not yet granted, the phone tap asks for it under request code 10111; the
        // result is fed back by hand, and then the confirm dialog and the call follow.
        JSONObject owner = loginAs("13800000115", "VehicleOwner");
        driverOf(owner, "13800000216");
        Activity drivers = Robolectric.buildActivity(SelectDriverActivity.class).setup().get();
        ListView list = drivers.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.iv_phone).performClick();
        assertEquals(10111, shadowOf(drivers).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        drivers.onRequestPermissionsResult(10111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        confirm("13800000216");
        assertEquals("tel:13800000216", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void theDriverTabAlsoAsksForThePermissionThenCallsThatDriver() {
        // The drivers tab does the same through its host activity; location is granted up front,
        // and the request checked here must hold CALL_PHONE alone.
        driverOf(loginAs("13800000119", "VehicleOwner"), "13800000219");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Fragment drivers = tab(3, HYDarvierFragment.class);
        ListView list = drivers.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.iv_phone).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(drivers.getActivity()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The recorded request's own code and permissions are passed back, so this test does not
        // depend on which code the tab uses.
        drivers.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        confirm("13800000219");
        assertEquals("tel:13800000219", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void aDriversBillScreensPickFromTheOwnersFleetButNotWhoIsOnTheRoad() {
        // With a driver logged in, the driver and car sheets list the owner's fleet but refuse
        // whoever is on an in-transit bill.
        JSONObject owner = user("13800000116", "VehicleOwner");
        JSONObject me = driverOf(owner, "13800000217");
        JSONObject onRoad = driverOf(owner, "13800000218");
        driverOf(user("13800000117", "VehicleOwner"), "13800000219");
        JSONObject busy = car(owner, "京P11111", onRoad);
        car(owner, "京P22222", me);
        bill(owner, busy, onRoad, "In_Transit", "", "0", "0", "0");
        // The session is the driver me, yet the sheets below are expected to list the owner's two
        // drivers and two cars, while the other owner's driver stays out.
        storeLogin(me.getString("id"), me.getString("nick"), "13800000217", "Driver");
        // AddCarActivity serves here only as a host for the two sheets.
        Activity host = Robolectric.buildActivity(AddCarActivity.class).setup().get();

        List<String> picked = new ArrayList<>();
        DriverBottomDialog driverSheet = new DriverBottomDialog(1, "driver", null);
        driverSheet.showDialog(host);
        // The listener is set after showDialog; it only has to be in place before a row is
        // selected.
        driverSheet.setOnclickLisner(d -> picked.add(d.getDriverNick()));
        ListView drivers = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> drivers.getAdapter().getCount() == 2);
        // Row 1 is the driver who is on the road and is refused with a toast; row 0 is me and gets
        // picked.
        row(drivers, 1).findViewById(R.id.btn_select).performClick();
        assertEquals("司机已安排拉货", ShadowToast.getTextOfLatestToast());
        row(drivers, 0).findViewById(R.id.btn_select).performClick();

        CarBottomDialog carSheet = new CarBottomDialog();
        carSheet.showDialog(host);
        carSheet.setOnclickLisner(c -> picked.add(c.getLicensePlateNumber()));
        ListView cars = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> cars.getAdapter().getCount() == 2);
        // Row 0 is the busy car and is refused; row 1 is 京P22222.
        row(cars, 0).findViewById(R.id.btn_select).performClick();
        assertEquals("车辆运输中", ShadowToast.getTextOfLatestToast());
        row(cars, 1).findViewById(R.id.btn_select).performClick();
        // Only the two allowed picks reach the listeners, in the order they were made.
        assertEquals(Arrays.asList("用户0217", "京P22222"), picked);
    }

    @Test
    public void bankCardFormChecksTheNameAndBankAndADeletedCardIsRefused() {
        // Names must be 2 to 4 characters long, so five fails and four passes; then a missing bank
        // is refused, and finally deleting a card id the server lacks.
        JSONObject owner = loginAs("13800000118", "VehicleOwner");
        Activity add = Robolectric.buildActivity(EditCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_user_name)).setText("欧阳小明明");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("姓名长度为2-4位", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_user_name)).setText("欧阳小明");
        ((EditText) add.findViewById(R.id.et_card_no)).setText("6222020200112233446");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择所属银行", ShadowToast.getTextOfLatestToast());

        // This card is built locally with an id that is absent from the store, and it reaches the
        // delete screen as the "bean" extra.
        CardBean gone = new CardBean();
        gone.setId("999999");
        gone.setStarCardholderNumber("**** **** **** 0000");
        Activity delete = Robolectric.buildActivity(DeleteCardActivity.class,
                new Intent().putExtra("bean", gone)).setup().get();
        delete.findViewById(R.id.ll_delete_card).performClick();
        confirm("您确定要删除银行卡**** **** **** 0000吗");
        waitFor(() -> "银行卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves the delete screen open.
        assertFalse(delete.isFinishing());
    }

    // ---------------------------------------------------------------- seeds and screens

    private JSONObject driverOf(JSONObject owner, String phone) {
        // Creates a Driver user plus a relation row tying them to the owner, and returns the
        // driver user, whose id and nick the tests read.
        JSONObject d = user(phone, "Driver");
        JSONObject r = new JSONObject();
        r.put("vehicleOwnerId", owner.getString("id"));
        r.put("driverId", d.getString("id"));
        r.put("driverRealName", "");
        r.put("createTime", "2024-01-01 08:00:00");
        synchronized (server.store) {
            server.store.insert("relations", r);
        }
        return d;
    }

    /**
     * Every seeded car has length 4.2 and type 平板, both with id "1", which the list and edit
     * screens show back.
     */
    private JSONObject car(JSONObject owner, String plate, JSONObject... drivers) {
        JSONObject c = new JSONObject();
        c.put("vehicleOwnerId", owner.getString("id"));
        c.put("licensePlateNumber", plate);
        c.put("vehicleLengthId", "1");
        c.put("vehicleLength", "4.2");
        c.put("vehicleTypeId", "1");
        c.put("vehicleTypeName", "平板");
        // With no drivers passed, the array stays empty and driverIds is [].
        JSONArray ids = new JSONArray();
        for (JSONObject d : drivers) {
            ids.add(d.getString("id"));
        }
        c.put("driverIds", ids);
        c.put("createTime", "2024-01-01 08:00:00");
        synchronized (server.store) {
            // The tests keep the object returned by insert and read ids and later field values
            // from it.
            return server.store.insert("cars", c);
        }
    }

    /**
     * The revenue argument goes to netIncome and the profit argument to totalBalance; in-transit
     * seeds pass an empty complete time.
     */
    private void bill(JSONObject owner, JSONObject car, JSONObject driver, String state, String completeTime,
                      String expenditure, String revenue, String profit) {
        JSONObject b = new JSONObject();
        b.put("transportBillState", state);
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("vehicleInformationId", car.getString("id"));
        b.put("licensePlateNumber", car.getString("licensePlateNumber"));
        b.put("mainDriverUserId", driver.getString("id"));
        b.put("completeTime", completeTime);
        b.put("totalExpenditure", expenditure);
        b.put("netIncome", revenue);
        b.put("totalBalance", profit);
        synchronized (server.store) {
            server.store.insert("bills", b);
        }
    }

    /** The owner's home, opened on the tab; the fragment that it shows. */
    private <T extends Fragment> T tab(int index, Class<T> type) {
        // Each call builds a new home activity, and the pager's adapter must exist before the tab
        // bar child is clicked.
        FragmentActivity home = Robolectric.buildActivity(HuoYunMainActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.mainViewpager);
        ViewGroup bar = home.findViewById(R.id.mainTabBarView);
        waitFor(() -> pages.getAdapter() != null);
        bar.getChildAt(index).performClick();
        // A one-slot array lets the polling lambda hand out the fragment it finds.
        T[] found = (T[]) java.lang.reflect.Array.newInstance(type, 1);
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only a resumed fragment that has a view counts; if several match, the last one
                // in the manager's list wins.
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = type.cast(f);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(ListView list, int i) {
        // Passing no view to reuse builds a fresh row for position i, so reads reflect current
        // adapter data and clicks run the adapter's listeners; a row kept from earlier does not
        // update.
        return list.getAdapter().getView(i, null, list);
    }

    private static void search(View root, String keyword) {
        EditText box = root.findViewById(R.id.et_sousuo);
        box.setText(keyword);
        // The search runs on the IME search action, not on text change, so the action is sent
        // directly.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** On the plate keyboard, the key with this text. */
    private static View key(View keyboard, String key) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches any text that contains the key, ignoring case, so the loop
        // keeps only the exact match; each match is cast to TextView.
        keyboard.findViewsWithText(out, key, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (key.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no key " + key);
    }

    /** The item of a RecyclerView, bound. */
    private static View item(RecyclerView grid, int i) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Creates and binds a new holder for position i outside the layout, so i must be below the
        // item count.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** In the car-type sheet of AddCarActivity, the length and type at these positions. */
    private static void pickCarType(Activity add, int length, int type) {
        add.findViewById(R.id.ll_car_type).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView groups = sheet.findViewById(R.id.listView);
        // The sheet's list has two groups, lengths in row 0 and types in row 1, each in its own
        // grid.
        waitFor(() -> groups.getAdapter().getCount() == 2);
        item(row(groups, 0).findViewById(R.id.recycleView), length).performClick();
        item(row(groups, 1).findViewById(R.id.recycleView), type).performClick();
        // btn_add applies both choices to the form.
        sheet.findViewById(R.id.btn_add).performClick();
    }

    /** From the add cell at this position of a driver grid, the driver with this nick. */
    private static void pickDriver(Activity add, int grid, int cell, String nick) {
        // Clicks the add view in the given cell, waits for the sheet's two drivers and selects the
        // one whose nick matches.
        item(add.findViewById(grid), cell).findViewById(R.id.re_no_data).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView drivers = sheet.findViewById(R.id.listView);
        waitFor(() -> drivers.getAdapter().getCount() == 2);
        // Only two rows are checked, and every caller seeds exactly two drivers for the owner.
        for (int i = 0; i < 2; i++) {
            if (nick.equals(text(row(drivers, i), R.id.tv_draver))) {
                row(drivers, i).findViewById(R.id.btn_select).performClick();
            }
        }
        // Selecting a driver closes the sheet; if no nick matched, the sheet stays open and this
        // assertion fails.
        assertFalse(sheet.isShowing());
    }

    /** The next intent with this action that the app started, waiting for it. */
    private static Intent started(String action) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call removes an intent from the queue, so intents with other actions read along
            // the way are dropped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !action.equals(i.getAction())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (found[0] = i) != null;
        });
        return found[0];
    }

    /** The text of the QR code in the image file. */
    private static String qrText(File image) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // The pixels go as ARGB ints into an RGB luminance source, get binarized and are decoded
        // by ZXing's QR reader, which throws when it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The four total cards of the statistics screen's current tab, once loaded: title, sum. */
    private static List<String> totals(Activity stats) {
        List<String> out = new ArrayList<>();
        waitFor(() -> {
            // Clearing on each poll stops a partial read from adding to the next one.
            out.clear();
            // The statistics screen uses the platform fragment manager, so its fragments are
            // android.app.Fragment.
            android.app.Fragment shown = stats.getFragmentManager().findFragmentById(R.id.fragment_container);
            // A fragment that has no view yet yields no cards, so the wait keeps polling.
            RecyclerView cards = shown.getView() == null ? null : shown.getView().findViewById(R.id.recyclerView);
            for (int i = 0; cards != null && i < cards.getAdapter().getItemCount(); i++) {
                out.add(text(item(cards, i), R.id.tv_money_1));
                out.add(text(item(cards, i), R.id.tv_money));
            }
            // Four cards each give a title and a sum, so eight strings mean every card is bound.
            return out.size() == 8;
        });
        return out;
    }

    /** The plate typed on the add-car screen's own keyboard. */
    private static void typePlate(Activity add, String... keys) {
        // Tapping the plate row opens the keyboard and clears any existing plate, as j27 shows.
        add.findViewById(R.id.ll_car_no).performClick();
        for (String key : keys) {
            key(add.findViewById(R.id.plate_view), key).performClick();
        }
    }

    /** Submits the add-car form and declines to move the driver whom another car holds. */
    private static void submitAndDecline(Activity add) {
        add.findViewById(R.id.btn_submit).performClick();
        // The conflict dialog is recognized by its cancel button, and pressing that button
        // declines the move.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
    }

    /** Scrolls the list to its tenth row, the end of the first page, and pulls up for the next. */
    static void loadMore(ListView list, View refresh) {
        // Row 9 is the last of a 10-row first page, and the wait makes sure the list can scroll no
        // further before the pull.
        list.setSelection(9);
        waitFor(() -> !list.canScrollVertically(1));
        pull(refresh, -400);
    }

    /** A finger pulling the refresh layout down (dy > 0) or up (dy < 0). */
    static void pull(View refresh, float dy) {
        // Sends down, move and up events at x 0, from y 500 to 500 + dy, 10 ms apart; dy 400 ends
        // at 900, a pull down, and -400 ends at 100, a pull up.
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
    }

    /** The latest confirm dialog shows the text; its OK button is pressed. */
    private static void confirm(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The exact content text is checked before OK is pressed, so a wrong dialog fails here
        // instead of being confirmed.
        assertEquals(content, text(d.getWindow().getDecorView(), R.id.dialog_content_tv));
        d.getWindow().findViewById(R.id.ok_btn).performClick();
    }
}
