/*
 * Shows a bottom sheet listing banks fetched from the server so the user can pick one. showDialog
 * inflates the layout, wires the list and close icon in initView, starts the request in initData,
 * then shows a sheet that ignores outside touches. When the response arrives, the bank matching
 * the given card's bank id is marked selected before the list refreshes. Tapping a row hands its
 * BankInfoBean to the listener from setOnclickLisner and cancels the sheet.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.ItemListAdapter;
import com.allefen.huoyun.bean.BankInfoBean;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.HYContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardBottomSheetDialog implements View.OnClickListener {
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    private View inflate;
    private ImageView ib_colse;
    private ListView listView;
    private ArrayList<BankInfoBean> mList;
    private ItemListAdapter mAdapter;
    private Context mContext;
    private DialogCloseLinstner mdialogLinstner;
    /**
     * Card whose bank is preselected in the list; when null, no entry is marked.
     */
    private final CardBean mCardBean;


    public CardBottomSheetDialog(CardBean cardBean) {
        mCardBean = cardBean;
    }

    public View showDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(R.layout.card_bank_view, null);
        mContext = context;
        // initView must run before initData, because the response callback fills mList and
        // notifies mAdapter, which initView creates.
        initView(inflate);
        initData();
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);
        // Posted so the sheet container is looked up only after setContentView and show below have
        // run; setHideable(false) stops a downward drag from dismissing the sheet.
        inflate.post(() -> {
            View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setHideable(false);
        });
        bottomSheetDialog.setContentView(inflate);
        // The container's default background is made transparent so the inflated layout's own
        // background shows.
        View bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        return inflate;
    }

    private void initData() {
        OkGo.<String>get(HYContent.GET_BANK_INFO)
                .tag("GET_BANK_INFO")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The list is cleared on every success, so a non-success status or a parse
                        // error leaves it empty.
                        mList.clear();
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if ("success".equals(object.getString("status"))) {
                                List<BankInfoBean> infoBeans = JSON.parseArray(object.getJSONArray("obj").toString(), BankInfoBean.class);
                                if (mCardBean!=null){
                                for (int i = 0; i < infoBeans.size(); i++) {
                                    // For example, a card bank id of 3 marks only entries whose id
                                    // equals 3, leaving the rest unselected.
                                    if (infoBeans.get(i).getId().equals(mCardBean.getBankId())){
                                        infoBeans.get(i).setSelect(true);
                                    }
                                }
                                }
                                   mList.addAll(infoBeans);
                                mAdapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored, so the list stays empty.
                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }

    private void initView(View view) {
        ib_colse = (ImageView) view.findViewById(R.id.ib_colse);
        ib_colse.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        mList = new ArrayList<>();
        mAdapter = new ItemListAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            mdialogLinstner.closeLinstner(mList.get(position));
            bottomSheetDialog.cancel();
        });
    }

    public void setOnclickLisner(DialogCloseLinstner dialogLinstner) {
        mdialogLinstner = dialogLinstner;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_colse) {
            bottomSheetDialog.cancel();
        }
    }

    public interface DialogCloseLinstner {
        void closeLinstner(BankInfoBean bankInfoBean);
    }
}
