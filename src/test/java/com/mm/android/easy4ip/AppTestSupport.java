package com.mm.android.easy4ip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.company.NetSDK.INetSDK;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.common.utility.UIUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** What the Robolectric tests share: a clean start, the stand-ins' settings, signing in. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** One phone storage for the whole run: SDsolutionUtility resolves its folder once, at class load. */
    private static java.nio.file.Path sStorage;

    /** Static state outlives a test in Robolectric's sandbox: the stand-ins and the click guard start again. */
    public static void resetAll() throws Exception {
        Easy4IpComponentApi.reset();
        INetSDK.reset();
        LoginManager.reset();
        INameSolution.reset();
        LCSDK_Login.reset();
        LCSDK_PlayWindow.reset();
        LCSDK_Talk.reset();
        LCSDK_RestApi.reset();
        Field last = UIUtility.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (sStorage == null) {
            sStorage = java.nio.file.Files.createTempDirectory("storage");
        }
        try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(sStorage)) {
            old.sorted(java.util.Comparator.reverseOrder()).filter(path -> !path.equals(sStorage)).forEach(path -> path.toFile().delete());
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sStorage);
        // ARouter keeps its first application and the providers made with it for the whole run:
        // point it at this test's application and let the providers be made again.
        android.app.Application app = RuntimeEnvironment.getApplication();
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", app);
        setStatic("com.alibaba.android.arouter.core.LogisticsCenter", "mContext", app);
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        ((java.util.Map<?, ?>) providers.get(null)).clear();
    }

    /** A tap as the user makes it, with time since the last one (the app ignores fast double taps). */
    public static void click(android.view.View view) throws Exception {
        Field last = UIUtility.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Properties standIn() throws Exception {
        Properties p = new Properties();
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/standin.properties")) {
            p.load(in);
        }
        return p;
    }

    /** Runs the main looper, giving background threads some real time, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper until an activity is started from the given one. */
    public static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Activity typeAndLogin(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /**
     * Signs in with the stand-in account as the user would, runs the ListenerService that the login
     * starts (it opens the account's database), and returns the main screen.
     */
    public static MainActivity signIn() throws Exception {
        Properties p = standIn();
        Activity login = typeAndLogin(p.getProperty("cloud.account"), p.getProperty("cloud.password"));
        Intent main = waitForStartedActivity(login);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ListenerService.class, service).create().startCommand(0, 1);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
