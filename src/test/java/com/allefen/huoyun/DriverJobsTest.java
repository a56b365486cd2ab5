/*
 * Robolectric tests of the driver's side: bill lists on the home tab and the My page, creating a
 * bill from the owner's cars and colleagues, joining an owner by scanning their QR code and moving
 * to another, leaving an owner from the profile, and the My page entries. Each test seeds users,
 * relations, cars and bills into the inherited server's store, logs a role in, drives the screens
 * by clicks, then checks both what the screens show and the store rows the server changed. Scan
 * results come from the image whose path is in the system property huoyun.scan.image, so
 * ownerSavesQrCode runs before scan, and the driver's login is stored again in between.
 */
package com.allefen.huoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.CarMainInfoActivity;
import com.allefen.huoyun.activity.DeiverMainInfoActivity;
import com.allefen.huoyun.activity.DirverOrderActivity;
import com.allefen.huoyun.activity.DrawNativeExpressVideoActivity;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.KeFuActivity;
import com.allefen.huoyun.activity.MessageActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.UnBindCarActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYDrawerOrderFragment;
import com.allefen.huoyun.fragment.HYDriverMyFragment;
import com.allefen.huoyun.util.QrCodeUtil;
import com.allefen.huoyun.util.Utils;
import com.allefen.huoyunproject.HYLoginActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41–J45: the driver's bills, a driver's new bill, joining and leaving an owner's fleet, the "My" page. */
public class DriverJobsTest extends AppTest {

