/*
 * Reads the XuQiuListBean from the "bean" extra and builds three rows, each pairing a loading side
 * value with an unloading side value. The last row holds the unit price and a total computed from
 * price times weight. The rows go to DuiBiAdapter together with their type values.
 */
package com.allefen.huoyun.activity.fastMakeMoney;

import android.os.Bundle;
import android.widget.ListView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.DuiBiAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.DuiBiBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;

import java.util.ArrayList;

/**
 * 运费对比：把采购单的装货一方和卸货一方并排列出，最后一行是运费单价和按重量算出的运费合计。
 */
public class DuiBiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_dui_bi);
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle("运费对比");
        titleView.hideRight();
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

        // The "bean" extra is required; without it bean is null and the next line throws.
        XuQiuListBean bean = (XuQiuListBean) getIntent().getSerializableExtra("bean");
        // An empty unit price is shown as "0.00" and also used as 0 in the total.
        String price = StringUtils.isEmpty(bean.getFreightUnitPriceYuan()) ? "0.00" : bean.getFreightUnitPriceYuan();
        String total = "";
        try {
            // Two decimals of price times weight, e.g. "12.5" × "3" gives "37.50"; a weight that
            // is not a number, or null, throws and is caught here, leaving the total "".
            total = String.format("%.2f", Double.parseDouble(price) * Double.parseDouble(bean.getWeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<DuiBiBean> mList = new ArrayList<>();
        // The type values 2 and 3 are passed to DuiBiAdapter unchanged.
        mList.add(row("装货/卸货地址", 2, bean.getLoadingAddress(), bean.getUnloadingAddress()));
        mList.add(row("装货/卸货电话", 2, bean.getLoadingPhone(), bean.getUnloadingPhone()));
        mList.add(row("运费单价/合计(元)", 3, price, total));
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new DuiBiAdapter(mContext, mList));
    }

    /**
     * Builds one row; the third argument fills the zhuangMoney column and the fourth the xieMoney
     * column, whether they hold addresses, phones or amounts.
     */
    private DuiBiBean row(String title, int type, String zhuangMoney, String xieMoney) {
        DuiBiBean duiBiBean = new DuiBiBean();
        duiBiBean.setTitle(title);
        duiBiBean.setType(type);
        duiBiBean.setZhuangMoney(zhuangMoney);
        duiBiBean.setXieMoney(xieMoney);
        return duiBiBean;
    }
}
