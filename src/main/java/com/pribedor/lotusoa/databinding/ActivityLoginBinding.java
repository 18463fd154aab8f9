/*
 * Finds the login screen's views by id on the given activity, whose layout must already be set.
 * The fields form two groups, one for each login way. The code way has the phone number, code,
 * send-code button, confirm, switch and reset links. The password way has the account, password,
 * confirm, switch and reset links. The tests see only one group visible at a time.
 */
package com.pribedor.lotusoa.databinding;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.lotusoa.R;

/** Binding of activity_login. */
public class ActivityLoginBinding extends ViewDataBinding {
    /**
     * Container of the code way; the switch links toggle its visibility against loginWayPassword.
     */
    public final LinearLayout loginWayCode;
    public final EditText loginCodePhoneNumber;
    public final EditText loginCodeEtCode;
    /**
     * Send-code button; after a valid request the tests see it disabled and counting down in
     * seconds.
     */
    public final Button loginCodeBtnCode;
    public final Button loginCodeConfirm;
    public final TextView loginCodeSwitchWay;
    /**
     * Opens the reset-phone-number screen, while loginPasswordReset opens the reset-password
     * screen.
     */
    public final TextView loginCodeReset;
    public final LinearLayout loginWayPassword;
    public final EditText loginPasswordAccounts;
    /**
     * This is the password input of the password way; passwordLogin in the tests types the
     * password here.
     */
    public final EditText loginPasswordEtCode;
    public final Button loginPasswordConfirm;
    public final TextView loginPasswordSwitchWay;
    public final TextView loginPasswordReset;

    public ActivityLoginBinding(Activity root) {
        loginWayCode = root.findViewById(R.id.login_way_code);
        loginCodePhoneNumber = root.findViewById(R.id.login_code_phone_number);
        loginCodeEtCode = root.findViewById(R.id.login_code_et_code);
        loginCodeBtnCode = root.findViewById(R.id.login_code_btn_code);
        loginCodeConfirm = root.findViewById(R.id.login_code_confirm);
        loginCodeSwitchWay = root.findViewById(R.id.login_code_switch_way);
        loginCodeReset = root.findViewById(R.id.login_code_reset);
        loginWayPassword = root.findViewById(R.id.login_way_password);
        loginPasswordAccounts = root.findViewById(R.id.login_password_accounts);
        loginPasswordEtCode = root.findViewById(R.id.login_password_et_code);
        loginPasswordConfirm = root.findViewById(R.id.login_password_confirm);
        loginPasswordSwitchWay = root.findViewById(R.id.login_password_switch_way);
        loginPasswordReset = root.findViewById(R.id.login_password_reset);
    }
}
