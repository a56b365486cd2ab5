/*
 * Shows the current user's purchase orders (采购单) as a paged, pull-to-refresh list filtered by one
 * of five status tabs, and lets the user create, edit, delete or open an order. initData posts the
 * page, the status and the user id to the list endpoint. onResume, the tab clicks, the refresh
 * listener and delete all set the shared page, pullType and searchIndex fields before calling it,
 * and its callbacks read pullType to decide whether to replace or append rows. The title bar's
 * right-click handler scans a QR code once camera permission is granted, then posts the scanned
 * URL before opening the join screen. Row buttons reach the fragment through the adapter's
 * IItemClick callback.
 */
package com.allefen.huoyun.fragment;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.activity.XuqiuFabuActivity;
import com.allefen.huoyun.adapter.XuqiufangOrderAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 采购单
 */
public class HYXuqiuOrderFragment extends BaseFragment implements View.OnClickListener, XuqiufangOrderAdapter.IItemClick {
	/**
	 * Host activity captured in onCreate; it is the context for toasts, intents, the adapter and
	 * the progress dialog.
	 */
	private Context mContext;
	private LoadingView loadingView;
	/**
	 * 1-based page number sent to the server; reset to 1 for a fresh load, raised for load-more
	 * and lowered again if that request fails.
	 */
	private int page = 1;

	private ListView listView;
	/**
	 * Backing list shared with the adapter and holding XuQiuListBean rows that clicks cast back;
	 * it is cleared and filled in place so the adapter keeps seeing the same object.
	 */
	private ArrayList<Object> mList;
	private XuqiufangOrderAdapter mAdapter;
	private TwinklingRefreshLayout list_refresh;
	private Intent mIntent;

	/**
	 * "pulldown" makes the next list response replace the rows and end the refresh header;
	 * "pullup" makes it append and end load-more.
	 */
	private String pullType = "pulldown";
	private ProgressDialog dialog;

	/**
	 * One label and one indicator image per status tab; setNOSelect greys all of them and onClick
	 * highlights the chosen pair.
	 */
	private TextView tv_caogao,  tv_fabu, tv_yunshu,
			tv_no_wancheng, tv_wancheng;

	private ImageView iv_caogao,  iv_fabu, iv_yunshu,
			iv_no_wancheng, iv_wancheng;

