/*
 * Shows a map screen where the user picks an address near a point and returns the choice to the
 * calling screen. Startup takes the point from coordinates saved in application settings, or from
 * a one-shot device location when the saved longitude is missing or zero. Each new center
 * (startup, fixed location or finished camera move) updates the shared latLng field and starts two
 * asynchronous requests: a reverse geocode that redraws the marker with the found address, and a
 * nearby POI search that refills the list. The list items share one selected flag. The confirm
 * button returns the selected item's address and "longitude,latitude" string with result code 90.
 */
package com.allefen.huoyun.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.AddressAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.LocationInfo;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ObjectUtils;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
import com.nostra13.universalimageloader.utils.L;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class DinaWeiActivity extends BaseActivity implements AMap.OnMarkerClickListener,AMap.OnMapLoadedListener,
        AMap.OnMapClickListener,LocationSource,PoiSearch.OnPoiSearchListener,GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener{
    Button ivReturn;
    RelativeLayout bottomSheet;
    /**
     * Declared for a bottom sheet but not assigned in this class's code.
     */
    private BottomSheetBehavior mBehavior;
    private ListView  mListView;
    /**
     * Shared by the adapter, the item-click handler, the POI callback and the confirm button; at
     * most one entry should have isSelect() true after the click handler or a POI result runs.
     */
    private ArrayList<LocationInfo> mList;
    private AddressAdapter mAdapter;
    /**
     * Current map center used as the POI search origin and the marker position; doSearchQuery
     * needs it non-null.
     */
    private LatLng latLng;


    private MapView mMapView;
    private AMap mAMap;
    public AMapLocationClient mLocationClient = null;
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClientOption mLocationOption = null;
    private String city,addressName;
    private MarkerOptions markOptions;
    private Marker mGPSMarker;
    /**
     * keyword mirrors the search box text, with blank text stored as ""; deepType is passed as the
     * POI type filter.
     */
    private String  keyword,deepType,latlugStr;
    /**
     * Holds the most recent POI query so onPoiSearched can drop answers to earlier queries.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dina_wei);
        // Set before initMap because the adapter and the location client are built from mContext.
        mContext= this;
        ButterKnife.bind(this);
        initMap(savedInstanceState);
    }

    @OnClick({R.id.iv_return,R.id.btn_ok})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                LocationInfo mLocationInfo = null;
                // Keeps the last selected entry; the click handler and the POI callback leave at
                // most one.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()){
                        mLocationInfo=mList.get(i);
                    }
                }
                if (mLocationInfo==null){
                    ToastUtils.show(mContext,"请先选择地址后重试！");
                    return;
                }
                intent.putExtra("address", mLocationInfo.getAddress());
                // The extra is built from the chosen item in longitude-first order, e.g. lon
                // 116.4, lat 39.9 gives "116.4,39.9", not from the latlugStr field.
                intent.putExtra("latlugStr", mLocationInfo.getLonTitude()+","+mLocationInfo.getLatitude());
                setResult(90, intent);
                finish();
                break;
        }
    }
    private void initMap(final Bundle savedInstanceState) {
        ivReturn = findViewById(R.id.iv_return);
        EditText editText = (EditText)findViewById(R.id.et_search);
        //监听键盘事件
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索按钮执行的操作，keyWord为搜索关键词
                ObjectUtils.hideKeyboard(editText);
                // With no keyword the handler returns false so the editor's default action still
                // runs, and no search is made.
                if (StringUtils.isEmpty(keyword)) {
                    return false;
                }
                doSearchQuery();
                return true;
            }
            return false;
        });
        //监听输入框变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //keyWord的文字发生变化
                if (s == null || StringUtils.isBlank(s.toString())) {
                    keyword="";
                    return;
                }
                keyword = s.toString();
            }
        });

        mList = new ArrayList<>();
        mListView = findViewById(R.id.listView);
        mAdapter = new AddressAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Clears every selection first so only the tapped row ends up selected, which the
            // confirm loop relies on.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelect()){
                    mList.get(i).setSelect(false);
                }
            }
            mList.get(position).setSelect(true);
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
            LatLng latLng = new LatLng(mList.get(position).getLatitude(),mList.get(position).getLonTitude());
            // Zoom 14 over 1000 ms, one level wider than the zoom 15 used for the startup point.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14), 1000, null);

        });
        //获取地图控件引用
        mMapView = findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // 逆地理编码
        geocoderSearch = new GeocodeSearch(this);
        // Listeners and style are installed only on the first map fetch, so a non-null mAMap skips
        // the whole setup.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMapLoadedListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnMapClickListener(this);
            mAMap.setLocationSource(this);//设置定位监听
            mAMap.setOnCameraChangeListener(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
            // 设置圆形的填充颜色
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.strokeWidth(0);
            myLocationStyle.anchor((float) 0.5, (float) 0.7);
            // The built-in location dot is hidden; the custom marker from setMarket shows the
            // point instead.
            myLocationStyle.showMyLocation(false);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            CircleOptions circle = new CircleOptions();
            circle.radius(20);
            mAMap.addCircle(circle);
            UiSettings mapSettings = mAMap.getUiSettings();
            //设置显示定位按钮，默认不显示
            mapSettings.setMyLocationButtonEnabled(false);
        }
        String latitude = BaseApplication.mSettings.getString(HYContent.Latitude,"");
        String longitude = BaseApplication.mSettings.getString(HYContent.Longitude,"");
        addressName = BaseApplication.mSettings.getString("address","");
        city = BaseApplication.mSettings.getString("city","");
        // Both default to 0, so an empty or unparsable setting falls through to live location.
        double lat = 0;
        double lon = 0;
        try {
            // Parsing stops at the first failure, so an unreadable latitude also leaves lon at 0
            // even if the longitude is valid.
            lat=Double.parseDouble(latitude);
            lon=Double.parseDouble(longitude);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only longitude is checked: a saved latitude with an empty or zero longitude still asks
        // the device for a fix.
        if (lon == 0){
            setLocation();
        }else {
            latLng = new LatLng(lat, lon);
            setMarket(latLng,city,addressName);
            // The saved-settings path stores longitude first, while setLocation and
            // onCameraChangeFinish store latitude first.
            latlugStr =  longitude + ","  + latitude;
            getAddressByLatlng(lat, lon);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1000, null);
            doSearchQuery();
            // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            mAMap.setMyLocationEnabled(false);
        }
    }

    private void setLocation() {
        AMapLocationClient locationClient = new AMapLocationClient(mContext);
        mLocationClient = locationClient;
        // Runs the same sequence as the saved-coordinates branch of initMap, once the fix arrives.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation amapLocation) {
                // A null result or a non-zero error code is ignored with no retry or message,
                // leaving latLng null and the list empty.
                if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                    return;
                }
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                latLng = new LatLng(lat, lon);
                // The marker gets the city and address read from settings, not the fix's own
                // address, until the reverse geocode answers.
                setMarket(latLng,city,addressName);
                latlugStr = amapLocation.getLatitude() + ","
                        + amapLocation.getLongitude();
                getAddressByLatlng(lat, lon);
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1000, null);
                doSearchQuery();
                // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                mAMap.setMyLocationEnabled(false);
            }
        });
        //声明定位参数对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：该方法默认为false
        locationOption.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //设置是否允许模拟位置,默认为true，允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(2000);
        locationOption.setWifiActiveScan(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only code 1000 is handled as success; 27 and 32 are logged under network and key labels,
        // every other code under a generic label.
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // A reply whose query does not equal the current query field belongs to an earlier
                // search and is dropped.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty page keeps the previous list instead of clearing it.
                    if (poiItems != null && poiItems.size() > 0) {
                        mList.clear();
                        for (int i = 0; i < poiItems.size(); i++){
                            PoiItem mPoiItem = poiItems.get(i);
                            String address = mPoiItem.getSnippet();
                            LocationInfo locationInfo = new LocationInfo();
                            // The first hit, nearest because the search bound sorts by distance,
                            // is preselected so confirm works without a tap.
                            if (i == 0){
                                locationInfo.setSelect(true);
                            }else {
                                locationInfo.setSelect(false);
                            }
                            locationInfo.setTitle(mPoiItem.getTitle());
                            locationInfo.setAddress(address);
                            LatLonPoint latLonPoint = mPoiItem.getLatLonPoint();
                            locationInfo.setLatitude(latLonPoint.getLatitude());
                            locationInfo.setLonTitude(latLonPoint.getLongitude());
                            mList.add(locationInfo);
                        }
                        mAdapter.setList(mList);
                        mAdapter.notifyDataSetChanged();

                    }
                } else {
                    Logger.d("无结果");
                }
            }
        } else if (rCode == 27) {
            Logger.e("error_network");
        } else if (rCode == 32) {
            Logger.e("error_key");
        } else {
            Logger.e("error_other："+rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * Called by the map for its location layer; stops and destroys the client from setLocation if
     * one was created.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning false leaves the map's default marker-click handling in effect after toggling
        // the info window.
        return false;
    }

    //高德地图
    /**
     *
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each lifecycle method forwards to mMapView after the superclass call so the map view
        // tracks the activity state.
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set when setLocation ran, so it is null when saved coordinates were used.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
    }

    /*
     * 设置显示地理位置图标
     */
    private void setMarket(LatLng mlatLng, String title, String snippet) {

        // Removing the previous marker keeps a single marker on the map, since this runs again
        // after each reverse geocode.
        if (mGPSMarker!=null){
            mGPSMarker.remove();
        }

        // Horizontal center of the display; e.g. a 1080-pixel-wide screen gives 540.
        int width = this.getWindowManager().getDefaultDisplay().getWidth()/2;
        // Integer arithmetic on the converted 289 dp; e.g. at a density of 3, 867/2 = 433, then
        // 433 - 20 + 67 = 480 pixels from the top.
        int height = StringUtils.dip2px(mContext, 289)/2-20+67;
        markOptions = new MarkerOptions();
        markOptions.draggable(true);//设置Marker可拖动
        // 自定义Marker图标
        BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.yuan_user_bg));
        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.dingwei_ba));
        BitmapDescriptor bitmapDescriptor3 = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.yuan_user));
        // The three bitmaps become the marker's icon frames, anchored at 50% across and 70% down
        // like the location style.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(bitmapDescriptor1);
        giflist.add(bitmapDescriptor2);
        giflist.add(bitmapDescriptor3);
        markOptions.icons(giflist).anchor(0.5f, 0.7f);
        mGPSMarker = mAMap.addMarker(markOptions);
        mGPSMarker.setPosition(mlatLng);
        mGPSMarker.setTitle(title);
        mGPSMarker.setSnippet(snippet);
        // Places the marker at the screen pixel point computed above, so it sits at that spot on
        // screen rather than at mlatLng.
        mGPSMarker.setPositionByPixels(width, height);
        mMapView.invalidate();// 刷新地图
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished camera move, including the animations started in this class, makes its
        // target the new center.
        latLng = cameraPosition.target;
        double lantitude = latLng.latitude;
        double longtitude = latLng.longitude;
        Log.e("latitude",lantitude+"");
        Log.e("longitude",longtitude+"");
        getAddressByLatlng(latLng);
        // The same center is searched again with the current keyword, replacing the list once
        // results arrive.
        latlugStr = lantitude + ","
                + longtitude;
        doSearchQuery();
    }

    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
        // Searches 500 m around the point in the AMAP coordinate system; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

    }
    /**
     * Same request as the LatLng overload, for callers that hold separate coordinates.
     */
    private void getAddressByLatlng(double lat, double lon) {
        LatLonPoint latLonPoint = new LatLonPoint(lat,lon);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failed codes and missing addresses are ignored, keeping the previous addressName and
        // marker.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                result.getRegeocodeAddress().getBusinessAreas();
                addressName = result.getRegeocodeAddress().getFormatAddress();
                L.e("逆地理编码回调  得到的地址："+addressName);
                result.getRegeocodeAddress().getPois();
                // Redraws at the current latLng, which may already differ from the point this
                // answer was requested for if the camera moved meanwhile.
                setMarket(latLng,"城市",addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        geocodeResult.getGeocodeAddressList();
    }

    /**
     * 开始进行poi搜索
     */

    protected void doSearchQuery() {
        // A new query object is made on every call, so only the latest one passes the equals check
        // in onPoiSearched.
        query = new PoiSearch.Query(keyword, deepType, city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        //搜索范围，以中心点5公里为范围，按照距离排序
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
        poiSearch.searchPOIAsyn();// 异步调用
    }

}
