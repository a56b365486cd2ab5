package com.allefen.huoyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.HYContent;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement (one per test JVM, emptied before each test),
 * a stored login, and following the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Server server;

    @Before
    public void startBackend() {
        server = Backend.get();
        server.store.reset();
    }

    /** Lets the answers to this test's requests land in this test, not on the screens of the next one. */
    @After
    public void quiet() {
        do {
            settle();
        } while (OkGo.getOkHttpClient().dispatcher().runningCallsCount() + OkGo.getOkHttpClient().dispatcher().queuedCallsCount() > 0);
    }

    /** Runs the main looper (real and fake time together) until the condition holds, at most 15 s. */
    public static void waitFor(BooleanSupplier done) {
        boolean reached = false;
        for (int i = 0; i < 750 && !(reached = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not reached", reached);
    }

    /** Waits until no request of the app is in flight and their answers have been handled. */
    public static void settle() {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A user stored on the server, password 123456, with the given identity ("" for none). */
    protected JSONObject user(String phone, String identity) {
        JSONObject u = new JSONObject();
        u.put("userName", phone);
        u.put("password", "123456");
        u.put("nick", "用户" + phone.substring(phone.length() - 4));
        u.put("sex", "MAN");
        u.put("avatarUrl", "");
        u.put("identity", identity);
        synchronized (server.store) {
            return server.store.insert("users", u);
        }
    }

    /** A record stored on the server, its fields given as key, value. */
    protected JSONObject record(String table, Object... keysAndValues) {
        JSONObject r = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        synchronized (server.store) {
            return server.store.insert(table, r);
        }
    }

    /** The login that a past session left in the app's preferences. */
    public static void storeLogin(String userId, String nick, String phone, String identity) {
        BaseApplication.editor.putString(HYContent.UserId, userId)
                .putString(HYContent.NickName, nick)
                .putString(HYContent.IsPhone, "true")
                .putString("LOGIN_NAME", phone)
                .putBoolean("isloginac", true)
                .putString("usettype", identity)
                .putBoolean(HYContent.ISFirst, false)
                .commit();
    }

    protected JSONObject loginAs(String phone, String identity) {
        JSONObject u = user(phone, identity);
        storeLogin(u.getString("id"), u.getString("nick"), phone, identity);
        return u;
    }

    /** The screen that the app started last, created and shown; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            System.out.println("not an app screen: " + intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts another screen and returns it, created and shown. */
    public static Activity waitForNext() {
        Activity[] found = new Activity[1];
        waitFor(() -> (found[0] = next()) != null);
        return found[0];
    }

    /** A home screen with its tabs built (no update pending). */
    public static <A extends Activity> A home(Class<A> type) {
        A a = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> ((ViewPager) a.findViewById(R.id.mainViewpager)).getAdapter() != null);
        return a;
    }

    /** Taps the home's tab and returns the view of its fragment of the given type. */
    public static View tab(Activity home, int index, Class<? extends Fragment> type) {
        ((ViewGroup) home.findViewById(R.id.mainTabBarView)).getChildAt(index).performClick();
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and runs the main looper until the app shows the toast. */
    public static void clickForToast(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast.equals(toast()));
    }

    /** Every text under the view, shown or not (a list row built off screen). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
