/*
 * Lists published purchase orders page by page, where a pull-down reloads page 1 and replaces the
 * list and a pull-up appends the next page. pullType and page are set by the gesture before
 * initData runs, and the callback reads pullType to clear or append and to stop the matching
 * animation. A tap on a row opens XuQiuDetailActivity with that order and the source "driver".
 */
package com.allefen.huoyun.activity.fastMakeMoney;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.adapter.FastMakeMoneyAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速赚钱：市场大厅里已发布的采购单，分页显示，点一条进入采购单详情。
 */
public class FastMakeMoneyListActivity extends BaseActivity {

    /**
     * Typed as Object but filled only with XuQiuListBean, which the cast in the click handler
     * relies on; the adapter holds this same instance.
     */
    private List<Object> mList = new ArrayList<>();
    private FastMakeMoneyAdapter mAdapter;
    private TwinklingRefreshLayout list_refresh;
    /**
     * Either "pulldown" or "pullup"; tells the callback whether to replace or append the list and
     * which animation to finish.
     */
    private String pullType = "pulldown";
    /**
     * Page number sent to the server, starting at 1; advanced before a pull-up and stepped back
     * when it fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_fast_make_money_list);
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle("快速赚钱");
        titleView.hideRight();
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        ListView listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.noresult_view));
        // position indexes mList directly, so it must match the adapter's row order.
        mAdapter = new FastMakeMoneyAdapter(mContext, mList, (v, position) -> {
            Intent intent = new Intent(mContext, XuQiuDetailActivity.class);
            intent.putExtra("bean", (XuQiuListBean) mList.get(position));
            // Marks that the detail page was opened from this list.
            intent.putExtra("source", "driver");
            startActivity(intent);
        });
        listView.setAdapter(mAdapter);

        list_refresh = findViewById(R.id.list_refresh);
        list_refresh.setHeaderView(new ProgressLayout(mContext));
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // A refresh always returns to the first page.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // Advanced before sending, e.g. 2 becomes 3; a failure puts it back to 2 so the
                // next pull-up retries page 3.
                page += 1;
                initData();
            }
        });
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // searchKeywords is always sent as an empty string here.
        params.put("searchKeywords", "");
        OkGo.<String>post(HYContent.SHI_CHANG_DA_TING).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops the animation on every response, whatever the code.
                finishPull();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    if ("pulldown".equals(pullType)) {
                        // Cleared only after a successful reply, so a failed refresh keeps the
                        // current orders visible.
                        mList.clear();
                    }
                    JSONArray datas = result.getJSONArrayData();
                    if (datas != null) {
                        // Converted by writing the array out as JSON and parsing it back as
                        // XuQiuListBean.
                        mList.addAll(JSON.parseArray(JSON.toJSONString(datas), XuQiuListBean.class));
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ("pullup".equals(pullType)) {
                    // A non-positive code on load-more undoes the page increment.
                    page -= 1;
                }
            }

            @Override
            public void onError(Response<String> response) {
                finishPull();
                if ("pullup".equals(pullType)) {
                    page -= 1;
                }
            }
        });
    }

    /**
     * Any pullType other than "pulldown" finishes the load-more animation.
     */
    private void finishPull() {
        if ("pulldown".equals(pullType)) {
            list_refresh.finishRefreshing();
        } else {
            list_refresh.finishLoadmore();
        }
    }
}