    /** The app screen started last, not created; null when none. */
    private static String startedScreen() {
        // Intents with no component, such as the tel: call, are skipped. Each call takes intents
        // off the application's started queue, so an entry that was read here is gone for later
        // calls.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Collects the users' ids into a fastjson array, the same shape as a car's driverIds, so the
     * two can be compared with assertEquals.
     */
    private static JSONArray ids(JSONObject... users) {
        JSONArray out = new JSONArray();
        for (JSONObject u : users) {
            out.add(u.getString("id"));
        }
        return out;
    }

    /** The owner saves their QR code from their profile (J29); the scanner stand-in will read that file. */
    private static void ownerSavesQrCode(JSONObject owner) {
        // Logs the owner in, because the profile screen reads the stored login; callers log the
        // driver back in afterwards.
        storeLogin(owner.getString("id"), owner.getString("nick"), owner.getString("userName"), "VehicleOwner");
        CarMainInfoActivity profile = Robolectric.buildActivity(CarMainInfoActivity.class).setup().get();
        // Retried until the dialog's image holds a real bitmap, since the QR may be drawn only
        // after the dialog first shows.
        waitFor(() -> {
            profile.findViewById(R.id.re_erweima).performClick();
            Dialog qr = ShadowDialog.getLatestDialog();
            // setImageBitmap(null) still sets a drawable: the QR is there once it holds a bitmap.
            boolean drawn = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_view)).getDrawable()).getBitmap() != null;
            // A dialog with no QR yet is closed, so the next retry opens a fresh one and
            // getLatestDialog points at it.
            if (!drawn) {
                qr.dismiss();
            }
            return drawn;
        });
        // The save button of the latest dialog writes Qr_code.jpg into the photo folder, and the
        // test waits for its success toast.
        clickForToast(ShadowDialog.getLatestDialog().findViewById(R.id.btn_chongzhi), "保存成功！");
        // Points the scan at the file just saved, so the next scan reads this owner's code.
        System.setProperty("huoyun.scan.image", Utils.getTakePhotoPath() + File.separator + "Qr_code.jpg");
    }

    /** The driver taps "scan" on the page; the scanner stand-in answers the screen that asked. */
    private static void scan(Activity host, View button) {
        // Camera permission is granted before the click, so the page's permission check passes and
        // it goes on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        button.performClick();
        // The for-result request is taken from the host's own record, so its intent, and the
        // request code tied to it, can be answered later.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), startedScreen());
        // The capture screen is built from the same intent the host sent, and sets its result
        // while it runs setup.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // Hands the capture screen's result code and intent back to the host as the answer to that
        // request; this drives the host's result handling, which opens the next screen or shows a
        // toast.
        shadowOf(host).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** A bill of the owner's on a car with that plate, driven by main (and copilot, or null). */
    private JSONObject bill(JSONObject owner, String state, String plate, JSONObject main, JSONObject copilot) {
        // The owner is both the car's owner and the bill's creator. Every bill gets the same
        // createTime, and a missing copilot is stored as an empty id, not left out.
        return record("bills", "vehicleOwnerUserId", owner.getString("id"), "creatorBillUserId", owner.getString("id"),
                "transportBillState", state, "createTime", "2024-05-01 08:00:00", "licensePlateNumber", plate,
                "mainDriverUserId", main.getString("id"), "copilotUserId", copilot == null ? "" : copilot.getString("id"));
    }

    /** The plates of the rows a bill list shows. */
    private static List<String> plates(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is built by the adapter with no view to reuse, so the plates are read straight
        // from the adapter in its order, even for rows not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_chepaihao));
        }
        return out;
    }

    /** Opens the picker sheet of the bill screen's field and taps the row that shows the text. */
    private static void pick(Activity host, int field, int rows, String text) {
        host.findViewById(field).performClick();
        // Runs the main looper's queued work, so the sheet dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Waits for exactly the given number of rows. This holds the test to how many choices the
        // sheet offers, not just to the one that is picked.
        waitFor(() -> list.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                row.findViewById(R.id.ll_detail).performClick();
                return;
            }
        }
        // Reached when no row of the sheet shows the text.
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void j41DriverSeesOwnBillsOfEachStateOnTheTabAndFromTheMyPage() {
        // The driver is logged in; the owner and the mate exist only as store users.
        JSONObject owner = user("13800000051", "VehicleOwner");
        JSONObject driver = loginAs("13800000052", "Driver");
        JSONObject mate = user("13800000053", "Driver");
        // Of the four bills, the driver is main driver on the first and third and copilot on the
        // second; the fourth has only the mate. So the in-transit list should hold two plates,
        // A00002 and A00001, and the completed list only A00003.
        bill(owner, "In_Transit", "晋A00001", driver, mate);
        bill(owner, "In_Transit", "晋A00002", mate, driver);
        bill(owner, "Completed", "晋A00003", driver, null);
        bill(owner, "In_Transit", "晋A00004", mate, null);
        DrawerMainActivity home = home(DrawerMainActivity.class);
        View page = tab(home, 1, HYDrawerOrderFragment.class);
        ListView list = page.findViewById(R.id.listView);
        // The fourth bill is in transit too but must not appear, because the driver is neither
        // main driver nor copilot on it.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("晋A00002", "晋A00001"), plates(list));
        settle();
        // Switches the list to completed bills.
        page.findViewById(R.id.re_over_fabu).performClick();
        waitFor(() -> plates(list).equals(Arrays.asList("晋A00003")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A driver opening a bill reaches the detail screen with source "driver".
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        assertEquals("driver", detail.getIntent().getStringExtra("source"));
        waitFor(() -> "晋A00003".equals(text(detail, R.id.tv_car_no)));
        // The finish button stays hidden on a completed bill viewed by a driver.
        assertFalse(detail.findViewById(R.id.btn_over_order).isShown());

        // The same two lists are reached again through the My page's ll_huowu entry, to check that
        // the standalone list filters the same way.
        tab(home, 2, HYDriverMyFragment.class).findViewById(R.id.ll_huowu).performClick();
        DirverOrderActivity orders = (DirverOrderActivity) next();
        ListView all = orders.findViewById(R.id.listView);
        waitFor(() -> all.getAdapter().getCount() == 2);
        settle();
        orders.findViewById(R.id.re_over_fabu).performClick();
        waitFor(() -> plates(all).equals(Arrays.asList("晋A00003")));
    }

    @Test
    public void j42DriverCreatesABillWithTheOwnersCarAndTheirColleagues() {
        JSONObject owner = user("13800000061", "VehicleOwner");
        JSONObject driver = loginAs("13800000062", "Driver");
        JSONObject mate = user("13800000063", "Driver");
        // Both drivers are bound to the owner, which is why the driver sheets below offer two
        // names each.
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"));
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", mate.getString("id"));
        // Two of the owner's cars and one car of another owner; the car sheet should list only the
        // owner's two. Only the first car's record is kept, to find the new bill by its id later.
        JSONObject car = record("cars", "vehicleOwnerId", owner.getString("id"), "licensePlateNumber", "晋B00001", "driverIds", ids(mate));
        record("cars", "vehicleOwnerId", owner.getString("id"), "licensePlateNumber", "晋B00002", "driverIds", new JSONArray());
        record("cars", "vehicleOwnerId", "other", "licensePlateNumber", "京C00001", "driverIds", new JSONArray());

        DrawerMainActivity home = home(DrawerMainActivity.class);
        View button = tab(home, 1, HYDrawerOrderFragment.class).findViewById(R.id.btn_create_order);
        // The create button is driven by a raw down and up touch at (5, 5), not performClick, and
        // it asks for confirmation in a dialog.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要创建运输账单吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_content_tv));
        confirm.findViewById(R.id.ok_btn).performClick();
        EditBillInfoActivity create = (EditBillInfoActivity) waitForNext();
        settle();
        // Pressing next before picking a car and drivers only shows the required-fields toast and
        // opens nothing.
        create.findViewById(R.id.btn_next).performClick();
        assertEquals("车辆 以及司机 为必添项", toast());

        // The car sheet must show exactly two rows, and the driver and copilot sheets two rows
        // each; the driver is picked as main and the mate as copilot.
        pick(create, R.id.re_chepaihao, 2, "晋B00001");
        assertEquals("晋B00001", text(create, R.id.tv_car_no));
        pick(create, R.id.re_zhusiji, 2, driver.getString("nick"));
        pick(create, R.id.re_fusiji, 2, mate.getString("nick"));
        assertEquals(mate.getString("nick"), text(create, R.id.tv_fu_name));
        create.findViewById(R.id.btn_next).performClick();
        OrderDetailNewActivity detail = (OrderDetailNewActivity) waitForNext();
        assertEquals("driver", detail.getIntent().getStringExtra("source"));
        waitFor(() -> "晋B00001".equals(text(detail, R.id.tv_car_no)));
        // The new bill is found by the car it was made for, since the test holds that car's id.
        JSONObject made = server.store.first("bills", b -> car.getString("id").equals(b.getString("vehicleInformationId")));
        // The owner of the car, not the driver, owns the bill, while the driver is both creator
        // and main driver, and a new bill starts In_Transit.
        assertEquals(Arrays.asList(owner.getString("id"), driver.getString("id"), driver.getString("id"), mate.getString("id"), "In_Transit"),
                Arrays.asList(made.getString("vehicleOwnerUserId"), made.getString("creatorBillUserId"),
                        made.getString("mainDriverUserId"), made.getString("copilotUserId"), made.getString("transportBillState")));
    }

    @Test
    public void j43DriverScansOwnersQrCodeToJoinThenMovesToAnotherOwner() {
        JSONObject first = user("13800000001", "VehicleOwner");
        JSONObject second = user("13800000002", "VehicleOwner");
        JSONObject driver = user("13800000003", "Driver");
        JSONObject mate = user("13800000004", "Driver");
        // The car starts with both drivers, so the move below can be seen removing the driver from
        // the first owner's car.
        JSONObject car = record("cars", "vehicleOwnerId", first.getString("id"), "licensePlateNumber", "晋A12345",
                "driverIds", ids(driver, mate));

        ownerSavesQrCode(first);
        // ownerSavesQrCode left the owner logged in, so the driver's login is stored again before
        // the scan.
        storeLogin(driver.getString("id"), driver.getString("nick"), "13800000003", "Driver");
        DrawerMainActivity home = home(DrawerMainActivity.class);
        View my = tab(home, 2, HYDriverMyFragment.class);
        scan(home, my.findViewById(R.id.ll_siji));
        Activity join = next();
        assertEquals(JoinCarActivity.class, join.getClass());
        waitFor(() -> ("车主姓名：" + first.getString("nick")).equals(text(join, R.id.tv_name)));
        assertEquals("车主电话：13800000001", text(join, R.id.tv_phone));
        // For a driver with no owner, the button joins straight away, shows the success toast and
        // closes the screen; the server then holds a relation to the first owner.
        clickForToast(join.findViewById(R.id.btn_unregist), "加入成功");
        assertTrue(join.isFinishing());
        JSONObject joined = server.store.first("relations", r -> driver.getString("id").equals(r.getString("driverId")));
        assertEquals(first.getString("id"), joined.getString("vehicleOwnerId"));

        ownerSavesQrCode(second);
        storeLogin(driver.getString("id"), driver.getString("nick"), "13800000003", "Driver");
        scan(home, my.findViewById(R.id.ll_siji));
        Activity move = next();
        waitFor(() -> ("车主姓名：" + second.getString("nick")).equals(text(move, R.id.tv_name)));
        // A driver already bound elsewhere gets a confirm dialog first, which names the current
        // owner.
        move.findViewById(R.id.btn_unregist).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv) != null);
        assertEquals("已绑定车主" + first.getString("nick") + "，是否解除？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content_tv));
        ((EditText) move.findViewById(R.id.et_your_name)).setText("张三");
        // Earlier toasts are cleared, so toast() can only read the one this confirmation raises.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(move::isFinishing);
        assertEquals("已解除原车主，加入成功", toast());
        JSONObject moved = server.store.first("relations", r -> driver.getString("id").equals(r.getString("driverId")));
        assertEquals(Arrays.asList(second.getString("id"), "张三"),
                Arrays.asList(moved.getString("vehicleOwnerId"), moved.getString("driverRealName")));
        // The driver keeps a single relation, now to the second owner, instead of gaining a second
        // row.
        assertEquals(1, server.store.find("relations", r -> driver.getString("id").equals(r.getString("driverId"))).size());
        // Moving also removes the driver from the first owner's car. The check reads the car
        // object that record returned, which reflects the server's change only if it is the same
        // stored object.
        assertEquals(ids(mate), car.getJSONArray("driverIds"));
    }

    @Test
    public void j44DriverMyPageOpensEachEntryOrAsksAGuestToLogIn() {
        // A logged-in driver's My page shows the driver label and hides iv_ew m.
        loginAs("13800000021", "Driver");
        View my = tab(home(DrawerMainActivity.class), 2, HYDriverMyFragment.class);
        assertEquals("司机", text(my, R.id.tv_type));
        assertFalse(my.findViewById(R.id.iv_ewm).isShown());
        // ll_caiwu answers a driver with a dialog and starts no screen.
        my.findViewById(R.id.ll_caiwu).performClick();
        assertEquals("请切换车主身份", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content_tv));
        assertNull(startedScreen());

        // entries and screens are paired by index, so both arrays must keep the same length and
        // order; two entries open the profile, two the order list and two the video screen.
        int[] entries = {R.id.iv_user_info, R.id.iv_head, R.id.ll_huowu, R.id.ll_jizhang, R.id.re_changeUser,
                R.id.ll_lirun, R.id.ll_bangzhu, R.id.ll_yijian, R.id.ll_kefu, R.id.iv_message};
        Class<?>[] screens = {DeiverMainInfoActivity.class, DeiverMainInfoActivity.class, DirverOrderActivity.class,
                DirverOrderActivity.class, SelectorRoleActivity.class, DrawNativeExpressVideoActivity.class,
                DrawNativeExpressVideoActivity.class, YiJianActivity.class, KeFuActivity.class, MessageActivity.class};
        // startedScreen takes one started intent per click, so each click is matched to exactly
        // the screen it started.
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen());
        }

        // Marking the session as not logged in and building a fresh home shows the guest view of
        // the same tab.
        BaseApplication.editor.putBoolean("isloginac", false).commit();
        DrawerMainActivity guest = home(DrawerMainActivity.class);
        View page = tab(guest, 2, HYDriverMyFragment.class);
        assertTrue(page.findViewById(R.id.ll_no_data).isShown());
        page.findViewById(R.id.tv_go_login).performClick();
        // The login button opens the login screen and closes the guest's home.
        assertEquals(HYLoginActivity.class, next().getClass());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void j45DriverLeavesTheOwnerFromTheProfileAfterCallingThem() {
        JSONObject owner = user("13800000011", "VehicleOwner");
        JSONObject driver = loginAs("13800000012", "Driver");
        JSONObject mate = user("13800000013", "Driver");
        // Both drivers are bound to the owner and both drive the car, so the unbind can be checked
        // to remove only this driver's relation and car entry.
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"));
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", mate.getString("id"));
        JSONObject car = record("cars", "vehicleOwnerId", owner.getString("id"), "licensePlateNumber", "晋A12345",
                "driverIds", ids(mate, driver));

        ActivityController<DeiverMainInfoActivity> shown = Robolectric.buildActivity(DeiverMainInfoActivity.class).setup();
        DeiverMainInfoActivity profile = shown.get();
        waitFor(() -> profile.findViewById(R.id.re_unbindCar).isShown());
        assertEquals("解除与车主（" + owner.getString("nick") + "）的绑定关系", text(profile, R.id.tv_unbind_car));
        profile.findViewById(R.id.re_unbindCar).performClick();
        Activity unbind = next();
        assertEquals(UnBindCarActivity.class, unbind.getClass());
        assertEquals("车主姓名：" + owner.getString("nick"), text(unbind, R.id.tv_name));
        assertEquals("车主电话：13800000011", text(unbind, R.id.tv_phone));

        // The call is first tried without permission. The screen is then handed a denial for
        // request code 10111 (-1 is PERMISSION_DENIED), and it answers with a toast.
        unbind.findViewById(R.id.iv_call_tel).performClick();
        unbind.onRequestPermissionsResult(10111, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("请允许拨号权限后再试", toast());
        // With permission granted, the same tap shows a confirm dialog, and confirming starts a
        // dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        unbind.findViewById(R.id.iv_call_tel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Read straight from the queue, because the dial intent has no component and startedScreen
        // would skip it.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000011", call.getData().toString());

        // Unbinding shows its toast and closes the screen with result code 100.
        clickForToast(unbind.findViewById(R.id.btn_unregist), "解绑成功");
        assertTrue(unbind.isFinishing());
        // Afterwards the driver's relation is gone, the mate's is the only row left, and the car
        // lists only the mate.
        assertEquals(100, shadowOf(unbind).getResultCode());
        assertNull(server.store.first("relations", r -> driver.getString("id").equals(r.getString("driverId"))));
        assertEquals(1, server.store.table("relations").size());
        assertEquals(ids(mate), car.getJSONArray("driverIds"));
        // Pausing and resuming the profile makes it load again; the unbind entry then hides, since
        // no owner is bound.
        shown.pause().resume();
        waitFor(() -> !profile.findViewById(R.id.re_unbindCar).isShown());
    }

    @Test
    public void joiningRefusesOtherCodesAndKeepsOneBindingPerOwner() throws IOException {
        JSONObject owner = user("13800000031", "VehicleOwner");
        JSONObject driver = loginAs("13800000032", "Driver");
        DrawerMainActivity home = home(DrawerMainActivity.class);
        View my = tab(home, 2, HYDriverMyFragment.class);
        // With no image path set, the scan leads to no new screen.
        System.clearProperty("huoyun.scan.image");
        scan(home, my.findViewById(R.id.ll_siji));
        assertNull(startedScreen());

        // A valid QR code for some other link is written as a 300-pixel PNG in the cache folder.
        // It decodes fine, but the app should reject its content.
        File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            QrCodeUtil.createQRCode("https://app.example/phone/index.do", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("huoyun.scan.image", other.getPath());
        scan(home, my.findViewById(R.id.ll_siji));
        // The screen started after the scan is taken off the queue; the refusal shows up as a
        // toast.
        next();
        assertEquals("二维码无效", toast());

        // The driver is already bound to this owner before scanning the owner's own code.
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"));
        ownerSavesQrCode(owner);
        storeLogin(driver.getString("id"), driver.getString("nick"), "13800000032", "Driver");
        scan(home, my.findViewById(R.id.ll_siji));
        Activity again = next();
        waitFor(() -> ("车主姓名：" + owner.getString("nick")).equals(text(again, R.id.tv_name)));
        // Joining the same owner again is refused with a toast and adds no second relation.
        clickForToast(again.findViewById(R.id.btn_unregist), "您已是该车主的司机");
        assertEquals(1, server.store.table("relations").size());
    }

    @Test
    public void leavingWhenNoLongerBoundIsRefusedAndTheScreenStays() {
        JSONObject owner = user("13800000041", "VehicleOwner");
        JSONObject driver = loginAs("13800000042", "Driver");
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"));
        DeiverMainInfoActivity profile = Robolectric.buildActivity(DeiverMainInfoActivity.class).setup().get();
        waitFor(() -> profile.findViewById(R.id.re_unbindCar).isShown());
        profile.findViewById(R.id.re_unbindCar).performClick();
        Activity unbind = next();
        // The relation is dropped on the server after the unbind screen has loaded, so the screen
        // still shows the owner while the server has none.
        server.store.table("relations").clear();
        // The server refuses with a toast, and the screen stays open.
        clickForToast(unbind.findViewById(R.id.btn_unregist), "您还未绑定车主");
        assertFalse(unbind.isFinishing());
    }

    @Test
    public void aGuestOnTheDriversBillListSeesNoOnesBills() {
        JSONObject owner = user("13800000071", "VehicleOwner");
        bill(owner, "In_Transit", "晋A00071", user("13800000072", "Driver"), null);
        // The bill exists, but a guest session should load an empty list once loading ends.
        BaseApplication.editor.putBoolean("isloginac", false).commit();
        DirverOrderActivity orders = Robolectric.buildActivity(DirverOrderActivity.class).setup().get();
        waitFor(() -> !orders.findViewById(R.id.loading_v).isShown());
        assertEquals(0, ((ListView) orders.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
