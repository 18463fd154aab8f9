/*
 * Drives the login screen, which is the app's launcher activity, against the test server. It
 * covers which login way shows and how that choice is remembered, the send-code countdown, and
 * both ways of logging in along with what they store in ACache. It also covers the back key's exit
 * dialog and the messages for bad input, server refusals and a missing network.
 */
package com.pribedor.lotusoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pribedor.basetools.utils.ACache;
import com.pribedor.lotusoa.activity.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends OaTestCase {
    /**
     * Launches afresh, types the phone number and taps send-code; the caller then checks the
     * toast, the countdown or the stored msgNum.
     */
    private Activity requestCode(String phone) throws Exception {
        Activity activity = launch();
        type(activity, R.id.login_code_phone_number, phone);
        view(activity, R.id.login_code_btn_code).performClick();
        return activity;
    }

    @Test
    public void startShowsTheLastLoginWayAndClearsTheSession() throws Exception {
        // Values left from an earlier session; launching must remove both of them.
        ACache.get(app).put("token", "old");
        ACache.get(app).put("index_url", "https://oa.example/index");
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        // With no way stored under "type", the code way is the one shown.
        assertEquals(View.VISIBLE, view(activity, R.id.login_way_code).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.login_way_password).getVisibility());
        assertEquals(null, ACache.get(app).getAsString("token"));
        assertEquals(null, ACache.get(app).getAsString("index_url"));
    }

    @Test
    public void switchedWayIsRememberedForTheNextStart() throws Exception {
        // Switching on the first launch stores the chosen way, so the second launch opens on the
        // password way; switching back writes "code" under "type".
        view(launch(), R.id.login_code_switch_way).performClick();
        Activity again = launch();
        assertEquals(View.VISIBLE, view(again, R.id.login_way_password).getVisibility());
        assertEquals(View.GONE, view(again, R.id.login_way_code).getVisibility());
        view(again, R.id.login_password_switch_way).performClick();
        assertEquals("code", ACache.get(app).getAsString("type"));
        assertEquals(View.VISIBLE, view(launch(), R.id.login_way_code).getVisibility());
    }

    @Test
    public void codeRequestStartsTheCountdownAndKeepsTheMsgNum() throws Exception {
        Activity activity = requestCode("13800000001");
        Button button = activity.findViewById(R.id.login_code_btn_code);
        // Runs the queued main-looper work so that the countdown's first tick has set the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        // TimeCount shows millisUntilFinished / 1000 followed by "s", so the first tick of a 60
        // 000 ms countdown reads "60s".
        assertEquals("60s", button.getText().toString());
        assertEquals(app.getString(R.string.right_phone_number), ShadowToast.getTextOfLatestToast());
        // The reply arrives later on the main looper. The server's codes map gains one entry,
        // keyed by the msgNum it returned, and the screen must come to hold that same msgNum.
        await(() -> server.codes.size() == 1);
        String sent = server.codes.keySet().iterator().next();
        await(() -> sent.equals(field(activity, "msgNum")));
        // After the full 60 s, onFinish enables the button again and restores its own text, the
        // get_code string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.get_code), button.getText().toString());
    }

    @Test
    public void codeLoginSavesTheUserAndCloses() throws Exception {
        Activity activity = requestCode("13800000001");
        // Waits until the reply has set msgNum, then confirms with the code that codeSentTo reads
        // from the server.
        await(() -> field(activity, "msgNum") != null);
        type(activity, R.id.login_code_et_code, codeSentTo("13800000001"));
        view(activity, R.id.login_code_confirm).performClick();
        // On success the screen finishes with RESULT_OK, after caching the token, the index_url
        // with the user id as a query parameter, and the user's profile fields.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ACache cache = ACache.get(app);
        assertNotNull(cache.getAsString("token"));
        assertEquals("https://oa.example/index?userId=1", cache.getAsString("index_url"));
        assertEquals("张三", cache.getAsString("userName"));
        assertEquals("13800000001", cache.getAsString("mobile"));
        assertEquals("1", cache.getAsString("userId"));
        assertEquals("小张", cache.getAsString("nickName"));
        assertEquals("zhangsan@oa.example", cache.getAsString("mail"));
        assertEquals("莲花示例公司", cache.getAsString("companyName"));
        assertEquals("avatar-1", cache.getAsString("avatarFileId"));
        assertNotNull(cache.getAsString("qrCodeUrl"));
    }

    @Test
    public void passwordLoginSavesTheUserAndCloses() throws Exception {
        Activity activity = passwordLogin("lisi", "654321");
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("李四", ACache.get(app).getAsString("userName"));
        assertNotNull(ACache.get(app).getAsString("token"));
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        Activity activity = launch();
        // The back key's key-up is consumed and opens an exit_confirm dialog instead of finishing
        // the screen.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(app.getString(R.string.exit_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badInputAndServerRefusalsShowTheirMessageAndStay() throws Exception {
        // Ten digits fail isPhoneNum, so err_phone_number shows and no countdown starts.
        Activity activity = requestCode("1380000001");
        assertEquals(app.getString(R.string.err_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(view(activity, R.id.login_code_btn_code).isEnabled());

        // Three digits are refused locally with err_code. Four digits pass and reach the server,
        // whose refusal text then shows as a toast.
        type(activity, R.id.login_code_et_code, "123");
        view(activity, R.id.login_code_confirm).performClick();
        assertEquals(app.getString(R.string.err_code), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_code_et_code, "1234");
        view(activity, R.id.login_code_confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong password likewise shows the server's message and leaves the screen open.
        Activity login = passwordLogin("zhangsan", "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // With no active network, confirming shows no_net at once, with no wait, so this check
        // comes before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(login, R.id.login_password_confirm).performClick();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
