/*
 * Robolectric tests drive the purchaser's order screens, the market hall and the order forms
 * against the test backend `server`, whose `store` the tests both seed and inspect. Each test
 * creates or logs in users through inherited helpers, seeds orders with `po` and bills with
 * `bill`, and builds activities. It then taps through forms, sheets and dialogs by their visible
 * text. Finally it checks toasts, result codes, list contents and the stored records. `tap` and
 * `find` walk only the shown view tree, depth first. `tap` scrolls the first shown list one row
 * per poll until the text appears. `call` sends plain GET requests to the backend, so endpoint
 * rules are tested without any screen.
 */
package com.allefen.huoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.DinaWeiActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.JieDanActivity;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.activity.XuQiuOrderSiginListActivity;
import com.allefen.huoyun.activity.XuQiuOrderActivity;
import com.allefen.huoyun.activity.XuqiuFabuActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchaser's orders and the market hall: J33, J35–J40, on a tall screen that shows lists whole. */
@Config(qualifiers = "h1600dp")
public class PurchaseJobsTest extends AppTest {

    @Test
    public void j36PurchaserPublishesOneOrderAndSavesAnotherAsDraft() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        XuQiuOrderActivity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        orders.findViewById(R.id.btn_fabu).performClick();
        XuqiuFabuActivity form = (XuqiuFabuActivity) waitForNext();
        // An empty form is refused with the loading-address toast, so that check runs before any
        // other field is validated.
        form.findViewById(R.id.btn_fabu).performClick();
        assertEquals("请选择装货地址", ShadowToast.getTextOfLatestToast());

