/*
 * Robolectric tests that drive the account screens end to end against the in-process backend set
 * up by AppTest. Each test seeds users and records in server.store, clicks real views, and runs
 * the main looper until a toast, view text or started screen appears. It then checks both the UI
 * and the stored data: server records and the app's preferences. WeChat login is simulated by
 * passing a made-up auth response to a real WXEntryActivity. Each linked user is given the openid
 * "wx_" plus the code that is later answered, and the assertions expect that pairing to select the
 * user.
 */
package com.allefen.huoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.CarMainInfoActivity;
import com.allefen.huoyun.activity.DeiverMainInfoActivity;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.ShiMingAcitivty;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.activity.XuQiuMainInfoActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYDriverMyFragment;
import com.allefen.huoyun.fragment.HYMyNewFragment;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyunproject.HYLoginActivity;
import com.allefen.huoyunproject.HYRegistActivity;
import com.allefen.huoyunproject.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3–J11: update notice, login, SMS code, WeChat login, registration, role, log out, profile, real name. */
public class AccountTest extends AppTest {

    /** The guest owner home's "My" page. */
    private static View guestMyPage() {
        // ISFirst is set false, as storeLogin does for a past session, but no user id or login
        // flag is written here, so the page opens without a logged-in user.
        BaseApplication.editor.putBoolean(HYContent.ISFirst, false).commit();
        // Tab 4 of the owner home holds HYMyNewFragment; tab() waits until that fragment has a
        // view before returning it.
        return tab(home(HuoYunMainActivity.class), 4, HYMyNewFragment.class);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Builds the answer the WeChat app would deliver and feeds it through the real
     * WXEntryActivity, so the login screen gets the code through the same EventBus event as in the
     * app. ERR_OK is required because onResp ignores every other code.
     */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void j3UpdateNoticeCoversTheTabsOptionallyForOwnersAndForcedForDrivers() {
        // The assertions that follow expect a latest version of "1000" to count as newer than the
        // running app, so the update notice appears.
        System.setProperty("huoyun.version.latest", "1000");
        try {
            HuoYunMainActivity owner = Robolectric.buildActivity(HuoYunMainActivity.class).setup().get();
            // The notice page covers the tab bar once the WebView shows; the wait is needed
            // because this happens asynchronously.
            waitFor(() -> owner.findViewById(R.id.re_webview).isShown());
            assertFalse(owner.findViewById(R.id.mainTabBarView).isShown());
            // Only the end of the URL is compared, so the backend's host and port do not affect
            // the check.
            assertTrue(shadowOf((WebView) owner.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/app/update.html"));
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals("您有新版本请及时更新", text(notice.getWindow().getDecorView(), R.id.dialog_content_tv));
            // For an owner the notice is optional: cancelling it must bring the tab bar back.
            notice.findViewById(R.id.cancel_btn).performClick();
            assertTrue(owner.findViewById(R.id.mainTabBarView).isShown());

            // With force set, the driver's notice has no visible cancel button, and pressing OK
            // still leaves the tabs hidden.
            System.setProperty("huoyun.version.force", "true");
            DrawerMainActivity driver = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
            waitFor(() -> driver.findViewById(R.id.re_webview).isShown());
            Dialog forced = ShadowDialog.getLatestDialog();
            assertFalse(forced.findViewById(R.id.cancel_btn).isShown());
            forced.findViewById(R.id.ok_btn).performClick();
            assertFalse(driver.findViewById(R.id.mainTabBarView).isShown());
        } finally {
            System.clearProperty("huoyun.version.latest");
            System.clearProperty("huoyun.version.force");
        }
    }

    @Test
    public void j4PasswordLoginFromTheGuestMyPageIsCheckedThenShowsTheOwner() {
        // user() stores every account with password 123456, so only that password logs in below.
        JSONObject owner = user("13700000011", "VehicleOwner");
        View my = guestMyPage();
        my.findViewById(R.id.iv_set).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Checks run in order: phone length first (an empty phone fails), then a password of at
        // least 6 characters ("123" fails), then the server ("654321" is refused).
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入你的手机号必须大于8位", toast());
        type(login.getWindow().getDecorView(), R.id.et_user_name, "13700000011");
        type(login.getWindow().getDecorView(), R.id.et_user_psw, "123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入大于等于6位的密码", toast());
        type(login.getWindow().getDecorView(), R.id.et_user_psw, "654321");
        // The server's refusal arrives asynchronously, hence clickForToast; the dialog must stay
        // open after it.
        clickForToast(login.findViewById(R.id.btn_login), "用户名或密码错误");
        assertTrue(login.isShowing());

        type(login.getWindow().getDecorView(), R.id.et_user_psw, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login updates the open My page in place and persists the user id and the
        // isloginac flag.
        waitFor(() -> owner.getString("nick").equals(text(my, R.id.tv_name)));
        assertEquals("车主", text(my, R.id.tv_type));
        assertFalse(login.isShowing());
        assertEquals(owner.getString("id"), BaseApplication.mSettings.getString(HYContent.UserId, ""));
        assertTrue(BaseApplication.mSettings.getBoolean("isloginac", false));
    }

    @Test
    public void j5SmsCodeIsCheckedThenSentWithACountdown() {
        // HYLoginActivity shows its login form as a dialog as soon as it is created.
        Robolectric.buildActivity(HYLoginActivity.class).setup();
        Dialog login = ShadowDialog.getLatestDialog();
        View root = login.getWindow().getDecorView();
        // After the switch to code login, the button's label offers password login again and the
        // password field asks for the code.
        root.findViewById(R.id.btn_mima_login).performClick();
        assertEquals("密码登录", text(root, R.id.btn_mima_login));
        assertEquals("请输入验证码", ((EditText) root.findViewById(R.id.et_user_psw)).getHint().toString());
        // Phone checks: empty fails, 10 digits "1370000002" fails the format check, and 11 digits
        // is accepted. The server then keeps a code under that phone in the "codes" table while
        // the button counts down.
        root.findViewById(R.id.getCode_btn).performClick();
        assertEquals("手机号码不能为空", toast());
        type(root, R.id.et_user_name, "1370000002");
        root.findViewById(R.id.getCode_btn).performClick();
        assertEquals("手机号格式不正确", toast());
        type(root, R.id.et_user_name, "13700000021");
        clickForToast(root.findViewById(R.id.getCode_btn), "发送验证码成功！");
        assertTrue(text(root, R.id.getCode_btn).startsWith("发送中("));
        assertTrue(server.store.table("codes").containsKey("13700000021"));
    }

    @Test
    public void j6WeChatLoginFromTheGuestMyPageAndTheLoginScreenLogsTheLinkedUserIn() {
        // Owner and buyer get openids matching the codes they will answer with; "code-stranger"
        // matches no stored user.
        JSONObject owner = user("13700000001", "VehicleOwner");
        JSONObject buyer = user("13700000002", "Purchaser");
        owner.put("openid", "wx_code-owner");
        buyer.put("openid", "wx_code-buyer");
        View my = guestMyPage();
        my.findViewById(R.id.iv_head).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // The active network is saved, removed so the app reports it is offline, and then restored
        // before the second click.
        ConnectivityManager net = (ConnectivityManager) my.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        login.findViewById(R.id.wx_login).performClick();
        assertEquals("网络未连接，请检查网络设置", toast());
        shadowOf(net).setActiveNetworkInfo(online);
        login.findViewById(R.id.wx_login).performClick();

        // The stranger's answer comes first; the check below then expects the buyer's code to open
        // the purchaser home and store its identity.
        weChatAnswers("code-stranger");
        weChatAnswers("code-buyer");
        assertEquals(XuQiuFangMainActivity.class, waitForNext().getClass());
        assertEquals("Purchaser", BaseApplication.mSettings.getString("usettype", ""));
        // The owner's answer is given while the guest My page is still built: that page fills in,
        // and no new screen is started.
        weChatAnswers("code-owner");
        waitFor(() -> owner.getString("nick").equals(text(my, R.id.tv_name)));
        assertEquals(owner.getString("id"), BaseApplication.mSettings.getString(HYContent.UserId, ""));
        assertEquals("VehicleOwner", BaseApplication.mSettings.getString("usettype", ""));
        assertNull(next());
        assertEquals("车主", text(my, R.id.tv_type));
        my.findViewById(R.id.iv_user_info).performClick();
        assertEquals(CarMainInfoActivity.class, next().getClass());

        JSONObject driver = user("13700000003", "Driver");
        driver.put("openid", "wx_code-driver");
        // Logging out from the owner profile opens HYLoginActivity, whose dialog then takes a
        // driver's WeChat login through to the driver home.
        Robolectric.buildActivity(CarMainInfoActivity.class).setup().get().findViewById(R.id.re_login_out).performClick();
        assertEquals(HYLoginActivity.class, next().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_login).performClick();
        weChatAnswers("code-driver");
        assertEquals(DrawerMainActivity.class, waitForNext().getClass());
        assertTrue(BaseApplication.mSettings.getBoolean("isloginac", false));
        assertEquals(driver.getString("id"), BaseApplication.mSettings.getString(HYContent.UserId, ""));
    }

    @Test
    public void j7RegistrationFromTheLoginDialogIsCheckedThenStoresTheUser() {
        HYLoginActivity host = Robolectric.buildActivity(HYLoginActivity.class).setup().get();
        // Registering closes the login host and starts HYRegistActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_regist).performClick();
        assertTrue(host.isFinishing());
        Activity regist = next();
        assertEquals(HYRegistActivity.class, regist.getClass());
        // Checks in order: empty phone, then the code is sent, then mismatched passwords
        // "abcd1234"/"abcd1235", then an empty code, a wrong code, and finally the right one.
        regist.findViewById(R.id.getCode_btn).performClick();
        assertEquals("手机号码不能为空！", toast());
        type(regist.getWindow().getDecorView(), R.id.account_et, "13700000031");
        clickForToast(regist.findViewById(R.id.getCode_btn), "发送验证码成功！");
        String code = server.store.table("codes").get("13700000031").getString("code");
        type(regist.getWindow().getDecorView(), R.id.password_et, "abcd1234");
        type(regist.getWindow().getDecorView(), R.id.password_et_two, "abcd1235");
        regist.findViewById(R.id.regist_btn).performClick();
        assertEquals("两次密码不一致", toast());
        type(regist.getWindow().getDecorView(), R.id.password_et_two, "abcd1234");
        regist.findViewById(R.id.regist_btn).performClick();
        assertEquals("验证码不能为空！", toast());
        // The wrong code is whichever of 000000 and 000001 differs from the stored code, so it can
        // never match by chance.
        type(regist.getWindow().getDecorView(), R.id.code_et, code.equals("000000") ? "000001" : "000000");
        clickForToast(regist.findViewById(R.id.regist_btn), "验证码错误");
        type(regist.getWindow().getDecorView(), R.id.code_et, code);
        regist.findViewById(R.id.regist_btn).performClick();

        // Success stores the user with the password as typed, writes its id to preferences, and
        // opens role selection with source "login".
        Activity role = waitForNext();
        assertEquals(SelectorRoleActivity.class, role.getClass());
        assertEquals("login", role.getIntent().getStringExtra("source"));
        JSONObject stored = server.store.first("users", u -> "13700000031".equals(u.getString("userName")));
        assertEquals("abcd1234", stored.getString("password"));
        assertEquals(stored.getString("id"), BaseApplication.mSettings.getString(HYContent.UserId, ""));
    }

    @Test
    public void j8PurchaserSwitchesToDriverAfterConfirming() {
        // loginAs creates the user and writes a stored login, so the profile opens as this
        // purchaser.
        JSONObject buyer = loginAs("13700000041", "Purchaser");
        XuQiuMainInfoActivity profile = Robolectric.buildActivity(XuQiuMainInfoActivity.class).setup().get();
        profile.findViewById(R.id.re_changeUser).performClick();
        Activity role = next();
        assertEquals("my", role.getIntent().getStringExtra("source"));
        role.findViewById(R.id.ll_driver).performClick();
        // getRootView climbs from the dialog's text view to its whole tree, so the buttons below
        // are found in that dialog.
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv).getRootView();
        assertEquals("确定要注销车(需求方)身份吗,选择司机身份吗?", text(confirm, R.id.dialog_content_tv));
        // Cancelling starts no screen and leaves the server record's identity unchanged.
        confirm.findViewById(R.id.cancel_btn).performClick();
        assertNull(next());
        assertEquals("Purchaser", buyer.getString("identity"));

        role.findViewById(R.id.ll_driver).performClick();
        // Confirming changes the identity both on the server record and in preferences, then opens
        // the driver home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(DrawerMainActivity.class, waitForNext().getClass());
        assertEquals("Driver", buyer.getString("identity"));
        assertEquals("Driver", BaseApplication.mSettings.getString("usettype", ""));
    }

    @Test
    public void j9LogOutFromEachProfileOpensTheLoginScreen() {
        // The two arrays are parallel: profile i is opened for a user of role i. Phones
        // 13700000050 to 52 give a new user in each round.
        Class<?>[] profiles = {CarMainInfoActivity.class, XuQiuMainInfoActivity.class, DeiverMainInfoActivity.class};
        String[] roles = {"VehicleOwner", "Purchaser", "Driver"};
        for (int i = 0; i < profiles.length; i++) {
            loginAs("1370000005" + i, roles[i]);
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) profiles[i]).setup().get();
            a.findViewById(R.id.re_login_out).performClick();
            // The intent is read from the activity's own shadow, since only its target and extras
            // are checked here.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(HYLoginActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("user", started.getStringExtra("source"));
            assertTrue(a.isFinishing());
            // The defaults true and "x" make a missing key fail, so logout must actually write
            // false and "".
            assertFalse(BaseApplication.mSettings.getBoolean("isloginac", true));
            assertEquals("", BaseApplication.mSettings.getString("usettype", "x"));
        }
    }

    @Test
    public void j10OwnerEditsNicknameAndAvatarOnTheProfile() throws IOException {
        JSONObject owner = loginAs("13700000061", "VehicleOwner");
        // The owner's bank card record is what the profile shows in tv_card.
        record("cards", "userId", owner.getString("id"), "bankId", "1", "cardholderName", "王五",
                "cardholderNumber", "6222020202020202");
        View my = tab(home(HuoYunMainActivity.class), 4, HYMyNewFragment.class);
        my.findViewById(R.id.iv_user_info).performClick();
        Activity profile = next();
        assertEquals(CarMainInfoActivity.class, profile.getClass());
        // The profile loads asynchronously; the phone text appearing marks that loading is done.
        waitFor(() -> "13700000061".equals(text(profile, R.id.tv_phone)));
        assertEquals(owner.getString("nick"), text(profile, R.id.tv_name));
        assertEquals("6222020202020202", text(profile, R.id.tv_card));

        profile.findViewById(R.id.re_name).performClick();
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit dialog accepts an empty name but submit refuses it. The second edit is saved to
        // the server record and shown on the profile.
        type(edit, R.id.dialog_content_tv, "");
        edit.findViewById(R.id.ok_btn).performClick();
        clickForToast(profile.findViewById(R.id.btn_submit), "请输入姓名");
        profile.findViewById(R.id.re_name).performClick();
        edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(edit, R.id.dialog_content_tv, "王师傅");
        edit.findViewById(R.id.ok_btn).performClick();
        clickForToast(profile.findViewById(R.id.btn_submit), "信息保存成功");
        assertEquals("王师傅", owner.getString("nick"));
        waitFor(() -> "王师傅".equals(text(profile, R.id.tv_name)));

        // An 8 by 8 RGB PNG in the app cache serves as the picked image. The storage permission is
        // granted so that the permission check does not stop the pick.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.ll_head).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        // Child 2 of the chooser is the entry that sends ACTION_PICK, as the check below requires.
        choices.getChildAt(2).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file's Uri makes the app upload the image. Since the store starts empty,
        // the only stored file is that upload, and avatarUrl must point at its id.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> !owner.getString("avatarUrl").isEmpty());
        JSONObject file = server.store.table("files").values().iterator().next();
        assertTrue(owner.getString("avatarUrl").endsWith("/file/get?id=" + file.getString("id")));
    }

    @Test
    public void j11RealNameIsCheckedThenStoredAndTheProfileReloads() {
        JSONObject owner = loginAs("13700000071", "VehicleOwner");
        CarMainInfoActivity profile = Robolectric.buildActivity(CarMainInfoActivity.class).setup().get();
        waitFor(() -> "13700000071".equals(text(profile, R.id.tv_phone)));
        profile.findViewById(R.id.tv_shiming).performClick();
        Activity shiMing = next();
        assertEquals(ShiMingAcitivty.class, shiMing.getClass());
        View submit = shiMing.findViewById(R.id.btn_submit);
        // A 14-digit number fails the ID check, an 18-digit one passes, and an empty real name is
        // refused next.
        type(shiMing.getWindow().getDecorView(), R.id.et_no, "11010119900307");
        submit.performClick();
        assertEquals("请输入正确的身份证号码", toast());
        type(shiMing.getWindow().getDecorView(), R.id.et_no, "110101199003071234");
        submit.performClick();
        assertEquals("请输入真实姓名", toast());
        type(shiMing.getWindow().getDecorView(), R.id.et_name, "王五");
        clickForToast(submit, "实名成功");
        assertTrue(shiMing.isFinishing());
        // On success the screen closes with result 200, and the server record gets the name, the
        // number and the "certified" state.
        assertEquals(200, shadowOf(shiMing).getResultCode());
        assertEquals("王五", owner.getString("realName"));
        assertEquals("110101199003071234", owner.getString("cardno"));
        assertEquals("certified", owner.getString("realNameAuthenticationState"));

        // The nick is changed only on the server, so seeing it after the result 200 is delivered
        // proves the profile reloaded.
        owner.put("nick", "王老板");
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, 200, null);
        waitFor(() -> "王老板".equals(text(profile, R.id.tv_name)));
    }

