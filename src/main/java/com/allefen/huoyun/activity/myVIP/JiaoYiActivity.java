/*
 * Shows a server-side list of JiaoYiBean rows, one page at a time, with pull-down to reload and
 * pull-up to append the next page. onCreate builds the views and then requests page 1. The refresh
 * listener and the OkGo callback share pullType, page and mList. They use these to decide which
 * refresh animation to end, and whether to step the page counter back after a failed load-more.
 * Parsed rows are appended to mList, the same list object the adapter holds, and the adapter is
 * then notified.
 */
package com.allefen.huoyun.activity.myVIP;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.allefen.huoyun.IInterface.IOnItemClickListener;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.JiaoYiAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.JiaoYiBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaoYiActivity extends BaseActivity {

    /**
     * The same list instance is handed to JiaoYiAdapter in initView. Rows are added here and the
     * adapter is notified, rather than a new list being passed in.
     */
    private ArrayList<JiaoYiBean> mList;
    private ListView rlv_order;
    private JiaoYiAdapter mAdapter;
    private LoadingView loadingView;
    private TwinklingRefreshLayout list_refresh;
    /**
     * Holds either "pulldown" or "pullup". The refresh listener sets it before each request, and
     * both callbacks read it to choose between finishRefreshing and finishLoadmore.
     */
    private String pullType = "pulldown";
    /**
     * The 1-based number of the page last requested. Load-more raises it before sending, and a
     * failed load-more lowers it again. For example, on page 3 a pull-up requests "4"; if that
     * fails, page returns to 3, so the next pull-up asks for 4 again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_yi);
        mContext = this;
        initView();
        // On first load page is 1 and pullType keeps its default "pulldown", so the callback ends
        // the refresh animation.
        initData(page + "");
    }

    private void initView() {
        TitileLayout tx_title = findViewById(R.id.tx_title);

        tx_title.hideRight();
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh = (TwinklingRefreshLayout) findViewById(R.id.list_refresh);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);

        loadingView = (LoadingView) findViewById(R.id.loading_v);
        View mNoDateView = findViewById(R.id.noresult_view);
        mNoDateView.setVisibility(View.GONE);
        rlv_order = (ListView) findViewById(R.id.rlv_order);
        // The ListView itself shows or hides noresult_view from then on, depending on whether the
        // adapter is empty.
        rlv_order.setEmptyView(mNoDateView);

        mList = new ArrayList<>();
        mAdapter = new JiaoYiAdapter(mContext, mList);
        rlv_order.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {

                }
            }
        });


        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // The list is emptied before page 1 is requested, so the new rows replace the old
                // ones instead of being appended after them.
                mList.clear();
                page = 1;
                initData(page + "");
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                page += 1;
                initData(page + "");
            }
        });

        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Only iv_back is handled; it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Posts the page number as a string, plus an empty studentId. The loading view stays visible
     * until one of the two callbacks hides it.
     */
    private void initData(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("studentId", "");

        loadingView.setVisibility(View.VISIBLE);
        // The "SUBMIT_CAR_URL" tag lets OkGo cancel this request by tag.
        OkGo.<String>post(HYContent.SUBMIT_CAR_URL).tag("SUBMIT_CAR_URL").params(params).execute(new StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                int state = ajaxResult.getCode(); //错误代码：小于0表示异常，大于0正常

                loadingView.setVisibility(View.GONE);
                // Rows are added only when the code is greater than 0. The refresh animation is
                // ended either way.
                if (state > 0) {
                    Log.d("getdate", response.body().toString());
                    try {
                        JSONArray datas = ajaxResult.getJSONArrayData();
                        if (datas != null) {
                            // The JSONArray is written back to JSON text and parsed again, to get
                            // typed JiaoYiBean objects.
                            List<JiaoYiBean> list = JSON.parseArray(JSON.toJSONString(datas), JiaoYiBean.class);
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not rows were added, so the animation that was started always
                // ends.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                    // Needs the qualifier because the method parameter named page hides the field.
                    // Only load-more steps back; a failed pull-down leaves page at 1.
                    JiaoYiActivity.this.page -= 1;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
