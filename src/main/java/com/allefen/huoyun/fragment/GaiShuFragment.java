/*
 * Fetches transport statistics for the stored user, or for user -1 when logged out, and shows them
 * three ways: rows in a ListView, four summed cards in a two-column grid, and a line chart of
 * payment and income per date. onCreate starts the request. The success callback fills mList,
 * mTongjiList and both adapters, which initView creates in onCreateView, so it needs the reply to
 * arrive after the view exists. It parses the reply into mTongjiList and copies the rows into
 * mData for the list. It then builds the chart series through tuBiaoList and tuBiaoListTwo and
 * finally sums the cards. loadListAd can splice a feed ad into mData near its end.
 */
package com.allefen.huoyun.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.GaiKuangViewAdapter;
import com.allefen.huoyun.adapter.TongJiAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.GaiKuangBean;
import com.allefen.huoyun.bean.TongJiBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.Utils;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/*
 * 概述Fragment
 * */

public class GaiShuFragment extends Fragment {
    private ListView listView;
    private TongJiAdapter mListAdapter;
    /**
     * Summary cards shown by GaiKuangViewAdapter, four per successful reply.
     */
    private ArrayList<GaiKuangBean> mList;
    private boolean isFirst;
    private boolean isShow;
    private ProgressDialog dialog;
    private boolean isLogin;
    private String userId;
    private List<TongJiBean> mTongjiList;
    /**
     * Backing list of TongJiAdapter; it holds TongJiBean rows and, after an ad loads,
     * TTNativeExpressAd items, hence Object.
     */
    private List<Object> mData = new ArrayList<>();
    private ScrollView scrollView;

    private GaiKuangViewAdapter mAdapter;
    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * 1 selects the weekly request; any other value selects the monthly one.
     */
    private final int type;

    /**
     * sdf parses the server's completion time and sdf1 turns it into a month-day chart label,
     * dropping the year.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");

    /**
     * Chart source rows, each holding a taskNum amount string and a month label; tuBiaoList
     * carries payments and tuBiaoListTwo income.
     */
    private ArrayList<Map<String, Object>> tuBiaoList = new ArrayList<>();
    private ArrayList<Map<String, Object>> tuBiaoListTwo = new ArrayList<>();

    private LineChartView lineChart;
    /**
     * Derived from the lists above: payment points, income points, and the x-axis labels, all
     * indexed by row.
     */
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    private List<PointValue> mPointValueTwos = new ArrayList<PointValue>();
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
    private TTAdNative mTTAdNative;

    /**
     * type is fixed for the fragment's life and read once by initData.
     */
    public GaiShuFragment(int type) {
        this.type = type;
    }

