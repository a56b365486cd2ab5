package com.allefen.huoyun;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyunproject.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host here): the backend replacement in-process, then
 * MainActivity, following every screen it opens for a few seconds, then the screen reached is
 * printed. -Dlaunch.role=VehicleOwner|Purchaser|Driver starts with that user's stored login.
 * Run: mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        String role = System.getProperty("launch.role", "");
        if (!role.isEmpty()) {
            JSONObject u = loginAs("13800000000", role);
            System.out.println("stored login: " + u.getString("userName") + " as " + role);
        }
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.nanoTime() + 6_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Activity next = next();
            if (next != null) {
                screen = next;
            }
            Thread.sleep(20);
        }
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
