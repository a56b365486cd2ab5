/*
 * Robolectric tests that drive the home, "my" and message screens for the vehicle-owner, driver
 * and purchaser roles and for a guest, plus two endpoints of the test server. Each test seeds
 * records into server.store, logs in (or stays a guest), and builds the role's main activity with
 * location permission granted. It then picks a ViewPager tab, clicks views and checks the activity
 * that waitForNext returns. Inserts from bill, po and the message test all hold the store's
 * monitor. The ad switch that adsOn writes to shared preferences decides whether feedback and help
 * go through an ad dialog or a different page first.
 */
package com.allefen.huoyun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.DrawLiuActivity;
import com.allefen.huoyun.activity.DrawNativeExpressVideoActivity;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.KeFuActivity;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.activity.XuQiuOrderSiginListActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.activity.fastMakeMoney.DuiBiActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYDriverMyFragment;
import com.allefen.huoyun.fragment.HYHeadFragment;
import com.allefen.huoyun.fragment.HYMyNewFragment;
import com.allefen.huoyun.fragment.HYXuQiuMyFragment;
import com.allefen.huoyun.util.HYContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 (home dashboard), J13 (customer service), J14 (videos), J15–J17 from where users start them, J34. */
public class HomeJobsTest extends AppTest {

    private JSONObject bill(JSONObject owner, JSONObject driver, String plate, String state, String completeTime,
                            String expense, String profit) {
        // Builds one transport bill. Its number is "YS" followed by the plate, so plates within a
        // test keep bill numbers distinct. The same owner is recorded as both vehicle owner and
        // creator.
        JSONObject b = new JSONObject();
        b.put("transportBillNo", "YS" + plate);
        b.put("transportBillState", state);
        // In-transit bills pass a null completeTime, so they get a fixed creation time instead
        // while completeTime itself stays null. Completed bills reuse the completion time as the
        // creation time.
        b.put("createTime", completeTime == null ? "2024-06-09 08:00:00" : completeTime);
        b.put("completeTime", completeTime);
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("creatorBillUserId", owner.getString("id"));
        b.put("licensePlateNumber", plate);
        b.put("mainDriverUserId", driver.getString("id"));
        b.put("loadingAddress", "太原");
        b.put("unloadingAddress", "天津");
        b.put("totalExpenditure", expense);
        b.put("totalBalance", profit);
        // Inserts run while holding the store's monitor, the same lock the other inserts in this
        // class take.
        synchronized (server.store) {
            return server.store.insert("bills", b);
        }
    }

    private JSONObject po(JSONObject publisher, String state, String from, String to, String createTime) {
        // Builds a purchase order with fixed cargo, weight 30 and unit price 120. The j34
        // comparison expects "3600.00", which is 30 × 120. Vehicle length and type are stored as
        // JSON-encoded array strings, not as nested objects.
        JSONObject p = new JSONObject();
        p.put("publisherUserId", publisher.getString("id"));
        p.put("purchaserState", state);
        p.put("createTime", createTime);
        p.put("loadingAddress", from);
        p.put("unloadingAddress", to);
        p.put("cargoName", "煤炭");
        p.put("weight", "30");
        p.put("freightUnitPriceYuan", "120");
        p.put("vehicleLengthJsonStr", "[{\"vehicleLength\":\"9.6\",\"vehicleLengthId\":\"4\"}]");
        p.put("vehicleTypeJsonStr", "[{\"vehicleTypeName\":\"高栏\",\"vehicleTypeId\":\"2\"}]");
        synchronized (server.store) {
            return server.store.insert("pos", p);
        }
    }

