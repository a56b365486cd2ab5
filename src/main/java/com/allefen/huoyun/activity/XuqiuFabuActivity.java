/*
 * Runs a form for creating or editing a transport order and submitting it. Loading and unloading
 * addresses come back from DinaWeiActivity, while cargo, vehicle and load/unload choices come from
 * dialogs. Every choice is written into the shared newData object and echoed into a TextView. On
 * submit, the five TextViews are checked for text and newData is flattened into a string map that
 * is sent as a GET to one of three URLs, picked by source and by which control was tapped. In edit
 * mode, initData first fetches the stored record and fills newData and the views. The two
 * bottom-sheet lists are refetched each time their dialog opens, and entries are preselected from
 * newData.
 */
package com.allefen.huoyun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CarTypeDialogAdapter;
import com.allefen.huoyun.adapter.ZhuangXieChirdViewAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.BlockData;
import com.allefen.huoyun.bean.CarTypeBean;
import com.allefen.huoyun.bean.CarTypeDialogBean;
import com.allefen.huoyun.bean.EditCaoGaoUIData;
import com.allefen.huoyun.bean.ZhuangXieBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.HuoWuDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 采购单创建页
 */


public class XuqiuFabuActivity extends BaseActivity {
    /**
     * The progress dialog currently on screen; showProgress replaces it and hideProgress dismisses
     * it.
     */
    private ProgressDialog dialog;
    /**
     * 装货地址
     */
    private TextView tv_zhuang_address;
    /**
     * 卸货地址
     */
    private TextView tv_xie_address;
    /**
     * 货物信息的
     */
    private TextView tv_select_huowu;
    /**
     * Shows the vehicle summary built by setList, or the server's summary in edit mode; submit
     * checks it for text.
     */
    private TextView tv_select_car;
    /**
     * The has/no data view pairs for each address are switched by setData and onActivityResult;
     * onActivityResult shows the data view and hides the placeholder.
     */
    private LinearLayout has_zhuang_data_view;
    private LinearLayout no_zhuang_data_view;
    private LinearLayout has_xie_data_view;
    private LinearLayout no_xie_data_view;
    /**
     * Reused for both address pickers; the request code alone tells onActivityResult which address
     * came back.
     */
    private Intent mIntent;
    /**
     * Request codes that tell the two address pickers apart when their results return.
     */
    private final int ZHUANG_CODE = 90;
    private final int XIE_CODE = 91;
    private Button btn_fabu;
    /**
     * Shared accumulator for every selection on the page. It is replaced wholesale when the edit
     * record loads, and getParams_2 reads it when submitting.
     */
    private EditCaoGaoUIData newData;
    private TextView tv_caogao;
    /**
     * The user id and nick name are read from settings in onCreate and sent as publisher fields.
     */
    private String userId;
    private String nickName;
    /**
     * Holds the login name only when the IsPhone setting is the string "true"; otherwise it is an
     * empty string.
     */
    private String phone;
    /**
     * Record id, read from the intent only when source is "edit"; it is sent as "id" on save.
     */
    private String tsadmId;
    /**
     * Intent extra that selects the mode. initView and onCreate test for "edit", while saveData
     * tests for "create", so any other value, including null, takes the edit URL in saveData.
     */
    private String source;
    /**
     * Groups shown in the vehicle dialog, in the order use mode, length, an optional
     * occupied-length row at index 2, then type. The list is rebuilt by initCarTypeData and edited
     * in place by the dialog's item callback.
     */
    private List<CarTypeDialogBean> biaoQianList = new ArrayList<>();//car_type
    /**
     * Holds whichever bottom sheet was opened last; both dialogs assign it, and their close and
     * confirm lambdas read it when clicked.
     */
    private BottomSheetDialog bsd1;
    private CarTypeDialogAdapter dialogAdapter;
    private TextView tv_select_zhuangxie;
    /**
     * Load/unload options shown in the grid dialog; initZhuangXieData refills it and item clicks
     * change its selection flags.
     */
    private List<ZhuangXieBean> mList = new ArrayList<>();
    private ZhuangXieChirdViewAdapter mZhuangxieAdapter;
    /**
     * Cargo values passed to HuoWuDialog as its starting state; null until a cargo is chosen or
     * the edit record is loaded.
     */
    private BlockData huoWuBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is used by every dialog, toast and request in this class, so it is set before
        // anything else runs.
        mContext = this;
        setContentView(R.layout.activity_xuqiu_fabu);
        // Publisher details are read once here and reused by every getParams_2 call.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        nickName = BaseApplication.mSettings.getString(HYContent.NickName, "");
        //是否是手机登录了，如果是则获取登录名字
        if ("true".equals(BaseApplication.mSettings.getString(HYContent.IsPhone, ""))) {
            phone = BaseApplication.mSettings.getString("LOGIN_NAME", "");
        } else {
            phone = "";
        }
        // source must be read before initView, which picks the title and button labels from it.
        source = getIntent().getStringExtra("source");
        // Views are bound before initData is started, because its callback fills these fields
        // through setData.
        initView();
        // An empty bean is ready for selections before the edit record arrives; a successful load
        // replaces it.
        newData = new EditCaoGaoUIData();
        if ("edit".equals(source)) {
            tsadmId = getIntent().getStringExtra("id");
            initData();
        }
    }

    /**
     * Posts tsadmId to EDIT_CAOGAO and, on a positive code, rebuilds newData and fills the form.
     * Error responses and parse failures are ignored, so the form stays empty and newData stays
     * blank.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("tsadmId", tsadmId);
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post(
                HYContent.EDIT_CAOGAO).tag("EDIT_CAOGAO").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                int code = result.getCode();
                // A positive code is treated as success by every request callback in this class.
                if (code > 0) {
                    try {
                        //新数据对象
                        newData = JSON.parseObject(JSON.toJSONString(result.getData()), EditCaoGaoUIData.class);
                        setData(newData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    /**
     * Copies a loaded record into the views and into huoWuBean, then rebuilds the cargo summary on
     * the bean itself.
     */
    private void setData(EditCaoGaoUIData bean) {
        // Only the matching view of each pair is made visible; the other keeps the visibility it
        // already had.
        if (StringUtils.isEmpty(bean.getLoadingAddress())) {
            no_zhuang_data_view.setVisibility(View.VISIBLE);
        } else {
            has_zhuang_data_view.setVisibility(View.VISIBLE);
        }
        tv_zhuang_address.setText(bean.getLoadingAddress());//装货信息

        if (StringUtils.isEmpty(bean.getUnloadingAddress())) {
            no_xie_data_view.setVisibility(View.VISIBLE);
        } else {
            has_xie_data_view.setVisibility(View.VISIBLE);
        }
        tv_xie_address.setText(bean.getUnloadingAddress());
        tv_select_huowu.setText(bean.getCargoMsg());//货物信息
        tv_select_car.setText(bean.getVehicleTypeVehicleLengthStr());//汽车信息
        tv_select_zhuangxie.setText(bean.getHowToLoadAndUnloadStr());
        //货物信息做展示
        huoWuBean = new BlockData();
        huoWuBean.setCargoId(bean.getCargoId());
        huoWuBean.setCargoInformationRemark(bean.getCargoInformationRemark());
        huoWuBean.setCargoName(bean.getCargoName());
        huoWuBean.setPrice(bean.getFreightUnitPriceYuan());
        huoWuBean.setBeizhu(bean.getCargoInformationRemark());
        huoWuBean.setTransportCargoPackingMethodId(bean.getCargoPackingMethodId());
        huoWuBean.setTransportCargoPackingMethodName(bean.getCargoPackingMethodName());
        huoWuBean.setVolume(bean.getVolume());
        huoWuBean.setWeight(bean.getWeight());
        // Builds the cargo summary. For example, name "Coal", packing "Bag", weight "20", volume
        // "30" and price "100" give "Coal  Bag  20（吨） 30（方） 单价：100元"; an empty volume drops the
        // "30（方） " part.
        StringBuffer chepaiBuff = new StringBuffer();
        chepaiBuff.append(bean.getCargoName());
        chepaiBuff.append("  ");
        chepaiBuff.append(bean.getCargoPackingMethodName());
        chepaiBuff.append("  ");//货物信息
        chepaiBuff.append(bean.getWeight());
        chepaiBuff.append("（吨） ");
        if (!StringUtils.isEmpty(bean.getVolume())) {
            chepaiBuff.append(bean.getVolume());
            chepaiBuff.append("（方） 单价：");
        } else {
            chepaiBuff.append("单价：");
        }
        chepaiBuff.append(bean.getFreightUnitPriceYuan());
        chepaiBuff.append("元");
        // The rebuilt text goes into bean, which is newData when called from initData, so
        // getParams_2 sends it as cargoMsg, while tv_select_huowu keeps the server's cargoMsg text
        // set above.
        bean.setCargoMsg(chepaiBuff.toString());
    }

    /**
     * Binds the views and sets the title and buttons for the mode. In edit mode the draft link is
     * hidden and the main button is relabelled to save to drafts.
     */
    private void initView() {
        TitileLayout mTitle = (TitileLayout) findViewById(R.id.tx_title);
        tv_caogao = (TextView) findViewById(R.id.tv_caogao);
        btn_fabu = (Button) findViewById(R.id.btn_fabu);
        if ("edit".equals(source)) {
            mTitle.setTitle("采购单修改");
            tv_caogao.setVisibility(View.GONE);
            btn_fabu.setText("保存至草稿箱");
        } else {
            mTitle.setTitle("详情");
            tv_caogao.setVisibility(View.VISIBLE);
        }
        mTitle.hideRight();
        // Only the left click does anything: it finishes the activity without setting a result.
        mTitle.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                XuqiuFabuActivity.this.finish();
            }

        });
        tv_zhuang_address = (TextView) findViewById(R.id.tv_zhuang_address);
        has_zhuang_data_view = (LinearLayout) findViewById(R.id.has_zhuang_data_view);
        no_zhuang_data_view = (LinearLayout) findViewById(R.id.no_zhuang_data_view);
        tv_xie_address = (TextView) findViewById(R.id.tv_xie_address);
        has_xie_data_view = (LinearLayout) findViewById(R.id.has_xie_data_view);
        no_xie_data_view = (LinearLayout) findViewById(R.id.no_xie_data_view);
        tv_select_huowu = (TextView) findViewById(R.id.tv_select_huowu);
        tv_select_car = (TextView) findViewById(R.id.tv_select_car);
        //装卸方式
        tv_select_zhuangxie = (TextView) findViewById(R.id.tv_select_zhuangxie);
    }

    /**
     * Handles clicks for the row, link and button ids listed in the switch; any other id does
     * nothing.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View mView) {
        switch (mView.getId()) {
            // Both address rows open the same picker; the request code is what makes
            // onActivityResult write loading or unloading fields.
            case R.id.ll_zhuanghuo:
                mIntent = new Intent(mContext, DinaWeiActivity.class);
                startActivityForResult(mIntent, ZHUANG_CODE);
                break;
            case R.id.ll_xiehuo:
                mIntent = new Intent(mContext, DinaWeiActivity.class);
                startActivityForResult(mIntent, XIE_CODE);
                break;
            case R.id.ll_huowu:
                showHuoWuDialog();
                break;
            case R.id.ll_car_type:
                showCarTypeDialog();
                break;
            case R.id.ll_zhuangxie:
                showZhuangXieDialog();
                break;
            // The draft link checks, in order, loading address, unloading address, vehicle, cargo
            // and load/unload text; the first empty one shows a toast and stops.
            case R.id.tv_caogao:
                if (StringUtils.isEmpty(tv_zhuang_address.getText().toString())) {
                    ToastUtils.show(mContext, "请选择装货地址");
                    return;
                }
                if (StringUtils.isEmpty(tv_xie_address.getText().toString())) {
                    ToastUtils.show(mContext, "请选择卸货地址");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_car.getText().toString())) {
                    ToastUtils.show(mContext, "请选择车长车型");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_huowu.getText().toString())) {
                    ToastUtils.show(mContext, "请选择货物信息");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_zhuangxie.getText().toString())) {
                    ToastUtils.show(mContext, "请选择几装几卸");
                    return;
                }
                Map<String, String> mMap_2 = getParams_2();
                // Flag 0 selects the draft URL in saveData, but only when source is "create".
                saveData(mMap_2, 0);
                break;
            // Same five checks in the same order as the draft path; only the flag passed to
            // saveData differs.
            case R.id.btn_fabu:
                //校验数据
                if (StringUtils.isEmpty(tv_zhuang_address.getText().toString())) {
                    ToastUtils.show(mContext, "请选择装货地址");
                    return;
                }
                if (StringUtils.isEmpty(tv_xie_address.getText().toString())) {
                    ToastUtils.show(mContext, "请选择卸货地址");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_car.getText().toString())) {
                    ToastUtils.show(mContext, "请选择车长车型");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_huowu.getText().toString())) {
                    ToastUtils.show(mContext, "请选择货物信息");
                    return;
                }
                if (StringUtils.isEmpty(tv_select_zhuangxie.getText().toString())) {
                    ToastUtils.show(mContext, "请选择几装几卸");
                    return;
                }

                Map<String, String> mMap_3 = getParams_2();
                // Flag 1 selects the publish URL in create mode; in any other mode saveData
                // ignores the flag and uses the edit URL.
                saveData(mMap_3, 1);
                break;
        }
    }

    /**
     * Picks the URL and tag from source and flag, then sends params as a GET. On a positive code
     * it returns result code 100 to the caller and finishes.
     */
    private void saveData(Map<String, String> params, int flag) {
        String tag = "";
        String url;
        if ("create".equals(source)) {//发布
            if (flag == 0) {
                url = HYContent.SAVE_CAO_GAO_URL;
                // The tapped control is made unclickable in create mode so a second tap cannot
                // send another request; both callbacks make both controls clickable again.
                tv_caogao.setClickable(false);
                tag = "SAVE_CAO_GAO_URL";
            } else {
                btn_fabu.setClickable(false);
                url = HYContent.FA_BU_URL;
                tag = "FA_BU_URL";
            }
        } else {
            url = HYContent.EDIT_CAO_GAO_URL;
            tag = "EDIT_CAO_GAO_URL";
        }
        showProgress();
        // OkGo puts the map into the query string of the GET request.
        GetRequest<String> request = (GetRequest<String>) OkGo.<String>get(url).tag(tag).params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                int code = result.getCode();
                hideProgress();
                // The server's message is shown whether or not the code means success.
                ToastUtils.show(mContext, result.getMsg());
                if (code > 0) {
                    //保存成功
                    try {
                        // Result code 100 tells the starting activity that the save went through.
                        setResult(100);
                        XuqiuFabuActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Re-enabled after a non-positive code too, so the user can retry.
                btn_fabu.setClickable(true);
                tv_caogao.setClickable(true);
            }

            @Override
            public void onError(Response<String> response) {
                // On a transport error the progress dialog is closed, both controls are re-enabled
                // and a fixed error toast is shown.
                hideProgress();
                btn_fabu.setClickable(true);
                tv_caogao.setClickable(true);
                ToastUtils.show(mContext, "请求接口出错了");
            }
        });
    }

    /**
     * Flattens newData and the view texts into the string map the save URLs take; nested data such
     * as locations and vehicle lists is encoded as JSON text.
     */
    private Map<String, String> getParams_2() {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("publisherUserId", userId);
        mMap.put("transportationSupplyAndDemandMsgId", "");
        mMap.put("publisherUserName", nickName);
        mMap.put("publisherUserPhone", phone);
        // Completion time is today's date in the device time zone, formatted as year-month-day.
        mMap.put("transportBillCompleteTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        //基本信息
        if ("edit".equals(source)) {
            // The record id is sent only when editing, so in create mode the map has no id entry.
            mMap.put("id", tsadmId);
        }
        // The address text comes from the view, while coordinates come from newData, which
        // onActivityResult sets together with the view.
        mMap.put("loadingAddress", tv_zhuang_address.getText().toString());
        mMap.put("loadingContactName", "");
        mMap.put("howToLoadAndUnloadStr", newData.getHowToLoadAndUnloadStr());
        mMap.put("loadingPhone", "");
        // Produces a string such as {"wxUserPosition":"Dock
        // A","longitude":"120.1","latitude":"31.2"} from the address and stored coordinates.
        JSONObject jsonObject__ = new JSONObject();
        try {
            jsonObject__.put("wxUserPosition", tv_zhuang_address.getText().toString());
            jsonObject__.put("longitude", newData.getLoadingLongitude());
            jsonObject__.put("latitude", newData.getLoadingLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMap.put("loadingMapLocationJsonStr", jsonObject__.toString());

        mMap.put("unloadingAddress", tv_xie_address.getText().toString());
        mMap.put("unloadingContactName", "");
        mMap.put("unloadingPhone", "");
        JSONObject jsonObject_ = new JSONObject();
        try {
            jsonObject__.put("longitude", newData.getLoadingLongitude());
            jsonObject__.put("latitude", newData.getLoadingLatitude());
            // The unloading location is encoded the same way, with the unloading address and
            // coordinates.
            jsonObject_.put("wxUserPosition", tv_xie_address.getText().toString());
            jsonObject_.put("longitude", newData.getUnloadingLongitude());
            jsonObject_.put("latitude", newData.getUnloadingLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMap.put("unloadingMapLocationJsonStr", jsonObject_.toString());
        mMap.put("cargoId", newData.getCargoId());
        mMap.put("cargoPackingMethodName", "");
        mMap.put("cargoName", newData.getCargoName());
        //自定义包装方式
        if ("-1".equals(newData.getCargoPackingMethodId())) {
            mMap.put("cargoInformationRemark", newData.getCargoInformationRemark());
            mMap.put("cargoPackingMethodId", "");
            mMap.put("transportCargoPackingMethodId", "");
        } else {
            mMap.put("cargoPackingMethodId", newData.getCargoPackingMethodId());
            mMap.put("cargoInformationRemark", "");
            mMap.put("transportCargoPackingMethodId", newData.getCargoPackingMethodId());
        }
        mMap.put("weight", newData.getWeight());
        mMap.put("volume", newData.getVolume());
        mMap.put("freightUnitPriceYuan", newData.getFreightUnitPriceYuan());
        mMap.put("cargoMsg", newData.getCargoMsg());//==货物信息
        mMap.put("vehicleUseMode", newData.getVehicleUseMode());
        //车长
        JSONArray vehicleLengthJsonStrArray = new JSONArray();
        for (int i = 0; i < newData.getVehicleLengthList().size(); i++) {
            JSONObject vehiclLengthJSONObject = new JSONObject();
            try {
                vehiclLengthJSONObject.put("vehicleLength", newData.getVehicleLengthList().get(i).getVehicleLength());
                vehiclLengthJSONObject.put("vehicleLengthId", newData.getVehicleLengthList().get(i).getVehicleLengthId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vehicleLengthJsonStrArray.put(vehiclLengthJSONObject);
        }
        mMap.put("vehicleLengthJsonStr", vehicleLengthJsonStrArray.toString());
        //车型

        JSONArray vehicleTypeJsonStrArray = new JSONArray();
        for (int i = 0; i < newData.getVehicleTypeList().size(); i++) {
            JSONObject vehicleTyopeJSONObject = new JSONObject();
            try {
                vehicleTyopeJSONObject.put("vehicleTypeName", newData.getVehicleTypeList().get(i).getVehicleTypeName());
                vehicleTyopeJSONObject.put("vehicleTypeId", newData.getVehicleTypeList().get(i).getVehicleTypeId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vehicleTypeJsonStrArray.put(vehicleTyopeJSONObject);
        }
        mMap.put("vehicleTypeJsonStr", vehicleTypeJsonStrArray.toString());
        mMap.put("cargoOccupyVehicleLength", newData.getCargoOccupyVehicleLength());
        //车长车型描述
        mMap.put("vehicleTypeVehicleLengthStr", tv_select_car.getText().toString());
        mMap.put("howToLoadAndUnload", newData.getHowToLoadAndUnload());
        return mMap;
    }

    /**
     * Opens the cargo dialog seeded with huoWuBean; the listener stores the returned bean and
     * copies its fields into newData.
     */
    private void showHuoWuDialog() {
        HuoWuDialog dialog = new HuoWuDialog(huoWuBean);
        dialog.showDialog(mContext);
        dialog.setOnclickLisner(mZhuangQianBean -> {
            huoWuBean = mZhuangQianBean;
            //填充对象
            if (StringUtils.isEmpty(huoWuBean.getCargoId())) {
                // An empty cargo id is replaced with "-100" before it is stored.
                newData.setCargoId("-100");
            } else {
                newData.setCargoId(mZhuangQianBean.getCargoId());
            }
            newData.setCargoInformationRemark(mZhuangQianBean.getCargoInformationRemark());
            newData.setCargoName(mZhuangQianBean.getCargoName());
            newData.setFreightUnitPriceYuan(mZhuangQianBean.getPrice()); //运费单价
            // The beizhu value overwrites the remark that was set from getCargoInformationRemark
            // just above, so newData keeps the beizhu text.
            newData.setCargoInformationRemark(mZhuangQianBean.getBeizhu()); //货品备注
            newData.setCargoPackingMethodId(mZhuangQianBean.getTransportCargoPackingMethodId()); //包装方式
            newData.setVolume(mZhuangQianBean.getVolume());
            newData.setWeight(mZhuangQianBean.getWeight()); //重量
            // Unlike the summary in setData, the name and packing are joined without a space, and
            // the tonnage unit is added only when a weight is present. For example, name "Coal",
            // packing "Bag", no weight, no volume and price "80" give "CoalBag    单价：80元".
            StringBuffer chepaiBuff = new StringBuffer();
            //货物 包装方式  50吨   2 单价
            chepaiBuff.append(mZhuangQianBean.getCargoName());
            chepaiBuff.append(mZhuangQianBean.getTransportCargoPackingMethodName());
            chepaiBuff.append("  ");
            chepaiBuff.append(mZhuangQianBean.getWeight());
            if (!StringUtils.isEmpty(mZhuangQianBean.getWeight())) {
                chepaiBuff.append("（吨） ");
            } else {
                chepaiBuff.append("  ");
            }
            if (!StringUtils.isEmpty(mZhuangQianBean.getVolume())) {
                chepaiBuff.append(mZhuangQianBean.getVolume());
                chepaiBuff.append("（方） " + "单价：");
            } else {
                chepaiBuff.append("单价：");
            }
            chepaiBuff.append(mZhuangQianBean.getPrice());
            chepaiBuff.append("元");
            // The same text goes to the view, which submit checks, and to newData, which is sent
            // as cargoMsg.
            tv_select_huowu.setText(chepaiBuff.toString());//货物信息
            newData.setCargoMsg(chepaiBuff.toString());
        });
    }

    /**
     * Shows the load/unload options as a three-column grid in a bottom sheet and writes the
     * confirmed choice into newData and tv_select_zhuangxie.
     */
    private void showZhuangXieDialog() {
        View mView = View.inflate(mContext, R.layout.set_car_xingzhi_cg_dialog, null);
        ImageView ib_colse = (ImageView) mView.findViewById(R.id.ib_colse);
        ib_colse.setOnClickListener(v -> bsd1.dismiss());
        Button btn_ok = (Button) mView.findViewById(R.id.btn_ok);
        RecyclerView recycleView = (RecyclerView) mView.findViewById(R.id.recycleView);
        // The fetch finishes after this method returns; its callback notifies mZhuangxieAdapter,
        // which is assigned below. Until then the grid shows mList as it was left last time.
        initZhuangXieData();
        recycleView.setHasFixedSize(true);//固定不变
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addItemDecoration(new MyItemDecoration());
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 3));
        //适配器
        mZhuangxieAdapter = new ZhuangXieChirdViewAdapter(mContext, mList);
        recycleView.setAdapter(mZhuangxieAdapter);
        // A tap clears every flag and then sets the tapped item, so after a tap exactly one option
        // is selected.
        mZhuangxieAdapter.setOnItemClickListener((view, position) -> {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(false);
            }
            mList.get(position).setSelect(true);
            mZhuangxieAdapter.setList(mList);
            mZhuangxieAdapter.notifyDataSetChanged();
        });
        // Joins the selected values and keys in list order. For example, keys "1" and "3" with
        // values "A" and "C" give value "A,C" and key "1,3". More than one can be selected only
        // when the stored keys preselected several items and none was tapped.
        btn_ok.setOnClickListener(view -> {
            String value = "";
            String key = "";
            for (int i = 0; i < mList.size(); i++) {
                ZhuangXieBean mZhuangXieBean = mList.get(i);
                if (mZhuangXieBean.isSelect()) {
                    value += mZhuangXieBean.getValue();
                    key += mZhuangXieBean.getKey();
                    value += ",";
                    key += ",";
                }
            }
            //去除最后一个逗号
            if (!StringUtils.isEmpty(value)) {
                if (value.length() > 0) {
                    value = value.substring(0, value.length() - 1);
                    key = key.substring(0, key.length() - 1);

                }
            }
            newData.setHowToLoadAndUnloadStr(value);
            newData.setHowToLoadAndUnload(key);
            tv_select_zhuangxie.setText(value);

            bsd1.dismiss();
        });
        // Created after the lambdas that use it, which is fine because they read the field only
        // when clicked.
        bsd1 = new BottomSheetDialog(mContext);
        //禁止下滑隐藏
        mView.post(() -> BottomSheetBehavior.from(bsd1.findViewById(R.id.design_bottom_sheet)).setHideable(false));
        bsd1.setContentView(mView);
        // Makes the sheet container transparent so the inflated layout's own background shows.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.show();
    }


    /**
     * Shows the grouped vehicle list in a bottom sheet, lets the user adjust the selection, and on
     * confirm copies it into newData through setList.
     */
    private void showCarTypeDialog() {
        View mView = View.inflate(mContext, R.layout.set_car_type_cg_dialog, null);
        ListView listView = (ListView) mView.findViewById(R.id.listView);
        //关闭按钮
        View ib_colse = mView.findViewById(R.id.ib_colse);
        ib_colse.setOnClickListener(v -> bsd1.dismiss());
        //创建数据
        initCarTypeData();
        // The callback gets a group index pos and an item index pos2 within that group's list.
        dialogAdapter = new CarTypeDialogAdapter(mContext, biaoQianList, (view, pos, pos2) -> {
            List<CarTypeDialogBean.VehicleTypeDataBase> mVehicleTypeDataBase = biaoQianList.get(pos).getVehicleTypeDataBase();
            // Group 0 is the use-mode group, which initCarTypeData adds first. Selecting its first
            // item removes the occupied-length row, and selecting its second item adds that row.
            if (pos == 0) {
                if (pos2 == 0) {
                    biaoQianList.get(pos).getVehicleTypeDataBase().get(0).setSelect(true);
                    biaoQianList.get(pos).getVehicleTypeDataBase().get(1).setSelect(false);
                    //移除占用车长
                    for (int i = 0; i < biaoQianList.size(); i++) {
                        if (CarTypeDialogBean.USER_CAR_LENGTH.equals(biaoQianList.get(i).getId())) {
                            biaoQianList.remove(i);
                        }
                    }
                } else {
                    biaoQianList.get(pos).getVehicleTypeDataBase().get(0).setSelect(false);
                    biaoQianList.get(pos).getVehicleTypeDataBase().get(1).setSelect(true);
                    //添加占用车长
                    boolean hasZhanyong = false;
                    for (int i = 0; i < biaoQianList.size(); i++) {
                        if (CarTypeDialogBean.USER_CAR_LENGTH.equals(biaoQianList.get(i).getId())) {
                            hasZhanyong = true;
                        }
                    }
                    //没有占用的选项
                    if (!hasZhanyong) {
                        CarTypeDialogBean bean = new CarTypeDialogBean();
                        bean.setId(CarTypeDialogBean.USER_CAR_LENGTH);
                        bean.setName("占用车长");
                        bean.setDes(newData.getCargoOccupyVehicleLength());
                        bean.setVehicleTypeDataBase(new ArrayList<>());
                        // Index 2 places the row after the length group and before the type group,
                        // the same position initCarTypeData uses.
                        biaoQianList.add(2, bean);
                    }
                }

            } else {//其他车长车型
                // In the other groups a tap toggles the item; an already selected item is simply
                // deselected.
                if (mVehicleTypeDataBase.get(pos2).isSelect()) {//已经被选择了，取消它
                    biaoQianList.get(pos).getVehicleTypeDataBase().get(pos2).setSelect(false);

                } else {
                    //选择中就有多少个了
                    int count = 0;
                    for (int i = 0; i < biaoQianList.get(pos).getVehicleTypeDataBase().size(); i++) {
                        CarTypeDialogBean.VehicleTypeDataBase vehicleTypeDataBase = biaoQianList.get(pos).getVehicleTypeDataBase().get(i);
                        if (vehicleTypeDataBase.isSelect()) {
                            count++;
                        }
                    }
                    // A group is capped at three selections. With three already selected, a fourth
                    // tap shows a toast and changes nothing.
                    if (count >= 3) {
                        ToastUtils.show(mContext, "最多选3个标签哦");
                    } else {
                        biaoQianList.get(pos).getVehicleTypeDataBase().get(pos2).setSelect(true);
                    }
                }
            }
            // The adapter is given the same list again and redrawn so the new flags and rows show.
            dialogAdapter.setList(biaoQianList);
            dialogAdapter.notifyDataSetChanged();
        });
        listView.setAdapter(dialogAdapter);
        /**
         * 创建dialog
         */
        bsd1 = new BottomSheetDialog(mContext);
        // A footer button is appended to the list to act as the confirm button.
        View mFooterView = LayoutInflater.from(mContext).inflate(R.layout.bottom_btn_view, null);
        Button btn_add = (Button) mFooterView.findViewById(R.id.btn_add);
        btn_add.setText("确认添加");
        // The length and type groups each need at least one selected item. If either has none, a
        // toast is shown and the sheet stays open; the use-mode group is not checked.
        btn_add.setOnClickListener(v -> {
            for (int i = 0; i < biaoQianList.size(); i++) {
                CarTypeDialogBean bean = biaoQianList.get(i);
                int count = 0;
                for (int j = 0; j < bean.getVehicleTypeDataBase().size(); j++) {
                    CarTypeDialogBean.VehicleTypeDataBase mVehicleTypeBean = bean.getVehicleTypeDataBase().get(j);
                    if (CarTypeDialogBean.CHE_CHANG.equals(bean.getId()) || CarTypeDialogBean.CHE_XING.equals(bean.getId())) {
                        if (mVehicleTypeBean.isSelect()) {
                            count++;
                        }
                    }
                }
                //为零，就是没有选任何车长
                if (CarTypeDialogBean.CHE_CHANG.equals(bean.getId()) || CarTypeDialogBean.CHE_XING.equals(bean.getId())) {
                    if (count <= 0) {
                        Toast.makeText(mContext, "车长和车型各为必填项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            setList();
            bsd1.dismiss();
        });
        listView.addFooterView(mFooterView);

        // Asks the list's parents, the bottom sheet among them, not to intercept touches so the
        // list can scroll; returning false lets the list still handle the event.
        listView.setOnTouchListener((v, event) -> {
            listView.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        //禁止下滑隐藏
        mView.post(() -> BottomSheetBehavior.from(bsd1.findViewById(R.id.design_bottom_sheet)).setHideable(false));
        bsd1.setContentView(mView);
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.show();
    }

    /**
     * Copies the dialog's selection into newData and builds the vehicle summary shown in
     * tv_select_car.
     */
    private void setList() {
        List<EditCaoGaoUIData.VehicleLengthList> vehicleLengthList = new ArrayList<>();
        List<EditCaoGaoUIData.VehicleTypeList> vehicleTypeList = new ArrayList<>();

        CarTypeDialogBean mTempVehicleBean;
        EditCaoGaoUIData.VehicleLengthList mVehicleLengthList;
        EditCaoGaoUIData.VehicleTypeList mVehicleTypeList;

        // The occupied length is taken from the adapter, not from the occupied-length row in
        // biaoQianList.
        String cargoOccupyVehicleLength = dialogAdapter.getCarLength();

        //占用车长
        newData.setCargoOccupyVehicleLength(cargoOccupyVehicleLength);
        //车长和车型
        for (int i = 0; i < biaoQianList.size(); i++) {
            mTempVehicleBean = biaoQianList.get(i);
            for (int j = 0; j < mTempVehicleBean.getVehicleTypeDataBase().size(); j++) {
                //二级标签
                CarTypeDialogBean.VehicleTypeDataBase mVehicleTypeDataBase = mTempVehicleBean.getVehicleTypeDataBase().get(j);
                // For the use-mode group the selected item sets both the name and the id. If
                // several were selected the last one wins, and if none was selected the earlier
                // values remain.
                if (mTempVehicleBean.getId().equals(CarTypeDialogBean.USER_CAR_TYPE)) {
                    if (mVehicleTypeDataBase.isSelect()) {
                        newData.setVehicleUseModeStr(mVehicleTypeDataBase.getVehicleTypeName());
                        newData.setVehicleUseMode(mVehicleTypeDataBase.getVehicleTypeId());
                    }
                } else if (mTempVehicleBean.getId().equals(CarTypeDialogBean.CHE_CHANG)) {
                    if (mVehicleTypeDataBase.isSelect()) {
                        mVehicleLengthList = new EditCaoGaoUIData.VehicleLengthList();
                        mVehicleLengthList.setVehicleLength(mVehicleTypeDataBase.getVehicleTypeName());
                        mVehicleLengthList.setVehicleLengthId(mVehicleTypeDataBase.getVehicleTypeId());
                        vehicleLengthList.add(mVehicleLengthList);
                    }
                } else if (mTempVehicleBean.getId().equals(CarTypeDialogBean.CHE_XING)) {
                    if (mVehicleTypeDataBase.isSelect()) {
                        mVehicleTypeList = new EditCaoGaoUIData.VehicleTypeList();
                        mVehicleTypeList.setVehicleTypeName(mVehicleTypeDataBase.getVehicleTypeName());
                        mVehicleTypeList.setVehicleTypeId(mVehicleTypeDataBase.getVehicleTypeId());
                        vehicleTypeList.add(mVehicleTypeList);
                    }
                }

            }
        }
        newData.setVehicleLengthList(vehicleLengthList);
        newData.setVehicleTypeList(vehicleTypeList);
        // For example, use mode "M", lengths "4.2" and "6.8" and type "T" give "M | 车长：4.2,6.8 |
        // 车型：T".
        StringBuffer chepaiBuff = new StringBuffer();
        chepaiBuff.append(newData.getVehicleUseModeStr());
        chepaiBuff.append(" | ");
        chepaiBuff.append("车长：");
        for (int i = 0; i < vehicleLengthList.size(); i++) {
            chepaiBuff.append(vehicleLengthList.get(i).getVehicleLength());
            if (i != vehicleLengthList.size() - 1) {
                chepaiBuff.append(",");
            }
        }
        chepaiBuff.append(" | 车型：");
        for (int i = 0; i < vehicleTypeList.size(); i++) {
            chepaiBuff.append(vehicleTypeList.get(i).getVehicleTypeName());
            if (i != vehicleTypeList.size() - 1) {
                chepaiBuff.append(",");
            }
        }
        // The occupied length is appended only when it is non-empty, is not "0", and the use-mode
        // text is not "整车"; for example "3.5" adds "|\n占用车长：3.5米" on a new line.
        if (!StringUtils.isEmpty(cargoOccupyVehicleLength)) {
            if (!"0".equals(cargoOccupyVehicleLength) && !"整车".equals(newData.getVehicleUseModeStr())) {//不是0，且不整车
                chepaiBuff.append("|\n占用车长：");
                chepaiBuff.append(cargoOccupyVehicleLength);
                chepaiBuff.append("米");
            }
        }
        newData.setVehicleTypeVehicleLengthStr(chepaiBuff.toString());
        //车辆信息展示
        tv_select_car.setText(chepaiBuff.toString());
    }

    /**
     * Fetches the vehicle catalogue and rebuilds biaoQianList as use mode, length and type groups,
     * preselecting entries from newData.
     */
    private void initCarTypeData() {
        Map<String, String> params = new HashMap<>();
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post(
                HYContent.CAR_TYPE_URL).tag("CAR_TYPE_URL").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                int code = result.getCode();
                if (code > 0) {
                    try {
                        // Cleared before the data check, so an empty data payload leaves the
                        // dialog with no groups.
                        biaoQianList.clear();
                        com.alibaba.fastjson.JSONObject mData = result.getData();

                        if (mData != null) {
                            CarTypeBean mCarTypeBean = JSON.parseObject(JSON.toJSONString(mData), CarTypeBean.class);
                            CarTypeDialogBean mChechang = new CarTypeDialogBean();//车长
                            mChechang.setId(CarTypeDialogBean.CHE_CHANG);
                            mChechang.setName("车长/m");
                            mChechang.setDes("（必填，最多3个）");
                            List<CarTypeDialogBean.VehicleTypeDataBase> mVehicleTypeDataBase = new ArrayList<>();
                            // Length entries are stored in the same item class as vehicle types,
                            // with the length id and text put into the vehicleType fields.
                            for (int i = 0; i < mCarTypeBean.getVehicleLengthDataBase().size(); i++) {
                                CarTypeDialogBean.VehicleTypeDataBase mBase = new CarTypeDialogBean.VehicleTypeDataBase();
                                String tempId = mCarTypeBean.getVehicleLengthDataBase().get(i).getVehicleLengthId();
                                mBase.setVehicleTypeId(tempId);
                                mBase.setVehicleTypeName(mCarTypeBean.getVehicleLengthDataBase().get(i).getVehicleLength());
                                if (newData != null) {
                                    if (newData.getVehicleLengthList() != null) {
                                        for (int j = 0; j < newData.getVehicleLengthList().size(); j++) {
                                            // A length is preselected when its id matches any
                                            // length id in newData; types below are matched the
                                            // same way.
                                            if (tempId.equals(newData.getVehicleLengthList().get(j).getVehicleLengthId())) {
                                                mBase.setSelect(true);
                                            }
                                        }
                                    }
                                }
                                mVehicleTypeDataBase.add(mBase);
                            }
                            mChechang.setVehicleTypeDataBase(mVehicleTypeDataBase);
                            CarTypeDialogBean mCheXing = new CarTypeDialogBean();//车型
                            mCheXing.setId(CarTypeDialogBean.CHE_XING);
                            mCheXing.setName("车型");
                            mCheXing.setDes("（必填，最多3个）");
                            List<CarTypeDialogBean.VehicleTypeDataBase> mVehicleTypeDataBase_2 = new ArrayList<>();
                            for (int i = 0; i < mCarTypeBean.getVehicleTypeDataBase().size(); i++) {
                                CarTypeDialogBean.VehicleTypeDataBase mBase = new CarTypeDialogBean.VehicleTypeDataBase();
                                String tempId = mCarTypeBean.getVehicleTypeDataBase().get(i).getVehicleTypeId();
                                mBase.setVehicleTypeId(tempId);
                                if (newData != null) {
                                    if (newData.getVehicleTypeList() != null) {
                                        for (int j = 0; j < newData.getVehicleTypeList().size(); j++) {
                                            if (tempId.equals(newData.getVehicleTypeList().get(j).getVehicleTypeId())) {
                                                mBase.setSelect(true);
                                            }
                                        }
                                    }
                                }
                                mBase.setVehicleTypeName(mCarTypeBean.getVehicleTypeDataBase().get(i).getVehicleTypeName());
                                mVehicleTypeDataBase_2.add(mBase);
                            }
                            mCheXing.setVehicleTypeDataBase(mVehicleTypeDataBase_2);
                            CarTypeDialogBean mUserType = new CarTypeDialogBean();//用车类型
                            mUserType.setId(CarTypeDialogBean.USER_CAR_TYPE);
                            mUserType.setName("用车类型");
                            List<CarTypeDialogBean.VehicleTypeDataBase> mVehicleTypeDataBase_3 = new ArrayList<>();
                            for (int i = 0; i < mCarTypeBean.getVehicleUseModeList().size(); i++) {
                                CarTypeDialogBean.VehicleTypeDataBase mBase = new CarTypeDialogBean.VehicleTypeDataBase();
                                String tempId = mCarTypeBean.getVehicleUseModeList().get(i).getKey();
                                mBase.setVehicleTypeId(tempId);
                                String name = mCarTypeBean.getVehicleUseModeList().get(i).getValue();

                                mBase.setVehicleTypeName(name);
                                // Use modes are matched by display name rather than by key,
                                // against the name setList stored.
                                if (newData != null && name.equals(newData.getVehicleUseModeStr())) {
                                    mBase.setSelect(true);
                                } else {
                                    mBase.setSelect(false);
                                }
                                mVehicleTypeDataBase_3.add(mBase);
                            }
                            mUserType.setVehicleTypeDataBase(mVehicleTypeDataBase_3);
                            //用车类型
                            biaoQianList.add(mUserType);
                            //车长
                            biaoQianList.add(mChechang);
                            //车型
                            biaoQianList.add(mCheXing);
                            // If the second use mode is preselected, the occupied-length row is
                            // inserted at index 2, matching the dialog's click handling; the try
                            // covers a use-mode list with fewer than two entries.
                            try {
                                if (mVehicleTypeDataBase_3.get(1).isSelect()) {
                                    CarTypeDialogBean bean = new CarTypeDialogBean();
                                    bean.setId(CarTypeDialogBean.USER_CAR_LENGTH);
                                    bean.setName("占用车长");
                                    bean.setDes(newData.getCargoOccupyVehicleLength());
                                    bean.setVehicleTypeDataBase(new ArrayList<>());
                                    biaoQianList.add(2, bean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialogAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }


    /**
     * Fetches the load/unload options into mList and marks each one whose key appears in newData's
     * comma-separated key string.
     */
    private void initZhuangXieData() {
        Map<String, String> params = new HashMap<>();
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post(
                HYContent.ZHUANG_XIE_LIST_URL).tag("ZHUANG_XIE_LIST_URL").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                int code = result.getCode();
                if (code > 0) {
                    try {
                        // Cleared before parsing, so a response whose data is null leaves the grid
                        // empty without a redraw.
                        mList.clear();
                        com.alibaba.fastjson.JSONArray mData = result.getJSONArrayData();
                        if (mData != null) {
                            List<ZhuangXieBean> mTempList = JSON.parseArray(JSON.toJSONString(mData), ZhuangXieBean.class);
                            //已选的装卸方式
                            String allZhuangxieStr = newData.getHowToLoadAndUnload();
                            mList.addAll(mTempList);
                            for (int i = 0; i < mList.size(); i++) {
                                if (!StringUtils.isEmpty(allZhuangxieStr)) {
                                    // For example, a stored "1,3" marks the options whose keys are
                                    // "1" and "3"; with no stored keys nothing is marked here.
                                    String[] split = allZhuangxieStr.split(",");//分割
                                    for (String value : split) {
                                        if (mList.get(i).getKey().equals(value)) {
                                            mList.get(i).setSelect(true);
                                        }
                                    }
                                }
                            }
                            mZhuangxieAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    /**
     * Each call dismisses any earlier dialog and creates a new one, and hideProgress dismisses
     * the most recent one.
     */
    public void showProgress() {
        hideProgress();
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    /**
     * Dismisses the current dialog but keeps the reference, so a later call dismisses the same
     * dialog again.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DinaWeiActivity must return result code 90. latlugStr is "longitude,latitude", so index
        // 0 is the longitude and index 1 is the latitude. For example, "114.3,30.5" gives longitude
        // 114.3 and latitude 30.5. Both extras must be present and the string must contain a
        // comma.
        if (requestCode == ZHUANG_CODE && resultCode == 90) {
            String address = data.getStringExtra("address");
            String latlugStr = data.getStringExtra("latlugStr");//经度，纬度
            // The address goes into both newData and the view, because submit checks the view
            // while getParams_2 reads the coordinates from newData.
            newData.setLoadingAddress(address);
            String[] split = latlugStr.split(",");
            newData.setLoadingLongitude(split[0]);
            newData.setLoadingLatitude(split[1]);
            tv_zhuang_address.setText(address);
            // The placeholder is hidden and the address row shown, so only one of the pair is
            // visible after a pick.
            no_zhuang_data_view.setVisibility(View.GONE);
            has_zhuang_data_view.setVisibility(View.VISIBLE);
        }

        // Same handling for the unloading picker, writing the unloading fields and views.
        if (requestCode == XIE_CODE && resultCode == 90) {
            String address = data.getStringExtra("address");
            String latlugStr = data.getStringExtra("latlugStr");//经度，纬度
            newData.setUnloadingAddress(address);
            String[] split = latlugStr.split(",");
            newData.setUnloadingLongitude(split[0]);
            newData.setUnloadingLatitude(split[1]);
            tv_xie_address.setText(address);
            no_xie_data_view.setVisibility(View.GONE);
            has_xie_data_view.setVisibility(View.VISIBLE);
        }
    }

}
