/*
 * Shows a paged list of the current user's purchase orders filtered by the state passed in as
 * "searchIndex", which also picks the title. Pull-down refresh and onResume reload from page 1 and
 * replace the list. Pull-up requests the next page and appends it. The shared pullType and page
 * fields tell initData's callback whether to replace or append and whether to roll back the page
 * on failure. Rows open the detail screen, and row buttons delete or edit an order; a delete
 * reloads the first page.
 */
package com.allefen.huoyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.XuqiufangOrderAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuQiuOrderSiginListActivity extends BaseActivity implements View.OnClickListener ,XuqiufangOrderAdapter.IItemClick{


    private Intent mIntent;

    private ListView listView;
    private TwinklingRefreshLayout list_refresh;

    /**
     * One-based page number sent to the server.
     */
    private int page = 1 ;
    /**
     * "pulldown" replaces the list on success, "pullup" appends to it; it is set before every
     * initData call.
     */
    private String pullType = "pulldown";
    private LoadingView loadingView;
    /**
     * Holds XuQiuListBean items and is shared by reference with the adapter, so every change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList  mList;
    private XuqiufangOrderAdapter mAdapter;
    private String userId ;
    private String searchIndex ; //drafts-草稿箱  published-已发布  in_transit-运输中
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_xu_qiu_order_sigin_list);
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        searchIndex = getIntent().getStringExtra("searchIndex");
        mContext = this;
        initView();
    }

    private void initView(){
        TitileLayout titileLayout = (TitileLayout) findViewById(R.id.tx_title);
        loadingView = (LoadingView) findViewById(R.id.loading_v);
        View no_result_view = findViewById(R.id.noresult_view);
        no_result_view.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        // The list view shows the no-result view whenever the adapter is empty.
        listView.setEmptyView(no_result_view);
        list_refresh = (TwinklingRefreshLayout) findViewById(R.id.list_refresh);
        ProgressLayout header = new ProgressLayout(mContext);
        list_refresh.setHeaderView(header);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // Clearing here empties the screen at once; the success callback clears again
                // before adding the first page.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // The page is advanced before the request and is stepped back if the request fails.
                page++;
                initData();
            }
        });
        // Created before onResume triggers the first load, so the callbacks and adapter always
        // find a non-null list.
        mList = new ArrayList();
        mAdapter = new XuqiufangOrderAdapter(mContext,mList,this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mIntent = new Intent(mContext,XuQiuDetailActivity.class);
            // The bean is passed as an Intent extra, so the detail screen receives a serialized
            // copy rather than this list's object.
            mIntent.putExtra("bean",(XuQiuListBean) mList.get(position));
            mIntent.putExtra("source","xuqiu");
            startActivity(mIntent);
        });
        titileLayout.hideRight();

        // searchIndex comes straight from the launching intent and must be non-null here; any
        // value other than the three listed leaves the layout's title unchanged.
        if(searchIndex.equals("drafts")){
            titileLayout.setTitle("草稿箱");
        }else if(searchIndex.equals("published")){
            titileLayout.setTitle("已发布");
        }else if(searchIndex.equals("in_transit")){
            titileLayout.setTitle("运输中");
        }

        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, so the list is always
        // reloaded from page 1.
        pullType = "pulldown";
        page = 1 ;
        initData();
    }

    /**
     * Requests one page of orders for this user and state. The response is handled according to
     * pullType, which the caller sets beforehand.
     */
    private void initData(){
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page",page+"");
        params.put("purchaserState",searchIndex);
        params.put("publisherUserId",userId);
        OkGo.<String>post(HYContent.CAIGOU_ORDER_LIST).tag("CAIGOU_ORDER_LIST")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingView.setVisibility(View.GONE);
                        // For example, after a pull-up the page-2 rows are added below the page-1
                        // rows, while a pull-down drops all rows before adding the new page 1.
                        if(pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }else{
                            list_refresh.finishLoadmore();
                        }
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        // A non-positive code leaves the list as it is and shows nothing; a
                        // positive code without an array shows the server message.
                        if(result.getCode() > 0){
                            try{
                                JSONArray jsonArray = result.getJSONArrayData();
                                if(jsonArray != null){
                                    // The array is serialized back to a string so fastjson can
                                    // bind each element to XuQiuListBean.
                                    List<XuQiuListBean> list = JSON.parseArray(JSON.toJSONString(jsonArray), XuQiuListBean.class);
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else{
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                        }else{
                            list_refresh.finishLoadmore();
                            // For example, if loading page 3 fails, page returns to 2, so the next
                            // pull-up asks for page 3 again.
                            page--;
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) { }

    @Override
    public void onItemClick(View v, int position) {
        // The id is read once from the tapped row, and each button action below works on that same
        // order.
        String id = ((XuQiuListBean)(mList.get(position))).getId();
        if(v.getId() == R.id.btn_delete){
            delete(id);
        }else if(v.getId() == R.id.btn_edit){
            mIntent = new Intent(mContext,XuqiuFabuActivity.class);
            mIntent.putExtra("source","edit");
            mIntent.putExtra("id",id);
            // The edit form is opened with request code 100.
            startActivityForResult(mIntent,100);
        }else if(v.getId() == R.id.ll_detail){
            mIntent = new Intent(mContext,XuQiuDetailActivity.class);
            mIntent.putExtra("bean",(XuQiuListBean) mList.get(position));
            mIntent.putExtra("source","xuqiu");
            startActivity(mIntent);
        }
    }

    /**
     * Deletes one order by id, sent as "tsadmId". On success it reloads from page 1, which leaves
     * the loading view visible until that reload's response hides it; on a failure code it only
     * shows a toast.
     */
    private void delete(String id){
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("tsadmId",id);
        OkGo.<String>post(HYContent.DELETE_CAIGOUDAN).tag("DELETE_CAIGOUDAN")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if(result.getCode() > 0){
                            ToastUtils.show(mContext,"删除采购单成功");
                            // reload from the first page, replacing the current list
                            pullType = "pulldown";
                            page = 1;
                            initData();
                        } else{
                            ToastUtils.show(mContext, "删除采购单失败");
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network error only stops any refresh animation and hides the loading
                        // view; the list and page are left unchanged.
                        if(pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                        }else{
                            list_refresh.finishLoadmore();
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reloads only for request code 1007 with result code 100, using the current page and
     * pullType; every other result is ignored here, and onResume reloads page 1 on return anyway.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1007){
            if(resultCode == 100){
                initData();
            }
        }
    }

}
