/*
 * Lists the user's bank cards. Depending on the "source" extra, tapping a card either returns it
 * to the caller or opens it for deletion. initView binds a CardAdapter to mList. onResume calls
 * initData every time the screen comes to the front, so returning from the add or delete screens
 * reloads the list. initData fetches the cards by user id, clears mList, fills it from the "obj"
 * array when the status is "success", and refreshes the adapter in a finally block. Back
 * navigation reports result 100.
 */
package com.allefen.huoyun.activity.carManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CardAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeeAllCardActivity extends BaseActivity {

    private TextView tv_ka_number;
    private LoadingView loadingView;
    private ListView listView;
    private TitileLayout tx_title;

    private ArrayList<CardBean> mList;
    private CardAdapter mAdapter;
    private String pullType = "pulldown";
    private int page = 1;

    private Intent mIntent;
    private ProgressDialog dialog;

    private String userId;
    /**
     * "select" puts the list in picker mode; any other value, including a missing extra, opens the
     * delete screen when a card is tapped.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_see_all_card);
        mContext = this;
        source = getIntent().getStringExtra("source");
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate keeps the list current after cards are added or
        // deleted on screens opened from this one.
        initData();
    }

    private void initData() {
        showProgress();
        // The user id goes into the query string; with no stored id the request ends in
        // "?userId=".
        OkGo.<String>get(HYContent.GET_USER_BANK_CARD+"?userId="+userId)
                .tag("GET_USER_BANK_CARD")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        try {
                            // Clearing first means a non-success status or a parse error leaves an
                            // empty list rather than old data, and the finally block then redraws
                            // it.
                            mList.clear();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if ("success".equals(jsonObject.getString("status"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                                int size = jsonArray.length();
                                // The count label comes from the array length, so three cards show
                                // "(3张)"; it is updated only on success, so otherwise the previous
                                // count stays.
                                tv_ka_number.setText("(" + size +"张)");
                                // fastjson maps each array element to a CardBean, and the new
                                // items are appended to the list the adapter already holds.
                                List<CardBean> listTmp = JSON.parseArray(jsonArray.toString(), CardBean.class);
                                mList.addAll(listTmp);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        } finally {
                            // This runs on success, on a non-success status and after an
                            // exception, so the ListView always redraws against the current mList.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error only the dialog closes; the list and count keep their
                        // previous contents.
                        hideProgress();
                    }
                });
    }

    private void initView() {

        loadingView = (LoadingView) findViewById(R.id.loading_v);
        tv_ka_number = (TextView) findViewById(R.id.tv_ka_number);
        View emptyView = findViewById(R.id.noresult_view);
        // Once it is set as the ListView's empty view, the AdapterView shows or hides it according
        // to whether the adapter is empty.
        emptyView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(emptyView);

        tx_title = findViewById(R.id.titleView);
        tx_title.hideRight();

        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                setResult(100);
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        // The adapter is given this same list instance, so initData changes mList in place and
        // calls notifyDataSetChanged instead of creating a new adapter.
        mList = new ArrayList<>();
        mAdapter = new CardAdapter(mContext,mList);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In picker mode the tapped card goes back in the result intent under "bean" with code
            // 100, and the screen closes.
            if ("select".equals(source)) {
                Intent intent = new Intent();
                intent.putExtra("bean",mList.get(position));
                setResult(100,intent);
                finish();
            }else {
                // The delete screen is started without expecting a result; the list is refreshed
                // by onResume when the user comes back.
                Intent intent = new Intent(mContext,DeleteCardActivity.class);
                intent.putExtra("bean",mList.get(position));
                startActivity(intent);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ll_add_card) {
            // No "bean" extra is passed, so EditCardActivity opens in add mode.
            startActivity(new Intent(mContext,EditCardActivity.class));
        }
    }

    public void showProgress() {
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports result 100, the same code as the title's back button, so a
        // caller in picker mode gets code 100 with no card attached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