    @Test
    public void ownerCountsComeFromOwnCarsDriversAndBillsByState() {
        // Records of the owner "other" are decoys that must not count.
        JSONObject owner = loginAs("13700000081", "VehicleOwner");
        String id = owner.getString("id");
        JSONObject busy = user("13700000082", "Driver");
        JSONObject idle = user("13700000083", "Driver");
        record("relations", "vehicleOwnerId", id, "driverId", busy.getString("id"));
        record("relations", "vehicleOwnerId", id, "driverId", idle.getString("id"));
        JSONObject car = record("cars", "vehicleOwnerId", id, "licensePlateNumber", "晋A12345",
                "driverIds", new JSONArray(Arrays.asList(busy.getString("id"))));
        record("cars", "vehicleOwnerId", id, "licensePlateNumber", "晋A54321", "driverIds", new JSONArray());
        record("cars", "vehicleOwnerId", "other", "licensePlateNumber", "京B00001", "driverIds", new JSONArray());
        record("bills", "vehicleOwnerUserId", id, "transportBillState", "In_Transit",
                "vehicleInformationId", car.getString("id"), "mainDriverUserId", busy.getString("id"));
        record("bills", "vehicleOwnerUserId", id, "transportBillState", "Completed",
                "vehicleInformationId", car.getString("id"), "mainDriverUserId", idle.getString("id"));
        record("bills", "vehicleOwnerUserId", "other", "transportBillState", "Completed");

        View my = tab(home(HuoYunMainActivity.class), 4, HYMyNewFragment.class);
        // All counts arrive asynchronously; the car total stands in for the first answer.
        waitFor(() -> "2".equals(text(my, R.id.tv_car_all)));
        // Own cars 晋A12345 and 晋A54321 give 2, split 1 and 1; the two related drivers give 2,
        // split 1 and 1; the two own bills give 2, one In_Transit and one Completed. The 京B car
        // and the other owner's bill add nothing.
        assertEquals(Arrays.asList("1", "1", "2", "1", "1", "2", "1", "1"), Arrays.asList(
                text(my, R.id.tv_car_midden), text(my, R.id.tv_car_xian),
                text(my, R.id.tv_driver_all), text(my, R.id.tv_driver_midden), text(my, R.id.tv_driver_xian),
                text(my, R.id.tv_order_all), text(my, R.id.tv_order_midden), text(my, R.id.tv_order_xian)));
    }

