/*
 * Shows one transport demand record that the launching intent passes as extra "bean", and reloads
 * its full detail and its transport bills from the server using the record's id. setData fills the
 * text views from the reloaded record. It also sets which buttons show, based on the "source"
 * extra and the record's purchaser state, and onClick uses the same branches to pick an action.
 * Publish, stop-taking-orders and finish each post the id and then call initData again to refresh
 * the page. An embedded AMap view shows the device location: the map calls activate to start a
 * location client, the first good fix stops it, and deactivate in onDestroy releases it.
 */
package com.allefen.huoyun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.YunShuAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.DrawerTwoOrderBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MapNaviUtils;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initMap as the map's load, marker, click, camera-change and location-source
 * listener, and in activate as the location client's listener; no geocode search is started in
 * this class, and most of these callbacks are empty.
 */
public class XuQiuDetailActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener {
    private static final String TAG = "XuQiuDetailActivity";

    /**
     * tv_juli is set only once, in initView, from the intent record's coordinates; the other views
     * are filled by setData.
     */
    private TextView tv_title, tv_state, tv_juli, tv_cheliang_type, tv_huowu_type, tv_zhuang_type, tv_xie_address, tv_zhuang_address;

    private ListView listView;
    private YunShuAdapter mAdapter;
    private List<DrawerTwoOrderBean> mList;
    private ScrollView scrollView;

    private View ll_driver_info;
    private Button btn_save, btn_edit;

    private String addressName;
    /**
     * The last fix passed to onLocationChanged, kept even when its error code is nonzero.
     */
    private AMapLocation location;

    /**
     * The record from the launching intent; its id keys every request, and its coordinates and
     * addresses feed the distance label and the navigation choice.
     */
    private XuQiuListBean bean;
    /**
     * Server copy of the record; it stays null until the first detail request succeeds, and
     * setData, onClick and the edit action read it.
     */
    private XuQiuListBean newData;

    private ProgressDialog dialog;
    /**
     * The value "driver" switches to the accept-order layout and action; any other value, null
     * included, gives the owner layout.
     */
    private String source;

    /**
     * Shared by the edit and accept-order flows; each flow builds a new intent before using it.
     */
    private Intent mIntent;

