/*
 * Builds and runs a bottom-sheet dialog in which the user picks a cargo item and enters its
 * weight, volume, unit price and packing method, then returns the filled BlockData through
 * DialogCloseLinstner. showDialog inflates the layout, wires every view in initView, and then
 * starts two OkGo POST requests: initMore for categories with their first goods, and
 * initHistarSeach for popular items. Keyword and category searches (searchData) and the
 * packing-method list (initDetail) are fetched on demand. One int field, state, chooses the
 * visible panel through setState: 0 search, 1 category browsing, 2 detail form, 3 home with
 * history and popular items. Picking any goods item leads through initDetail to the detail form,
 * whose confirm button checks the inputs, writes them into blockData and dismisses the sheet,
 * while search history is kept in BaseApplication's shared settings as a single string.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.huoyun.view.ProgressLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.BaoZhuangAdapter;
import com.allefen.huoyun.adapter.FirstSortAdapter;
import com.allefen.huoyun.adapter.HistoryAdapter;
import com.allefen.huoyun.adapter.ShopsortAdapter;
import com.allefen.huoyun.adapter.SouSuoAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.BaoZhuangBean;
import com.allefen.huoyun.bean.BlockData;
import com.allefen.huoyun.bean.ClassGoodsBean;
import com.allefen.huoyun.bean.HotBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every view reference and list for one dialog. The lists are handed to their adapters at
 * construction, so they are cleared and refilled in place rather than reassigned afterwards.
 */
