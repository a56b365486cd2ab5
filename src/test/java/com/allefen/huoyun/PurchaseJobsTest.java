package com.allefen.huoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.DinaWeiActivity;
import com.allefen.huoyun.activity.XuQiuOrderActivity;
import com.allefen.huoyun.activity.XuqiuFabuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchaser's orders and the market hall: J33, J35–J40, on a tall screen (sheets unscrolled). */
@Config(qualifiers = "h1600dp")
public class PurchaseJobsTest extends AppTest {

    @Test
    public void j36PurchaserPublishesOneOrderAndSavesAnotherAsDraft() {
        JSONObject me = loginAs("13900000001", "Purchaser");
        XuQiuOrderActivity orders = Robolectric.buildActivity(XuQiuOrderActivity.class).setup().get();
        orders.findViewById(R.id.btn_fabu).performClick();
        XuqiuFabuActivity form = (XuqiuFabuActivity) waitForNext();
        form.findViewById(R.id.btn_fabu).performClick();
        assertEquals("请选择装货地址", ShadowToast.getTextOfLatestToast());

        String from = pickAddress(form, R.id.ll_zhuanghuo, 0);
        String to = pickAddress(form, R.id.ll_xiehuo, 7);
        pickCar(form, "整车", "4.2", "6.8", "厢式");
        pickCargo(form, "钢板", "袋装", "20", "150");
        pickLoadMode(form, "一装一卸");
        assertEquals("钢板袋装  20（吨） 单价：150元", text(form, R.id.tv_select_huowu));
        form.findViewById(R.id.btn_fabu).performClick();
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(form).getResultCode());

        orders.findViewById(R.id.btn_fabu).performClick();
        XuqiuFabuActivity draft = (XuqiuFabuActivity) waitForNext();
        pickAddress(draft, R.id.ll_zhuanghuo, 3);
        pickAddress(draft, R.id.ll_xiehuo, 9);
        pickCar(draft, "零担", "9.6", "高栏");
        pickCargo(draft, "大米", "其他", "", "80");
        pickLoadMode(draft, "两装一卸");
        draft.findViewById(R.id.tv_caogao).performClick();
        waitFor(draft::isFinishing);
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());

        List<JSONObject> pos = server.store.find("pos", p -> me.getString("id").equals(p.getString("publisherUserId")));
        assertEquals(2, pos.size());
        JSONObject published = pos.get(0);
        assertEquals("published", published.getString("purchaserState"));
        assertEquals(from, published.getString("loadingAddress"));
        assertEquals(to, published.getString("unloadingAddress"));
        assertEquals(116.397, published.getDoubleValue("loadingLongitude"), 0.05);
        assertEquals(39.909, published.getDoubleValue("loadingLatitude"), 0.05);
        assertEquals("钢板", published.getString("cargoName"));
        assertEquals("袋装", published.getString("cargoPackingMethodName"));
        assertEquals("150.00", published.getString("freightUnitPriceYuan"));
        assertEquals("整车", published.getString("vehicleUseModeStr"));
        assertEquals(2, published.getJSONArray("vehicleLengthList").size());
        assertEquals("一装一卸", published.getString("howToLoadAndUnloadStr"));
        assertEquals("drafts", pos.get(1).getString("purchaserState"));
        assertEquals("大米", pos.get(1).getString("cargoName"));

        orders.findViewById(R.id.re_fabu).performClick();
        waitFor(() -> visibleTexts(orders.getWindow().getDecorView()).contains(from + "->" + to));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Picks the n-th nearby place in DinaWeiActivity for the field; returns its address. */
    private String pickAddress(Activity form, int field, int n) {
        form.findViewById(field).performClick();
        DinaWeiActivity map = (DinaWeiActivity) waitForNext();
        ListView places = map.findViewById(R.id.listView);
        waitFor(() -> places.getCount() > n);
        places.performItemClick(null, n, n);
        map.findViewById(R.id.btn_ok).performClick();
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(90, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(map.getIntent(), 90, result);
        return result.getStringExtra("address");
    }

    private void pickCar(Activity form, String mode, String... lengthsAndTypes) {
        form.findViewById(R.id.ll_car_type).performClick();
        View sheet = dialog();
        tap(sheet, mode);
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
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the visible text once it shows (scrolling a list to it): its clickable view, or its row. */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View[] found = new View[1];
        int[] row = {0};
        waitFor(() -> {
            found[0] = find(root, text);
            ListView list = found[0] == null ? (ListView) find(root, v -> v instanceof ListView) : null;
            if (list != null && list.getCount() > 0) {
                list.setSelection(row[0]++ % list.getCount());
            }
            return found[0] != null;
        });
        View v = found[0];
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
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first shown view (depth first) that passes the test, or null. */
    private static View find(View v, Predicate<View> test) {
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
