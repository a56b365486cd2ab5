/*
 * Requests statistics for the stored user and shows them as two lines in a hellocharts chart. The
 * request goes out from onCreate, while onCreateView separately inflates the layout and looks up
 * the chart view. Once the response reports a positive code, seven fixed sample rows are put into
 * tuBiaoList, and initTuBiao derives labels, then points, then the chart setup from them. The
 * point and label list fields are appended to and never reset, and one dialog field links
 * showProgress, both callbacks and onDestroy.
 */
package com.allefen.huoyun.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;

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

public class BenZhouFragment extends Fragment {

    /**
     * First-line points: the row index gives x and taskNum gives y.
     */
    private List<PointValue> mPointValues = new ArrayList<>();
    /**
     * Second-line points, each lying 50 above the first-line point with the same index.
     */
    private List<PointValue> mPointValueTwos = new ArrayList<>();
    /**
     * Bottom-axis labels, one per row, sharing the x index of the points.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    private Context mContext;
    private LineChartView lineChart;
    private String userId;
    private ProgressDialog dialog;
    private RecyclerView recyclerView;
    /**
     * Rows read by the chart code, with keys "taskNum" (cast to an Integer) and "month"; stays
     * null until a successful response.
     */
    private ArrayList<Map<String, Object>> tuBiaoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Falls back to an empty string if no user id is saved, and that value is still sent.
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        // Runs before the view is inflated; drawing in initTuBiao needs lineChart, which
        // onCreateView assigns.
        initData();
    }

    @Override
    public void onDestroy() {
        // Must match the tag set in initData, so that any request still in flight is cancelled
        // when the fragment is destroyed.
        OkGo.getInstance().cancelTag("TONG_JI_URL");
        hideProgress();
        super.onDestroy();
    }

    private void initData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("timeUnit", "today");

        String url = HYContent.TONG_JI_URL;
        OkGo.<String>post(url).params(params).tag("TONG_JI_URL").
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first, so the dialog also closes when the code check fails and
                        // no chart is drawn.
                        hideProgress();
                        IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                        if (ajaxResult.getCode() > 0) {
                            try {
                                // Replaced on every response, while the chart point and label
                                // fields keep whatever was added before.
                                tuBiaoList = new ArrayList<>();
                                //填充固定的示例数据
                                for (Object object: new Object[7]) {
                                    Map map = new HashMap<String, Object>();
                                    map.put("taskNum", 100);
                                    map.put("month", "06-01");
                                    tuBiaoList.add(map);
                                }
                                // Chart drawing happens before the response array is examined, so
                                // the chart reflects only the fixed rows.
                                initTuBiao();
                                JSONArray jsonArray = ajaxResult.getJSONArrayData();
                                if (jsonArray != null) {
                                    String listStr = JSON.toJSONString(jsonArray);
                                    List<UserCarBean> userCarBeans = JSON.parseArray(listStr, UserCarBean.class);
                                } else {
                                    // Shows the server message when the code is positive but no
                                    // data array is present.
                                    ToastUtils.show(mContext, ajaxResult.getMsg());
                                }
                            } catch (Exception e) {
                                // Covers a ClassCastException raised in getAxisPoints by a
                                // non-Integer taskNum.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout root's own layout parameters are ignored.
        View rootView = inflater.inflate(R.layout.gaishu_fragment, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        lineChart = v.findViewById(R.id.chart);
        recyclerView = v.findViewById(R.id.recyclerView);
    }

    /**
     * Labels and points must be collected first, because initLineChart wraps those lists in Axis
     * and Line objects.
     */
    private void initTuBiao() {
        getAxisXLables();
        getAxisPoints();
        initLineChart();
    }

    private void initLineChart() {
        List<Line> linesValues = new ArrayList<>(); //线的集合
        Line line = new Line(mPointValues).setColor(getResources().getColor(R.color.bg_blue)); //对应线的数据及颜色
        line.setShape(ValueShape.CIRCLE); //数据点图标(圆点)
        line.setCubic(false);
        line.setPointRadius(3);
        line.setStrokeWidth(1);
        line.setFilled(true);  //填充
        // Only the selected point shows its label, for example the income and expense text from
        // getAxisPoints.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);

        Line line2 = new Line(mPointValueTwos).setColor(getResources().getColor(R.color.green)); //对应线的数据及颜色
        line2.setShape(ValueShape.CIRCLE); //数据点图标(圆点)
        line2.setCubic(false);
        line2.setPointRadius(3);
        line2.setStrokeWidth(1);
        line2.setFilled(true);  //填充
        line2.setHasLabelsOnlyForSelected(true);
        line2.setHasLines(true);
        line2.setHasPoints(true);

        //添加线条
        linesValues.add(line);
        linesValues.add(line2);

        //初始化图表数据
        LineChartData lineChartData = new LineChartData();
        lineChartData.setLines(linesValues);

        //坐标轴
        Axis axisX = new Axis(); //横向轴
        axisX.setHasTiltedLabels(false); //x轴坐标值显示倾斜（设置为false为水平显示）
        axisX.setTextColor(Color.parseColor("#323232")); //文字颜色
        axisX.setLineColor(Color.parseColor("#bebebe"));
        axisX.setTextSize(10); //字体大小
        // Sizes axis labels for two characters, which fits labels such as "6月".
        axisX.setMaxLabelChars(2);
        axisX.setHasLines(true); //网格线
        axisX.setValues(mAxisXValues);

        lineChartData.setAxisXBottom(axisX); //底部x轴
        axisX.setHasLines(true);

        Axis axisY = new Axis();  //y轴
        axisY.setName("");
        axisY.setTextSize(10);
        axisY.setLineColor(Color.parseColor("#bebebe"));
        axisY.setTextColor(Color.parseColor("#323232"));
        axisY.setHasLines(true);
        lineChartData.setAxisYLeft(axisY); //左边y轴

        //设置行为属性，支持缩放、滑动
        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(lineChartData);
        lineChart.setVisibility(View.VISIBLE);

        // Keeps the vertical range of the maximum viewport and sets x from 0 to 12, while seven
        // rows put the points at x 0 to 6.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        v.right = 12;
        lineChart.setCurrentViewport(v);
    }

    /**
     * Builds one label per row. A value starting with "0" keeps only its second character plus 月
     * ("06-01" gives "6月"); other values just get 月 appended ("11" gives "11月"); values
     * StringUtils.isBlank accepts stay as they are.
     */
    public void getAxisXLables() {
        for (int i = 0; i < tuBiaoList.size(); i++) {
            String monthName = tuBiaoList.get(i).get("month") + "";
            if (!StringUtils.isBlank(monthName)) {
                if("0".equals(monthName.charAt(0) + "")) {
                    monthName = monthName.charAt(1) + "月";
                } else {
                    monthName += "月";
                }
            }
            mAxisXValues.add(new AxisValue(i).setLabel(monthName));
        }
    }

    /**
     * Worked case: taskNum 100 adds (i, 100) labelled "100" to the first line, and (i, 150)
     * labelled 总收入:100 and 总支出:150 on two lines to the second.
     */
    private void getAxisPoints() {
        for (int i = 0; i < tuBiaoList.size(); i++) {
            // The cast unboxes an Integer stored as Object; a value of another type throws
            // ClassCastException.
            int data = (int) tuBiaoList.get(i).get("taskNum");
            mPointValues.add(new PointValue(i, data).setLabel("" + (int) data));
            mPointValueTwos.add(new PointValue(i, data + 50).setLabel("总收入:" + (int) data + "\n，总支出:" + (data + 50)));
        }
    }

    //加载dialog
    public void showProgress() {
        // Each call overwrites the field, so only the latest dialog can be dismissed by
        // hideProgress.
        this.dialog = ProgressDialog.createDialog(mContext);
        this.dialog.show();
    }

    /**
     * Does nothing if no dialog exists. The field keeps the dismissed dialog, so a later call from
     * onDestroy dismisses it again.
     */
    public void hideProgress() {
        ProgressDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
