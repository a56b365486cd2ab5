package com.allefen.huoyun;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.BankActivity;
import com.allefen.huoyun.activity.GoFabuActivity;
import com.allefen.huoyun.activity.GongSiAcitivty;
import com.allefen.huoyun.activity.HaoHuoActivity;
import com.allefen.huoyun.activity.HeTongAcitivty;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.UnRegistActivit;
import com.allefen.huoyun.activity.VideoListActivity;
import com.allefen.huoyun.activity.VideoPlayActivy;
import com.allefen.huoyun.activity.myVIP.JiaoYiActivity;
import com.allefen.huoyun.activity.myVIP.LaRenActivity;
import com.allefen.huoyun.activity.myVIP.MyVIPActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.BenYueFragment;
import com.allefen.huoyun.fragment.BenZhouFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that no other screen opens, started as the host starts them: issue 12. */
public class EntryScreensTest extends AppTest {

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pull(View v, float to) {
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 800 + to / 2}, {MotionEvent.ACTION_MOVE, 800 + to}, {MotionEvent.ACTION_UP, 800 + to}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    @Test
    public void unRegistGivesUpTheRoleAndAWrongRoleIsRefused() {
        JSONObject owner = loginAs("13912120001", "VehicleOwner");
        owner.put("realName", "王建国");
        UnRegistActivit wrong = open(UnRegistActivit.class, "userType", "0");
        waitFor(() -> text(wrong, R.id.tv_name).equals("姓名：王建国"));
        assertEquals("确定要解除当前司机(王建国)身份吗", text(wrong, R.id.tv_jiechu));
        assertEquals("电话：13912120001", text(wrong, R.id.tv_phone));
        wrong.findViewById(R.id.btn_unregist).performClick();
        waitFor(() -> "当前不是该身份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("VehicleOwner", owner.getString("identity"));

        UnRegistActivit right = open(UnRegistActivit.class, "userType", "1");
        waitFor(() -> text(right, R.id.tv_jiechu).startsWith("确定要解除当前车主"));
        right.findViewById(R.id.btn_unregist).performClick();
        waitFor(right::isFinishing);
        assertEquals(100, shadowOf(right).getResultCode());
        assertEquals("身份已解除", ShadowToast.getTextOfLatestToast());
        assertEquals("", BaseApplication.mSettings.getString("usettype", null));
        assertEquals("", owner.getString("identity"));
    }

    @Test
    public void videoListShowsTheFirstCategoryAndSwitchesCategory() {
        VideoListActivity a = open(VideoListActivity.class);
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("怎样添加车辆和司机", "怎样记一笔运输账单")));
        RecyclerView categories = a.findViewById(R.id.recyclerView);
        assertTrue(visibleTexts(categories).containsAll(Arrays.asList("使用帮助", "利润最大", "行车安全")));
        categories.getChildAt(1).findViewById(R.id.tv_fenlei).performClick();
        waitFor(() -> visibleTexts(list).contains("回程不放空车"));
        assertEquals(Arrays.asList("回程不放空车", "算清每一趟的费用"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void videoPlayLoadsPicksAndPlaysAVideo() {
        VideoPlayActivy a = open(VideoPlayActivy.class);
        waitFor(() -> text(a, R.id.tv_title).equals("怎样添加车辆和司机"));
        VideoView video = a.findViewById(R.id.videoview);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video1.mp4"));
        ListView list = a.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("怎样记一笔运输账单", text(a, R.id.tv_title));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video2.mp4"));
        a.findViewById(R.id.iv_zanting).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.ivbg).getVisibility());

        RecyclerView categories = a.findViewById(R.id.recyclerView);
        categories.getChildAt(1).findViewById(R.id.tv_fenlei).performClick();
        waitFor(() -> text(a, R.id.tv_title).equals("算清每一趟的费用"));
        assertFalse(video.isPlaying());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video4.mp4"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_zanting).getVisibility());
    }

    @Test
    public void laRenPicksAPlanWithAndWithoutAMemberCount() {
        LaRenActivity a = open(LaRenActivity.class);
        a.findViewById(R.id.ll_benji).performClick();
        assertEquals(Arrays.asList("0人", "2021-3-1", "99"), Arrays.asList(text(a, R.id.tv_chengyuan),
                text(a, R.id.tv_daozhang_time), text(a, R.id.tv_pay_money)));
        ((EditText) a.findViewById(R.id.et_people_number)).setText("5");
        a.findViewById(R.id.ll_bennian).performClick();
        assertEquals(Arrays.asList("5", "2021-12-31", "399"), Arrays.asList(text(a, R.id.tv_chengyuan),
                text(a, R.id.tv_daozhang_time), text(a, R.id.tv_pay_money)));
        a.findViewById(R.id.btn_yisi).performClick();
        Activity web = next();
        assertEquals(PlayVideoWebViewActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("webUrl").endsWith("/v_ysxy.html"));
    }

    @Test
    public void jiaoYiLoadsRecordsOnPullAndShowsNoneForAnUnpaidUser() {
        loginAs("13912120002", "VehicleOwner");
        JiaoYiActivity a = open(JiaoYiActivity.class);
        View loading = a.findViewById(R.id.loading_v);
        pull(a.findViewById(R.id.list_refresh), 600);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, ((ListView) a.findViewById(R.id.rlv_order)).getCount());
        assertTrue(a.findViewById(R.id.noresult_view).isShown());
    }

    @Test
    public void titleScreensShowTheirTitleAndBackCloses() {
        HaoHuoActivity haoHuo = open(HaoHuoActivity.class, "title", "好货推荐");
        assertTrue(visibleTexts(haoHuo.getWindow().getDecorView()).contains("好货推荐"));
        haoHuo.findViewById(R.id.view_title_left).performClick();
        assertTrue(haoHuo.isFinishing());
        BankActivity bank = open(BankActivity.class);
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
        for (android.app.Fragment f : new android.app.Fragment[]{new BenYueFragment(), new BenZhouFragment()}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            LineChartView chart = f.getView().findViewById(R.id.chart);
            waitFor(chart::isShown);
            List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
            assertEquals(7, points.size());
            assertEquals(100f, points.get(6).getY(), 0.001f);
            assertEquals("6月", String.valueOf(chart.getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
        }
    }
}
