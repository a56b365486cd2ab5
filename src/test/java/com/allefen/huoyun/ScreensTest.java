/*
 * Drives single screens of the app under Robolectric against the Server returned by Backend.get(),
 * seeding its store with rows and then checking both what the screen shows or starts and what the
 * server stored. Replies that reach a screen later are awaited through waitFor, which drains the
 * main looper between short sleeps until a condition holds. Settings such as the user id are
 * written through BaseApplication.editor before a screen is built, because the screens read them
 * on setup. The WeChat test registers this class on the default EventBus to catch the posted
 * ShowGuidEvent and unregisters it in a finally block.
 */
package com.allefen.huoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.MessageActivity;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.activity.fastMakeMoney.DuiBiActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DuiBiBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyunproject.HYLoginActivity;
import com.allefen.huoyunproject.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of J4 (login screen), J6, J8, J15, J16, J17 and the compare button of J33. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Backend the screens talk to; tests insert rows into its store and read rows back after a
     * screen has acted.
     */
    private Server server;

    @Before
    public void setUp() {
        server = Backend.get();
    }

    /**
     * Polls up to 250 times, each pass idling the main looper and then sleeping 20 ms, so roughly
     * 5 seconds at most; the final assert fails the test if the condition never held. Idling the
     * looper is what runs callbacks that other threads have posted to the main thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Inserts a user with password 123456 while holding the store's lock, as every insert here
     * does, and returns the stored row with the id the store assigned; the purchaser test also
     * relies on that row reflecting later changes by the server.
     */
    private JSONObject user(String phone, String identity) {
        JSONObject u = new JSONObject();
        u.put("userName", phone);
        u.put("password", "123456");
        u.put("nick", "用户");
        u.put("sex", "MAN");
        u.put("avatarUrl", "");
        u.put("identity", identity);
        synchronized (server.store) {
            return server.store.insert("users", u);
        }
    }

    @Test
    public void j8ChoosingPurchaserStoresRoleAndOpensItsHome() throws Exception {
        JSONObject u = user("13900000001", "");
        // The screen takes the user id from settings; usettype is cleared first so the wait below
        // only passes once the screen has stored the chosen role.
        BaseApplication.editor.putString(HYContent.UserId, u.getString("id")).putString("usettype", "").commit();
        Activity a = Robolectric.buildActivity(SelectorRoleActivity.class,
                new Intent().putExtra("source", "login")).setup().get();
        a.findViewById(R.id.ll_xuqiu).performClick();
        waitFor(() -> "Purchaser".equals(BaseApplication.mSettings.getString("usettype", "")));
        // u is the row held by the store, so this checks that the server itself recorded the role,
        // not just the local settings.
        assertEquals("Purchaser", u.getString("identity"));
        assertEquals(XuQiuFangMainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j4OwnerLoginOnLoginScreenOpensOwnerHome() throws Exception {
        user("13900000002", "VehicleOwner");
        Activity a = Robolectric.buildActivity(HYLoginActivity.class).setup().get();
        // The login form is a dialog the screen opens during setup, so its fields are looked up on
        // the latest dialog rather than on the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_user_name)).setText("13900000002");
        ((EditText) d.findViewById(R.id.et_user_psw)).setText("123456");
        d.findViewById(R.id.btn_login).performClick();
        // The screen finishes itself after a successful login; waiting for that makes sure the
        // next started activity has been recorded.
        waitFor(a::isFinishing);
        assertEquals(HuoYunMainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j16FeedbackIsCheckedThenStored() throws Exception {
        Activity a = Robolectric.buildActivity(YiJianActivity.class).setup().get();
        // Submitting with empty content only shows this toast and does not finish the screen.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Any feedback row carrying the typed text counts, whatever id the store gave it.
        assertTrue(server.store.table("feedback").values().stream()
                .anyMatch(f -> "希望增加夜间模式".equals(f.getString("content"))));
    }

    @Test
    public void j17MessageCenterListsTheUsersMessages() throws Exception {
        BaseApplication.editor.putString(HYContent.UserId, "7001").commit();
        JSONObject mine = new JSONObject();
        mine.put("userId", "7001");
        mine.put("title", "运单已完成");
        JSONObject other = new JSONObject();
        other.put("userId", "7002");
        other.put("title", "别人的消息");
        // Messages for two users are stored so the screen has to filter by the user id in
        // settings.
        synchronized (server.store) {
            server.store.insert("messages", mine);
            server.store.insert("messages", other);
        }
        Activity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The adapter fills only after the reply arrives, so the count is polled; exactly 1 shows
        // the other user's message was left out.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("运单已完成", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void j15AgreementPageIsLoadedFromTheServer() throws Exception {
        // The test checks both that the WebView was pointed at this URL and, by opening the URL
        // directly, that the page it serves contains the agreement text.
        String url = HYContent.BASE_URL + "/zcxy.html";
        Activity a = Robolectric.buildActivity(PlayVideoWebViewActivity.class,
                new Intent().putExtra("webUrl", url).putExtra("source", "xieyi")).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // With \A as delimiter, next() returns the whole stream as one string.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
    }

    @Test
    public void j33CompareListsBothEndsAndTotalsFreight() {
        XuQiuListBean bean = new XuQiuListBean();
        bean.setLoadingAddress("太原");
        bean.setUnloadingAddress("天津");
        bean.setFreightUnitPriceYuan("120");
        bean.setWeight("30.5");
        // The screen builds its rows from the bean passed in the intent, with no server reply, so
        // nothing needs to be awaited.
        Activity a = Robolectric.buildActivity(DuiBiActivity.class, new Intent().putExtra("bean", bean)).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals("天津", ((DuiBiBean) list.getAdapter().getItem(0)).getXieMoney());
        // 120 per unit times a weight of 30.5 gives 3660, shown with two decimals in the third
        // row.
        assertEquals("3660.00", ((DuiBiBean) list.getAdapter().getItem(2)).getXieMoney());
    }

    /**
     * Set by event() when the bus delivers a ShowGuidEvent; stays null until then.
     */
    private ShowGuidEvent posted;

    /**
     * With the default thread mode the event is delivered on the posting thread, so posted is
     * already set when onResp returns.
     */
    @Subscribe
    public void event(ShowGuidEvent event) {
        posted = event;
    }

    @Test
    public void j6WeChatAuthCodeIsPostedAsEvent1000() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Unregistering in finally keeps this instance off the shared default bus even when an
        // assert inside fails.
        EventBus.getDefault().register(this);
        try {
            SendAuth.Resp denied = new SendAuth.Resp();
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            // A denied authorization must post no event.
            a.onResp(denied);
            assertNull(posted);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "wx-code-1";
            // An OK reply posts its code with index 1000 and finishes the activity, as checked
            // after the finally block.
            a.onResp(resp);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1000, posted.getIndex());
        assertEquals("wx-code-1", posted.getCode());
        assertTrue(a.isFinishing());
    }
}
