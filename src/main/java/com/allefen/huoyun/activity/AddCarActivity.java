/*
 * Adds a new vehicle or edits an existing one, depending on whether a UserCarBean arrives in the
 * launching intent under "bean". In edit mode the car is fetched from the server and copied into
 * the plate field, the length/type pair and two driver grids. In add mode each grid starts with
 * one null entry, which serves as the add-driver cell. The plate is typed through LicensePlateView
 * instead of the system keyboard, length and type are picked in a bottom sheet whose options are
 * fetched once, and drivers come from DriverBottomDialog. submitConfirm validates the form and
 * joins driver ids, submit posts to the add or edit URL, and a driver-conflict reply can lead to
 * unBindDriver, which calls submitConfirm again once the unbind succeeds.
 */
package com.allefen.huoyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CarTypeDialogAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.AddDiversViewAdapter;
import com.allefen.huoyun.bean.CarTypeBean;
import com.allefen.huoyun.bean.CarTypeDialogBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.DriverBottomDialog;
import com.allefen.huoyun.view.LicensePlateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe  添加车辆
 */
public class AddCarActivity extends BaseActivity {
    /**
     * Custom plate keyboard, made visible when the plate row is clicked; each key it reports is
     * written into tv_car_no at the cursor.
     */
    private LicensePlateView plateView;
    private TextView tv_car_type;
    private RecyclerView recycleView, recycleView_fu;
    /**
     * mAdapter shows mainDraverBeans in recycleView and mFuAdapter shows sencendDraverBeans in
     * recycleView_fu; both are refreshed with notifyDataSetChanged after the lists change.
     */
    private AddDiversViewAdapter mAdapter, mFuAdapter;
    /**
     * Co-driver entries; a null entry is the add cell, and selectDriver prepends picked co-drivers
     * without any limit.
     */
    private List<SeeDraverBean> sencendDraverBeans = new ArrayList<>();
    /**
     * Main driver entries; a null entry is the add cell, and selectDriver trims the list back to
     * two entries after each pick.
     */
    private List<SeeDraverBean> mainDraverBeans = new ArrayList<>();
    private EditText tv_car_no;
    /**
     * Chosen length and type. Index 0 holds the length id and index 1 the type id, both stored in
     * vehicleTypeId, and submitConfirm accepts only exactly two entries.
     */
    private ArrayList<CarTypeDialogBean.VehicleTypeDataBase> mList;
    /**
     * Option groups for the length/type sheet, built once by initCarTypeData: group "1" holds
     * lengths and group "2" holds types. The selection flags live on these items, so they carry
     * over between sheet openings.
     */
    private List<CarTypeDialogBean> biaoQianList = new ArrayList<>();
    private BottomSheetDialog bsd1;
    private CarTypeDialogAdapter dialogAdapter;
    private TitileLayout titleView;
    private Intent mIntent;
    /**
     * Car being edited; null means add mode. It picks the URL in submit and the screen title, and
     * initData replaces it with the server's copy.
     */
    private UserCarBean bean;
    /**
     * Progress dialog most recently created by showProgress; hideProgress dismisses only this one.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .init();
        setContentView(R.layout.activity_add_car);

        mContext = this;
        // The presence of this extra decides the mode for the rest of the screen.
        bean = (UserCarBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // initData is asynchronous and its callbacks run after onCreate returns, so by then
            // initView has created the adapters that setData and onError notify.
            initData();
        } else {
            // Add mode: each grid starts with a single add cell.
            sencendDraverBeans.add(null);
            mainDraverBeans.add(null);
        }


        initView();


    }

    private void initData() {

        // Both callbacks below call hideProgress.
        showProgress();

        Map<String, String> params = new HashMap<>();
        params.put("vehicleOwnerVehicleInformationId", bean.getId());
        OkGo.<String>post(HYContent.GET_DEFUALT_CAR_URL)
                .tag("GET_DEFUALT_CAR_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        // When the code is not positive nothing else happens, so no toast appears
                        // and both driver lists stay empty, leaving neither grid with an add cell.
                        if (result.getCode() > 0) {
                            try {
                                JSONObject jsonObject = result.getData();
                                if (jsonObject != null) {
                                    // The data is serialized and then parsed back into
                                    // UserCarBean, replacing the intent's bean, so later submit
                                    // and unbind calls use the server copy's id.
                                    bean = JSON.parseObject(JSON.toJSONString(jsonObject), UserCarBean.class);
                                    setData();
                                } else {
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    public void onError(Response<String> response) {
                        hideProgress();
                        ToastUtils.show(mContext, "加载失败");
                        // A failed load still gives each grid an add cell so the user can pick
                        // drivers.
                        sencendDraverBeans.add(null);
                        mainDraverBeans.add(null);
                        mAdapter.notifyDataSetChanged();
                        mFuAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void setData() {

        tv_car_no.setText(bean.getLicensePlateNumber());
        // mList is rebuilt as [length, type], the same order the sheet collects, so submitConfirm
        // passes its check without the sheet being opened. Names are not set here, which is why
        // the label below reads them from bean.
        mList = new ArrayList<>();
        CarTypeDialogBean.VehicleTypeDataBase base = new CarTypeDialogBean.VehicleTypeDataBase();
        base.setVehicleTypeId(bean.getVehicleLengthId());
        mList.add(base);
        CarTypeDialogBean.VehicleTypeDataBase base1 = new CarTypeDialogBean.VehicleTypeDataBase();
        base1.setVehicleTypeId(bean.getVehicleTypeId());
        mList.add(base1);

        // A blank length or an empty type name shows as empty text, and two spaces separate the
        // parts; for example a length of "4.2m" with no type name gives "4.2m  ".
        tv_car_type.setText((StringUtils.isBlank(bean.getVehicleLength())? "" : bean.getVehicleLength()) + "  " + (StringUtils.isEmpty(bean.getVehicleTypeName()) ? "" : bean.getVehicleTypeName()));

        // Only the main list is cleared; the co-driver list is only appended to below.
        this.mainDraverBeans.clear();
        if (bean.getDrivers() != null && bean.getDrivers().size() != 0) {
            // Each server driver is copied and marked as old, and the avatar URL is written to
            // both avatar fields.
            for (int i = 0; i < bean.getDrivers().size(); i++) {
                SeeDraverBean driverBean = new SeeDraverBean();
                driverBean.setDriverId(bean.getDrivers().get(i).getDriverId());
                driverBean.setDriverNick(bean.getDrivers().get(i).getDriverNick());
                driverBean.setDriverAvatarUrl(bean.getDrivers().get(i).getDriverAvatarUrl());
                driverBean.setAvatarUrl(bean.getDrivers().get(i).getDriverAvatarUrl());
                driverBean.setOldDriver(true);
                driverBean.setDriverPhone(bean.getDrivers().get(i).getDriverPhone());
                driverBean.setDriverState(bean.getDrivers().get(i).getDrivingStatus());
                mainDraverBeans.add(driverBean);
            }
            // A placeholder is added only with fewer than two drivers. One driver A gives [A,
            // null] and [null]. Two drivers give [A, B] and an empty co-driver list, so neither
            // grid then offers an add cell.
            if (this.mainDraverBeans.size() < 2) {
                sencendDraverBeans.add(null);
                mainDraverBeans.add(null);
            }

        } else {
            sencendDraverBeans.add(null);
            mainDraverBeans.add(null);
        }

        mAdapter.notifyDataSetChanged();
        mFuAdapter.notifyDataSetChanged();


        // The edit title is set only once the data has loaded; initView sets the add title only
        // when bean is null.
        titleView.setTitle("车辆修改");

    }

    private void initView() {
        titleView = (TitileLayout) findViewById(R.id.titleView);


        tv_car_no = (EditText) findViewById(R.id.tv_car_no);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        // 设置固定大小
        recycleView.setHasFixedSize(true);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addItemDecoration(new MyItemDecoration());


        // Four cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4); //第二个参数 还是列数   第三个参数为水平或者竖直 默认竖直
        // 给RecyclerView设置布局管理器
        recycleView.setLayoutManager(gridLayoutManager);

        mAdapter = new AddDiversViewAdapter(mContext, mainDraverBeans);
        recycleView.setAdapter(mAdapter);
        // Clicks are told apart by the id of the view the adapter reports. The list index for
        // close and unbind comes from the view's tag, not from the position argument.
        mAdapter.setOnItemClickListener((view, position) -> {
            if (view.getId() == R.id.re_no_data) {
                selectDriver(1);
            } else if (view.getId() == R.id.iv_close) {
                // The int cast makes this call remove(int index) rather than remove(Object).
                mainDraverBeans.remove((int) view.getTag());
                // setAddList puts back an add cell if the removal left none and refreshes both
                // grids.
                setAddList();
            } else if (view.getId() == R.id.tv_unbind_car) {
                int pos = (int) view.getTag();
                SeeDraverBean snyDriverBean = mainDraverBeans.get(pos);
                // The edited car's id goes with the request, and the entry is removed only after
                // the server confirms, inside unBindDriver.
                unBindDriver(snyDriverBean.getDriverId(), bean.getId(), pos);
            }
        });


        recycleView_fu = (RecyclerView) findViewById(R.id.recycleView_fu);
        // 设置固定大小
        recycleView_fu.setHasFixedSize(true);
        recycleView_fu.setItemAnimator(new DefaultItemAnimator());
        recycleView_fu.addItemDecoration(new MyItemDecoration());

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 4); //第二个参数 还是列数   第三个参数为水平或者竖直 默认竖直
        // 给RecyclerView设置布局管理器
        recycleView_fu.setLayoutManager(gridLayoutManager1);

        mFuAdapter = new AddDiversViewAdapter(mContext, sencendDraverBeans);
        recycleView_fu.setAdapter(mFuAdapter);
        // The co-driver grid has no unbind action, and a removal here only refreshes this grid
        // without restoring an add cell.
        mFuAdapter.setOnItemClickListener((view, position) -> {
            if (view.getId() == R.id.re_no_data) {
                selectDriver(2);
            } else if (view.getId() == R.id.iv_close) {
                sencendDraverBeans.remove((int) view.getTag());
                mFuAdapter.notifyDataSetChanged();
            }
        });


        // TYPE_NULL and a null key listener keep the system keyboard away, while focus keeps the
        // cursor that the plate keys use as their insert point.
        tv_car_no.setInputType(InputType.TYPE_NULL);
        tv_car_no.setKeyListener(null);
        tv_car_no.setFocusable(true);
        plateView = (LicensePlateView) findViewById(R.id.plate_view);
        plateView.setOnKeyClickListener(key -> {
            Editable txt = tv_car_no.getText();
            // The delete key removes the character before the cursor: "AB|C" becomes "A|C", and at
            // index 0 nothing happens.
            int index = tv_car_no.getSelectionStart();
            if (key.equalsIgnoreCase("删")) {
                if (txt.length() > 0 && index > 0) {
                    txt.delete(index - 1, index);
                }
            } else {
                txt.insert(index, key);
            }
        });


        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        titleView.hideRight();
        if (bean == null) {
            titleView.setTitle("车辆添加");
        }
        // Only the left button does anything, and it closes the screen.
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


    }

    /**
     * 没有空位时补上添加司机的占位项
     */
    private void setAddList() {
        // isHave becomes true if any entry is null, that is, if the main list still has an add
        // cell.
        boolean isHave = false;
        for (int i = 0; i < this.mainDraverBeans.size(); i++) {

            if (this.mainDraverBeans.get(i) == null) {
                isHave = true;
            }
        }

        // With no add cell left, a placeholder goes into the main list, and into the secondary
        // list when it has none. Both grids are refreshed here.
        if (!isHave) {
            if (!sencendDraverBeans.contains(null)) {
                sencendDraverBeans.add(null);
            }
            mainDraverBeans.add(null);
        }
        mAdapter.notifyDataSetChanged();
        mFuAdapter.notifyDataSetChanged();
    }