public class HuoWuDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Set through setOnclickLisner and called by the confirm button with the filled blockData just
     * before the sheet is dismissed.
     */
    DialogCloseLinstner mdialogLinstner;
    private com.google.android.material.bottomsheet.BottomSheetDialog bsd1;
    private View ll_first,ll_detail;
    private LinearLayout ll_1;
    private EditText et_sousuo, et_weight, et_tiji,et_one_price,et_other_baozhuang;
    private RelativeLayout re_edit_type, re_sousuo, re_class;
    private TextView tv_title, goodsName,add_number;
    private ImageView iv_back, ib_colse,iv_delete_histery;
    private RecyclerView lishi_rv, remen_rv,baozhuang_rv;
    private HistoryAdapter histaryAdapter,reMenAdapter;
    private BaoZhuangAdapter baoZhuangAdapter;
    private ListView searchListView, firstSortList;
    private GridView gridView;
    private SouSuoAdapter mAdapter;
    private View loading_v_sousuo,loadingView;
    /**
     * Backs the search result ListView through SouSuoAdapter. searchData may add a placeholder
     * entry to it, and loadListAd appends null entries to it.
     */
    private List<ClassGoodsBean.TransportCargoDataBases> mList = new ArrayList<>();
    /**
     * Last search text from et_sousuo, or "" when that text is blank. The category refresh
     * listeners reset it to "" without touching the text box.
     */
    private  String keyword;
    /**
     * Panel selector read by setState: 0 search, 1 category, 2 detail, 3 home. The back button
     * uses it to decide whether to close the sheet or return home.
     */
    private int state;
    private View inflate;
    private TwinklingRefreshLayout list_refresh_sousuo, listRefresh;
    /**
     * Page number sent with searchData. Refresh and a new search reset it to 1, and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * "pulldown" makes the next search response replace both result lists and finish the refresh
     * animation. "pullup" appends the response and finishes the load-more animation.
     */
    private String pullType = "pulldown";
    /**
     * histaryList is rebuilt from the saved history string in initView, and reMenList is filled
     * from the popular-items endpoint. HistoryAdapter renders both.
     */
    private List<HotBean> histaryList=new ArrayList<>(),reMenList=new ArrayList<>();
    private List<BaoZhuangBean> baoZhuangList=new ArrayList<>();
    private FirstSortAdapter sortAdapter;
    private ShopsortAdapter shopsortAdapter;
    /**
     * Categories shown in firstSortList, and goods shown in the grid. Both are filled by initMore,
     * and searchData also replaces or extends mShopSortList.
     */
    private List<ClassGoodsBean.CargoCategoryDataBases> sortlist = new ArrayList<>();
    private List<ClassGoodsBean.TransportCargoDataBases> mShopSortList = new ArrayList<>();
    /**
     * Index into sortlist of the chosen category. It stays 0 until a category is tapped, so a
     * category pull-refresh before any tap uses the first category.
     */
    private int selectposition;
    private TextView noresultView;
    private Button btn_ok;
    /**
     * Sent with every searchData call. It is null until a category is tapped or refreshed, and
     * keyword searches afterwards reuse whichever category was set last.
     */
    private String cargoCategoryId;
    /**
     * Cargo record being edited. The constructor stores the caller's object, or initView creates a
     * new one, and the confirm button writes into it and passes it back.
     */
    private BlockData blockData;
    /**
     * True when the dialog was opened with an existing BlockData. In that case the detail panel
     * shows the close button instead of back, and back dismisses the sheet instead of going home.
     */
    private boolean isHuiQina;
    /**
     * Created in showDialog from the application context and used only by loadListAd.
     */
    private TTAdNative mTTAdNative;

    /**
     * A non-null blockData opens the dialog straight on the prefilled detail form. Passing null
     * starts on the home panel with a fresh record.
     */
    public HuoWuDialog(BlockData blockData){
        this.blockData = blockData;
        isHuiQina = blockData != null;
    }

    /**
     * Call order matters here. mContext is assigned before initView because initView builds layout
     * managers and adapters with it. initView must also run before initMore and initHistarSeach,
     * because both show loadingView, which initView assigns.
     */
    public View showDialog(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        // Inflated without a parent. The bottom sheet supplies the container when setContentView
        // is called below.
        inflate = LayoutInflater.from(context).inflate(R.layout.huo_wu_dialog, null);
        mContext=context;
        initView(inflate);
        initMore();
        initHistarSeach();
        bsd1 = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);
        // The post is queued until the root view is attached, which happens once show() runs. By
        // then design_bottom_sheet exists inside the dialog, and setHideable(false) stops the
        // sheet from being dragged away.
        inflate.post(() -> {
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bsd1.findViewById(R.id.design_bottom_sheet));
            mBehavior.setHideable(false);
        });
        bsd1.setContentView(inflate);
        // Clearing the sheet container's own background lets the inflated layout's background and
        // shape show through.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Only the close or back buttons and the confirm button end the dialog; a tap outside does
        // not.
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        return inflate;
    }

    /**
     * Finds and wires every view, restores history from settings, sets up the search and category
     * panels, and finally picks the starting panel from blockData. initMoreView is called near the
     * end because its grid and refresh listeners are used by searchData.
     */
    private void initView(View inflate) {
        et_sousuo = (EditText) inflate.findViewById(R.id.et_sousuo);
        et_weight = (EditText) inflate.findViewById(R.id.et_weight);
        // Accepts digits and one decimal point, with no sign, so the watcher below only has to
        // clamp the range and the precision.
        et_weight.setKeyListener(new DigitsKeyListener(false, true));
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Each setText below re-enters this watcher with the new text, so every correction is
            // checked again. For example, "1234" becomes "999", and "12.345" is split into "12"
            // and "345" and cut to "12.34". Text that does not parse lands in the catch block and
            // is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !StringUtils.isEmpty(s.toString())) {
                    try {
                        if (Double.parseDouble(s.toString()) > 999.0) {
                            et_weight.setText("999");
                        } else if (Double.parseDouble(s.toString()) <= 0.0) {
                            et_weight.setText("");
                        }
                        // Strips one leading zero and returns, leaving the re-entered watcher to
                        // handle the rest; "05" becomes "5".
                        if (s.toString().substring(0, 1).equals("0")) {
                            et_weight.setText(s.toString().substring(1));
                            return;
                        }
                        if (s.toString().contains(".")) {
                            // The regex escape is needed because split takes a pattern in which a
                            // bare dot matches any character.
                            String[] split = s.toString().split("\\.");
                            if (split.length == 2) {
                                if (split[1].length() > 2) {
                                    et_weight.setText(split[0] + "." + split[1].substring(0, 2));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        et_weight.setText("");
                    }
                }
            }
        });
        // Volume uses the same rules as weight: it is clamped to 999, cleared at zero or below,
        // one leading zero is stripped, and it is cut to two decimals.
        et_tiji = (EditText) inflate.findViewById(R.id.et_tiji);
        et_tiji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !StringUtils.isEmpty(s.toString())) {
                    try {
                        if (Double.parseDouble(s.toString()) > 999.0) {
                            et_tiji.setText("999");
                        } else if (Double.parseDouble(s.toString()) <= 0.0) {
                            et_tiji.setText("");
                        }
                        if (s.toString().substring(0, 1).equals("0")) {
                            et_tiji.setText(s.toString().substring(1));
                            return;
                        }
                        if (s.toString().contains(".")) {
                            String[] split = s.toString().split("\\.");
                            if (split.length == 2) {
                                if (split[1].length() > 2) {
                                    et_tiji.setText(split[0] + "." + split[1].substring(0, 2));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        et_tiji.setText("");
                    }
                }
            }
        });

        re_edit_type = (RelativeLayout) inflate.findViewById(R.id.re_edit_type);
        tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        tv_title.setText("货物信息");
        iv_back = (ImageView) inflate.findViewById(R.id.iv_back);
        btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
        btn_ok.setVisibility(View.GONE);
        iv_delete_histery = (ImageView) inflate.findViewById(R.id.iv_delete_histery);
        goodsName = (TextView) inflate.findViewById(R.id.goodsName);
        ll_detail = inflate.findViewById(R.id.ll_detail);
        ll_first = inflate.findViewById(R.id.ll_first);

        ll_1 = (LinearLayout) inflate.findViewById(R.id.ll_1);

        lishi_rv = (RecyclerView) inflate.findViewById(R.id.lishi_rv);
        lishi_rv.setHasFixedSize(false);
        lishi_rv.setItemAnimator(new DefaultItemAnimator());
        MyItemDecoration decoration = new MyItemDecoration();
        lishi_rv.addItemDecoration(decoration);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        lishi_rv.setLayoutManager(manager);
        // History is stored as "ids!names", each half comma separated. The clear-history button
        // writes the default marker checked here, so either an absent key or a cleared key means
        // no history.
        String historyList = BaseApplication.mSettings.getString("historyList", "空");
        if (!historyList.equals("空")) {
            if (!StringUtils.isEmpty(historyList)) {
                ArrayList<HotBean> hotBeans = new ArrayList<>();
                // A limit of -1 keeps trailing empty segments, so "x!" still yields two parts and
                // split[1] exists.
                String[] split = historyList.split("!", -1);
                String[] split1 = split[0].split(",");
                String[] split2 = split[1].split(",");
                // Ids and names are paired by index. For example, "-100,-100!steel,wood" yields
                // two entries, both with id "-100", named steel and wood.
                for (int i = 0; i < split2.length; i++) {
                    HotBean hotBean = new HotBean();
                    hotBean.setCargoId(split1[i]);
                    hotBean.setCargoName(split2[i]);
                    hotBeans.add(hotBean);
                    histaryList.add(hotBean);
                }
            }
        }
        histaryAdapter = new HistoryAdapter(mContext, histaryList);
        lishi_rv.setAdapter(histaryAdapter);
        // Tapping a history entry shows its name, stores its id in goodsName's tag for the confirm
        // button, and opens the detail form.
        histaryAdapter.setOnItemClickListener((view1, position) ->{
            String keywordPopularId = histaryList.get(position).getCargoId();
            goodsName.setText(histaryList.get(position).getCargoName());
            goodsName.setTag(keywordPopularId);
            // An id of "-100" marks an entry saved from a typed keyword rather than a catalog
            // item, so no cargo id is sent when packing methods are requested.
            if ("-100".equals(keywordPopularId)){
                initDetail("","");
            }else {
                initDetail(keywordPopularId,"");
            }
        });

        remen_rv = (RecyclerView) inflate.findViewById(R.id.remen_rv);
        remen_rv.setHasFixedSize(false);
        remen_rv.setItemAnimator(new DefaultItemAnimator());
        remen_rv.addItemDecoration(new MyItemDecoration());
        // Three horizontal rows, so popular items scroll sideways.
        StaggeredGridLayoutManager manager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        remen_rv.setLayoutManager(manager2);
        reMenAdapter = new HistoryAdapter(mContext, reMenList);
        remen_rv.setAdapter(reMenAdapter);
        reMenAdapter.setOnItemClickListener((view1, position) -> {
            String keywordPopularId = reMenList.get(position).getCargoId();
            goodsName.setText(reMenList.get(position).getCargoName());
            goodsName.setTag(keywordPopularId);
            initDetail(keywordPopularId,"");
        });

        et_other_baozhuang = (EditText) inflate.findViewById(R.id.et_other_baozhuang);
        baozhuang_rv = (RecyclerView) inflate.findViewById(R.id.baozhuang_rv);
        baozhuang_rv.setHasFixedSize(true);
        baozhuang_rv.setItemAnimator(new DefaultItemAnimator());
        baozhuang_rv.addItemDecoration(new MyItemDecoration());
        GridLayoutManager manager3 = new GridLayoutManager(mContext, 3);
        baozhuang_rv.setLayoutManager(manager3);
        baoZhuangAdapter = new BaoZhuangAdapter(mContext, baoZhuangList);
        baozhuang_rv.setAdapter(baoZhuangAdapter);
        // Keeps a single selection by clearing every flag before setting the tapped one. The
        // free-text field for a custom packing description appears only when the chosen option's
        // name equals the literal checked here.
        baoZhuangAdapter.setOnItemClickListener((view1, position) -> {
            for (int i = 0; i < baoZhuangList.size(); i++) {
                baoZhuangList.get(i).setSelect(false);
            }
            baoZhuangList.get(position).setSelect(true);
            if ("其他".equals(baoZhuangList.get(position).getPackingMethodName())){
                et_other_baozhuang.setVisibility(View.VISIBLE);
            }else {
                et_other_baozhuang.setVisibility(View.GONE);
            }
            baoZhuangAdapter.setList(baoZhuangList);
            baoZhuangAdapter.notifyDataSetChanged();
        });

        // The price field takes up to 9999999.99 with two decimals. Unlike weight and volume it
        // keeps a zero value, so "0" and "0.5" stay as typed.
        et_one_price = (EditText) inflate.findViewById(R.id.et_one_price);
        et_one_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !StringUtils.isEmpty(s.toString())) {
                    try {
                        if (Double.parseDouble(s.toString()) > 9999999.99) {
                            et_one_price.setText("9999999.99");
                        } else if (Double.parseDouble(s.toString()) < 0.0) {
                            et_one_price.setText("");
                        }
                        // A leading zero is removed only when a digit follows it: "05" becomes
                        // "5", while "0.5" is kept.
                        if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                            et_one_price.setText(s.toString().substring(1));
                            return;
                        }
                        if (s.toString().contains(".")) {
                            String[] split = s.toString().split("\\.");
                            if (split.length == 2) {
                                if (split[1].length() > 2) {
                                    et_one_price.setText(split[0] + "." + split[1].substring(0, 2));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        et_one_price.setText("");
                    }
                }
            }
        });

        re_class = (RelativeLayout) inflate.findViewById(R.id.re_class);
        View tv_more = inflate.findViewById(R.id.tv_more);

        // Both the edit-type row and the more link open the category panel (state 1).
        re_edit_type.setOnClickListener(v -> {
            state=1;
            setState();
        });

        // Writes the no-history marker instead of removing the key, then empties the visible list
        // so the screen matches the stored value.
        iv_delete_histery.setOnClickListener(v -> {
            BaseApplication.editor.putString("historyList", "空");
            BaseApplication.editor.commit();
            histaryList.clear();
            histaryAdapter.notifyDataSetChanged();
        });

        tv_more.setOnClickListener(v -> {
            state=1;
            setState();
        });
        // Requires at least one of weight or volume and a unit price, fills blockData from the
        // form, and hands it back. The weight and volume range checks run inside the try block; if
        // either field is empty, its parse throws, the checks are skipped, and execution goes on
        // to the price check.
        btn_ok.setOnClickListener(v -> {
            if (StringUtils.isEmpty(et_weight.getText().toString()) && StringUtils.isEmpty(et_tiji.getText().toString())){
                ToastUtils.show(mContext,"体积或重量至少填一项");
                return;
            }
            try {
                double weight = Double.parseDouble(et_weight.getText().toString());
                double volume = Double.parseDouble(et_tiji.getText().toString());
                if (weight > 999){
                    ToastUtils.show(mContext,"重量必须小于999");
                    return;
                }else {
                    if (volume > 999){
                        ToastUtils.show(mContext,"体积必须小于999");
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(et_one_price.getText().toString())){
                ToastUtils.show(mContext,"请输入运输单价");
                return;
            }
            // Writes the selected packing option into blockData. When it is the free-text option,
            // the typed text also goes into the remark. If several options are flagged, the last
            // one in list order wins.
            boolean isSelectBaozhuang = false;
            for (int i = 0; i < baoZhuangList.size(); i++) {
                if (baoZhuangList.get(i).isSelect()){
                    if ("其他".equals(baoZhuangList.get(i).getPackingMethodName())){
                        blockData.setTransportCargoPackingMethodId(baoZhuangList.get(i).getPackingMethodId());
                        blockData.setTransportCargoPackingMethodName(baoZhuangList.get(i).getPackingMethodName());
                        blockData.setBeizhu(et_other_baozhuang.getText().toString());
                    }else {
                        blockData.setTransportCargoPackingMethodName(baoZhuangList.get(i).getPackingMethodName());
                        blockData.setTransportCargoPackingMethodId(baoZhuangList.get(i).getPackingMethodId());
                    }
                    isSelectBaozhuang = true;
                }
            }
            // With no packing option selected, a fixed name and the id "-100" are stored.
            if (!isSelectBaozhuang){
                blockData.setTransportCargoPackingMethodName("未知");
                blockData.setTransportCargoPackingMethodId("-100");
            }
            blockData.setWeight(et_weight.getText().toString());
            blockData.setVolume(et_tiji.getText().toString());
            blockData.setPrice(et_one_price.getText().toString());
            blockData.setCargoName(goodsName.getText().toString());
            // The tag was set by whichever item opened the detail form. Concatenating with ""
            // turns a null tag into the text "null".
            blockData.setCargoId(goodsName.getTag()+"");

            // setOnclickLisner must have been called before confirm is pressed, because the
            // listener is invoked without a null check.
            mdialogLinstner.closeLinstner(blockData);
            bsd1.dismiss();
        });
        // When editing an existing record, back closes the whole sheet. For a new record it
        // returns to the home panel. In state 3 the back button is hidden by setState.
        iv_back.setOnClickListener(v -> {
            if (state==0||state==1||state==2){
                if (isHuiQina){
                    bsd1.dismiss();
                }else {
                    state=3;
                    setState();
                }
            }

        });
        ib_colse = (ImageView) inflate.findViewById(R.id.ib_colse);
        ib_colse.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
        ib_colse.setOnClickListener(v -> {
            bsd1.dismiss();
        });

        et_sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获得或失去焦点执行事件
                if (hasFocus) {
                    tv_title.setText("搜索");
                    ll_1.setVisibility(View.GONE);
                    re_sousuo.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setText("货物信息");
                    ll_1.setVisibility(View.VISIBLE);
                    re_sousuo.setVisibility(View.GONE);
                }
            }
        });
        // keyword stores the raw text when it is not blank, otherwise "". The search runs only
        // from the keyboard action below, not on every keystroke.
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (!StringUtils.isBlank(s.toString())) {
                        keyword = s.toString();
                    } else {
                        keyword = "";
                    }

                } else {
                    keyword = "";
                }
            }
        });
        et_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 0;
                setState();
            }
        });
        // Focusing the search box switches to the search panel, just as tapping it does.
        et_sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    state = 0;
                    setState();
                }
            }
        });

        // The IME search action hides the keyboard, restarts paging at page 1 in replace mode, and
        // runs the search. Returning true consumes the action.
        et_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_sousuo);
                    pullType = "pulldown";
                    page = 1;
                    searchData(page + "", keyword);
                    return true;
                }
                return false;
            }
        });

        // mList must be set before SouSuoAdapter is created below, because the adapter holds this
        // exact list.
        mList = new ArrayList<>();
        list_refresh_sousuo = (TwinklingRefreshLayout) inflate.findViewById(R.id.list_refresh_sousuo);
        re_sousuo = (RelativeLayout) inflate.findViewById(R.id.re_sousuo);
        re_sousuo.setVisibility(View.GONE);
        searchListView = (ListView) inflate.findViewById(R.id.searchListView);
        ProgressLayout header = new ProgressLayout(mContext);
        loading_v_sousuo = inflate.findViewById(R.id.loading_v_sousuo);
        list_refresh_sousuo.setHeaderView(header);
        list_refresh_sousuo.setOverScrollRefreshShow(false);
        mAdapter = new SouSuoAdapter(mContext, mList);
        searchListView.setAdapter(mAdapter);
        // Opens the detail form for the tapped result, then records the typed keyword, not the
        // tapped item's name, in the saved history with the id "-100".
        mAdapter.setOnItemClickListener((view1, position) -> {
            tv_title.setText("货品信息");
            ClassGoodsBean.TransportCargoDataBases transportCargoDataBases = mList.get(position);
            String keywordPopularId1 = transportCargoDataBases.getCargoId();
            goodsName.setText(transportCargoDataBases.getCargoName());
            goodsName.setTag(keywordPopularId1);
            if ("-100".equals(keywordPopularId1)){
                initDetail("","");
            }else {
                initDetail(keywordPopularId1,"");
            }
            //搜索历史
            String history = BaseApplication.mSettings.getString("historyList", "空");
            StringBuilder stringBuffer = new StringBuilder();
            if (!history.equals("空") && !StringUtils.isEmpty(history)) {
                String[] split = history.split("!", -1);
                String[] split1 = split[1].split(",");
                boolean isHasHistory = false;
                for (String s2 : split1) {
                    String s1 = keyword;
                    if (s2.equals(s1)) {
                        isHasHistory = true;
                        break;
                    }
                }
                if (!isHasHistory) {
                    stringBuffer.append(split[0]).append(",").append("-100").append("!").append(split[1]).append(",").append(keyword);
                    BaseApplication.editor.putString("historyList", stringBuffer.toString());
                    BaseApplication.editor.commit();
                }
            } else {
                // With no usable history yet, the string starts as a single pair, for example
                // "-100!wood".
                stringBuffer.append("-100").append("!").append(keyword);
                BaseApplication.editor.putString("historyList", stringBuffer.toString());
                BaseApplication.editor.commit();
            }
        });
        // Pull to refresh restarts the current keyword search at page 1, and load-more requests
        // the next page and appends it.
        list_refresh_sousuo.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                mList.clear();
                page = 1;
                searchData(page + "", keyword);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                page += 1;
                searchData(page + "", keyword);
            }
        });
        // Assigned here because initMore and initHistarSeach, which run right after initView,
        // switch this view on and off.
        loadingView = inflate.findViewById(R.id.loading_v);
        initMoreView(inflate);
        // Edit mode: shows the detail panel, fills the form from the stored record, and loads
        // packing methods with the stored packing id so that option comes back selected.
        if (blockData != null){
            state = 2;
            setState();
            goodsName.setText(blockData.getCargoName());
            et_weight.setText(blockData.getWeight());
            et_tiji.setText(blockData.getVolume());
            et_one_price.setText(blockData.getPrice());
            String baoZhuangId = blockData.getTransportCargoPackingMethodId();
            String goodsId = blockData.getCargoId();
            goodsName.setTag(goodsId);

            // A "-100" cargo id came from a typed keyword, so an empty cargo id is sent instead.
            if ("-100".equals(goodsId)){
                initDetail("",baoZhuangId);
            }else {
                initDetail(goodsId,baoZhuangId);
            }
        }else {
            blockData = new BlockData();
            state = 3;
            setState();
        }
    }
    /**
     * Wires the category panel: the category list on one side and the goods grid with its refresh
     * layout on the other.
     */
    private void initMoreView(View inflate) {
        ProgressLayout header = new ProgressLayout(mContext);
        firstSortList = (ListView) inflate.findViewById(R.id.first_sot_list);
        sortAdapter = new FirstSortAdapter(mContext, sortlist);
        firstSortList.setAdapter(sortAdapter);
        // Asking the parent not to intercept touches lets this list scroll instead of the bottom
        // sheet taking the drag. Returning false keeps the list's normal touch handling.
        firstSortList.setOnTouchListener((v, event) -> {
            firstSortList.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // Choosing a category highlights it, remembers its index and id, and runs a page-1 search
        // in replace mode using the current keyword.
        firstSortList.setOnItemClickListener((parent, view, position, id) -> {
            sortAdapter.setSelectItem(position);
            sortAdapter.notifyDataSetInvalidated();
            selectposition = position;
            pullType = "pulldown";
            page = 1;
            mList.clear();
            cargoCategoryId = sortlist.get(selectposition).getCargoCategoryId();
            searchData(page + "", keyword);
        });

        listRefresh = (TwinklingRefreshLayout) inflate.findViewById(R.id.list_refresh);
        noresultView = (TextView) inflate.findViewById(R.id.noresult_view);
        gridView = (GridView) inflate.findViewById(R.id.gridView);
        listRefresh.setHeaderView(header);
        listRefresh.setOverScrollRefreshShow(false);
        gridView.setOnTouchListener((v, event) -> {
            gridView.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        noresultView.setVisibility(View.GONE);
        // The no-result text shows whenever the grid's adapter is empty.
        gridView.setEmptyView(noresultView);
        shopsortAdapter = new ShopsortAdapter(mContext, mShopSortList);
        gridView.setAdapter(shopsortAdapter);
        // Tapping a grid item opens the detail form for that catalog item.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            goodsName.setText(mShopSortList.get(position).getCargoName());
            String keywordPopularId1 = mShopSortList.get(position).getCargoId();
            goodsName.setTag(keywordPopularId1);
            initDetail(keywordPopularId1,"");
        });

        // Both refresh handlers stop the animation at once when no categories have loaded.
        // Otherwise they search the selected category with an empty keyword.
        listRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (sortlist.isEmpty()) {
                    refreshLayout.finishRefreshing();
                    return;
                }
                pullType = "pulldown";
                mList.clear();
                page = 1;
                cargoCategoryId = sortlist.get(selectposition).getCargoCategoryId();
                keyword = "";
                searchData(page + "", keyword);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (sortlist.isEmpty()) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                pullType = "pullup";
                page += 1;
                cargoCategoryId = sortlist.get(selectposition).getCargoCategoryId();
                keyword = "";
                searchData(page + "", keyword);
            }
        });
    }
    /**
     * Fetches categories and their goods with no parameters, and fills sortlist and mShopSortList
     * on success. Both lists are cleared on any response, so a failed code leaves both panels
     * empty.
     */
    private void initMore() {
        Map<String, String> myMap = new HashMap<>();
        loadingView.setVisibility(View.VISIBLE);
        PostRequest<String> stringPostRequest = OkGo.<String>post(HYContent.GOODS_CLASS_URL).tag("GOODS_CLASS_URL");
        stringPostRequest.params(myMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> jsonStringResponse) {
                IModel.AjaxResult result = new IModel.AjaxResult(jsonStringResponse.body());
                int status_code = result.getCode();
                loadingView.setVisibility(View.GONE);
                mShopSortList.clear();
                sortlist.clear();
                // A positive code from AjaxResult means success. A null data object shows the
                // server message instead.
                if (status_code > 0) {
                    try {
                        JSONObject ja = result.getData();
                        if (ja != null){
                            String body = JSON.toJSONString(ja);
                            ClassGoodsBean classGoodsBean = JSON.parseObject(body, ClassGoodsBean.class);
                            sortlist.addAll(classGoodsBean.getCargoCategoryDataBases());
                            mShopSortList.addAll(classGoodsBean.getTransportCargoDataBases());
                            shopsortAdapter.notifyDataSetChanged();
                            sortAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(mContext,result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches to the detail form and marks the packing option whose id matches baoZhuangId. Once
     * baoZhuangList holds items, later calls only re-mark it, so keywordId is sent to the server
     * only on the first load in this dialog. Earlier selections are not cleared here.
     */
    private void initDetail(String keywordId,String baoZhuangId) {
        state=2;
        setState();
        if (baoZhuangList!=null&&baoZhuangList.size()>0){
            for (int i = 0; i < baoZhuangList.size(); i++) {
                if (baoZhuangList.get(i).getPackingMethodId().equals(baoZhuangId)){
                    baoZhuangList.get(i).setSelect(true);
                }
            }
            baoZhuangAdapter.notifyDataSetChanged();
        }else {
            // The packing methods are requested for the given cargo id, and the matching option is
            // selected when the response arrives.
            Map<String, String> myMap = new HashMap<>();
            myMap.put("transportCargoId", keywordId);
            loadingView.setVisibility(View.VISIBLE);
            PostRequest<String> stringPostRequest = OkGo.<String>post(HYContent.BAO_ZHUANG_URL).tag("BAO_ZHUANG_URL");
            stringPostRequest.params(myMap).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> jsonStringResponse) {
                    IModel.AjaxResult result = new IModel.AjaxResult(jsonStringResponse.body());
                    int status_code = result.getCode();
                    loadingView.setVisibility(View.GONE);
                    baoZhuangList.clear();
                    if (status_code > 0) {
                        Log.d("getdate", jsonStringResponse.body().toString());
                        try {
                            JSONArray ja = result.getJSONArrayData();
                            if (ja != null){
                                String body = JSON.toJSONString(ja);
                                List<BaoZhuangBean> beans = JSON.parseArray(body, BaoZhuangBean.class);
                                baoZhuangList.addAll(beans);
                                for (int i = 0; i < baoZhuangList.size(); i++) {
                                    if (baoZhuangList.get(i).getPackingMethodId().equals(baoZhuangId)){
                                        baoZhuangList.get(i).setSelect(true);
                                    }
                                }
                                baoZhuangAdapter.notifyDataSetChanged();
                            }else {
                                ToastUtils.show(mContext,result.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets the visibility of every panel and of the back, close and confirm buttons for the
     * current state, plus the title. Views not named in a case keep their previous visibility.
     */
    private void setState() {
        switch (state) {
            case 0://搜索
                ll_1.setVisibility(View.VISIBLE);
                re_sousuo.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                ib_colse.setVisibility(View.GONE);
                btn_ok.setVisibility(View.GONE);
                ll_detail.setVisibility(View.GONE);
                re_class.setVisibility(View.GONE);
                ll_first.setVisibility(View.GONE);
                tv_title.setText("搜索");
                break;
            case 1://分类
                ll_1.setVisibility(View.VISIBLE);
                re_class.setVisibility(View.VISIBLE);
                re_sousuo.setVisibility(View.GONE);
                ll_first.setVisibility(View.GONE);
                ll_detail.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                ib_colse.setVisibility(View.GONE);
                tv_title.setText("货物分类");
                break;
            case 2://详情
                ll_1.setVisibility(View.GONE);
                re_sousuo.setVisibility(View.GONE);
                re_class.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                // While editing an existing record only the close button is offered, matching the
                // back handler's dismiss behaviour.
                if (isHuiQina){
                    iv_back.setVisibility(View.GONE);
                    ib_colse.setVisibility(View.VISIBLE);
                }else {
                    iv_back.setVisibility(View.VISIBLE);
                    ib_colse.setVisibility(View.GONE);
                }
                tv_title.setText("货物信息");
                break;
            case 3://首页
                ll_1.setVisibility(View.VISIBLE);
                re_sousuo.setVisibility(View.GONE);
                iv_back.setVisibility(View.GONE);
                ib_colse.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.GONE);
                ll_detail.setVisibility(View.GONE);
                re_class.setVisibility(View.GONE);
                ll_first.setVisibility(View.VISIBLE);
                tv_title.setText("货物信息");
                break;
        }
    }

    /**
     * Loads popular items into reMenList. Entries are appended without clearing first, and this
     * runs once per showDialog.
     */
    private void initHistarSeach() {
        Map<String, String> myMap = new HashMap<>();
        loadingView.setVisibility(View.VISIBLE);
        PostRequest<String> stringPostRequest = OkGo.<String>post(HYContent.HOT_SEARCH_URL).tag("HOT_SEARCH_URL");
        stringPostRequest.params(myMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> jsonStringResponse) {
                IModel.AjaxResult result = new IModel.AjaxResult(jsonStringResponse.body());
                int status_code = result.getCode();
                loadingView.setVisibility(View.GONE);
                if (status_code > 0) {
                    Log.d("getdate", jsonStringResponse.body().toString());
                    try {
                        JSONObject ja = result.getData();
                        if (ja != null){
                            String body = JSON.toJSONString(ja.getJSONArray("transportCargoPopularList"));
                            List<HotBean> beans = JSON.parseArray(body, HotBean.class);
                            reMenList.addAll(beans);
                            reMenAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(mContext,result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Posts category id, keyword and page number, then puts the results into both the search list
     * and the category grid. pullType decides between replacing and appending. Inside the
     * callback, keyword refers to this parameter, not the field.
     */
    private void searchData(String pageNum, String keyword) {
        Map<String, String> myMap = new HashMap<>();
        myMap.put("cargoCategoryId", cargoCategoryId);
        myMap.put("searchKeywords", keyword);
        myMap.put("page", pageNum + "");
        loading_v_sousuo.setVisibility(View.VISIBLE);
        PostRequest<String> stringPostRequest = OkGo.<String>post(HYContent.SEARCH_GOODS_URL).tag("SEARCH_GOODS_URL");
        stringPostRequest.params(myMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> jsonStringResponse) {
                IModel.AjaxResult result = new IModel.AjaxResult(jsonStringResponse.body());
                int status_code = result.getCode();
                loading_v_sousuo.setVisibility(View.GONE);
                if (status_code > 0) {
                    // A page-1 response replaces both lists and stops both refresh animations,
                    // because either panel may have started the request.
                    if (pullType.equals("pulldown")) {
                        list_refresh_sousuo.finishRefreshing();
                        listRefresh.finishRefreshing();
                        mList.clear();
                        mShopSortList.clear();
                    } else {
                        list_refresh_sousuo.finishLoadmore();
                        listRefresh.finishLoadmore();
                    }
                    Log.d("getdate", jsonStringResponse.body().toString());
                    try {
                        JSONArray ja = result.getJSONArrayData();
                        if (ja != null){
                            String body = JSON.toJSONString(ja);
                            List<ClassGoodsBean.TransportCargoDataBases> infoBeans = JSON.parseArray(body, ClassGoodsBean.TransportCargoDataBases.class);
                            mList.addAll(infoBeans);
                            // Both lists receive the same page, so a category search also changes
                            // the search list, and a keyword search changes the grid.
                            mShopSortList.addAll(infoBeans);
                            shopsortAdapter.notifyDataSetChanged();
                            // When nothing matched, a single entry named after the keyword, with
                            // id "-100", is added so the user can still choose the typed text. On
                            // a later page mList already has items, so no placeholder is added.
                            if (mList==null||mList.size()<=0){
                                ClassGoodsBean.TransportCargoDataBases dataBases = new ClassGoodsBean.TransportCargoDataBases();
                                dataBases.setCargoName(keyword);
                                dataBases.setCargoCategoryName("点击添加至分类");
                                dataBases.setCargoId("-100");
                                mList.add(dataBases);
                            }
                            mAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failure stops whichever animation matches pullType on both layouts, and leaves the
            // lists as they were.
            @Override
            public void onError(Response<String> response) {
                if (pullType.equals("pulldown")) {
                    list_refresh_sousuo.finishRefreshing();
                    listRefresh.finishRefreshing();
                } else {
                    list_refresh_sousuo.finishLoadmore();
                    listRefresh.finishLoadmore();
                }
                loading_v_sousuo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the soft keyboard, using the window token of the given view.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Must be called before the user confirms, since the confirm button calls the stored listener
     * directly.
     */
    public void setOnclickLisner(DialogCloseLinstner dialogLinstner) {
        mdialogLinstner = dialogLinstner;
    }

    /**
     * Receives the filled record once, when the user confirms.
     */
    public interface DialogCloseLinstner {
        void closeLinstner(BlockData blockData);
    }

    /**
     * Handles taps on the view with id tv_more by hiding ll_1, showing the category panel and
     * showing a short toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                ll_1.setVisibility(View.GONE);
                re_class.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "q", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * These values match the state numbers handled in setState: search 0, category 1, detail 2,
     * home 3.
     */
    private static final int SEARCH_CODE = 0;
    private static final int MORE_CODE = 1;
    private static final int DETAIL_CODE = 2;
    private static final int NOMEL_CODE = 3;
    /**
     * Number of null entries loadListAd appends to mList before the ads are bound.
     */
    private static final int LIST_ITEM_COUNT = 20;
    /**
     * Requests two native express ads for the feed slot id, with an accepted size of 250 by 50,
     * and binds the ads once they arrive. Load errors are shown as a toast.
     */
    private void loadListAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID)
                .setExpressViewAcceptedSize(250,50)
                .setAdCount(2)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(mContext,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    ToastUtils.show(mContext,"on FeedAdLoaded: ad is null!");
                    return;
                }
                // The null entries are added only after a non-empty ad list arrives.
                for (int i = 0; i < LIST_ITEM_COUNT; i++) {
                    mList.add(null);
                }

                bindAdListener(ads);
            }
        });
    }

    /**
     * Attaches toast-reporting interaction callbacks to each ad and starts rendering it. The list
     * is refreshed once per ad and again after each successful render.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int firstIndex = mList.size();
        for (TTNativeExpressAd ad : ads) {
            // Math.random() * 4 + 1 lies in [1, 5), so the cast gives 1 to 4. For example, with 20
            // items and intervals 3 and then 2, firstIndex becomes 23 and then 25.
            int interval = (int) (Math.random() * 4 + 1);

            firstIndex = firstIndex + interval;

            mAdapter.notifyDataSetChanged();
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    ToastUtils.show(mContext,"广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    ToastUtils.show(mContext,"广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    ToastUtils.show(mContext,msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    ToastUtils.show(mContext,"渲染成功");
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Rendering runs asynchronously and reports back through onRenderSuccess or
            // onRenderFail above.
            ad.render();
        }
    }
}
