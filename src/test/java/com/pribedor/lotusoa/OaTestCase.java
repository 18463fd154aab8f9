package com.pribedor.lotusoa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the OA stand-in on a free port and points the app's proxy and trust settings at it. */
public abstract class OaTestCase {
    protected final Context app = RuntimeEnvironment.getApplication();
    protected OaServer server;

    @Before
    public void startServer() throws Exception {
        server = new OaServer(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        System.setProperty("javax.net.ssl.trustStore", OaServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", OaServer.PASSWORD);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Idles the main looper, where replies arrive, until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The code that the stand-in sent to a mobile or mail. */
    protected String codeSentTo(String target) {
        for (String[] sent : server.codes.values()) {
            if (sent[0].equals(target)) {
                return sent[1];
            }
        }
        return null;
    }

    protected static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    protected Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Clicks a link of the screen and starts the screen that it asks for. */
    protected static Activity open(Activity from, int linkId) throws Exception {
        view(from, linkId).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Logs in with account and password from the launcher's screen. */
    protected Activity passwordLogin(String accounts, String password) throws Exception {
        Activity activity = launch();
        view(activity, R.id.login_code_switch_way).performClick();
        type(activity, R.id.login_password_accounts, accounts);
        type(activity, R.id.login_password_et_code, password);
        view(activity, R.id.login_password_confirm).performClick();
        return activity;
    }

    protected static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** A private field of the screen, such as the msgNum that it keeps. */
    protected static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