    @Test
    public void driverPageShowsTheBoundOwnerCarAndStateOrNoCar() {
        // The driver is bound by a relation and the car's driverIds. The In_Transit bill names him
        // only as copilot, yet the page is expected to show 运输中.
        JSONObject owner = user("13700000091", "VehicleOwner");
        JSONObject driver = loginAs("13700000092", "Driver");
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"));
        JSONObject car = record("cars", "vehicleOwnerId", owner.getString("id"), "licensePlateNumber", "晋A12345",
                "driverIds", new JSONArray(Arrays.asList(driver.getString("id"))));
        record("bills", "vehicleOwnerUserId", owner.getString("id"), "transportBillState", "In_Transit",
                "vehicleInformationId", car.getString("id"), "copilotUserId", driver.getString("id"));
        // On the driver home, tab 2 holds HYDriverMyFragment.
        View my = tab(home(DrawerMainActivity.class), 2, HYDriverMyFragment.class);
        waitFor(() -> "晋A12345".equals(text(my, R.id.tv_chepaihao)));
        assertEquals(Arrays.asList(owner.getString("nick"), "13700000091", "运输中", driver.getString("nick")),
                Arrays.asList(text(my, R.id.tv_car_user_name), text(my, R.id.tv_car_user_phone),
                        text(my, R.id.tv_state), text(my, R.id.tv_name)));

        // A driver with no relation or car gets "未绑定车辆", a blank owner name and phone, and 空闲中.
        JSONObject lone = loginAs("13700000093", "Driver");
        View alone = tab(home(DrawerMainActivity.class), 2, HYDriverMyFragment.class);
        waitFor(() -> "未绑定车辆".equals(text(alone, R.id.tv_chepaihao)));
        assertEquals(Arrays.asList("", "", "空闲中"), Arrays.asList(text(alone, R.id.tv_car_user_name),
                text(alone, R.id.tv_car_user_phone), text(alone, R.id.tv_state)));

        // One refresh runs while the user record is absent, and settle lets it finish. The record
        // then returns with a new nick, which the next refresh must show.
        server.store.table("users").remove(lone.getString("id"));
        FleetJobsTest.pull(alone.findViewById(R.id.list_refresh), 400);
        settle();
        lone.put("nick", "改名司机");
        server.store.table("users").put(lone.getString("id"), lone);
        FleetJobsTest.pull(alone.findViewById(R.id.list_refresh), 400);
        waitFor(() -> "改名司机".equals(text(alone, R.id.tv_name)));
    }

