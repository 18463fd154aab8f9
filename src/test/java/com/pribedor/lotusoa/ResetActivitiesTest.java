/*
 * Covers the two reset screens reached from the login screen's links. It resets the password by
 * phone code and by e-mail code, then logs in with the new password. It also checks the local
 * validation in the order the screen applies it, server refusals, and asking for a phone-number
 * reset by e-mail.
 */
package com.pribedor.lotusoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetActivitiesTest extends OaTestCase {

    private void assertToast(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills in the code, the password and its repeat, then taps submit; the chosen way and its
     * target are left as they are.
     */
    private void submit(Activity activity, String code, String pwd, String pwd2) {
        type(activity, R.id.password_code, code);
        type(activity, R.id.password_et_password, pwd);
        type(activity, R.id.password_et2_password, pwd2);
        view(activity, R.id.password_reset_go).performClick();
    }

    /**
     * Types the phone number or address into the given field, asks for a code and waits until the
     * reply has set msgNum.
     */
    private void getCode(Activity activity, int fieldId, String resetBy) throws Exception {
        type(activity, fieldId, resetBy);
        view(activity, R.id.password_code_get).performClick();
        await(() -> field(activity, "msgNum") != null);
    }

    @Test
    public void resetByPhoneChangesThePasswordOfTheLogin() throws Exception {
        Activity activity = open(launch(), R.id.login_password_reset);
        getCode(activity, R.id.password_num, "13900000002");
        // The code button stays disabled while its countdown runs.
        assertFalse(view(activity, R.id.password_code_get).isEnabled());
        submit(activity, codeSentTo("13900000002"), "newpass", "newpass");
        await(activity::isFinishing);
        // Logging in with the new password shows that the reset reached the same account that the
        // server checks at login.
        Activity login = passwordLogin("lisi", "newpass");
        await(login::isFinishing);
    }

    @Test
    public void resetByEmailSwitchesTheTabAndResets() throws Exception {
        Activity activity = open(launch(), R.id.login_password_reset);
        view(activity, R.id.password_by_email).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.password_eamil).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.password_num).getVisibility());
        // The selected tab's text turns white, while the unselected tab is checked against
        // #67D0A7.
        assertEquals(Color.WHITE, ((TextView) view(activity, R.id.password_by_email)).getCurrentTextColor());
        assertEquals(Color.parseColor("#67D0A7"), ((TextView) view(activity, R.id.password_by_phone)).getCurrentTextColor());

        // An address with nothing after the @ fails Patterns.EMAIL_ADDRESS, so error_email shows
        // and no code is requested.
        type(activity, R.id.password_eamil, "lisi@");
        view(activity, R.id.password_code_get).performClick();
        assertToast(R.string.error_email);
        getCode(activity, R.id.password_eamil, "lisi@oa.example");
        submit(activity, codeSentTo("lisi@oa.example"), "newpass", "newpass");
        await(activity::isFinishing);
    }

    @Test
    public void resetPasswordChecksItsFieldsAndTheServersAnswer() throws Exception {
        Activity activity = open(launch(), R.id.login_password_reset);
        // With the target empty, the first refusal concerns the missing target: phone_number_in on
        // the phone tab, and email_in after switching to e-mail.
        submit(activity, "1234", "a", "a");
        assertToast(R.string.phone_number_in);
        view(activity, R.id.password_by_email).performClick();
        submit(activity, "1234", "a", "a");
        assertToast(R.string.email_in);
        view(activity, R.id.password_by_phone).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.password_num).getVisibility());

        getCode(activity, R.id.password_num, "13900000002");
        String code = codeSentTo("13900000002");
        // The later checks run in this order: a two-digit code gives failed_code_error, then empty
        // passwords give failed_pwd_null, then a mismatch gives failed_pwd_confirm.
        submit(activity, "12", "a", "a");
        assertToast(R.string.failed_code_error);
        submit(activity, code, "", "");
        assertToast(R.string.failed_pwd_null);
        submit(activity, code, "a", "b");
        assertToast(R.string.failed_pwd_confirm);
        // Sends a code one above the real one, wrapped to four digits. For "0427" it sends "0428",
        // and for "9999" it sends "0000", so the code always differs and the server refuses it.
        submit(activity, String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "a", "a");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The title bar's back icon finishes the screen.
        view(activity, R.id.base_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetPhoneNumberSendsTheMailAndCloses() throws Exception {
        Activity activity = open(launch(), R.id.login_code_reset);
        type(activity, R.id.num_email, "zhangsan@oa.example");
        view(activity, R.id.num_send).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void resetPhoneNumberRefusesABadOrUnknownAddress() throws Exception {
        Activity activity = open(launch(), R.id.login_code_reset);
        // A bare name without an @ fails the local e-mail check. A well-formed but unknown address
        // reaches the server, and its refusal keeps the screen open.
        type(activity, R.id.num_email, "zhangsan");
        view(activity, R.id.num_send).performClick();
        assertToast(R.string.error_email);
        type(activity, R.id.num_email, "nobody@oa.example");
        view(activity, R.id.num_send).performClick();
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        view(activity, R.id.base_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