	/**
	 * Status filter sent as purchaserState; onClick sets it to drafts, published, in_transit,
	 * termination or completed.
	 */
	private String searchIndex = "drafts";
	/**
	 * Read once in onCreate, with an empty string if none is stored; sent as publisherUserId and
	 * passed to the scanner.
	 */
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hy_xuqiu_order_fragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the fragment comes back to the foreground, such as after
		// returning from the create, edit or detail screens, so the list shows their changes.
		pullType = "pulldown";
		page = 1;
		initData();
	}

	private void initData() {
		loadingView.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("purchaserState", searchIndex);
		params.put("publisherUserId", userId);
		OkGo.<String>post(HYContent.CAIGOU_ORDER_LIST)//
				.tag("CAIGOU_ORDER_LIST")//
				.params(params)//
				.execute(new StringCallback() {

					@Override
					public void onSuccess(Response<String> response) {
						loadingView.setVisibility(View.GONE);
						// For onResume and tab switches the old rows stay visible until this point
						// and are then replaced; a load-more response keeps them and appends.
						if (pullType.equals("pulldown")) {
							list_refresh.finishRefreshing();
							mList.clear();
							mAdapter.notifyDataSetChanged();
						} else
							list_refresh.finishLoadmore();
						// Only a positive code is treated as success; with code 0 on a pulldown
						// the list stays cleared, no toast appears and the empty view shows.
						IModel.AjaxResult ar = new IModel.AjaxResult(response.body());
						if (ar.getCode() > 0) {
							try {
								JSONArray array = ar.getJSONArrayData();
								if (array != null) {
									// The array is serialized back to text and parsed again so
									// each element becomes a typed XuQiuListBean.
									List<XuQiuListBean> pros = JSON
											.parseArray(JSON.toJSONString(array), XuQiuListBean.class);
									mList.addAll(pros);
									mAdapter.notifyDataSetChanged();
								} else {
									// A success code with no data array shows the server's message
									// and leaves the rows as they are, which is empty on a
									// pulldown.
									ToastUtils.show(mContext, ar.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAdapter.notifyDataSetChanged();
								ToastUtils.show(mContext, "加载失败");
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						if (pullType.equals("pulldown")) {
							list_refresh.finishRefreshing();
						} else {
							list_refresh.finishLoadmore();
							// Undoes the increment from onLoadMore: page 2 becomes 3, the request
							// fails, page returns to 2, so the next load-more asks for 3 again.
							page--;
						}
						loadingView.setVisibility(View.GONE);
					}
				});
	}

	private void initView(View view) {

		TitileLayout mTitileLayout = view.findViewById(R.id.tx_title);

		view.findViewById(R.id.re_fabu).setOnClickListener(this);
		view.findViewById(R.id.re_caogao).setOnClickListener(this);
		view.findViewById(R.id.re_yunshu).setOnClickListener(this);
		view.findViewById(R.id.re_no_wancheng).setOnClickListener(this);
		view.findViewById(R.id.re_wancheng).setOnClickListener(this);
		view.findViewById(R.id.btn_fabu).setOnClickListener(this);

		tv_caogao = view.findViewById(R.id.tv_caogao);
		tv_fabu = view.findViewById(R.id.tv_fabu);
		tv_yunshu = view.findViewById(R.id.tv_yunshu);
		tv_no_wancheng = view.findViewById(R.id.tv_no_wancheng);
		tv_wancheng = view.findViewById(R.id.tv_wancheng);

		iv_caogao = view.findViewById(R.id.iv_caogao);
		iv_fabu = view.findViewById(R.id.iv_fabu);
		iv_yunshu = view.findViewById(R.id.iv_yunshu);
		iv_no_wancheng = view.findViewById(R.id.iv_no_wancheng);
		iv_wancheng = view.findViewById(R.id.iv_wancheng);

		loadingView = view.findViewById(R.id.loading_v);
		View emptyView = view.findViewById(R.id.noresult_view);
		emptyView.setVisibility(View.GONE);
		listView = view.findViewById(R.id.listView);
		// The ListView shows noresult_view by itself whenever the adapter has no rows.
		listView.setEmptyView(emptyView);

		list_refresh = view.findViewById(R.id.list_refresh);
		ProgressLayout headerView = new ProgressLayout(mContext);
		list_refresh.setHeaderView(headerView);
		list_refresh.setOverScrollRefreshShow(false);
		list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
				pullType = "pulldown";
				// Unlike onResume, a manual refresh clears the rows before the request is sent.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
				pullType = "pullup";
				page++;
				initData();
			}
		});

		// The list and adapter are created here; the refresh listener registered above only reads
		// them once it fires.
		mList = new ArrayList<>();
		mAdapter = new XuqiufangOrderAdapter(mContext, mList, this);
		listView.setAdapter(mAdapter);

		// Same extras as the ll_detail button in onItemClick: the row's bean plus source "xuqiu".
		listView.setOnItemClickListener((parent, view1, position, id) -> {
			mIntent = new Intent(mContext, XuQiuDetailActivity.class);
			mIntent.putExtra("bean", (XuQiuListBean) mList.get(position));
			mIntent.putExtra("source", "xuqiu");
			startActivity(mIntent);
		});

		// The right button is hidden; onRightClick below still starts the scanner whenever the
		// layout calls it.
		mTitileLayout.hideRight();
		mTitileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
			@Override
			public void onTitleClick() {

			}

			@Override
			public void onRightClick() {
				startQrCode();
			}

			@Override
			public void onLeftClick() {
				getActivity().finish();
			}
		});
	}

	private void startQrCode() {
		// Without camera permission it asks for it with request code 7, which
		// onRequestPermissionsResult matches; the toast appears only when the system says a
		// rationale should be shown.
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 未获得相机权限时请求权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
				Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.CAMERA}, 7);
		} else {
			/**
			 * 二维码导入配置
			 */
			ZxingConfig config = new ZxingConfig();
			config.setPlayBeep(true);//是否播放扫描声音
			config.setShake(true);//是否震动
			config.setDecodeBarCode(false);//是否扫描条形码
			config.setScanLineColor(R.color.main_color);//扫描线颜色
			config.setReactColor(R.color.main_color);
			config.setFrameLineColor(R.color.white);
			config.setFullScreenScan(false);//是否全屏扫描  设为false则只会在扫描框中扫描
			config.setShowFlashLight(true);//是否显示闪光灯
			config.setShowAlbum(true);//是否显示从相册选择图片
			config.setShowbottomLayout(false);
			// Request code 10 ties this launch to the branch in onActivityResult; the user id goes
			// along as the toZxingID extra.
			Intent intent = new Intent(mContext, CaptureActivity.class);
			intent.putExtra("zxingConfig", config);
			intent.putExtra("toZxingID", userId);
			startActivityForResult(intent, 10);
		}
	}


	/**
	 * 二维码导入回调处理
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns the decoded text in the codedContent extra.
				final String scanResult = data.getExtras().getString("codedContent");
				// Only a URL on this app's server is posted to.
				if (!scanResult.startsWith(HYContent.BASE_URL + "/")) {
					ToastUtils.show(mContext, "二维码无效");
					return;
				}

				Map<String, String> map = new HashMap<>();
				// Posts with no parameters; any success response, whatever its body, opens
				// JoinCarActivity with the scanned text as scanStr.
				OkGo.<String>post(scanResult)//
						.params(map)
						.execute(new StringCallback() {

							@Override
							public void onSuccess(Response<String> response) {
								Intent intent = new Intent(mContext, JoinCarActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("scanStr", scanResult);
								intent.putExtras(bundle);
								startActivity(intent);

							}

							@Override
							public void onError(Response<String> response) {
								ToastUtils.show(mContext, "操作失败");
								hideProgress();
							}
						});
			}
		}
	}


	/**
	 * Creates the dialog on first use and reuses it after that.
	 */
	public void showProgress() {
		if (dialog == null) {
			dialog = ProgressDialog.createDialog(mContext);
		}
		dialog.show();
	}

	public void hideProgress() {
		if (dialog != null)
			dialog.dismiss();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 7) {
			// grantResults can be empty when the request is cancelled, which counts as denied; on
			// a grant startQrCode runs again and now takes the scanner branch.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startQrCode();

			} else {
				Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();

			}
		}
	}


	@Override
	public void onClick(View v) {
		// Paging is reset before any branch, so every tab switch reloads from page 1 with the new
		// status and replaces the rows.
		pullType = "pulldown";
		page = 1;
		if (v.getId() == R.id.re_caogao) {
			setNOSelect();
			tv_caogao.setTextColor(getResources().getColor(R.color.main_color_new_1));
			iv_caogao.setVisibility(View.VISIBLE);
			searchIndex = "drafts";

			initData();

		} else if (v.getId() == R.id.re_fabu) {
			setNOSelect();
			tv_fabu.setTextColor(getResources().getColor(R.color.main_color_new_1));
			iv_fabu.setVisibility(View.VISIBLE);
			searchIndex = "published";

			initData();
		} else if (v.getId() == R.id.re_yunshu) {
			setNOSelect();
			tv_yunshu.setTextColor(getResources().getColor(R.color.main_color_new_1));
			iv_yunshu.setVisibility(View.VISIBLE);
			searchIndex = "in_transit";

			initData();
		} else if (v.getId() == R.id.re_no_wancheng) {
			setNOSelect();
			tv_no_wancheng.setTextColor(getResources().getColor(R.color.main_color_new_1));
			iv_no_wancheng.setVisibility(View.VISIBLE);
			searchIndex = "termination";

			initData();
		} else if (v.getId() == R.id.re_wancheng) {
			setNOSelect();
			tv_wancheng.setTextColor(getResources().getColor(R.color.main_color_new_1));
			iv_wancheng.setVisibility(View.VISIBLE);
			searchIndex = "completed";
			initData();

		} else if (v.getId() == R.id.btn_fabu) {
			// Creation uses source "create" and no id, while editing in onItemClick sends source
			// "edit" with the order id.
			mIntent = new Intent(mContext, XuqiuFabuActivity.class);
			mIntent.putExtra("source", "create");
			startActivity(mIntent);
		}
	}

	/**
	 * Returns every tab to the unselected grey label with a hidden indicator before one tab is
	 * highlighted.
	 */
	private void setNOSelect() {
		tv_caogao.setTextColor(getResources().getColor(R.color._616161));
		tv_fabu.setTextColor(getResources().getColor(R.color._616161));
		tv_no_wancheng.setTextColor(getResources().getColor(R.color._616161));
		tv_wancheng.setTextColor(getResources().getColor(R.color._616161));
		tv_yunshu.setTextColor(getResources().getColor(R.color._616161));

		iv_caogao.setVisibility(View.GONE);
		iv_fabu.setVisibility(View.GONE);
		iv_no_wancheng.setVisibility(View.GONE);
		iv_wancheng.setVisibility(View.GONE);
		iv_yunshu.setVisibility(View.GONE);
	}

	/**
	 * 各种按钮事件
	 */
	@Override
	public void onItemClick(View v, int position) {
		// position indexes mList, so the row and its id are read before deciding which button was
		// pressed.
		final String id = ((XuQiuListBean) mList.get(position)).getId();
		if (v.getId() == R.id.btn_delete) {
			// The delete request is sent only from the positive button; the negative button does
			// nothing.
			DialogUtil.showConfirmDialog(mContext, "提示", "您确定要删除此订单吗", new DialogUtil.OnDialogListener<Void>() {
				@Override
				public void onPositiveButtonClick(Void param) {
					delete(id);
				}

				@Override
				public void onNegativeButtonClick(Void param) {

				}
			});
		} else if (v.getId() == R.id.btn_edit) {
			mIntent = new Intent(mContext, XuqiuFabuActivity.class);
			mIntent.putExtra("source", "edit");
			mIntent.putExtra("id", id);
			startActivity(mIntent);
		} else if (v.getId() == R.id.ll_detail) {
			mIntent = new Intent(mContext, XuQiuDetailActivity.class);
			mIntent.putExtra("bean", (XuQiuListBean) mList.get(position));
			mIntent.putExtra("source", "xuqiu");
			startActivity(mIntent);
		}
	}


	/**
	 * 删除
	 */
	private void delete(String id) {
		loadingView.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		// The order id goes to the server as tsadmId.
		params.put("tsadmId", id);
		OkGo.<String>post(HYContent.DELETE_CAIGOUDAN)//
				.tag("DELETE_CAIGOUDAN")//
				.params(params)//
				.execute(new StringCallback() {

					@Override
					public void onSuccess(Response<String> response) {
						IModel.AjaxResult ar = new IModel.AjaxResult(response.body());
						// On success page 1 of the current tab is reloaded as a pulldown, and
						// initData's callbacks hide the loading view; on a non-positive code it is
						// hidden here.
						if (ar.getCode() > 0) {
							ToastUtils.show(mContext, "删除采购单成功");
							pullType = "pulldown";
							page = 1;
							initData();
						} else {
							loadingView.setVisibility(View.GONE);
							ToastUtils.show(mContext, "删除采购单失败");
						}
					}

					@Override
					public void onError(Response<String> response) {
						// Ends whichever refresh animation matches the current pullType, since
						// delete may run while a pull is in progress.
						if (pullType.equals("pulldown")) {
							list_refresh.finishRefreshing();
						} else
							list_refresh.finishLoadmore();
						loadingView.setVisibility(View.GONE);
					}
				});
	}
}
