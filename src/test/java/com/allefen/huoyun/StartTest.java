/*
 * Launches the app from MainActivity using the server, loginAs, storeLogin and waitForNext members
 * inherited from AppTest, and checks which screen each launch ends on. It covers the first-run
 * guide, routing by the stored role, and a launch whose ad-switch request fails.
 */
package com.allefen.huoyun;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyunproject.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 (launch and routing) and J2 (first-run guide), from MainActivity. */
public class StartTest extends AppTest {

    @Test
    public void j2FirstStartShowsGuideWhoseLastPageLeadsToGuestHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.guide_vp);
        // The guide has 4 pages and the start button is hidden until the last one, index 3, is
        // shown.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(main.findViewById(R.id.btn_start_next).isShown());
        pager.setCurrentItem(3);
        assertTrue(main.findViewById(R.id.btn_start_next).isShown());
        main.findViewById(R.id.btn_start_next).performClick();
        Activity home = waitForNext();
        assertEquals(HuoYunMainActivity.class, home.getClass());
        // Finishing the guide clears the first-run flag; the default of true makes a flag that was
        // never written fail this check.
        assertFalse(BaseApplication.mSettings.getBoolean(HYContent.ISFirst, true));
    }

    @Test
    public void j1StoredLoginOpensTheHomeOfItsRole() {
        loginAs("13800000001", "Purchaser");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(XuQiuFangMainActivity.class, waitForNext().getClass());

        // The second stored login replaces the first, so a Driver now routes to
        // DrawerMainActivity.
        storeLogin("1", "司机", "13800000002", "Driver");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(DrawerMainActivity.class, waitForNext().getClass());
    }

    @Test
    public void j1AFailedAdCheckStillOpensTheHome() {
        loginAs("13800000003", "Purchaser");
        // The usual handler is saved and put back in finally so later tests see it again;
        // meanwhile every request to this route fails with an ApiError.
        Server.Handler adSwitch = server.handler("/app/ad-switch");
        server.route("/app/ad-switch", req -> {
            throw new Server.ApiError("系统繁忙");
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(XuQiuFangMainActivity.class, waitForNext().getClass());
        } finally {
            server.route("/app/ad-switch", adSwitch);
        }
    }
}