    /** The role's home screen, shown, with location granted (as a user allows it on the first start). */
    private static FragmentActivity main(Class<? extends FragmentActivity> type) {
        // Location is granted before the activity is built, so the start-up path with permission
        // held is the one exercised. j12 later reads the latitude that path stores. setup() takes
        // the activity through create, start, resume and visible.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The home's tab at that index, picked, once its page is created. */
    private static <T extends Fragment> T tab(FragmentActivity a, int index, Class<T> type) {
        // A list collects the match because the lambda cannot assign a local variable. Only the
        // first matching fragment is kept.
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            ViewPager pager = a.findViewById(R.id.mainViewpager);
            // The tab is selected only once the pager has an adapter, and only if it isn't already
            // current. Because this runs on every check of the condition, a page that isn't ready
            // yet is retried.
            if (pager.getAdapter() != null && pager.getCurrentItem() != index) {
                pager.setCurrentItem(index);
            }
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Requiring a non-null view means callers can call getView() on the result without
                // a null check.
                if (type.isInstance(f) && f.getView() != null && found.isEmpty()) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The home dashboard once the server's answer is on it (its banner has pages). */
    private static View dashboard(FragmentActivity a) {
        View view = tab(a, 0, HYHeadFragment.class).getView();
        // A non-null banner adapter is taken as the sign that the server's home data has been
        // applied to the fragment.
        waitFor(() -> banner(view).getAdapter() != null);
        return view;
    }

    private static ViewPager banner(View dashboard) {
        // The banner container's first child is expected to be the ViewPager. Any other layout
        // makes the cast fail.
        return (ViewPager) ((ViewGroup) dashboard.findViewById(R.id.banner_normal)).getChildAt(0);
    }

    private static View dialogButton(int id) {
        // Reads from the most recently shown dialog. If no dialog has been shown, the result is
        // null and the findViewById call throws.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString();
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y}, with the action held as a float and cast back to int. The
        // finger goes down at y 10, drags through 300 to 700 and lifts at 700, all at x 100 and
        // sharing one timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    @Test
    public void j12OwnerHomeShowsOrdersBillsChartAndStoresLocation() {
        // Seeds two published orders and one draft, one in-transit bill and three completed bills.
        // Two of the completed bills finish on the same day.
        JSONObject owner = loginAs("13811110001", "VehicleOwner");
        JSONObject driver = user("13811110002", "Driver");
        JSONObject buyer = user("13811110003", "Purchaser");
        po(buyer, "published", "大同", "石家庄", "2024-06-01 09:00:00");
        po(buyer, "published", "朔州", "唐山", "2024-06-02 09:00:00");
        po(buyer, "drafts", "吕梁", "青岛", "2024-06-03 09:00:00");
        bill(owner, driver, "晋A10001", "In_Transit", null, "0", "0");
        bill(owner, driver, "晋A10002", "Completed", "2024-06-05 10:00:00", "300.50", "900");
        bill(owner, driver, "晋A10003", "Completed", "2024-06-07 10:00:00", "200", "1500");
        bill(owner, driver, "晋A10005", "Completed", "2024-06-07 16:00:00", "100", "500");

        View view = dashboard(main(HuoYunMainActivity.class));
        waitFor(() -> visibleTexts(view).contains("晋A10003"));
        List<String> texts = visibleTexts(view);
        assertTrue(texts.contains("朔州->唐山"));
        assertTrue(texts.contains("大同->石家庄"));
        // Only published orders reach the dashboard list, so the draft's route must be absent.
        assertFalse(texts.contains("吕梁->青岛"));
        assertTrue(texts.contains("晋A10001"));
        assertTrue(texts.contains("晋A10003"));
        assertTrue(texts.containsAll(Arrays.asList("运输账单", "财务统计", "车辆管理", "司机管理", "利润最大")));
        List<PointValue> pay = ((LineChartView) view.findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues();
        assertEquals(2, pay.size());
        assertEquals(300.5f, pay.get(0).getY(), 0.001f);
        assertEquals(300f, pay.get(1).getY(), 0.001f);
        assertEquals(2000f, ((LineChartView) view.findViewById(R.id.chart)).getLineChartData().getLines().get(1).getValues().get(1).getY(), 0.001f);
        // The location reported at start-up must have been written to the app settings under
        // HYContent.Latitude.
        assertEquals("39.90882", BaseApplication.mSettings.getString(HYContent.Latitude, ""));

        // A bill added after the first load appears only if pulling the list down fetches again.
        bill(owner, driver, "晋A10004", "In_Transit", null, "0", "0");
        pullDown(view.findViewById(R.id.list_refresh));
        waitFor(() -> visibleTexts(view).contains("晋A10004"));
    }

    @Test
    public void j13OwnerCallsCustomerServiceFromMyPageAndAnEmptyNumberToasts() {
        loginAs("13811110011", "VehicleOwner");
        FragmentActivity home = main(HuoYunMainActivity.class);
        // Tab index 4 of the owner home is the "my" page.
        tab(home, 4, HYMyNewFragment.class).getView().findViewById(R.id.ll_kefu).performClick();
        Activity kefu = waitForNext();
        assertEquals(KeFuActivity.class, kefu.getClass());
        TextView time = kefu.findViewById(R.id.tv_work_time);
        waitFor(() -> "周一至周日 8:00-18:00".equals(time.getText().toString()));
        // The call permission is granted before the click, so the click leads to the confirmation
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        kefu.findViewById(R.id.btn_call).performClick();
        assertEquals("您确定给0351-5201234打电话吗?", dialogText());
        dialogButton(R.id.ok_btn).performClick();
        // The dash shown in the dialog's number is dropped in the tel: URI of the ACTION_CALL
        // intent.
        Intent call = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03515201234", call.getDataString());

        // An empty huoyun.service.phone property is what this part relies on to give the next
        // KeFuActivity no number. The finally block clears it so later tests see the default.
        System.setProperty("huoyun.service.phone", "");
        try {
            Activity empty = Robolectric.buildActivity(KeFuActivity.class).setup().get();
            waitFor(() -> "周一至周日 8:00-18:00".equals(((TextView) empty.findViewById(R.id.tv_work_time)).getText().toString()));
            empty.findViewById(R.id.btn_call).performClick();
            assertEquals("未获取到客服电话", ShadowToast.getTextOfLatestToast());
            // With no number, the toast is the only outcome and no activity starts.
            assertNull(shadowOf(empty).getNextStartedActivity());
        } finally {
            System.clearProperty("huoyun.service.phone");
        }
    }

    @Test
    public void j14ProfitTileShowsCategoriesAndThePickedCategorysVideos() {
        loginAs("13811110021", "Driver");
        View view = dashboard(main(DrawerMainActivity.class));
        RecyclerView grid = view.findViewById(R.id.re_grid);
        // Grid position 4 is the profit tile.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity videos = waitForNext();
        assertEquals(DrawNativeExpressVideoActivity.class, videos.getClass());
        RecyclerView categories = videos.findViewById(R.id.recyclerView);
        TextView title = videos.findViewById(R.id.tv_title);
        // The title switches to the first category's name once categories load. Three categories
        // and two videos are expected for it.
        waitFor(() -> "怎样添加车辆和司机".equals(title.getText().toString()));
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // Clicking the label of category 1 renames the title and reloads the video list for that
        // category.
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_fenlei).performClick();
        waitFor(() -> "回程不放空车".equals(title.getText().toString()));
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void j15GuestOpensAgreementAndPrivacyFromTheLoginSheet() {
        // No login here, so the "my" page's settings icon brings up the login sheet dialog.
        FragmentActivity home = main(HuoYunMainActivity.class);
        tab(home, 4, HYMyNewFragment.class).getView().findViewById(R.id.iv_set).performClick();
        dialogButton(R.id.tv_xieyi).performClick();
        Activity agreement = waitForNext();
        assertEquals(HYContent.BASE_URL + "/zcxy.html", agreement.getIntent().getStringExtra("webUrl"));
        assertTrue(visibleTexts(agreement.getWindow().getDecorView()).contains("用户协议"));
        // The sheet is still the latest dialog after the agreement page starts, so its privacy
        // link can be clicked next. The privacy URL is checked on the WebView itself, not on the
        // intent.
        dialogButton(R.id.tv_xieyi1).performClick();
        Activity privacy = waitForNext();
        assertEquals(HYContent.BASE_URL + "/v_ysxy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(visibleTexts(privacy.getWindow().getDecorView()).contains("隐私政策"));
    }

    /** The server's ad switch as MainActivity stores it at the start. */
    private static void adsOn() {
        // commit() writes synchronously, so the setting is in place before the next activity is
        // built.
        BaseApplication.editor.putBoolean("is_show_chuanshanjia", true).commit();
    }

    @Test
    public void j16OwnerFeedbackOpensAfterTheAdAndIsStoredAsTheirs() {
        JSONObject owner = loginAs("13811110031", "VehicleOwner");
        adsOn();
        FragmentActivity home = main(HuoYunMainActivity.class);
        tab(home, 4, HYMyNewFragment.class).getView().findViewById(R.id.ll_yijian).performClick();
        // With ads on, the feedback click first shows a dialog containing the ad text. No activity
        // has started while it is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("广告"));
        assertNull(next());
        Activity yijian = waitForNext();
        assertEquals(YiJianActivity.class, yijian.getClass());
        ((EditText) yijian.findViewById(R.id.et_content)).setText("账单能导出就好了");
        yijian.findViewById(R.id.btn_submit).performClick();
        waitFor(yijian::isFinishing);
        // Takes the first feedback record with no filter and checks it carries the owner's id.
        assertEquals(owner.getString("id"), server.store.first("feedback", f -> true).getString("userId"));
    }

    @Test
    public void j16PurchaserFeedbackOpensTheFeedPageWhenAdsAreOn() {
        loginAs("13811110032", "Purchaser");
        adsOn();
        FragmentActivity home = main(XuQiuFangMainActivity.class);
        tab(home, 2, HYXuQiuMyFragment.class).getView().findViewById(R.id.ll_yijian).performClick();
        // For the purchaser, ads on send the feedback entry to DrawLiuActivity instead of the
        // feedback form.
        assertEquals(DrawLiuActivity.class, waitForNext().getClass());
    }

    @Test
    public void j17DriverMessageCenterListsTheirOwnAndEveryonesMessages() {
        JSONObject driver = loginAs("13811110041", "Driver");
        // One message is addressed to this driver, one has an empty userId, and one belongs to
        // user "1". The list must show the first two and only those.
        String[][] messages = {{driver.getString("id"), "运单已完成"}, {"", "春节期间客服时间调整"}, {"1", "别人的消息"}};
        for (String[] m : messages) {
            JSONObject rec = new JSONObject();
            rec.put("userId", m[0]);
            rec.put("title", m[1]);
            synchronized (server.store) {
                server.store.insert("messages", rec);
            }
        }
        FragmentActivity home = main(DrawerMainActivity.class);
        tab(home, 2, HYDriverMyFragment.class).getView().findViewById(R.id.iv_message).performClick();
        Activity center = waitForNext();
        ListView list = center.findViewById(R.id.listView);
        waitFor(() -> visibleTexts(list).containsAll(Arrays.asList("运单已完成", "春节期间客服时间调整")));
        // A count of exactly 2 excludes the other user's message.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void j34FastMakeMoneyListsPublishedOrdersAndHomeComparesOne() {
        loginAs("13811110051", "VehicleOwner");
        JSONObject buyer = user("13811110052", "Purchaser");
        po(buyer, "published", "大同", "石家庄", "2024-06-01 09:00:00");
        po(buyer, "published", "朔州", "唐山", "2024-06-02 09:00:00");
        po(buyer, "drafts", "吕梁", "青岛", "2024-06-03 09:00:00");
        View view = dashboard(main(HuoYunMainActivity.class));
        view.findViewById(R.id.tv_fast_make_money).performClick();
        Activity fast = waitForNext();
        ListView list = fast.findViewById(R.id.listView);
        waitFor(() -> visibleTexts(list).containsAll(Arrays.asList("大同->石家庄", "朔州->唐山")));
        // Of the three seeded orders, the fast-money list shows just the two published ones. Its
        // first row opens the order detail.
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.re_item_view).performClick();
        assertEquals(XuQiuDetailActivity.class, waitForNext().getClass());

        ((ListView) view.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btn_duibi).performClick();
        Activity compare = waitForNext();
        assertEquals(DuiBiActivity.class, compare.getClass());
        assertTrue(visibleTexts(compare.getWindow().getDecorView()).containsAll(Arrays.asList("朔州", "唐山", "3600.00")));
    }

    @Test
    public void driverHomeListsTheBillsTheyDriveAndOwnerTilesAskToSwitch() {
        JSONObject driver = loginAs("13811110061", "Driver");
        JSONObject owner = user("13811110062", "VehicleOwner");
        JSONObject main = user("13811110063", "Driver");
        // The logged-in driver is only the copilot on this bill, and is not on the second bill at
        // all. The home list must show the first bill and hide the second.
        JSONObject theirs = bill(owner, main, "晋B20001", "In_Transit", null, "0", "0");
        theirs.put("copilotUserId", driver.getString("id"));
        bill(owner, main, "晋B20002", "In_Transit", null, "0", "0");
        View view = dashboard(main(DrawerMainActivity.class));
        waitFor(() -> visibleTexts(view).contains("晋B20001"));
        assertFalse(visibleTexts(view).contains("晋B20002"));
        ((RecyclerView) view.findViewById(R.id.re_grid)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("请切换车主身份", dialogText());
        assertNull(next());
    }

    @Test
    public void purchaserHomeGridOpensTheirOrdersAndFinanceAsksToSwitch() {
        loginAs("13811110071", "Purchaser");
        View view = dashboard(main(XuQiuFangMainActivity.class));
        assertTrue(visibleTexts(view).containsAll(Arrays.asList("草稿箱", "已发布", "进行中", "我的采购单")));
        ((RecyclerView) view.findViewById(R.id.re_grid)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity drafts = waitForNext();
        assertEquals(XuQiuOrderSiginListActivity.class, drafts.getClass());
        assertEquals("drafts", drafts.getIntent().getStringExtra("searchIndex"));
        view.findViewById(R.id.tv_caiwu_more).performClick();
        assertEquals("请切换车主身份", dialogText());
    }

    @Test
    public void guestHomeBannerAndTilesOpenTheVideos() {
        // A guest home still loads two banner pages but has an empty transport list. Both the
        // first banner page and the good-cargo icon open the video page.
        View view = dashboard(main(HuoYunMainActivity.class));
        ViewPager banner = banner(view);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(((ListView) view.findViewById(R.id.yunshuListView)).getAdapter().isEmpty());
        banner.getChildAt(0).performClick();
        assertEquals(DrawNativeExpressVideoActivity.class, waitForNext().getClass());
        view.findViewById(R.id.iv_haohuo).performClick();
        assertEquals(DrawNativeExpressVideoActivity.class, waitForNext().getClass());
    }

    @Test
    public void purchaserOpensServiceDirectlyAndHelpAfterTheVideoAd() {
        loginAs("13811110081", "Purchaser");
        FragmentActivity home = main(XuQiuFangMainActivity.class);
        View my = tab(home, 2, HYXuQiuMyFragment.class).getView();
        // Without ads, service and help open directly. Help goes to the web page at the bz.html
        // path.
        my.findViewById(R.id.ll_kefu).performClick();
        assertEquals(KeFuActivity.class, waitForNext().getClass());
        my.findViewById(R.id.ll_bangzhu).performClick();
        Activity help = waitForNext();
        assertEquals(HYContent.BASE_URL + "/jkws/bz.html", help.getIntent().getStringExtra("webUrl"));

        adsOn();
        FragmentActivity withAds = main(XuQiuFangMainActivity.class);
        // A second main activity is built after ads are switched on, so the new setting is read.
        // Clicking help now shows a dialog first, and the video web page opens only afterwards.
        tab(withAds, 2, HYXuQiuMyFragment.class).getView().findViewById(R.id.ll_bangzhu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
        assertEquals(PlayVideoWebViewActivity.class, waitForNext().getClass());
        tab(withAds, 2, HYXuQiuMyFragment.class).getView().findViewById(R.id.ll_bangzhu).performClick();
        // The main looper is idled so the dialog is fully shown before it is dismissed by hand.
        // Dismissal must still lead to the video web page.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(PlayVideoWebViewActivity.class, waitForNext().getClass());
    }

    private JSONObject post(String path, String form) throws Exception {
        // With output enabled, writing the body makes HttpURLConnection send a POST. The form is
        // sent as UTF-8 with no explicit content type.
        HttpURLConnection c = (HttpURLConnection) new URL(HYContent.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body. An empty body would make next() throw.
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void videosAreFoundByCategoryIdAndKeywordAndPaged() throws Exception {
        // Category id 2 holds two videos, and id 9 matches none. Non-ASCII keywords are
        // URL-encoded before being placed in the form.
        assertEquals(2, post("/video/list", "videoCategoryId=2").getJSONArray("obj").size());
        assertEquals("回程不放空车", post("/video/list", "searchKeywords=" + URLEncoder.encode("回程", "UTF-8"))
                .getJSONArray("obj").getJSONObject(0).getString("videoName"));
        assertEquals(0, post("/video/list", "videoCategoryId=9").getJSONArray("obj").size());
        // A second page of categories comes back empty, so every category fits on the first page.
        assertEquals(0, post("/video/categories", "page=2").getJSONArray("obj").size());
        assertEquals("行车安全", post("/video/categories", "searchKeywords=" + URLEncoder.encode("安全", "UTF-8"))
                .getJSONArray("obj").getJSONObject(0).getString("videoCategoryName"));
    }
}
