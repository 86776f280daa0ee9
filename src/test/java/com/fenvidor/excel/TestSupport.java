package com.fenvidor.excel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.ShareFileUtil;
import com.lorvadex.module_user.R;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test steps: the stand-in server and settings, waiting on the main looper, signing in, finding views and toasts. */
public final class TestSupport {
    /**
     * Started once per JVM and kept for every test, so accounts registered by one test are still
     * on it in the next.
     */
    private static StubServer server;

    /**
     * Starts the stand-in server once and points the app's server settings at it; then drops the statics that would
     * keep an earlier test's application or storage folder (each test has its own).
     */
    public static synchronized void setUp() {
        // The server and the system properties are set only once. The port never changes
        // afterwards, so the URLs stay valid.
        if (server == null) {
            // Port 0 lets the system pick a free port, which getPort then reports.
            server = StubServer.start(0, Paths.get("stubs/server/data"));
            String base = "http://127.0.0.1:" + server.getPort();
            System.setProperty("excel.wps.url", base + "/wps/");
            System.setProperty("excel.oss.endpoint", base);
            System.setProperty("excel.oss.bucket", "excel-files");
            System.setProperty("excel.user.url", base + "/user/");
            System.setProperty("excel.api.host", base);
        }
        forget(FileProvider.class, "sCache");
        forget(FileManager.class, "instance");
        forget(ShareFileUtil.class, "instance");
    }

    private static void forget(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // A Map is emptied in place, so the class keeps the same map object. Any other static
            // is set to null.
            if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear();
            else field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of leaving an earlier test's
            // state behind.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Results posted to the main looper only run when it is idled, so it is drained before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the clock. With timeoutMs 0 the looper is still
            // drained once, so waitFor(() -> true, 0) just flushes pending work.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Gives background threads time to post their results before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new account through the login screen and waits until it is signed in. */
    public static UserInfoEntity signIn() {
        // Starts signed out, so the entity returned can only come from this registration.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        // Every call gets a new number, for example 13800000001 and then 13800000002. The server
        // keeps accounts across tests, so a repeated number would be refused as already existing.
        String phone = String.format("1380000%04d", ++accounts);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_tv_switch).performClick();
        type(login, R.id.user_et_register_phone, phone);
        type(login, R.id.user_et_register_phone_again, phone);
        type(login, R.id.user_et_register_password, "password1");
        type(login, R.id.user_et_register_password_again, "password1");
        login.findViewById(R.id.user_btn_register).performClick();
        // The login screen finishing is the only sign of success waited on.
        waitFor(login::isFinishing, 5000);
        return UserInfoUtils.getInstance().getUserInfoEntity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The first view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        // getText returns a CharSequence, which may not be a String, so contentEquals is used
        // rather than equals. The search is depth first, and the view itself is checked before its
        // children.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast, plain or with its own view (blankj's). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with its own view has no text in the shadow, so the text is then read from that
        // view or from its android.R.id.message child.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    private static int accounts;

    private TestSupport() {
    }
}
