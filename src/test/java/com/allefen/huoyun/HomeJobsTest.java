package com.allefen.huoyun;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYHeadFragment;
import com.allefen.huoyun.util.HYContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 (home dashboard), J13 (customer service), J14 (videos), J15–J17 from where users start them, J34. */
public class HomeJobsTest extends AppTest {

    private JSONObject bill(JSONObject owner, JSONObject driver, String plate, String state, String completeTime,
                            String expense, String profit) {
        JSONObject b = new JSONObject();
        b.put("transportBillNo", "YS" + plate);
        b.put("transportBillState", state);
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
        synchronized (server.store) {
            return server.store.insert("bills", b);
        }
    }

    private JSONObject po(JSONObject publisher, String state, String from, String to, String createTime) {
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

    /** The role's home screen, shown, and its dashboard once the server's answer is on it. */
    private HYHeadFragment home(Class<? extends FragmentActivity> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity a = Robolectric.buildActivity(type).setup().get();
        HYHeadFragment[] head = new HYHeadFragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof HYHeadFragment && f.getView() != null) {
                    head[0] = (HYHeadFragment) f;
                }
            }
            return head[0] != null && ((ViewPager) ((ViewGroup) head[0].getView().findViewById(R.id.banner_normal)).getChildAt(0)).getAdapter() != null;
        });
        return head[0];
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    @Test
    public void j12OwnerHomeShowsOrdersBillsChartAndStoresLocation() {
        JSONObject owner = loginAs("13811110001", "VehicleOwner");
        JSONObject driver = user("13811110002", "Driver");
        JSONObject buyer = user("13811110003", "Purchaser");
        po(buyer, "published", "大同", "石家庄", "2024-06-01 09:00:00");
        po(buyer, "published", "朔州", "唐山", "2024-06-02 09:00:00");
        po(buyer, "drafts", "吕梁", "青岛", "2024-06-03 09:00:00");
        bill(owner, driver, "晋A10001", "In_Transit", null, "0", "0");
        bill(owner, driver, "晋A10002", "Completed", "2024-06-05 10:00:00", "300.50", "900");
        bill(owner, driver, "晋A10003", "Completed", "2024-06-07 10:00:00", "200", "1500");

        HYHeadFragment head = home(HuoYunMainActivity.class);
        View view = head.getView();
        waitFor(() -> visibleTexts(view).contains("晋A10003"));
        List<String> texts = visibleTexts(view);
        assertTrue(texts.contains("朔州->唐山"));
        assertTrue(texts.contains("大同->石家庄"));
        assertFalse(texts.contains("吕梁->青岛"));
        assertTrue(texts.contains("晋A10001"));
        assertTrue(texts.contains("晋A10003"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("运输账单", "财务统计", "车辆管理", "司机管理", "利润最大")));
        List<PointValue> pay = ((LineChartView) view.findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues();
        assertEquals(2, pay.size());
        assertEquals(300.5f, pay.get(0).getY(), 0.001f);
        assertEquals("39.90882", BaseApplication.mSettings.getString(HYContent.Latitude, ""));

        bill(owner, driver, "晋A10004", "In_Transit", null, "0", "0");
        pullDown(view.findViewById(R.id.list_refresh));
        waitFor(() -> visibleTexts(view).contains("晋A10004"));
    }
}
