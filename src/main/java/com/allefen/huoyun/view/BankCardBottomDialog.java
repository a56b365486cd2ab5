/*
 * Shows a material bottom sheet that lists the user's bank cards, loaded by an OkGo GET request,
 * with pull-to-refresh and load-more on a TwinklingRefreshLayout. showDialog inflates the layout,
 * wires the views and starts the first load, then creates, configures and shows the sheet. Tapping
 * a row passes that CardBean to the listener set through setOnclickLisner and closes the sheet.
 * The add-card entry starts EditCardActivity for a result through the host BaseActivity, and the
 * host can call upData to reload. pullType and page are written by the refresh listener and read
 * by the request callbacks.
 */
package com.allefen.huoyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.huoyun.view.ProgressLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.carManager.EditCardActivity;
import com.allefen.huoyun.adapter.CardAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankCardBottomDialog implements View.OnClickListener {

    private View inflate;
    private Context mContext;
    /**
     * Receives the CardBean of a tapped row. It must be set through setOnclickLisner before any
     * row is tapped, because the item click calls it directly.
     */
    DialogCloseLinstner mdialogLinstner ;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    private TextView tv_add_card;
    private ListView listView;
    private TwinklingRefreshLayout list_refresh;

    /**
     * Holds either "pulldown" or "pullup". The refresh listener writes it before each load, and
     * the callbacks read it to finish the matching indicator; upData reuses whatever value was
     * left.
     */
    private String pullType = "pulldown";
    /**
     * Reset to 1 on pull-down and raised by one on each load-more.
     */
    private int page = 1;
    private CardAdapter mAdapter;
    private ArrayList<CardBean> mList;
    private LoadingView loadingView;
    private Intent mIntent;
    private ImageView iv_close;
    /**
     * Only the exact string "Driver" hides the add-card entry; null or any other value shows it.
     */
    private final String source;

    public BankCardBottomDialog(String source) {
        this.source = source;
    }

    /**
     * The context must be a BaseActivity, because the add-card click casts mContext to one. The
     * first load starts before the sheet exists, and its callbacks touch only views inside
     * inflate. Returns the inflated content view.
     */
    public View showDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(R.layout.bank_card_dialog, null);
        this.mContext = context;
        initView(inflate);
        initMore();
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);

        //禁止下滑隐藏
        inflate.post(() -> BottomSheetBehavior.from((View) bottomSheetDialog.findViewById(R.id.design_bottom_sheet))
                .setHideable(false));
        // The hide-lock above is posted because the design_bottom_sheet container is looked up
        // later, after this call has placed the layout inside it.
        bottomSheetDialog.setContentView(inflate);
        //透明区域的颜色
        @SuppressLint("RestrictedApi")
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        // Clearing the container background leaves only the inflated layout's own background
        // visible.
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // Outside taps no longer close the sheet, and swipe-to-hide is off, so the close icon and
        // row taps are the in-sheet ways out.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        return inflate;
    }


    private void initView(View inflate) {
        iv_close =(ImageView) inflate.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        loadingView = inflate.findViewById(R.id.loading_v);
        tv_add_card = inflate.findViewById(R.id.tv_add_card);
        if ("Driver".equals(source)) {
            tv_add_card.setVisibility(View.GONE);
        } else {
            tv_add_card.setVisibility(View.VISIBLE);
        }
        // Request code 100 delivers the result to the host activity, not here, so refreshing the
        // list after a card is added needs an upData call from the host.
        tv_add_card.setOnClickListener(view -> {
            mIntent = new Intent(mContext, EditCardActivity.class);
            ((BaseActivity)mContext).startActivityForResult(mIntent, 100);
        });
        //无数据View
        View emptyView = inflate.findViewById(R.id.noresult_view);
        // Starts hidden. As the ListView's empty view, it is shown whenever the adapter has no
        // rows.
        emptyView.setVisibility(View.GONE);
        listView = (ListView) inflate.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);

        list_refresh = (TwinklingRefreshLayout) inflate.findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down starts again from page 1, and onSuccess clears the list before adding
                // the new rows.
                pullType = "pulldown";
                page = 1;
                initMore();
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // Load-more moves to the next page; the unpaged reply still replaces the list.
                page++;
                initMore();
            }
        });

        mList = new ArrayList<>();
        // The adapter wraps mList itself, so the callbacks change that same list in place and then
        // call notifyDataSetChanged.
        mAdapter = new CardAdapter(mContext, mList);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Position i indexes mList directly because the adapter is backed by it. The listener
            // runs before the sheet closes.
            mdialogLinstner.closeLinstner(mList.get(i));
            bottomSheetDialog.dismiss();
            bottomSheetDialog.cancel();
        });
    }

    /**
     * Loads the cards. The endpoint is not paged, so a successful reply holds every card and
     * replaces mList. pullType decides which indicator is finished. The loading view is shown here
     * and hidden in both callbacks.
     */
    private void initMore() {
        // Falls back to an empty string when no user id is stored, and the request is still sent
        // with an empty userId.
        String userId = BaseApplication.mSettings.getString(HYContent.UserId,"");

        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page+"");
        String mUrl = HYContent.GET_USER_BANK_CARD + "?userId=" + userId;
        // The tag string lets OkGo cancel this request by tag.
        GetRequest<String> tag = OkGo.<String>get(mUrl).tag("GET_USER_BANK_CARD");
        tag.execute(new StringCallback(){

            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                // On pull-down the rows are cleared before parsing, so a failed status or parse
                // leaves the list empty. On pull-up the old rows stay until a "success" reply
                // replaces them.
                if(pullType.equals("pulldown"))
                {
                    list_refresh.finishRefreshing();
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }else {
                    list_refresh.finishLoadmore();
                }
                try {
                    // A non-JSON body, a missing "status" or a non-array "obj" throws into the
                    // catch, after the indicator has already been finished.
                    JSONObject jsonObject = new JSONObject(response.body());

                    String code = jsonObject.getString("status");


                    // Only status "success" changes the rows; any other status keeps what the
                    // branch above left.
                    if("success".equals(code)){
                        String bodyObj = jsonObject.getJSONArray("obj").toString();
                        // fastjson maps each array element to a CardBean. An empty array gives no
                        // rows, so the empty view appears.
                        List<CardBean> cardBeans = JSON.parseArray(bodyObj, CardBean.class);
                        mList.clear();
                        mList.addAll(cardBeans);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // An error leaves mList as it was, even on pull-down; only the indicator and the
                // loading view are reset.
                if(pullType.equals("pulldown"))
                {
                    list_refresh.finishRefreshing();
                }else {
                    list_refresh.finishLoadmore();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    public void setOnclickLisner(DialogCloseLinstner mdialogLinstner){
        this.mdialogLinstner = mdialogLinstner;
    }

    public interface DialogCloseLinstner {
        void closeLinstner(CardBean bean);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_more){
            Toast.makeText(mContext, "q", Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.iv_close){
            bottomSheetDialog.dismiss();
            bottomSheetDialog.cancel();
        }
    }

    /**
     * Reloads the cards with the current pullType; the reply replaces the list.
     */
    public void upData() {
        initMore();
    }
}