        // `pickAddress` returns the address the map screen sends back; `from` and `to` are kept to
        // compare with the stored order and with the "from->to" list row later.
        String from = pickAddress(form, R.id.ll_zhuanghuo, 0);
        String to = pickAddress(form, R.id.ll_xiehuo, 7);
        // Two lengths, 4.2 and 6.8, are tapped, which is why the stored `vehicleLengthList` must
        // hold two entries.
        pickCar(form, "整车", "4.2", "6.8", "厢式");
        pickCargo(form, "钢板", "袋装", "20", "150");
        pickLoadMode(form, "一装一卸");
        // The cargo summary is built from name + packing, two spaces, the weight with its ton
        // unit, then the unit price: 钢板 + 袋装, "  20（吨）", " 单价：150元".
        assertEquals("钢板袋装  20（吨） 单价：150元", text(form, R.id.tv_select_huowu));
        form.findViewById(R.id.btn_fabu).performClick();
        // Publishing goes through the backend, so the test waits for the form to finish before it
        // reads the toast and the result code of 100.
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(form).getResultCode());

        orders.findViewById(R.id.btn_fabu).performClick();
        XuqiuFabuActivity draft = (XuqiuFabuActivity) waitForNext();
        pickAddress(draft, R.id.ll_zhuanghuo, 3);
        pickAddress(draft, R.id.ll_xiehuo, 9);
        pickCar(draft, "零担", "9.6", "高栏");
        // The weight is empty here, so `pickCargo` fills the volume with 12 instead, and the
        // packing 其他 makes it type 麻袋 into the extra packing field.
        pickCargo(draft, "大米", "其他", "", "80");
        pickLoadMode(draft, "两装一卸");
        // `tv_caogao` saves this form as a draft instead of publishing it, and it closes the form
        // as well.
        draft.findViewById(R.id.tv_caogao).performClick();
        waitFor(draft::isFinishing);
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());

        // Only orders whose `publisherUserId` is the logged-in user are taken; the test expects
        // the published order at index 0 and the draft at index 1.
        List<JSONObject> pos = server.store.find("pos", p -> me.getString("id").equals(p.getString("publisherUserId")));
        assertEquals(2, pos.size());
        JSONObject published = pos.get(0);
        assertEquals("published", published.getString("purchaserState"));
        assertEquals(from, published.getString("loadingAddress"));
        assertEquals(to, published.getString("unloadingAddress"));
        // The coordinates come from the picked nearby place, so they are compared with a tolerance
        // of 0.05 degrees rather than exactly.
        assertEquals(116.397, published.getDoubleValue("loadingLongitude"), 0.05);
        assertEquals(39.909, published.getDoubleValue("loadingLatitude"), 0.05);
        assertEquals("钢板", published.getString("cargoName"));
        assertEquals("袋装", published.getString("cargoPackingMethodName"));
        // The entered price 150 is stored with two decimals, as "150.00".
        assertEquals("150.00", published.getString("freightUnitPriceYuan"));
        assertEquals("整车", published.getString("vehicleUseModeStr"));
        assertEquals(2, published.getJSONArray("vehicleLengthList").size());
        assertEquals("一装一卸", published.getString("howToLoadAndUnloadStr"));
        assertEquals("drafts", pos.get(1).getString("purchaserState"));
        assertEquals("大米", pos.get(1).getString("cargoName"));
        assertEquals("其他", pos.get(1).getString("cargoPackingMethodName"));
        // The text typed for the 其他 packing ends up in `cargoInformationRemark`, not in the
        // packing name.
        assertEquals("麻袋", pos.get(1).getString("cargoInformationRemark"));

        // The screen is let settle before switching to the `re_fabu` tab, which must then list the
        // new order as "from->to".
        settle();
        orders.findViewById(R.id.re_fabu).performClick();
        waitFor(() -> visibleTexts(orders.getWindow().getDecorView()).contains(from + "->" + to));
    }

    @Test
    public void j33OwnerAndDriverTakeAnOrderFromTheMarketHall() {
        JSONObject buyer = user("13900000002", "Purchaser");
        JSONObject other = user("13900000003", "Purchaser");
        // Four orders in four states from two buyers are seeded; the hall must show only the
        // published and in_transit ones.
        JSONObject open = po(buyer, "published", "北京朝阳", "天津港");
        po(other, "in_transit", "上海浦东", "苏州工业园");
        po(buyer, "drafts", "草稿起点", "草稿终点");
        po(other, "completed", "已完起点", "已完终点");
        JSONObject owner = loginAs("13700000001", "VehicleOwner");
        Activity home = Robolectric.buildActivity(HuoYunMainActivity.class).setup().get();
        // The more link only exists once the home screen has loaded its content, so the test waits
        // for it before clicking.
        waitFor(() -> home.findViewById(R.id.tv_jiedan_more) != null);
        home.findViewById(R.id.tv_jiedan_more).performClick();
        Activity hall = waitForNext();
        View list = hall.getWindow().getDecorView();
        tap(list, "北京朝阳->天津港");
        List<String> rows = visibleTexts(list);
        // The in_transit order, seeded after the published one, must be listed above it.
        assertTrue(rows.indexOf("上海浦东->苏州工业园") < rows.indexOf("北京朝阳->天津港"));
        assertFalse(rows.contains("草稿起点->草稿终点") || rows.contains("已完起点->已完终点"));

        XuQiuDetailActivity detail = (XuQiuDetailActivity) waitForNext();
        waitFor(() -> "北京朝阳->天津港".equals(text(detail, R.id.tv_title)));
        assertEquals("整车 | 车长4.2 | 车型厢式", text(detail, R.id.tv_cheliang_type));
        detail.findViewById(R.id.tv_chakan).performClick();
        tap(dialog(), "高德导航");
        // With no navigation app installed, choosing it only shows a toast; installing a package
        // of that name through the shadow package manager makes the same choice start an Intent
        // aimed at that package with a route-plan URI.
        assertEquals("您还未安装高德地图！", ShadowToast.getTextOfLatestToast());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(detail.getPackageManager()).installPackage(gaode);
        detail.findViewById(R.id.tv_chakan).performClick();
        tap(dialog(), "高德导航");
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("amapuri://route/plan/?"));
        // A vehicle owner viewing an open order sees 接单 on `btn_save`; confirming the dialog
        // starts `EditBillInfoActivity` with state `orderCreate`, the order id and the order bean.
        assertEquals("接单", text(detail, R.id.btn_save));
        detail.findViewById(R.id.btn_save).performClick();
        assertTrue(visibleTexts(dialog()).contains("您确定要接取当前运输单吗？"));
        dialog().findViewById(R.id.ok_btn).performClick();
        Intent take = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditBillInfoActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("orderCreate", take.getStringExtra("state"));
        assertEquals(open.getString("id"), take.getStringExtra("transportationSupplyAndDemandMsgId"));
        assertEquals("天津港", ((XuQiuListBean) take.getSerializableExtra("xuQiuBean")).getUnloadingAddress());
        // This first build only checks that the bill form starts from that Intent; a second one is
        // built after the relation and car records exist, so its pickers can offer them.
        Robolectric.buildActivity(EditBillInfoActivity.class, take).setup();

        JSONObject driver = loginAs("13700000004", "Driver");
        // With `driverRealName` empty, the test picks the driver in the dialog by nick.
        record("relations", "vehicleOwnerId", owner.getString("id"), "driverId", driver.getString("id"), "driverRealName", "");
        record("cars", "vehicleOwnerId", owner.getString("id"), "licensePlateNumber", "晋B33001", "driverIds", new JSONArray());
        EditBillInfoActivity form = Robolectric.buildActivity(EditBillInfoActivity.class, take).setup().get();
        settle();
        form.findViewById(R.id.re_chepaihao).performClick();
        tap(dialog(), "晋B33001");
        form.findViewById(R.id.re_zhusiji).performClick();
        tap(dialog(), driver.getString("nick"));
        form.findViewById(R.id.btn_next).performClick();
        waitFor(form::isFinishing);
        // The new bill is found by the order id it was taken against, and it must carry the chosen
        // main driver and the owner.
        JSONObject made = server.store.first("bills", b -> open.getString("id").equals(b.getString("transportationSupplyAndDemandMsgId")));
        assertEquals(driver.getString("id"), made.getString("mainDriverUserId"));
        assertEquals(owner.getString("id"), made.getString("vehicleOwnerUserId"));
    }

    @Test
    public void theMarketHallKeepsItsFirstPageWhenTheNextIsLoaded() {
        JSONObject buyer = user("13900000004", "Purchaser");
        // Twelve published orders make one full page of 10 plus 2 more; after `loadMore` the count
        // must reach 12, so the second page is appended and does not replace the first.
        for (int i = 10; i < 22; i++) {
            po(buyer, "published", "起点" + i, "终点" + i);
        }
        Activity hall = Robolectric.buildActivity(JieDanActivity.class).setup().get();
        ListView list = hall.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        FleetJobsTest.loadMore(list, hall.findViewById(R.id.list_refresh));
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void j35PurchaserListsOwnOrdersByState() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        po(me, "drafts", "草稿甲", "终点甲");
        po(me, "drafts", "草稿乙", "终点乙");
        po(me, "published", "发布起点", "发布终点");
        po(me, "termination", "停止起点", "停止终点");
        po(user("13900000009", "Purchaser"), "drafts", "别人起点", "别人终点");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        View root = orders.getWindow().getDecorView();
        // The default tab lists only the current user's drafts; another purchaser's draft must not
        // appear.
        waitFor(() -> visibleTexts(root).containsAll(Arrays.asList("草稿甲->终点甲", "草稿乙->终点乙")));
        assertFalse(visibleTexts(root).contains("别人起点->别人终点"));
        settle();
        // `re_no_wancheng` switches to a tab that shows the termination order and no longer shows
        // the drafts.
        orders.findViewById(R.id.re_no_wancheng).performClick();
        waitFor(() -> visibleTexts(root).contains("停止起点->停止终点"));
        assertFalse(visibleTexts(root).contains("草稿甲->终点甲"));

        Activity home = Robolectric.buildActivity(XuQiuFangMainActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), "已发布");
        Activity published = waitForNext();
        View list = published.getWindow().getDecorView();
        waitFor(() -> visibleTexts(list).contains("发布起点->发布终点"));
        assertTrue(visibleTexts(list).contains("已发布"));
        // The list opened from the main screen's 已发布 entry holds exactly one row, the single
        // published order.
        assertEquals(1, ((ListView) published.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void aStateTabShowsOnlyItsOrdersAfterMoreDraftsWereLoaded() {
        JSONObject me = loginAs("13900000005", "Purchaser");
        // Eleven drafts fill one page of 10 with 1 left; loading more gives 11, and switching to
        // `re_fabu` must then show exactly 1 row, not the 11 plus 1.
        for (int i = 10; i < 21; i++) {
            po(me, "drafts", "草稿" + i, "终点" + i);
        }
        po(me, "published", "发布起点", "发布终点");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        FleetJobsTest.loadMore(list, orders.findViewById(R.id.list_refresh));
        waitFor(() -> list.getAdapter().getCount() == 11);
        settle();
        orders.findViewById(R.id.re_fabu).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("发布起点", ((XuQiuListBean) list.getAdapter().getItem(0)).getLoadingAddress());
    }

    @Test
    public void j37PurchaserEditsADraft() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        JSONObject draft = po(me, "drafts", "北京朝阳", "天津港");
        // The load mode is blanked on the stored draft, so saving the edit form is refused until a
        // mode is picked.
        draft.put("howToLoadAndUnload", "");
        draft.put("howToLoadAndUnloadStr", "");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        rowButton(orders, "北京朝阳->天津港", R.id.btn_edit);
        XuqiuFabuActivity form = (XuqiuFabuActivity) waitForNext();
        waitFor(() -> "北京朝阳".equals(text(form, R.id.tv_zhuang_address)));
        // In edit mode the main button reads "save to drafts", and the car line is filled from the
        // stored `vehicleTypeVehicleLengthStr`.
        assertEquals("保存至草稿箱", text(form, R.id.btn_fabu));
        assertEquals("整车 | 车长：4.2 | 车型：厢式", text(form, R.id.tv_select_car));
        form.findViewById(R.id.btn_fabu).performClick();
        assertEquals("请选择几装几卸", ShadowToast.getTextOfLatestToast());
        pickLoadMode(form, "两装两卸");
        form.findViewById(R.id.btn_fabu).performClick();
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved draft keeps its state, its `createTime`, its unloading longitude and its
        // vehicle type list, so editing changes only what the form sets.
        JSONObject saved = server.store.get("pos", draft.getString("id"));
        assertEquals("两装两卸", saved.getString("howToLoadAndUnloadStr"));
        assertEquals("drafts", saved.getString("purchaserState"));
        assertEquals("2024-05-01 08:00:00", saved.getString("createTime"));
        assertEquals("117.2", saved.getString("unloadingLongitude"));
        assertEquals("厢式", saved.getJSONArray("vehicleTypeList").getJSONObject(0).getString("vehicleTypeName"));
    }

    @Test
    public void j38PurchaserDeletesDrafts() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        JSONObject first = po(me, "drafts", "草稿甲", "终点甲");
        po(me, "drafts", "草稿乙", "终点乙");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        // Deleting from the order list asks for confirmation first; after OK the row disappears, a
        // success toast shows and the record is gone from the store.
        rowButton(orders, "草稿甲->终点甲", R.id.btn_delete);
        assertTrue(visibleTexts(dialog()).contains("您确定要删除此订单吗"));
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> !visibleTexts(orders.getWindow().getDecorView()).contains("草稿甲->终点甲"));
        assertEquals("删除采购单成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.get("pos", first.getString("id")));

        // The drafts box is opened with `searchIndex` set to drafts.
        Intent drafts = new Intent().putExtra("searchIndex", "drafts");
        Activity box = Robolectric.buildActivity(XuQiuOrderSiginListActivity.class, drafts).setup().get();
        rowButton(box, "草稿乙->终点乙", R.id.btn_delete);
        // Here no confirm button is clicked: the test expects the box to delete the draft, empty
        // the table and show 0 rows.
        waitFor(() -> server.store.table("pos").isEmpty());
        waitFor(() -> ((ListView) box.findViewById(R.id.listView)).getCount() == 0);
    }

    @Test
    public void j39PurchaserPublishesStopsAndCompletesAnOrder() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        JSONObject order = po(me, "drafts", "北京朝阳", "天津港");
        // A bill in transit is attached to the draft, and its plate must stay hidden until the
        // order is published.
        bill(order, user("13700000001", "VehicleOwner"), user("13600000001", "Driver"), "京A12345");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        rowButton(orders, "北京朝阳->天津港", R.id.ll_detail);
        XuQiuDetailActivity detail = (XuQiuDetailActivity) waitForNext();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "发布".equals(text(detail, R.id.btn_save)));
        assertTrue(detail.findViewById(R.id.btn_edit).isShown());
        assertFalse(visibleTexts(root).contains("京A12345"));
        // Each move lists the toast after a click on `btn_save`, the button's next label (null
        // meaning the button is hidden afterwards) and the stored state: drafts to published to
        // termination to completed.
        String[][] moves = {{"发布成功", "禁止接单", "published"}, {"已禁止接单", "完成订单", "termination"},
                {"订单已完成", null, "completed"}};
        for (String[] move : moves) {
            detail.findViewById(R.id.btn_save).performClick();
            waitFor(() -> move[0].equals(ShadowToast.getTextOfLatestToast()));
            waitFor(() -> move[1] == null ? !detail.findViewById(R.id.btn_save).isShown() : move[1].equals(text(detail, R.id.btn_save)));
            assertEquals(move[2], server.store.get("pos", order.getString("id")).getString("purchaserState"));
            // Only right after publishing are the bill's plate and its owner and driver labels
            // checked on the detail screen.
            if (move[2].equals("published")) {
                assertTrue(visibleTexts(root).containsAll(Arrays.asList("京A12345", "车主:用户0001", "主司机:用户0001")));
            }
        }
    }

    @Test
    public void j40PurchaserMyPageShowsTheProfileAndOpensDrafts() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        // The nick is changed on the logged-in user object, and the my page must then show this
        // new name.
        me.put("nick", "采购王");
        po(me, "drafts", "草稿甲", "终点甲");
        Activity home = Robolectric.buildActivity(XuQiuFangMainActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.mainTabBarView)).getChildAt(2).performClick();
        waitFor(() -> home.findViewById(R.id.tv_name) != null && "采购王".equals(text(home, R.id.tv_name)));
        assertTrue(visibleTexts(home.getWindow().getDecorView()).contains("需求方"));
        home.findViewById(R.id.ll_caogao).performClick();
        Activity drafts = waitForNext();
        waitFor(() -> visibleTexts(drafts.getWindow().getDecorView()).containsAll(Arrays.asList("草稿箱", "草稿甲->终点甲")));
    }

    // ---- the rules and error paths the jobs rest on ----------------------------------------

    @Test
    public void orderEndpointsRefuseUnknownOrdersAndMovesFromTheWrongState() {
        JSONObject me = user("13900000001", "Purchaser");
        String id = po(me, "drafts", "甲地", "乙地").getString("id");
        // Each id-based endpoint answers an unknown `tsadmId` with the not-found text in the
        // response field `massage`.
        for (String path : new String[]{"/po/detail", "/po/edit-data", "/po/publish", "/po/delete"}) {
            assertEquals("采购单不存在", call(path, "tsadmId", "404").getString("massage"));
        }
        assertEquals("采购单不存在", call("/po/update", "id", "404", "publisherUserId", me.getString("id"),
                "freightUnitPriceYuan", "1").getString("massage"));
        // A draft can be neither stopped nor completed; it can be published only once, and a
        // published order cannot be completed directly.
        assertEquals("error", call("/po/stop", "tsadmId", id).getString("status"));
        assertEquals("error", call("/po/complete", "tsadmId", id).getString("status"));
        assertEquals("success", call("/po/publish", "tsadmId", id).getString("status"));
        assertEquals("error", call("/po/publish", "tsadmId", id).getString("status"));
        assertEquals("error", call("/po/complete", "tsadmId", id).getString("status"));
        assertEquals("published", server.store.get("pos", id).getString("purchaserState"));
        // Saving a draft for an unknown user, or publishing without a unit price, fails, and the
        // table still holds only the one seeded order.
        assertEquals("用户不存在", call("/po/save-draft", "publisherUserId", "404", "freightUnitPriceYuan", "1").getString("massage"));
        assertEquals("请输入运输单价", call("/po/publish-new", "publisherUserId", me.getString("id")).getString("massage"));
        assertEquals(1, server.store.table("pos").size());
    }

    @Test
    public void marketHallPagesTheOpenOrdersNewestFirstAndSearchesRouteAndCargo() {
        JSONObject buyer = user("13900000001", "Purchaser");
        // Eleven published orders, one draft and the published 运大米 order make 12 open orders. Page
        // 1 has 10, with 运大米 (inserted last) first; page 2 has 2, ending with 起点0 (inserted
        // first); page 3 is empty.
        for (int i = 0; i < 11; i++) {
            po(buyer, "published", "起点" + i, "终点" + i);
        }
        po(buyer, "drafts", "草稿起点", "终点").put("cargoName", "大米");
        po(buyer, "published", "运大米", "终点").put("cargoName", "大米");
        JSONArray first = call("/po/market", "page", "1").getJSONArray("obj");
        assertEquals(10, first.size());
        assertEquals("运大米", first.getJSONObject(0).getString("loadingAddress"));
        JSONArray second = call("/po/market", "page", "2").getJSONArray("obj");
        assertEquals(2, second.size());
        assertEquals("起点0", second.getJSONObject(1).getString("loadingAddress"));
        assertEquals(0, call("/po/market", "page", "3").getJSONArray("obj").size());
        // Keyword 大米 matches only the published order, not the draft with the same cargo; keyword
        // 终点7 matches an unloading address.
        assertEquals(1, call("/po/market", "page", "1", "searchKeywords", "大米").getJSONArray("obj").size());
        assertEquals(1, call("/po/market", "page", "1", "searchKeywords", "终点7").getJSONArray("obj").size());
    }

    @Test
    public void cargoSheetChecksAmountAndPriceAndLooksCargoUpByCategoryAndName() {
        loginAs("13900000001", "Purchaser");
        // A history value is preset so the test can check at the end that picking a searched cargo
        // through "add to category" leaves it unchanged.
        BaseApplication.editor.putString("historyList", "-100,-100!水泥,石灰").commit();
        Activity form = Robolectric.buildActivity(XuqiuFabuActivity.class, new Intent().putExtra("source", "create")).setup().get();
        form.findViewById(R.id.ll_huowu).performClick();
        View sheet = dialog();
        tap(sheet, "分类");
        tap(sheet, "粮食");
        // Choosing a category shows only its cargo: a grain item appears and the steel item of the
        // default list is gone.
        waitFor(() -> find(sheet, "面粉") != null && find(sheet, "钢板") == null);
        sheet.findViewById(R.id.iv_back).performClick();
        EditText search = sheet.findViewById(R.id.et_sousuo);
        search.requestFocus();
        search.setText("石灰");
        // A searched name that is not in the cargo list offers to be added; tapping that puts the
        // name into `goodsName`.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(sheet, "点击添加至分类");
        assertEquals("石灰", ((TextView) sheet.findViewById(R.id.goodsName)).getText().toString());
        assertEquals("-100,-100!水泥,石灰", BaseApplication.mSettings.getString("historyList", ""));
        tap(sheet, "确定");
        // Confirming checks that weight or volume is given first, then the unit price. With only a
        // volume of 30, the summary shows the unknown packing 未知 and the cubic unit （方）.
        assertEquals("体积或重量至少填一项", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_tiji)).setText("30");
        tap(sheet, "确定");
        assertEquals("请输入运输单价", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_one_price)).setText("90");
        tap(sheet, "确定");
        assertEquals("石灰未知    30（方） 单价：90元", text(form, R.id.tv_select_huowu));
    }

    @Test
    public void cargoSheetOpensAgainAfterACargoIsPickedFromASearchWithoutKeyword() {
        loginAs("13900000001", "Purchaser");
        Activity form = Robolectric.buildActivity(XuqiuFabuActivity.class, new Intent().putExtra("source", "create")).setup().get();
        form.findViewById(R.id.ll_huowu).performClick();
        View sheet = dialog();
        EditText search = sheet.findViewById(R.id.et_sousuo);
        search.requestFocus();
        // Typing and clearing the search before submitting runs a search with an empty keyword.
        search.setText("钢");
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(sheet, "钢板");
        form.findViewById(R.id.ll_huowu).performClick();
        // After a cargo is picked from that search, reopening `ll_huowu` must build a new dialog
        // that shows the hot cargo heading again.
        assertTrue(dialog() != sheet && find(dialog(), "热门货物") != null);
    }

    @Test
    public void carTypeSheetNeedsALengthAndATypeAndTakesAtMostThreeOfEach() {
        loginAs("13900000001", "Purchaser");
        Activity form = Robolectric.buildActivity(XuqiuFabuActivity.class, new Intent().putExtra("source", "create")).setup().get();
        form.findViewById(R.id.ll_car_type).performClick();
        View sheet = dialog();
        // Confirming with only a length is refused; of four type tags, the fourth is refused with
        // a toast, so only the first three reach the car line.
        tap(sheet, "4.2");
        tap(sheet, "确认添加");
        assertEquals("车长和车型各为必填项", ShadowToast.getTextOfLatestToast());
        for (String tag : new String[]{"平板", "高栏", "厢式", "冷藏"}) {
            tap(sheet, tag);
        }
        assertEquals("最多选3个标签哦", ShadowToast.getTextOfLatestToast());
        tap(sheet, "确认添加");
        assertTrue(text(form, R.id.tv_select_car).endsWith(" | 车长：4.2 | 车型：平板,高栏,厢式"));
    }

    @Test
    public void orderScreensReportAnOrderWithoutCoordinatesOrAlreadyDeleted() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        JSONObject order = po(me, "drafts", "无坐标", "终点");
        // An empty loading longitude makes the navigation choice on the detail screen fail with a
        // location toast.
        order.put("loadingLongitude", "");
        Activity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        rowButton(orders, "无坐标->终点", R.id.ll_detail);
        Activity detail = waitForNext();
        detail.findViewById(R.id.tv_chakan).performClick();
        tap(dialog(), "百度导航");
        assertEquals("定位度错误", ShadowToast.getTextOfLatestToast());

        // Clearing the table before deleting makes the backend refuse the delete, which the list
        // screen reports with a failure toast.
        server.store.table("pos").clear();
        rowButton(orders, "无坐标->终点", R.id.btn_delete);
        dialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "删除采购单失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** An order of the publisher in Model's shape, with a route near Beijing to Tianjin. */
    private JSONObject po(JSONObject publisher, String state, String from, String to) {
        // The template fixes the cargo, the vehicle, the load mode, the coordinates and
        // `createTime` for every order, so only the publisher, the state and the route differ.
        JSONObject p = JSON.parseObject("{cargoId:'2',cargoName:'钢板',cargoPackingMethodId:'2',cargoPackingMethodName:'袋装',"
                + "weight:'20',volume:'',freightUnitPriceYuan:'150.00',cargoMsg:'钢板袋装  20（吨） 单价：150元',cargoInformationRemark:'',"
                + "vehicleUseMode:'1',vehicleUseModeStr:'整车',vehicleLengthList:[{vehicleLength:'4.2',vehicleLengthId:'1'}],"
                + "vehicleTypeList:[{vehicleTypeName:'厢式',vehicleTypeId:'3'}],vehicleTypeVehicleLengthStr:'整车 | 车长：4.2 | 车型：厢式',"
                + "cargoOccupyVehicleLength:'',howToLoadAndUnload:'1',howToLoadAndUnloadStr:'一装一卸',loadingLongitude:'116.39747',"
                + "loadingLatitude:'39.90882',unloadingLongitude:'117.2',unloadingLatitude:'39.13',createTime:'2024-05-01 08:00:00'}");
        p.put("publisherUserId", publisher.getString("id"));
        p.put("publisherUserName", publisher.getString("nick"));
        p.put("publisherUserPhone", publisher.getString("userName"));
        p.put("purchaserState", state);
        p.put("loadingAddress", from);
        p.put("unloadingAddress", to);
        // Tests later change the returned object with `put` and expect the screens to see the
        // change, so `insert` must return the stored record itself.
        synchronized (server.store) {
            return server.store.insert("pos", p);
        }
    }

    /** A bill in transit taken against the order, in Model's shape. */
    private void bill(JSONObject order, JSONObject owner, JSONObject driver, String plate) {
        JSONObject b = new JSONObject();
        b.put("transportBillNo", "YS" + plate);
        // The bill is stored as `In_Transit`, and its number is made from the plate, such as "YS"
        // + "京A12345".
        b.put("transportBillState", "In_Transit");
        b.put("createTime", "2024-05-02 09:00:00");
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("creatorBillUserId", owner.getString("id"));
        b.put("licensePlateNumber", plate);
        b.put("mainDriverUserId", driver.getString("id"));
        b.put("transportationSupplyAndDemandMsgId", order.getString("id"));
        synchronized (server.store) {
            server.store.insert("bills", b);
        }
    }

    /** Clicks the button of the list row that shows the text. */
    private static void rowButton(Activity screen, String rowText, int button) {
        View root = screen.getWindow().getDecorView();
        // The row text may arrive after a backend load, so the test waits for it before climbing
        // from the text to the row.
        waitFor(() -> find(root, rowText) != null);
        View row = find(root, rowText);
        // Climbing stops at the direct child of the `ListView`, so the button is looked up inside
        // that row only, not in other rows that use the same id.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(button).performClick();
    }

    /** The backend's answer to a request with these parameters (name, value, ...). */
    private JSONObject call(String path, String... params) {
        StringBuilder query = new StringBuilder();
        try {
            // Parameters come in name/value pairs; only values are URL-encoded as UTF-8, and the
            // trailing '&' is left in the query. An odd count throws on `params[i + 1]`.
            for (int i = 0; i < params.length; i += 2) {
                query.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            }
            try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + server.port() + path + "?" + query).openStream(), "UTF-8")) {
                // The `\A` delimiter makes `next()` return the whole response body at once, which
                // is then parsed as one JSON object.
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            // Wrapping the `IOException` keeps `call` usable inside tests that declare no checked
            // exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /** Picks the n-th nearby place in DinaWeiActivity for the field; returns its address. */
    private String pickAddress(Activity form, int field, int n) {
        form.findViewById(field).performClick();
        DinaWeiActivity map = (DinaWeiActivity) waitForNext();
        ListView places = map.findViewById(R.id.listView);
        // The nearby list fills in asynchronously, so the test waits until it has more than n
        // entries before clicking position n.
        waitFor(() -> places.getCount() > n);
        places.performItemClick(null, n, n);
        map.findViewById(R.id.btn_ok).performClick();
        Intent result = shadowOf(map).getResultIntent();
        // The map screen's result code must be 90, and the form receives the result by hand
        // through its shadow, since the two activities were not linked by a real start.
        assertEquals(90, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(map.getIntent(), 90, result);
        return result.getStringExtra("address");
    }

    private void pickCar(Activity form, String mode, String... lengthsAndTypes) {
        form.findViewById(R.id.ll_car_type).performClick();
        View sheet = dialog();
        tap(sheet, mode);
        // The use mode is tapped first, then each length or type tag in the order given.
        for (String tag : lengthsAndTypes) {
            tap(sheet, tag);
        }
        tap(sheet, "确认添加");
    }

    private void pickCargo(Activity form, String hot, String packing, String weight, String price) {
        form.findViewById(R.id.ll_huowu).performClick();
        View sheet = dialog();
        tap(sheet, hot);
        tap(sheet, packing);
        ((EditText) sheet.findViewById(R.id.et_weight)).setText(weight);
        ((EditText) sheet.findViewById(R.id.et_tiji)).setText(weight.isEmpty() ? "12" : "");
        ((EditText) sheet.findViewById(R.id.et_one_price)).setText(price);
        // The 其他 packing needs its own text, otherwise the sheet would not accept it.
        if ("其他".equals(packing)) {
            ((EditText) sheet.findViewById(R.id.et_other_baozhuang)).setText("麻袋");
        }
        tap(sheet, "确定");
    }

    private void pickLoadMode(Activity form, String mode) {
        form.findViewById(R.id.ll_zhuangxie).performClick();
        View sheet = dialog();
        tap(sheet, mode);
        tap(sheet, "确定");
    }

    /** The content of the dialog shown last. */
    private static View dialog() {
        // Throws a `NullPointerException` if no dialog has been shown yet.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Taps the visible text once it shows (scrolling a list to it): its clickable view, or its row. */
    static void tap(View root, String text) {
        // Idling the main looper 50 ms first lets pending posts, such as a dialog's layout, run
        // before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View[] found = new View[1];
        int[] row = {0};
        // Arrays hold the found view and the row counter so the lambda can change them between
        // polls.
        waitFor(() -> {
            found[0] = find(root, text);
            ListView list = found[0] == null ? (ListView) find(root, v -> v instanceof ListView) : null;
            if (list != null && list.getCount() > 0) {
                // While the text is missing, each poll moves the first shown list one row further,
                // wrapping around, until the text's row is laid out.
                list.setSelection(row[0]++ % list.getCount());
            }
            return found[0] != null;
        });
        View v = found[0];
        // If a list row is reached before a view with a click listener, an item click is sent at
        // that row's position instead of a click.
        while (!v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = (View) parent;
        }
        v.performClick();
    }

    private static View find(View root, String text) {
        // Only an exact match of the whole text counts; a text that merely contains it is not
        // matched.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first shown view (depth first) that passes the test, or null. */
    private static View find(View v, Predicate<View> test) {
        // Hidden views and their whole subtrees are skipped, so text in closed screens or
        // collapsed parts is never matched.
        if (!v.isShown()) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