    @Test
    public void loginDialogSendsPurchasersDriversAndRolelessUsersOnward() {
        // "" stands for a user with no role and must lead to role selection. The default "x"
        // proves that usettype was written, even when its value is empty.
        String[] roles = {"Purchaser", "Driver", ""};
        Class<?>[] homes = {XuQiuFangMainActivity.class, DrawerMainActivity.class, SelectorRoleActivity.class};
        for (int i = 0; i < roles.length; i++) {
            user("1370000010" + i, roles[i]);
            Robolectric.buildActivity(HYLoginActivity.class).setup();
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            type(root, R.id.et_user_name, "1370000010" + i);
            type(root, R.id.et_user_psw, "123456");
            root.findViewById(R.id.btn_login).performClick();
            assertEquals(homes[i], waitForNext().getClass());
            assertEquals(roles[i], BaseApplication.mSettings.getString("usettype", "x"));
        }
    }

    /** Registers the phone on HYRegistActivity as opened for a WeChat user. */
    private HYRegistActivity registWithWeChat(String phone, String wxJson) {
        // The "weixinLogin" source with the wxJson extra opens registration in WeChat mode. A code
        // is sent, matching passwords and the stored code are filled in, and register is clicked
        // without waiting.
        HYRegistActivity regist = Robolectric.buildActivity(HYRegistActivity.class,
                new Intent().putExtra("source", "weixinLogin").putExtra("wxJson", wxJson)).setup().get();
        type(regist.getWindow().getDecorView(), R.id.account_et, phone);
        clickForToast(regist.findViewById(R.id.getCode_btn), "发送验证码成功！");
        type(regist.getWindow().getDecorView(), R.id.password_et, "abcd1234");
        type(regist.getWindow().getDecorView(), R.id.password_et_two, "abcd1234");
        type(regist.getWindow().getDecorView(), R.id.code_et, server.store.table("codes").get(phone).getString("code"));
        // Resetting toasts keeps the earlier "发送验证码成功！" from satisfying the caller's next toast
        // wait.
        ShadowToast.reset();
        regist.findViewById(R.id.regist_btn).performClick();
        return regist;
    }

