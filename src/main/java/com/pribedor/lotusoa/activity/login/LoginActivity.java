/*
 * Login screen with two alternative forms, SMS code and account password. updateView switches
 * between them and saves the choice in ACache under "type", so the last form chosen returns on the
 * next launch. The buttons pass what the user typed to LoginPresenter, which answers through
 * LoginView. codeSending starts the send-code countdown, setMsgNum keeps the server's message id
 * for the code login, and loginSuccessful returns RESULT_OK and finishes. Each time the screen is
 * set up it removes the stored token and index URL. Back asks for confirmation, then goes to the
 * home screen and ends the process.
 */
package com.pribedor.lotusoa.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pribedor.basetools.utils.ACache;
import com.pribedor.basetools.utils.TimeCount;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.activity.resetPassword.ResetPasswordActivity;
import com.pribedor.lotusoa.activity.resetPhoneNumber.ResetPhoneNumberActivity;
import com.pribedor.lotusoa.core.BaseActivity;
import com.pribedor.lotusoa.databinding.ActivityLoginBinding;

public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView {
    private LoginActivity self = this;
    private String type;
    /**
     * Server-issued id from the send-code response; null until that response arrives, then sent
     * together with the code at login.
     */
    private String msgNum;
    /**
     * Captured when the send-code button is pressed, not at login, so editing the phone field
     * afterwards does not change the number sent with the code.
     */
    private String phoneNumber;
    private TimeCount time;
    private ActivityLoginBinding binding;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void getBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Restores the last chosen form; with nothing saved, the code form is shown.
        String lastType = ACache.get(self).getAsString("type");
        if (lastType == null) {
            type = "code";
        } else {
            type = lastType;
        }
        self.updateView(type);
    }

    @Override
    protected void initData() {
        super.initData();
        // Built around the send-code button with 60000 and 1000; it is started only by codeSending
        // and cancelled in onDestroy, so it has to exist before either can run.
        time = new TimeCount(binding.loginCodeBtnCode, 60000L, 1000L);
        // The stored session token and index URL are removed every time this screen is set up;
        // saveUserInfo writes them again after a successful login.
        ACache.get(self).remove("token");
        ACache.get(self).remove("index_url");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        binding.loginPasswordReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action2resetPassword();
            }
        });
        binding.loginCodeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action2resetPhoneNumber();
            }
        });
        binding.loginPasswordConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accounts = binding.loginPasswordAccounts.getText().toString().trim();
                String password = binding.loginPasswordEtCode.getText().toString().trim();
                mPresenter.passwordForLogin(self, accounts, password);
            }
        });
        binding.loginCodeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the phone number captured at send-code time and the msgNum from that
                // response; both are still null if no code was requested on this screen.
                mPresenter.codeForLogin(self, phoneNumber, binding.loginCodeEtCode.getText().toString().trim(), msgNum);
            }
        });
        binding.loginCodeBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = binding.loginCodePhoneNumber.getText().toString().trim();
                mPresenter.getCodeByPhoneNumber(self, phoneNumber);
            }
        });

        binding.loginCodeSwitchWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both switch links pass the current type, and the presenter answers with the
                // other type through updateView.
                mPresenter.switchType(type);
            }
        });
        binding.loginPasswordSwitchWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.switchType(type);
            }
        });
    }

    private void action2resetPassword() {
        Intent intent = new Intent(self, ResetPasswordActivity.class);
        startActivity(intent);
    }

    private void action2resetPhoneNumber() {
        Intent intent = new Intent(self, ResetPhoneNumberActivity.class);
        startActivity(intent);
    }

    @Override
    public void updateView(String type) {
        this.type = type;
        ACache.get(self).remove("type");
        if ("code".equals(type)) {
            ACache.get(self).put("type", "code");
            binding.loginWayCode.setVisibility(View.VISIBLE);
            binding.loginWayPassword.setVisibility(View.GONE);
        } else {
            ACache.get(self).put("type", "password");
            binding.loginWayCode.setVisibility(View.GONE);
            binding.loginWayPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    @Override
    public void codeSending() {
        // The presenter calls this before it sends the request, so the countdown runs even when
        // the request then fails.
        time.start();
    }

    @Override
    public void loginSuccessful() {
        // Lets a caller that started this screen for a result know that login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled on key-up; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.exit_confirm)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Brings the home screen to the front; System.exit(0) then ends the
                            // whole process, not just this activity.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            // Marks back as handled so the default back behaviour does not also run while the
            // dialog is showing.
            flag = true;
        } else {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the activity is torn down.
        time.cancel();
        super.onDestroy();
    }
}