    private MapView mMapView;
    private AMap mAMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged passes fixes to the map only
     * while this is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu_qiu_detail);
        mContext = this;
        // Must be read before initView and initData, because both use bean straight away.
        bean = (XuQiuListBean) this.getIntent().getSerializableExtra("bean");
        source = this.getIntent().getStringExtra("source");
        initView();
        initMap(savedInstanceState);
        // initData comes last because its callbacks write to the adapter and views that initView
        // creates.
        initData();
    }

    /**
     * Every call shows the progress dialog, and both callbacks hide it. The page changes only when
     * the code is positive and data is present; a code of zero or below shows nothing.
     */
    private void initData() {
        showProgress();//显示提示框
        Map<String, String> map = new HashMap<>();
        map.put("tsadmId", bean.getId());
        // The tag names this request in OkGo; the three action requests below use the same pattern
        // with their own tags.
        OkGo.<String>post(HYContent.CG_ORDER_DETAIL_LIST).params(map)
                .tag("CG_ORDER_DETAIL_LIST")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();//隐藏提示框
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                JSONObject data = result.getData();
                                if (data != null) {
                                    JSONObject obj = data.getJSONObject("TransportationSupplyAndDemandMsgDataBase");
                                    // The JSON object is written back to a string and parsed again
                                    // so fastjson maps it onto the bean class; the bill array at
                                    // 126 is handled the same way.
                                    newData = JSON.parseObject(JSON.toJSONString(obj), XuQiuListBean.class);
                                    setData();
                                    JSONArray array = data.getJSONArray("transportBillBaseList");
                                    mList = JSON.parseArray(JSON.toJSONString(array), DrawerTwoOrderBean.class);
                                    // The adapter gets the new list object, not the one it was
                                    // built with, because mList is reassigned on the line above.
                                    mAdapter.setList(mList);
                                    mAdapter.notifyDataSetChanged();
                                    // Runs after notifyDataSetChanged so the measured height
                                    // counts the new rows.
                                    setHight();
                                    // An empty bill list hides the section even when setData has
                                    // just made it visible.
                                    if (mList.size() == 0) {
                                        ll_driver_info.setVisibility(View.GONE);//没有运输单，列表不显示
                                    }

                                } else {
                                    // Reached when the code is positive but data is null, so the
                                    // server's message is shown instead.
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e) {
                                // A parse failure is only printed, so views set before the failing
                                // step keep their new values.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();//隐藏提示框
                        ToastUtils.show(mContext, "加载失败，请检查网络");
                    }
                });
    }

    private void setData() {
        // The title joins the two addresses with an arrow, for example "A->B".
        String pay = newData.getLoadingAddress() + "->" + newData.getUnloadingAddress();
        tv_title.setText(pay);
        tv_state.setText(newData.getPurchaserStateStr());

        String vehicleLength = "";
        String vehicleType = "";

        // Joins the lengths with commas; for lengths 4.2 and 6.8 the result is "4.2,6.8", and an
        // empty list leaves the empty string. Vehicle type names are joined the same way below.
        if (newData.getVehicleLengthList().size() > 0) {
            for (int i = 0; i < newData.getVehicleLengthList().size(); i++) {
                vehicleLength = vehicleLength + newData.getVehicleLengthList().get(i).getVehicleLength();
                if (i != newData.getVehicleLengthList().size() - 1) {
                    vehicleLength = vehicleLength + ",";
                }

            }
        }
        if (newData.getVehicleTypeList().size() > 0) {
            vehicleType = "";
            for (int i = 0; i < newData.getVehicleTypeList().size(); i++) {
                vehicleType = vehicleType + newData.getVehicleTypeList().get(i).getVehicleTypeName();
                if (i != newData.getVehicleTypeList().size() - 1) {
                    vehicleType = vehicleType + ",";
                }

            }
        }

        String cargoOccupyVehicleLength = newData.getCargoOccupyVehicleLength();


        // The use-mode text is added only when there is at least one vehicle length. Example: mode
        // "整车", lengths "4.2,6.8", no types and occupied length "3" give "整车 | 车长4.2,6.8 | 占用车长3".
        // With no lengths, the string starts at the " | 车型" separator.
        String cheliangType = "";
        if (!StringUtils.isEmpty(vehicleLength)) {
            cheliangType = newData.getVehicleUseModeStr() + " | 车长" + vehicleLength;
        }
        if (!StringUtils.isEmpty(vehicleType)) {
            cheliangType = cheliangType + " | 车型" + vehicleType;
        }
        if (!StringUtils.isEmpty(cargoOccupyVehicleLength)) {
            cheliangType = cheliangType + " | 占用车长" + cargoOccupyVehicleLength;
        }
        tv_cheliang_type.setText(cheliangType);
        // Example: cargo "钢材", volume "10", weight "5" and no packing name give "钢材 | 约10方 | 约5吨".
        // A packing name, when present, replaces the 吨 unit after the weight.
        String huoStr = newData.getCargoName();//货物
        if (!StringUtils.isEmpty(newData.getVolume())) {
            huoStr = huoStr + " | 约" + newData.getVolume() + "方";
        }
        if (!StringUtils.isEmpty(newData.getWeight())) {
            huoStr = huoStr + " | 约" + newData.getWeight() + (StringUtils.isEmpty(newData.getPackingMethodName()) ? "吨" : newData.getPackingMethodName());
        }
        tv_huowu_type.setText(huoStr);
        tv_zhuang_type.setText(newData.getHowToLoadAndUnloadStr());
        tv_zhuang_address.setText(newData.getLoadingAddress());//装货地址
        tv_xie_address.setText(newData.getUnloadingAddress());//卸货地址

        // 采购状态：drafts、published、in_transit、suspend、termination
        if ("drafts".equals(newData.getPurchaserState()) || "suspend".equals(newData.getPurchaserState()) || "termination".equals(newData.getPurchaserState())) {
            //草稿，禁止接单，完成订单隐藏运输列表
            ll_driver_info.setVisibility(View.GONE);
        } else {
            //非草稿，展示运输列表
            if ("driver".equals(source)) {
                // A driver never sees the bill list, whatever the state.
                ll_driver_info.setVisibility(View.GONE);
            } else {
                // Owner view for any state other than drafts, suspend or termination, null
                // included.
                ll_driver_info.setVisibility(View.VISIBLE);
            }
        }

        //底部控件
        if ("driver".equals(source)) {//司机，接单
            // A driver always gets the accept button, whatever the state; onClick sends this case
            // to goJieDan.
            btn_save.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);
            btn_save.setText("接单");
        } else {
            // The owner-side labels here match onClick's branches: 发布 goes to goSave, 禁止接单 to
            // jinZhiFaDan, and 完成订单 to overOrder.
            if ("drafts".equals(newData.getPurchaserState())) {//草稿，去发布
                btn_save.setVisibility(View.VISIBLE);
                btn_edit.setVisibility(View.VISIBLE);
                btn_save.setText("发布");
            } else if ("published".equals(newData.getPurchaserState()) || "in_transit".equals(newData.getPurchaserState())) {//发布，禁止接单
                btn_edit.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("禁止接单");
            } else if ("suspend".equals(newData.getPurchaserState()) || "termination".equals(newData.getPurchaserState())) {//禁止接单，完成订单
                btn_edit.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("完成订单");
            } else {
                // Any other state, or a null state, leaves the owner with no action button.
                btn_save.setVisibility(View.GONE);
                btn_edit.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        btn_save = findViewById(R.id.btn_save);
        btn_edit = findViewById(R.id.btn_edit);
        tv_juli = findViewById(R.id.tv_juli);
        scrollView = findViewById(R.id.scrollView);

        tv_state = findViewById(R.id.tv_state);
        tv_cheliang_type = findViewById(R.id.tv_cheliang_type);
        tv_huowu_type = findViewById(R.id.tv_huowu_type);
        tv_zhuang_type = findViewById(R.id.tv_zhuang_type);
        tv_zhuang_address = findViewById(R.id.tv_zhuang_address);
        tv_xie_address = findViewById(R.id.tv_xie_address);
        ll_driver_info = findViewById(R.id.ll_driver_info);

        listView = findViewById(R.id.listView);

        // The list starts empty so the ListView has an adapter before the first load, and setHight
        // sizes it for zero rows.
        mList = new ArrayList<>();
        mAdapter = new YunShuAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
        setHight();

        // All four coordinate strings come from the intent record. If any of them is null or not a
        // number, the empty catch leaves tv_juli unchanged.
        double bili = 0;
        try {
            double loadingLongitude = Double.parseDouble(bean.getLoadingLongitude());//装货经度
            double unloadingLongitude = Double.parseDouble(bean.getUnloadingLongitude());//卸货经度
            double loadingLatitude = Double.parseDouble(bean.getLoadingLatitude());//装货纬度
            double unloadingLatitude = Double.parseDouble(bean.getUnloadingLatitude());//卸货纬度
            // Dividing by 1000 with a "km" label treats the result as metres. For example, 12345.6
            // is shown as "预告距离12.3456km", since the double is printed unformatted.
            bili = MapNaviUtils.getDistance(loadingLongitude, loadingLatitude, unloadingLongitude, unloadingLatitude) / 1000;
            tv_juli.setText("预告距离" + bili + "km");
        } catch (Exception e) {
        }

        TitileLayout tx_title = findViewById(R.id.tx_title);
        // The right button is hidden, and its callback below does nothing.
        tx_title.hideRight();

        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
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


    @SuppressLint("ClickableViewAccessibility")
    private void initMap(Bundle savedInstanceState) {
        this.mMapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is called; onResume,
        // onPause and onDestroy below pass on the rest of its lifecycle.
        this.mMapView.onCreate(savedInstanceState);
        this.mAMap = this.mMapView.getMap();


        // 拖动地图时不让外层ScrollView拦截触摸事件
        mMapView.getChildAt(0).setOnTouchListener((v, event) -> {
            // On DOWN and UP the ScrollView may intercept again. For every other action, such as
            // MOVE, it is blocked, so a drag pans the map instead of scrolling the page.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            // Returning false lets the map still receive and handle the event.
            return false;
        });

        this.mAMap.setOnMapLoadedListener(this);
        this.mAMap.setOnMarkerClickListener(this);
        this.mAMap.setOnMapClickListener(this);
        // With this set, turning on the location layer at 330 makes the map call activate.
        this.mAMap.setLocationSource(this);
        this.mAMap.setOnCameraChangeListener(this);
        // 更改地图缩放级别
        this.mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        //在地图上画圆
        CircleOptions co = new CircleOptions();
        // Only the radius is set, to 20; the other circle options keep the library defaults.
        co.radius(20);
        mAMap.addCircle(co);
        UiSettings uiSettings = this.mAMap.getUiSettings();
        // Hides the built-in locate button, while the location layer stays on.
        uiSettings.setMyLocationButtonEnabled(false);//不显示默认定位按钮
        mAMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
    }

    /**
     * Picks the action by the clicked view's id. The btn_save branches follow the labels setData
     * gave the button: driver goes to goJieDan; published or in_transit to jinZhiFaDan;
     * termination or suspend to overOrder; any other state to goSave.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            if ("driver".equals(source)) {
                goJieDan();
            } else {
                if ("published".equals(newData.getPurchaserState()) || "in_transit".equals(newData.getPurchaserState())) {//发布，禁止接单
                    jinZhiFaDan();
                } else if ("termination".equals(newData.getPurchaserState()) || "suspend".equals(newData.getPurchaserState())) {//完成订单
                    overOrder();
                } else {
                    goSave();
                }
            }
        } else if (view.getId() == R.id.btn_edit) {//编辑
            // Request code 100 is matched in onActivityResult, which reloads the page when the
            // result code is also 100.
            mIntent = new Intent(mContext, XuqiuFabuActivity.class);
            mIntent.putExtra("source", "edit");
            mIntent.putExtra("id", newData.getId());
            startActivityForResult(mIntent, 100);//跳转
        } else if (view.getId() == R.id.tv_chakan) {
            // The menu ids are what decide which app opens, at 374 and 380; the list order only
            // sets display order.
            List<DialogUtil.Menu> menus = new ArrayList<>();
            menus.add(new DialogUtil.Menu(1, "百度导航", Color.parseColor("#666666"), 10, 10, 0, 0));
            menus.add(new DialogUtil.Menu(0, "高德导航", Color.parseColor("#666666"), 10, 10, 0, 0));
            DialogUtil.showSingleChoiceDialog(mContext, "导航方式", menus, new DialogUtil.OnDialogListener<DialogUtil.Menu>() {
                @Override
                public void onPositiveButtonClick(DialogUtil.Menu data) {
                    // Navigation uses the addresses and coordinates from the intent record, not
                    // the reloaded newData.
                    String originName = bean.getLoadingAddress();
                    String destinationName = bean.getUnloadingAddress();
                    double originLongitude = 0;
                    double destinationLongitude = 0;
                    double originLatitude = 0;
                    double destinationLatitude = 0;
                    try {
                        originLongitude = Double.parseDouble(bean.getLoadingLongitude());
                        destinationLongitude = Double.parseDouble(bean.getUnloadingLongitude());
                        originLatitude = Double.parseDouble(bean.getLoadingLatitude());
                        destinationLatitude = Double.parseDouble(bean.getUnloadingLatitude());
                    } catch (Exception e) {
                        // If any coordinate fails to parse, the user sees a toast and no app is
                        // launched.
                        ToastUtils.show(mContext, "定位度错误");
                        return;
                    }

                    // Id 0 and id 1 each check that their own app is installed before launching
                    // it; the user gets a toast otherwise.
                    if (data.id == 0) {
                        if (MapNaviUtils.isGdMapInstalled(mContext)) {
                            MapNaviUtils.openGaoDeNavi(mContext, originLatitude, originLongitude, originName, destinationLatitude, destinationLongitude, destinationName);
                        } else {
                            ToastUtils.show(mContext, "您还未安装高德地图！");
                        }
                    } else if (data.id == 1) {
                        if (MapNaviUtils.isBaiduMapInstalled(mContext)) {
                            MapNaviUtils.openBaiDuNavi(mContext, originLatitude, originLongitude, originName, destinationLatitude, destinationLongitude, destinationName);
                        } else {
                            ToastUtils.show(mContext, "您还未安装百度地图！");
                        }
                    }

                }

                @Override
                public void onNegativeButtonClick(DialogUtil.Menu data) {

                }

            });
        }
    }

    /**
     * 调起高德地图导航
     *
     * @param appName 调用方应用名称
     * @param toName  终点名称
     * @param toLat   终点纬度
     * @param toLng   终点经度
     */
    public void openGaoDeMap(String appName, String toName, String toLat, String toLng) {
        try {
            // Launches only when the context exists and the name and both coordinates are
            // non-empty. appName is not checked, and the arguments go into the query unchanged.
            if (mContext != null && !StringUtils.isEmpty(toName) && !StringUtils.isEmpty(toLat) && !StringUtils.isEmpty(toLng)) {
                String bodyData = "androidamap://navi?sourceApplication=" + appName + "&poiname=" + toName + "&lat=" + toLat + "&lon=" + toLng + "&dev=0&style=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bodyData));
                intent.setPackage("com.autonavi.minimap");
                // Any exception from the launch, such as no matching activity, is swallowed, so
                // nothing shows when the app is missing.
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 调起百度地图驾车路线规划
     *
     * @param src    调用方标识，同时用作区域参数
     * @param o_lat  起点纬度
     * @param o_lng  起点经度
     * @param d_name 终点名称
     * @param d_lat  终点纬度
     * @param d_lng  终点经度
     */
    public void openBaiduMap(String src, String o_lat, String o_lng, String d_name, String d_lat, String d_lng) {
        try {
            // origin coordinates are not checked, and src is used both as the region and as the
            // src query value. Failing the emptiness check only writes a debug log.
            if (mContext != null && !StringUtils.isEmpty(src) && !StringUtils.isEmpty(d_name) && !StringUtils.isEmpty(d_lat) && !StringUtils.isEmpty(d_lng)) {
                String bodyData = "intent://map/direction?origin=latlng:" + o_lat + "," + o_lng + "&destination=latlng:" + d_lat + "," + d_lng + "|name:" + d_name + "&mode=driving&region=" + src + "&src=" + src + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

                // The intent-scheme string carries its own scheme and package, and
                // Intent.getIntent turns it into an Intent.
                Intent intent = Intent.getIntent(bodyData);
                mContext.startActivity(intent);
            } else {
                Log.d(TAG, "openBaiduMap is failed ,failed msg is have params is null");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 调起腾讯地图驾车路线规划
     *
     * @param appName  调用方应用名称
     * @param to_name  终点名称
     * @param to_lat   终点纬度
     * @param to_lng   终点经度
     */
    public void openTencentMap(String appName, String to_name, String to_lat, String to_lng) {
        try {
            // All four arguments must be non-empty for the launch to happen; the referer is fixed
            // in the string.
            if (mContext != null && !StringUtils.isEmpty(appName) && !StringUtils.isEmpty(to_name) && !StringUtils.isEmpty(to_lat) && !StringUtils.isEmpty(to_lng)) {
                String bodyData = "qqmap://map/routeplan?type=drive&to=" + to_name + "&tocoord=" + to_lat + "," + to_lng + "&policy=2&referer=myapp";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bodyData));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否安装了百度地图
     */
    public boolean isHaveBaiduMap() {
        // Counts the app as installed when its data directory path exists; any exception gives
        // false.
        boolean isInstalled;
        try {
            File file = new File("/data/data/com.baidu.BaiduMap");
            isInstalled = file.exists();
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 判断是否安装了高德地图
     */
    public boolean isHaveGaodeMap() {
        // Same check as isHaveBaiduMap, for a different package directory.
        boolean isInstalled;
        try {
            File file = new File("/data/data/com.autonavi.minimap");
            isInstalled = file.exists();
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 判断是否安装了腾讯地图
     */
    public boolean isHaveTencentMap() {
        // Same check again, for a third package directory.
        boolean isInstalled;
        try {
            File file = new File("/data/data/com.tencent.map");
            isInstalled = file.exists();
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 点击接单，确认后跳转到新建运单界面
     */
    private void goJieDan() {
        // The whole intent record and its id are passed to the bill-editing screen in orderCreate
        // state. It is started without a result code, so this page does not reload afterwards.
        DialogUtil.showTextDialog(mContext, "提示", "您确定要接取当前运输单吗？", false, new DialogUtil.OnDialogEvent<Void>() {
            @Override
            public void onPositiveButtonClick(Void data) {
                String id = bean.getId();
                mIntent = new Intent(mContext, EditBillInfoActivity.class);  //到新建运单界面
                mIntent.putExtra("state", "orderCreate");
                mIntent.putExtra("source", "xuqiu");
                mIntent.putExtra("xuQiuBean", bean);
                mIntent.putExtra("transportationSupplyAndDemandMsgId", id);
                startActivity(mIntent);
            }

            @Override
            public void onNegativeButtonClick(Void data) {
            }
        });

    }

    /**
     * 禁止接单
     */
    private void jinZhiFaDan() {
        // On a positive code it hides the button, shows the server message, and calls initData,
        // whose setData resets the buttons for the new state. A code of zero or below, or a
        // network error, only hides the progress dialog.
        showProgress();//显示提示框
        Map<String, String> map = new HashMap<>();
        map.put("tsadmId", bean.getId());
        OkGo.<String>post(HYContent.STOP_CAIGOUDAN).params(map)
                .tag("STOP_CAIGOUDAN")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                btn_save.setVisibility(View.GONE);
                                ToastUtils.show(mContext, result.getMsg());
                                // initData opens its own progress dialog; the one from this action
                                // was already hidden at 540.
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();//隐藏提示框
                    }
                });
    }

    /**
     * 发布需求
     */
    private void goSave() {
        // Same flow as jinZhiFaDan, but posted to the publish endpoint; it is reached for drafts
        // and for any state not handled elsewhere.
        showProgress();//显示提示框
        Map<String, String> map = new HashMap<>();
        map.put("tsadmId", bean.getId());
        OkGo.<String>post(HYContent.CG_FABU_LIST).params(map)
                .tag("CG_FABU_LIST")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                btn_save.setVisibility(View.GONE);
                                ToastUtils.show(mContext, result.getMsg());
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();//隐藏提示框
                    }
                });
    }

    /**
     * 完成订单
     */
    private void overOrder() {
        // Same flow again, posted to the finish endpoint; it is reached from the suspend and
        // termination states.
        showProgress();//显示提示框
        Map<String, String> map = new HashMap<>();
        map.put("tsadmId", bean.getId());
        OkGo.<String>post(HYContent.OVER_ORDER).params(map)
                .tag("OVER_ORDER")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                btn_save.setVisibility(View.GONE);
                                ToastUtils.show(mContext, result.getMsg());
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();//隐藏提示框
                    }
                });
    }


    /**
     * Each call dismisses any dialog still showing, then makes a new one and overwrites the field.
     */
    public void showProgress() {
        hideProgress();
        this.dialog = ProgressDialog.createDialog(mContext);
        this.dialog.show();
    }

    /**
     * The field keeps the dismissed dialog after this, so a second call dismisses it again; only
     * showProgress replaces it.
     */
    public void hideProgress() {
        if (dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {//在移动结束后回调

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The fix is stored before any check, so location can hold a failed fix.
        this.location = amapLocation;
        // The toast shows only when there is no listener or no fix. A fix with a nonzero error
        // code does nothing, and the client keeps polling.
        if ((this.mListener != null) && (this.location != null)) {
            if ((this.location != null)
                    && (this.location.getErrorCode() == 0)) {
                // Passing the fix to the map's listener moves the location layer to it.
                this.mListener.onLocationChanged(this.location);
                LatLng latlnt = new LatLng(this.location.getLatitude(), this.location.getLongitude());
                this.setMarket(latlnt, this.location.getCity(), this.location.getAddress());
                // Continuous mode is set in activate, so fixes keep coming every 2000 ms until the
                // first good one gets here.
                this.mLocationClient.stopLocation();
            }
        } else {
            Toast.makeText(XuQiuDetailActivity.this.mContext, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void setMarket(LatLng latlnt, String title, String addr) {
        // Only redraws the map view; it adds no marker.
        this.mMapView.invalidate();

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {//逆向地理编码

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onMapLoaded() {//地图加载完成事件

    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map run its default marker-click handling.
        return false;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer turns on. Each call builds a fresh client
        // with the application context.
        this.mListener = listener;
        // 设置定位监听
        this.mLocationClient = new AMapLocationClient(getApplicationContext());
        this.mLocationClient.setLocationListener(this);
        // 设置为高精度定位模式
        this.mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        //强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // High-accuracy, continuous, 2000 ms interval, address lookup on, mock locations refused;
        // onLocationChanged ends this polling after the first good fix.
        this.mLocationClient.setLocationOption(mLocationOption);
        // 开始定位，定位成功后在onLocationChanged中停止
        this.mLocationClient.startLocation();

    }

    @Override
    public void deactivate() {
        // Null-safe, so onDestroy can call it even if activate never ran; the client is stopped,
        // destroyed and dropped.
        this.mListener = null;
        if (this.mLocationClient != null) {
            this.mLocationClient.stopLocation();
            this.mLocationClient.onDestroy();
            this.mLocationClient = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is released before the map view is destroyed.
        deactivate();
        this.mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100, so returning from the edit screen with any other result leaves
        // the page as it is.
        if (requestCode == 100 && resultCode == 100) {
            initData();
        }
    }


    private void setHight() {
        // A ListView inside a ScrollView is given the full height of all its rows, so every bill
        // shows without scrolling inside the list.
        int totalHeight = Utils.getTotalHeightofListView(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

        // 滚动回顶部
        scrollView.scrollTo(0, 0);
        // The scroll reset runs once now and again after 100 ms, so the page is back at the top
        // after the layout change from the new height.
        scrollView.postDelayed(() -> scrollView.scrollTo(0, 0), 100);
    }
}