    /**
     * Routes taps by view id: submit, the length/type sheet, driver selection, or plate entry.
     */
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitConfirm();
        } else if (id == R.id.ll_car_type || id == R.id.tv_car_type) {
            carTypeDialog();
        } else if (id == R.id.ll_sencend_driver || id == R.id.tv_sencend_driver) {  //  副司机

            // The co-driver picker gets select 2 and request code 101; the main-driver picker
            // below gets select 1 and request code 100.
            mIntent = new Intent(mContext, SelectDriverActivity.class);
            mIntent.putExtra("select", 2);
            startActivityForResult(mIntent, 101);
        } else if (id == R.id.ll_main_driver || id == R.id.tv_main_driver) {  //主司机

            mIntent = new Intent(mContext, SelectDriverActivity.class);
            mIntent.putExtra("select", 1);
            startActivityForResult(mIntent, 100);
        } else if (id == R.id.ll_car_no || id == R.id.tv_car_no) { //车牌号
            // Tapping the plate row clears the existing plate and opens the keyboard empty, so the
            // plate is always typed again from scratch.
            plateView.setVisibility(View.VISIBLE);
            tv_car_no.setText("");
            plateView.setChepai(tv_car_no.getText().toString());
        }
    }

    /**
     * 提交确定
     */
    private void submitConfirm() {
        if (StringUtils.isEmpty(tv_car_no.getText())) {
            ToastUtils.show(mContext, "请输入车牌号");
            return;
        }

        // mList holds two entries only after setData or a successful confirm in the sheet.
        if (mList == null || mList.size() != 2) {
            ToastUtils.show(mContext, "请选择车长车型");
            return;
        }


        // Ids are joined with a trailing comma and stop at the first null placeholder, the main
        // drivers first, then the co-drivers. Example: [A, B] and [C, null] give "A,B,C,", and
        // [null] and [null] give "".
        String driverIds = "";
        if (mainDraverBeans != null && mainDraverBeans.size() > 0) {
            for (int i = 0; i < mainDraverBeans.size(); i++) {
                if (mainDraverBeans.get(i) != null) {
                    driverIds = driverIds + mainDraverBeans.get(i).getDriverId() + ",";
                } else {
                    break;
                }
            }
        }
        for (SeeDraverBean driver : sencendDraverBeans) {
            if (driver == null) {
                break;
            }
            driverIds = driverIds + driver.getDriverId() + ",";
        }

        // The owner's user id comes from the shared settings and is empty when none is stored.
        String vehicleOwnerUserId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // The order is fixed by the sheet: lengths form group 1 and types group 2, and at most one
        // item per group can be selected.
        String vehicleLengthId = mList.get(0).getVehicleTypeId();
        String vehicleTypeId = mList.get(1).getVehicleTypeId();
        String licensePlateNumber = tv_car_no.getText().toString();

        submit(driverIds, vehicleOwnerUserId, vehicleLengthId, vehicleTypeId, licensePlateNumber);

    }

    /**
     * 弹出司机选择框，1 为主司机，2 为副司机
     */
    private void selectDriver(int select) {

        // The dialog receives the main driver list for both select values.
        DriverBottomDialog dialog = new DriverBottomDialog(select, "carSource", this.mainDraverBeans);
        dialog.showDialog(mContext);
        dialog.setOnclickLisner(bean -> {
            // A main pick is marked new and prepended, and a third entry is dropped. [A, null]
            // plus B gives [B, A, null] and then [B, A]; [null] plus B gives [B, null].
            if (select == 1) {
                bean.setOldDriver(false);
                mainDraverBeans.add(0, bean);
                if (mainDraverBeans.size() >= 3) {
                    mainDraverBeans.remove(2);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A co-driver pick is prepended with no cap and no change to its old flag.
                sencendDraverBeans.add(0, bean);
                mFuAdapter.notifyDataSetChanged();
            }
        });

    }

    private void submit(String driverIds, String vehicleOwnerUserId, String vehicleLengthId, String vehicleTypeId, String licensePlateNumber) {

        showProgress();

        Map<String, String> params = new HashMap<>();
        String url = "";
        // Both modes send the same five fields. Edit mode also sends the car id and posts to the
        // edit URL instead of the add URL.
        if (bean != null) {
            url = HYContent.EDIT_CAR_URL;
            params.put("vehicleOwnerVehicleInformationId", bean.getId());
            params.put("vehicleLengthId", vehicleLengthId);
            params.put("vehicleTypeId", vehicleTypeId);
            params.put("licensePlateNumber", licensePlateNumber);
            params.put("driverIds", driverIds);
            params.put("vehicleOwnerUserId", vehicleOwnerUserId);
        } else {
            url = HYContent.SUBMIT_CAR_URL;
            params.put("vehicleLengthId", vehicleLengthId);
            params.put("vehicleTypeId", vehicleTypeId);
            params.put("licensePlateNumber", licensePlateNumber);
            params.put("driverIds", driverIds);
            params.put("vehicleOwnerUserId", vehicleOwnerUserId);

        }
        OkGo.<String>post(url)
                .tag("SUBMIT_CAR_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        final IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        int code = result.getCode();
                        hideProgress();
                        // A positive code closes the screen and shows the server message.
                        if (code > 0) {
                            finish();
                            ToastUtils.show(mContext, result.getMsg());
                        } else {
                            try {
                                // A failure whose data carries driverName asks the user what to
                                // do. Confirming unbinds that driver from its current vehicle, and
                                // the submit is retried after that. Declining drops the driver
                                // from its grid instead.
                                if (result.getData() != null && result.getData().containsKey("driverName")) {
                                    DialogUtil.showConfirmDialog(mContext, "提示",
                                            result.getMsg(), new DialogUtil.OnDialogListener<Void>() {
                                                @Override
                                                public void onPositiveButtonClick(Void result1) {
                                                    // Unbinding with an empty vehicle id and position -1
                                                    // tells unBindDriver to rerun submitConfirm on
                                                    // success instead of editing a list.
                                                    String driverId = result.getData().getString("driverId");
                                                    unBindDriver(driverId, "", -1);
                                                }

                                                @Override
                                                public void onNegativeButtonClick(Void result1) {
                                                    String driverId = result.getData().getString("driverId");
                                                    // The first matching entry is removed from each
                                                    // list. The main grid goes through setAddList so an
                                                    // add cell comes back, and the co-driver grid is
                                                    // only refreshed.
                                                    for (int i = 0; i < mainDraverBeans.size(); i++) {
                                                        if (mainDraverBeans.get(i) != null && mainDraverBeans.get(i).getDriverId().equals(driverId)) {
                                                            mainDraverBeans.remove(i);
                                                            setAddList();
                                                            break;
                                                        }
                                                    }
                                                    for (int i = 0; i < sencendDraverBeans.size(); i++) {
                                                        if (sencendDraverBeans.get(i) != null && sencendDraverBeans.get(i).getDriverId().equals(driverId)) {
                                                            sencendDraverBeans.remove(i);
                                                            mFuAdapter.notifyDataSetChanged();
                                                            break;
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "加载失败");
                        hideProgress();
                    }
                });
    }

    /**
     * Shows a text-entry dialog whose confirmed text replaces the plate; cancelling changes
     * nothing.
     */
    private void showDialog(final String hintTitle) {
        DialogUtil.showEditTextDialog(mContext, hintTitle, "",
                new DialogUtil.OnDialogListener<String>() {

                    public void onPositiveButtonClick(String result1) {
                        tv_car_no.setText(result1);
                    }

                    public void onNegativeButtonClick(String result1) {

                    }
                });
    }

    private void carTypeDialog() {

        // Each call builds a new sheet and a new adapter, but the options and their selections
        // come from the shared biaoQianList.
        View contentView = View.inflate(mContext, R.layout.set_car_type_dialog, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        Button btn_add = (Button) contentView.findViewById(R.id.btn_add);


        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v1 -> {

            bsd1.dismiss();//弹框消失
            bsd1.cancel();
        });


        // The fetch is asynchronous. On the first opening the sheet starts empty and is filled
        // when the response notifies dialogAdapter; that field is read only at response time, so
        // it is the adapter created just below.
        initCarTypeData();
        // Selection is single choice within the tapped group: the tapped item is set and every
        // other item in that group is cleared, while the other group is untouched. Picking the
        // third length clears the first length but keeps the chosen type.
        dialogAdapter = new CarTypeDialogAdapter(mContext, biaoQianList, (view, position, position_sub) -> {

            CarTypeDialogBean.VehicleTypeDataBase itemBean = biaoQianList.get(position).getVehicleTypeDataBase().get(position_sub);
            List<CarTypeDialogBean.VehicleTypeDataBase> typeDataBases = biaoQianList.get(position).getVehicleTypeDataBase();
            for (int i = 0; i < typeDataBases.size(); i++) {
                if (i == position_sub) {
                    biaoQianList.get(position).getVehicleTypeDataBase().get(i).setSelect(true);
                } else {
                    biaoQianList.get(position).getVehicleTypeDataBase().get(i).setSelect(false);
                }

            }
            dialogAdapter.setList(biaoQianList);
            dialogAdapter.notifyDataSetChanged();


        });
        listView.setAdapter(dialogAdapter);

        btn_add.setOnClickListener(v -> {


            // 收集所有选中的车长、车型
            mList = new ArrayList<>();
            // Groups are walked in order and each holds at most one selected item, so a size of 2
            // means one length followed by one type.
            for (int i = 0; i < biaoQianList.size(); i++) {
                CarTypeDialogBean bean = biaoQianList.get(i);
                for (int j = 0; j < bean.getVehicleTypeDataBase().size(); j++) {
                    CarTypeDialogBean.VehicleTypeDataBase itemBean = bean.getVehicleTypeDataBase().get(j);
                    if (itemBean.isSelect()) {
                        mList.add(itemBean);
                    }
                }

            }

            // On failure the sheet stays open and mList keeps the partial picks, so submitConfirm
            // rejects the form until both are chosen.
            if (mList.size() == 2) {
                tv_car_type.setText(mList.get(0).getVehicleTypeName() + "  " + mList.get(1).getVehicleTypeName());
                bsd1.dismiss();
            } else {
                ToastUtils.show(mContext, "车型车长都需要选择哦");

            }

        });

        bsd1 = new BottomSheetDialog(mContext);

        // Posted so it runs after show(), when the sheet view exists; setHideable(false) stops the
        // sheet from being dragged away.
        contentView.post(() -> {
            View parent = bsd1.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            behavior.setHideable(false);
        });


        bsd1.setContentView(contentView);

        // The sheet's container is made transparent so only the layout's own background shows.
        View bottomSheet = bsd1.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // Outside taps do not close the sheet; it closes through the close icon or a successful
        // confirm.
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();

    }

    /**
     * position is an index into mainDraverBeans; -1 means the call comes from the conflict dialog
     * in submit and should resubmit on success.
     */
    private void unBindDriver(String driverId, String vehicleId, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", driverId);
        params.put("vehicleId", vehicleId);
        OkGo.<String>post(HYContent.UNBING_VEHICLE)
                .tag("UNBING_VEHICLE")
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        final IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        if (result.getCode() > 0) {
                            // The -1 branch returns before the toast and hideProgress; the
                            // resubmit runs submit, which shows its own progress dialog.
                            if (position == -1) {
                                submitConfirm();
                                return;
                            }
                            // The entry leaves the main list only after the server confirms, and
                            // setAddList restores an add cell if needed.
                            mainDraverBeans.remove(position);
                            setAddList();

                        }
                        // The server message is shown both when the unbind succeeds and when the
                        // server rejects it.
                        ToastUtils.show(mContext, result.getMsg());
                        hideProgress();

                    }

                    // On a network error only a toast is shown and the lists stay as they were.
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "请求失败");
                    }
                });
    }

    private void initCarTypeData() {
        // The options are fetched only once, and later openings reuse the cached groups with their
        // selections.
        if (biaoQianList.size() > 0) {
            return;
        }


        Map<String, String> params = new HashMap<>();
        OkGo.<String>post(HYContent.CAR_TYPE_URL)
                .tag("CAR_TYPE_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        final IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {

                            // A response that arrives after another request already filled the
                            // list is dropped, for example when the sheet was opened twice before
                            // the first reply, so the groups are not added twice.
                            if (biaoQianList.size() > 0) {
                                return;
                            }
                            try {
                                JSONObject object = result.getData();
                                if (object != null) {
                                    CarTypeBean bean = JSON.parseObject(JSON.toJSONString(object), CarTypeBean.class);

                                    // The length group comes first and reuses VehicleTypeDataBase,
                                    // so a length id is stored in vehicleTypeId; mList index 0 and
                                    // submit depend on this.
                                    CarTypeDialogBean bean1 = new CarTypeDialogBean();
                                    bean1.setId("1");
                                    bean1.setDes("");
                                    bean1.setName("车长");
                                    List<CarTypeDialogBean.VehicleTypeDataBase> dataBases = new ArrayList<>();

                                    for (int i = 0; i < bean.getVehicleLengthDataBase().size(); i++) {
                                        CarTypeDialogBean.VehicleTypeDataBase base = new CarTypeDialogBean.VehicleTypeDataBase();
                                        String id = bean.getVehicleLengthDataBase().get(i).getVehicleLengthId();
                                        base.setVehicleTypeId(id);
                                        base.setVehicleTypeName(bean.getVehicleLengthDataBase().get(i).getVehicleLength());
                                        // In edit mode the edited car's length starts out
                                        // selected.
                                        if (AddCarActivity.this.bean != null && !StringUtils.isEmpty(AddCarActivity.this.bean.getVehicleLengthId()) && AddCarActivity.this.bean.getVehicleLengthId().equals(id)) {
                                            base.setSelect(true);
                                        } else {
                                            base.setSelect(false);
                                        }

                                        dataBases.add(base);
                                    }
                                    bean1.setVehicleTypeDataBase(dataBases);

                                    biaoQianList.add(bean1);


                                    // The type group comes second, so its pick follows the length
                                    // in mList.
                                    CarTypeDialogBean bean2 = new CarTypeDialogBean();
                                    bean2.setId("2");
                                    bean2.setName("车型");
                                    bean2.setDes("");
                                    List<CarTypeDialogBean.VehicleTypeDataBase> dataBases2 = new ArrayList<>();
                                    for (int i = 0; i < bean.getVehicleTypeDataBase().size(); i++) {
                                        CarTypeDialogBean.VehicleTypeDataBase base = new CarTypeDialogBean.VehicleTypeDataBase();
                                        String id = bean.getVehicleTypeDataBase().get(i).getVehicleTypeId();
                                        base.setVehicleTypeId(id);
                                        // In edit mode the edited car's type starts out selected.
                                        if (AddCarActivity.this.bean != null && !StringUtils.isEmpty(AddCarActivity.this.bean.getVehicleTypeId()) && id.equals(AddCarActivity.this.bean.getVehicleTypeId())) {
                                            base.setSelect(true);
                                        } else {
                                            base.setSelect(false);
                                        }

                                        base.setVehicleTypeName(bean.getVehicleTypeDataBase().get(i).getVehicleTypeName());
                                        dataBases2.add(base);
                                    }
                                    bean2.setVehicleTypeDataBase(dataBases2);

                                    biaoQianList.add(bean2);


                                    // Refreshes the adapter of the sheet currently built, which
                                    // shares this list.
                                    dialogAdapter.notifyDataSetChanged();


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    // Errors are ignored, so the list stays empty and the next opening fetches
                    // again.
                    public void onError(Response<String> response) {
                    }
                });
    }


    /**
     * Each call creates a fresh dialog and keeps only the newest one in the field.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        // The null check covers a hide that happens before any show.
        if (dialog != null)
            dialog.dismiss();
    }

}
