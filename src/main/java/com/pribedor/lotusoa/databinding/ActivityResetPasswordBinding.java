/*
 * Finds the reset-password screen's views by id on an activity whose layout is already set. Two
 * tabs choose whether the code goes to a phone number or to an e-mail address, and each tab has
 * its own input. The code field, the new password and its repeat, and the submit button serve both
 * ways.
 */
package com.pribedor.lotusoa.databinding;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.widget.TitleView;

/** Binding of activity_reset_password. */
public class ActivityResetPasswordBinding extends ViewDataBinding {
    public final TitleView passwordTitle;
    /**
     * The phone and e-mail tabs; the tests find the selected one in white text, with only its
     * input visible.
     */
    public final TextView passwordByPhone;
    public final TextView passwordByEmail;
    public final EditText passwordNum;
    public final EditText passwordEamil;
    public final EditText passwordCode;
    public final Button passwordCodeGet;
    /**
     * The new password and its repeat; submitting two different values is refused with
     * failed_pwd_confirm.
     */
    public final EditText passwordEtPassword;
    public final EditText passwordEt2Password;
    public final Button passwordResetGo;

    public ActivityResetPasswordBinding(Activity root) {
        passwordTitle = root.findViewById(R.id.password_title);
        passwordByPhone = root.findViewById(R.id.password_by_phone);
        passwordByEmail = root.findViewById(R.id.password_by_email);
        passwordNum = root.findViewById(R.id.password_num);
        passwordEamil = root.findViewById(R.id.password_eamil);
        passwordCode = root.findViewById(R.id.password_code);
        passwordCodeGet = root.findViewById(R.id.password_code_get);
        passwordEtPassword = root.findViewById(R.id.password_et_password);
        passwordEt2Password = root.findViewById(R.id.password_et2_password);
        passwordResetGo = root.findViewById(R.id.password_reset_go);
    }
}
