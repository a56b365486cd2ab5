package com.allefen.huoyun;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.fragment.HYCarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J25–J32: the vehicle owner's vehicles, drivers, QR invite, bank cards, statistics and "My". */
public class FleetJobsTest extends AppTest {

    @Test
    public void j25OwnerFiltersSearchesAndDeletesVehicles() {
        JSONObject owner = loginAs("13800000101", "VehicleOwner");
        JSONObject driver = driverOf(owner, "13800000201");
        JSONObject busy = car(owner, "京A12345", driver);
        JSONObject idle = car(owner, "京B54321");
        car(user("13800000102", "VehicleOwner"), "沪C00001");
        bill(owner, busy, driver, "In_Transit", "", "0", "0", "0");

        Fragment cars = tab(2, HYCarFragment.class);
        ListView list = cars.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("运输中", text(row(list, 0), R.id.tv_state));
        assertEquals("车长4.2|车型平板", text(row(list, 0), R.id.tv_chechang));

        cars.getView().findViewById(R.id.ll_midden).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "京A12345".equals(text(row(list, 0), R.id.tv_car_no)));
        cars.getView().findViewById(R.id.ll_kongxian).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "京B54321".equals(text(row(list, 0), R.id.tv_car_no)));
        cars.getView().findViewById(R.id.ll_all).performClick();
        search(cars.getView(), "粤");
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(cars.getView().findViewById(R.id.noresult_view).isShown());
        search(cars.getView(), "B5");
        waitFor(() -> list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.ll_delete).performClick();
        confirm("您确定要删除车牌为:京B54321车辆吗？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.get("cars", idle.getString("id")));
        search(cars.getView(), "");
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    // ---------------------------------------------------------------- seeds and screens

    private JSONObject driverOf(JSONObject owner, String phone) {
        JSONObject d = user(phone, "Driver");
        JSONObject r = new JSONObject();
        r.put("vehicleOwnerId", owner.getString("id"));
        r.put("driverId", d.getString("id"));
        r.put("driverRealName", "");
        r.put("createTime", "2024-01-01 08:00:00");
        synchronized (server.store) {
            server.store.insert("relations", r);
        }
        return d;
    }

    private JSONObject car(JSONObject owner, String plate, JSONObject... drivers) {
        JSONObject c = new JSONObject();
        c.put("vehicleOwnerId", owner.getString("id"));
        c.put("licensePlateNumber", plate);
        c.put("vehicleLengthId", "1");
        c.put("vehicleLength", "4.2");
        c.put("vehicleTypeId", "1");
        c.put("vehicleTypeName", "平板");
        JSONArray ids = new JSONArray();
        for (JSONObject d : drivers) {
            ids.add(d.getString("id"));
        }
        c.put("driverIds", ids);
        c.put("createTime", "2024-01-01 08:00:00");
        synchronized (server.store) {
            return server.store.insert("cars", c);
        }
    }

    private void bill(JSONObject owner, JSONObject car, JSONObject driver, String state, String completeTime,
                      String expenditure, String revenue, String profit) {
        JSONObject b = new JSONObject();
        b.put("transportBillState", state);
        b.put("vehicleOwnerUserId", owner.getString("id"));
        b.put("vehicleInformationId", car.getString("id"));
        b.put("licensePlateNumber", car.getString("licensePlateNumber"));
        b.put("mainDriverUserId", driver.getString("id"));
        b.put("completeTime", completeTime);
        b.put("totalExpenditure", expenditure);
        b.put("netIncome", revenue);
        b.put("totalBalance", profit);
        synchronized (server.store) {
            server.store.insert("bills", b);
        }
    }

    /** The owner's home, opened on the tab; the fragment that it shows. */
    private <T extends Fragment> T tab(int index, Class<T> type) {
        FragmentActivity home = Robolectric.buildActivity(HuoYunMainActivity.class).setup().get();
        View bar = home.findViewById(R.id.mainTabBarView);
        waitFor(bar::isShown);
        ((android.view.ViewGroup) bar).getChildAt(index).performClick();
        T[] found = (T[]) java.lang.reflect.Array.newInstance(type, 1);
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = type.cast(f);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void search(View root, String keyword) {
        EditText box = root.findViewById(R.id.et_sousuo);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The latest confirm dialog shows the text; its OK button is pressed. */
    private static void confirm(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(content, text(d.getWindow().getDecorView(), R.id.dialog_content_tv));
        d.getWindow().findViewById(R.id.ok_btn).performClick();
    }
}