    /**
     * Used when the system recreates the fragment. It shows the week, the tab TongJiActivity
     * opens on.
     */
    public GaiShuFragment() {
        this(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken here because initData, called next, already needs a context for the dialog.
        mContext = getActivity();
        // Empty when no id is stored; sent only when isLogin is true.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running under this fragment's tag, then dismisses the dialog
        // if one was shown.
        OkGo.getInstance().cancelTag(this);
        hideProgress();
        super.onDestroy();
    }

    private void initData() {
        // Dismissed in both request callbacks.
        showProgress();

        String url = HYContent.TONG_JI_NEW_URL;
        Map<String, String> map = new HashMap<>();
        if (isLogin) {
            map.put("userId", userId);
        } else {
            map.put("userId", "-1");
        }

        // Type 1 asks for weekly data from TONG_JI_URL; every other type asks for monthly data
        // from TONG_JI_NEW_URL. The request is tagged with this fragment, so destroying it cancels
        // its own request and not that of the tab replacing it.
        if (type == 1) {
            map.put("timeUnit", "week");
            url = HYContent.TONG_JI_URL;
        } else {
            map.put("timeUnit", "month");
        }
        OkGo.<String>post(url)
                .params(map)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        // Clears the cards and parsed rows so this reply replaces their previous
                        // contents.
                        mList.clear();
                        mTongjiList.clear();

                        IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                        // A positive code counts as success; for zero or negative codes only the
                        // dialog is hidden.
                        if (ajaxResult.getCode() > 0) {
                            try {
                                JSONArray jsonArray = ajaxResult.getJSONArrayData();
                                // With a null array the list is not refreshed, but the steps below
                                // still run on the empty mTongjiList, giving four zero cards whose
                                // titles start with 0日内.
                                if (jsonArray != null) {
                                    // Re-serializing the array and parsing it with
                                    // TongJiBean.class turns generic JSON objects into typed
                                    // beans.
                                    String appListJson = JSONArray.toJSONString(jsonArray);
                                    List<TongJiBean> list = JSON.parseArray(appListJson, TongJiBean.class);
                                    mTongjiList.addAll(list);
                                    hideProgress();
                                    mData.addAll(mTongjiList);
                                    mListAdapter.notifyDataSetChanged();
                                    // Resizes the ListView to its new rows because it sits inside
                                    // a ScrollView.
                                    setListHeight();
                                }

                                for (int i = 0; i < mTongjiList.size(); i++) {
                                    Map<String, Object> map1 = new HashMap<>();

                                    String date = mTongjiList.get(i).getTransportBillCompleteTime();
                                    // Text that sdf cannot parse throws ParseException, which the
                                    // catch below takes, so the chart and cards are not built.
                                    date = sdf1.format(sdf.parse(date));

                                    // tuBiaoList holds payments and tuBiaoListTwo holds income,
                                    // one entry per row. getAxisPoints reads both at the same
                                    // index, so they must stay the same length. A null amount
                                    // counts as 0, as in the sums below.
                                    map1.put("taskNum", mTongjiList.get(i).getPayY() == null ? "0" : mTongjiList.get(i).getPayY());
                                    map1.put("month", date);
                                    tuBiaoList.add(map1);

                                    Map<String, Object> map2 = new HashMap<>();
                                    map2.put("taskNum", mTongjiList.get(i).getIncomeY() == null ? "0" : mTongjiList.get(i).getIncomeY());
                                    map2.put("month", date);
                                    tuBiaoListTwo.add(map2);
                                }
                                // Called only after both chart lists are filled, since it reads
                                // them by index.
                                initTuBiao();

                                // Null fields count as 0. Amounts are summed as doubles and counts
                                // as ints, so a count containing a decimal point throws
                                // NumberFormatException and the catch skips the cards.
                                double totalzhichu = 0;
                                double totalshouzhi = 0;
                                double totalliru = 0;
                                int totalshuliang = 0;
                                for (int i = 0; i < mTongjiList.size(); i++) {
                                    TongJiBean tongJiBean = mTongjiList.get(i);

                                    String pay = tongJiBean.getPayY() == null ? "0" : tongJiBean.getPayY();
                                    totalzhichu += Double.parseDouble(pay);

                                    String shouzhi = tongJiBean.getTotalRevenueY() == null ? "0" : tongJiBean.getTotalRevenueY();
                                    totalshouzhi += Double.parseDouble(shouzhi);

                                    String lirun = tongJiBean.getIncomeY() == null ? "0" : tongJiBean.getIncomeY();
                                    totalliru += Double.parseDouble(lirun);

                                    String num = tongJiBean.getTransportBillCount() == null ? "0" : tongJiBean.getTransportBillCount();
                                    totalshuliang += Integer.parseInt(num);
                                }

                                GaiKuangBean meiRiZhiChu = new GaiKuangBean();
                                // Concatenation formats the double, so a total of 1250 shows as
                                // 1250.0, while the count card shows a plain integer.
                                meiRiZhiChu.setMoney(totalzhichu + "");

                                GaiKuangBean meiRiShouRu = new GaiKuangBean();
                                meiRiShouRu.setMoney(totalshouzhi + "");

                                GaiKuangBean meiRiZuoJiaYun = new GaiKuangBean();
                                meiRiZuoJiaYun.setMoney(totalliru + "");

                                GaiKuangBean meiRiDiJiaYun = new GaiKuangBean();
                                meiRiDiJiaYun.setMoney(totalshuliang + "");

                                // More than seven rows get the month wording; seven or fewer get
                                // the row count, so 5 rows give titles starting 5日内.
                                if (mTongjiList.size() > 7) {
                                    meiRiShouRu.setTitle("本月内总收入（元）");
                                    meiRiZhiChu.setTitle("本月内总支出（元）");
                                    meiRiZuoJiaYun.setTitle("本月内利润（元）");
                                    meiRiDiJiaYun.setTitle("本月内数量（运输）");
                                } else {
                                    meiRiShouRu.setTitle("" + mTongjiList.size() + "日内总收入（元）");
                                    meiRiZhiChu.setTitle("" + mTongjiList.size() + "日内总支出（元）");
                                    meiRiZuoJiaYun.setTitle("" + mTongjiList.size() + "日内利润（元）");
                                    meiRiDiJiaYun.setTitle("" + mTongjiList.size() + "日内数量（运输）");
                                }

                                // This order sets the grid: payment and revenue on the first row,
                                // profit and count on the second.
                                mList.add(meiRiZhiChu);
                                mList.add(meiRiShouRu);
                                mList.add(meiRiZuoJiaYun);
                                mList.add(meiRiDiJiaYun);
                                mAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The list, cards and chart keep whatever they showed before.
                        hideProgress();
                    }
                });
    }

