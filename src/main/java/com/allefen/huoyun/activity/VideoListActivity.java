/*
 * Shows videos grouped by category: a horizontal list of categories sits above a list of videos.
 * initView builds both lists, then initCalogeryData fetches the categories under a progress
 * dialog, selects the first one and calls initData(0). That call fetches the category's videos and
 * closes the dialog. Tapping a category selects it and reloads its videos; tapping a video only
 * moves the highlight, and the selected index is kept across reloads. Both adapters hold the same
 * list objects the activity fills, so updates happen in place and are followed by
 * notifyDataSetChanged.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CalogeryAdapter;
import com.allefen.huoyun.adapter.VideoDetailAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.CalogeryBean;
import com.allefen.huoyun.bean.ViedoBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频页面
 */
public class VideoListActivity extends BaseActivity {
    private VideoDetailAdapter mAdapter;
    /**
     * Index of the selected video. It survives category changes, so after a reload the video at
     * the same index is highlighted, or none is if the new list is shorter.
     */
    private int position=0;
    private List<ViedoBean> mList = new ArrayList<>();
    private List<CalogeryBean> mCalogerList = new ArrayList<>();
    private CalogeryAdapter mAgeAdapter;
    /**
     * Sent as 1 in every request, just as keyWord is sent as empty. Neither field is changed in
     * this class, so no paging or search happens here.
     */
    private int  pageIndex = 1;
    private ListView listView;
    private RecyclerView recyclerView;
    private TitileLayout tx_title;
    private String keyWord = "";
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        mContext = this;
        initView();
    }
    /**
     * The parameter is a category index, not a video index. It shadows the field, which is why the
     * selection loop below uses VideoListActivity.this.position. This method opens no dialog of
     * its own; it dismisses the one opened by initCalogeryData.
     */
    private void initData(int position){
        Map<String,String> params = new HashMap<>();
        params.put("page",""+pageIndex);
        // Throws if the category list has fewer than position + 1 entries, for example when the
        // category request returned an empty array. In that case the exception reaches
        // initCalogeryData's inner catch.
        params.put("videoCategoryId",mCalogerList.get(position).getVideoCategoryId());
        params.put("searchKeywords",keyWord);
        PostRequest request = OkGo.<String>post(HYContent.VIDEO_LIST_URL);
        request.params(params).tag("VIDEO_LIST_URL").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    hideProgress();
                    IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                    // The old videos are dropped before the result code is checked. A failed
                    // response therefore leaves the list empty instead of still showing the
                    // previous category's videos.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    if(result.getCode() > 0){
                        try{
                            // Converts the array to a JSON string and back to bind it to
                            // ViedoBean. A parse failure is only logged, which leaves the list
                            // empty.
                            List<ViedoBean> list = JSON.parseArray(JSON.toJSONString(result.getJSONArrayData()),ViedoBean.class);
                            mList.addAll(list);
                            for(int i=0;i<mList.size();i++){
                                mList.get(i).setSelect(i == VideoListActivity.this.position);
                            }
                            mAdapter.setmList(mList);
                            mAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideProgress();
            }
        });
    }

    private void initView() {
        initRecycleView();
        listView = (ListView) findViewById(R.id.listView);
        tx_title = (TitileLayout) findViewById(R.id.tx_title);
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onLeftClick() {
                VideoListActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        mAdapter = new VideoDetailAdapter(mContext, mList, new VideoDetailAdapter.IAdapterLisner() {
            @Override
            public void AdapterBtnClick(View view, int postion) {

            }
        });
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so the highlight is reapplied to the same index after the next category
                // load.
                VideoListActivity.this.position = position;
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(i == position);
                }
                mAdapter.setmList(mList);
                mAdapter.notifyDataSetChanged();
            }
        });
        initCalogeryData();
    }

    private void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置RecyclerView的方向
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        //给RecyclerView设置管理器
        recyclerView.setLayoutManager(manager);

        // The adapter is built on this list object, so later code clears and refills it rather
        // than assigning a new list. Assigning a new list would leave the adapter showing the old
        // one.
        mCalogerList = new ArrayList<>();
        //设置RecyclerView的适配器
        mAgeAdapter = new CalogeryAdapter(mContext, mCalogerList);
        mAgeAdapter.setOnItemClickListener(new CalogeryAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Only taps on the category label view select and reload. Other views in the item
                // are ignored.
                if (view.getId() == R.id.tv_fenlei) {
                    for (int i = 0; i < mCalogerList.size(); i++) {
                        mCalogerList.get(i).setSelect(i == position);
                    }
                    mAgeAdapter.notifyDataSetChanged();
                    initData(position);
                }

            }
        });
        recyclerView.setAdapter(mAgeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


            }
        });
    }

    private void initCalogeryData() {
        showProgress();
        Map<String,String> params = new HashMap<>();
        params.put("page",""+pageIndex);
        params.put("videoCategoryId","");
        params.put("searchKeywords",keyWord);
        PostRequest request = OkGo.<String>post(HYContent.VIDEO_CATEGORY_LIST_URL);
        request.params(params).tag("VIDEO_CATEGORY_LIST_URL").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                    if(result.getCode() > 0){
                        try{
                            mCalogerList.clear();
                            List<CalogeryBean> list = JSON.parseArray(JSON.toJSONString(result.getJSONArrayData()),CalogeryBean.class);
                            mCalogerList.addAll(list);
                            for (int i = 0; i < mCalogerList.size(); i++) {
                                // The first category is selected after every category load, and
                                // then its videos are fetched. The dialog stays open until
                                // initData's callback closes it.
                                mCalogerList.get(i).setSelect(i == 0);
                            }
                            mAgeAdapter.notifyDataSetChanged();
                            initData(0);
                        }catch (Exception e){
                            e.printStackTrace();
                            // Also reached when the category list is empty and initData(0) throws,
                            // so the dialog is still closed in that case.
                            hideProgress();
                        }
                    }else{
                        hideProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideProgress();
            }
        });
    }
    /**
     * Unlike the version in UnRegistActivit, this does not dismiss an earlier dialog first. Within
     * this class it is called only from initCalogeryData, which runs once from onCreate.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