    @Test
    public void weChatRegistrationLinksThePhoneUserAndRefusesASecondPhone() {
        String wx = "{\"openid\":\"wx_abc\",\"nickname\":\"微信老王\",\"headimgurl\":\"http://127.0.0.1/h.png\",\"name\":\"微信老王\"}";
        JSONObject known = user("13700000111", "VehicleOwner");
        // The phone already belongs to a user, so registration links that record instead of
        // creating one: result 1000, and the openid, nick and avatar are copied from the WeChat
        // JSON.
        HYRegistActivity first = registWithWeChat("13700000111", wx);
        assertEquals("微信老王", text(first, R.id.tv_wx_nice));
        waitFor(first::isFinishing);
        assertEquals(1000, shadowOf(first).getResultCode());
        assertEquals("wx_abc", known.getString("openid"));
        assertEquals("微信老王", known.getString("nick"));
        assertEquals("http://127.0.0.1/h.png", known.getString("avatarUrl"));

        // The same openid with a second phone is refused with a toast; the screen stays open and
        // no user is created.
        HYRegistActivity second = registWithWeChat("13700000112", wx);
        waitFor(() -> "该微信已绑定其他手机号".equals(toast()));
        assertFalse(second.isFinishing());
        assertNull(server.store.first("users", u -> "13700000112".equals(u.getString("userName"))));
    }
}