    /**
     * 加载信息流广告
     */
    private void loadListAd() {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID)
                .setExpressViewAcceptedSize(350, 168)
                .setOrientation(2)
                .setAdCount(1)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On failure mData goes back to just the statistic rows and the list is refreshed.
            @Override
            public void onError(int code, String message) {
                mData.clear();
                mData.addAll(mTongjiList);
                mListAdapter.notifyDataSetChanged();
                hideProgress();
                Log.e("DONG!", message);


            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves mData unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // mData is rebuilt from the rows before inserting, so an earlier ad is not kept.
                mData.clear();
                mData.addAll(mTongjiList);
                bindAdListener(ads);
            }
        });
    }

    /**
     * Inserts each ad into mData and starts its render; the list is refreshed and resized only
     * when rendering succeeds.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int count = mData.size();
        for (TTNativeExpressAd ad : ads) {
            // Picks an index among the last mList.size() slots: with 7 rows and 4 cards,
            // Math.random()*4 truncates to 0 to 3, plus 7-4, giving 3 to 6. count is read once
            // before the loop, so each ad is placed against the original size.
            int position = (int) (Math.random() * mList.size()) + count - mList.size();
            // With no cards the ad is appended at the end.
            if (mList.size() == 0) {
                mData.add(ad);
            } else {
                mData.add(position, ad);
            }
            hideProgress();
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.e("DONG", "广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.e("DONG", "广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.e("DONG", "onRenderFail");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("DONG", "渲染成功");
                    // 刷新列表并重新计算列表高度
                    mListAdapter.notifyDataSetChanged();
                    setListHeight();
                }
            });
            //开始渲染广告
            ad.render();
        }
    }

    /**
     * Sets the ListView's height to its rows' summed height from Utils plus 40 pixels, so the
     * whole page scrolls in the ScrollView, then returns the page to the top.
     */
    private void setListHeight() {
        int totalHeightofListView = Utils.getTotalHeightofListView(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeightofListView + 40;
        listView.setLayoutParams(params);

        scrollView.scrollTo(0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.gaishu_fragment, null);
        isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // mList and mTongjiList are created here and not in initData, so the reply's callback
        // relies on this having run.
        mList = new ArrayList<>();
        lineChart = view.findViewById(R.id.chart);
        scrollView = view.findViewById(R.id.scrollView);
        recyclerView = view.findViewById(R.id.recyclerView);
        listView = view.findViewById(R.id.listView);
        mTongjiList = new ArrayList<>();

        // mData is changed in place later, followed by notifyDataSetChanged.
        mListAdapter = new TongJiAdapter(mContext, mData);
        listView.setAdapter(mListAdapter);

        recyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.addItemDecoration(new MyItemDecoration());
        recyclerView.addItemDecoration(new MyItemDecoration(5, 10));

        // Two columns, so the four cards form a two by two grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new GaiKuangViewAdapter(mContext, R.layout.gaikuang_recycle_item, mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((view1, position) -> {
        });
    }

    private void initTuBiao() {
        // Labels and points must exist before initLineChart, which reads mAxisXValues,
        // mPointValues and mPointValueTwos.
        getAxisXLables();
        getAxisPoints();
        initLineChart();
    }

    private void initLineChart() {
        List<Line> lines = new ArrayList<Line>();
        // The green line plots payments and the blue line income, one point per row.
        Line line = new Line(mPointValues).setColor(getResources().getColor(R.color.green));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setPointRadius(3);
        line.setStrokeWidth(1);
        line.setFilled(true);
        // Values appear only on the tapped point.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);

        Line lineTwo = new Line(mPointValueTwos).setColor(getResources().getColor(R.color.bg_blue));
        lineTwo.setShape(ValueShape.CIRCLE);
        lineTwo.setCubic(false);
        lineTwo.setPointRadius(3);
        lineTwo.setStrokeWidth(1);
        lineTwo.setFilled(true);
        lineTwo.setHasLabelsOnlyForSelected(true);
        lineTwo.setHasLines(true);
        lineTwo.setHasPoints(true);
        lines.add(line);
        lines.add(lineTwo);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.parseColor("#323232"));
        axisX.setLineColor(Color.parseColor("#bebebe"));
        axisX.setTextSize(10);
        axisX.setMaxLabelChars(3);
        axisX.setHasLines(true);
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);
        axisX.setHasLines(true);
        //Y轴
        Axis axisY = new Axis();
        axisY.setName("");
        axisY.setTextSize(10);
        axisY.setMaxLabelChars(5);
        axisY.setLineColor(Color.parseColor("#bebebe"));
        axisY.setTextColor(Color.parseColor("#323232"));
        axisY.setHasLines(true);
        data.setAxisYLeft(axisY);
        lineChart.setInteractive(true);

        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // Starts from the full data range and narrows x to 0 to 12, so about 13 points show at
        // once and the rest are reached by horizontal scroll or zoom.
        Viewport viewport = new Viewport(lineChart.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 12;
        lineChart.setCurrentViewport(viewport);
    }

    /**
     * Each label's x value is its row index, matching the x used for the points.
     */
    public void getAxisXLables() {
        for (int i = 0; i < tuBiaoList.size(); i++) {
            String date = tuBiaoList.get(i).get("month") + "";
            mAxisXValues.add(new AxisValue(i).setLabel(date));
        }
    }

    private void getAxisPoints() {
        for (int i = 0; i < tuBiaoList.size(); i++) {
            // taskNum holds the bean's text or 0; text that is not a number throws
            // NumberFormatException, caught in the success callback.
            float taskNum = (float) (Double.parseDouble(tuBiaoList.get(i).get("taskNum") + ""));
            // Reads tuBiaoListTwo at the same index, so it must be at least as long as tuBiaoList.
            float taskNumTwo = (float) (Double.parseDouble(tuBiaoListTwo.get(i).get("taskNum") + ""));
            // Both points carry the same label, income first and payment second, so tapping either
            // line shows both amounts.
            mPointValues.add(new PointValue(i, taskNum).setLabel("总收入:" + taskNumTwo + "\n，总支出:" + taskNum));
            mPointValueTwos.add(new PointValue(i, taskNumTwo).setLabel("总收入:" + taskNumTwo + "\n，总支出:" + taskNum));
        }
    }

    public void showProgress() {
        // A new dialog is created on each call and the field keeps only the latest.
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        // dialog is null until showProgress first runs.
        if (dialog != null)
            dialog.dismiss();
    }
}
