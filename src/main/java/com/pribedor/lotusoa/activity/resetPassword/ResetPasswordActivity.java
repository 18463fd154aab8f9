/*
 * Screen for resetting a forgotten password with a verification code sent by phone or email,
 * paired with ResetPasswordPresenter. Tapping the get-code button passes the current mode and the
 * typed address to the presenter. The presenter then calls codeSending to start the countdown, and
 * later setMsgNum to store the server's msgNum together with that mode and address. The reset
 * button checks the form locally and sends those stored values, not what the fields hold now. A
 * successful reset closes the screen.
 */
package com.pribedor.lotusoa.activity.resetPassword;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.pribedor.basetools.utils.CUtils;
import com.pribedor.basetools.utils.LogUtil;
import com.pribedor.basetools.utils.TimeCount;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.core.BaseActivity;
import com.pribedor.lotusoa.databinding.ActivityResetPasswordBinding;
import com.pribedor.lotusoa.utils.Config;

public class ResetPasswordActivity extends BaseActivity<ResetPasswordView, ResetPasswordPresenter> implements ResetPasswordView {
	/**
	 * Alias for this, so the anonymous listeners can pass the activity as both Context and view.
	 */
	private ResetPasswordActivity self = this;

	private ActivityResetPasswordBinding binding;
	/**
	 * Tracks the mode shown on screen; after initData only checkPhone and checkEmail change it.
	 */
	private int type;// 修改密码方式：1 手机，2 邮箱
	/**
	 * Countdown on the get-code button: created in initViews, started by codeSending, cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	/**
	 * msgNum, type_go and resetBy_go are filled by setMsgNum only after a code request succeeds;
	 * until then resetBy_go stays empty, and the reset button uses that to tell that no code has
	 * come back yet.
	 */
	private String msgNum;
	private int type_go;
	private String resetBy_go;

	@Override
	protected ResetPasswordPresenter createPresenter() {
		return new ResetPasswordPresenter();
	}

	@Override
	protected void getBinding() {
		binding = DataBindingUtil.setContentView(self, R.layout.activity_reset_password);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// 60000 ms total with a 1000 ms step, a 60-second countdown per code request.
		time = new TimeCount(binding.passwordCodeGet, 60000, 1000);
		binding.passwordTitle.setTitleText(getString(R.string.reset_password));
	}

	@Override
	protected void initData() {
		super.initData();
		// Phone mode is the default. resetBy_go starts empty, so the reset button refuses to
		// submit until setMsgNum records an address.
		type = Config.RESET_NUM;
		resetBy_go = "";
		type_go = Config.RESET_NUM;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		binding.passwordResetGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = binding.passwordCode.getText().toString().trim();
				String pwd = binding.passwordEtPassword.getText().toString().trim();
				String pwd2 = binding.passwordEt2Password.getText().toString().trim();
				LogUtil.d("TAG", "resetBy_go="+resetBy_go);
				// Checks run in order and stop at the first failure. An empty resetBy_go means no
				// code reply has arrived, and the prompt shown depends on the mode on screen now
				// (type), not on type_go.
				if ("".equals(resetBy_go) && type==Config.RESET_NUM) {
					CUtils.showMsg(R.string.phone_number_in);
				} else if("".equals(resetBy_go) && type==Config.RESET_EMAIL) {
					CUtils.showMsg(R.string.email_in);
				}else if(code.length() != Config.CODE_LENGTH){
					CUtils.showMsg(R.string.failed_code_error);
				}else if (pwd == null || "".equals(pwd)) {
					CUtils.showMsg(getString(R.string.failed_pwd_null));
				} else if (!pwd.equals(pwd2)) {
					CUtils.showMsg(getString(R.string.failed_pwd_confirm));
				} else {
					// Sends the mode and address from the last successful code request, so
					// switching modes or editing the field afterwards does not change where the
					// reset goes.
					mPresenter.resetPassword(self, type_go, resetBy_go, code, pwd, msgNum);
				}
			}
		});

		binding.passwordTitle.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action2finish();
			}
		});

		binding.passwordCodeGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address comes from whichever field the current mode shows; the presenter
				// checks its format.
				String resetBy;
				if (type == Config.RESET_NUM) {
					resetBy = binding.passwordNum.getText().toString().trim();
				} else {
					resetBy = binding.passwordEamil.getText().toString().trim();
				}
				mPresenter.getCode(self, type, resetBy);
			}
		});

		binding.passwordByPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// switchResetBy asks the view to show the opposite mode, then checkPhone runs and
				// leaves phone mode selected either way; the email button below works the same way
				// and ends in email mode.
				mPresenter.switchResetBy(type);
				checkPhone();
			}
		});

		binding.passwordByEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.switchResetBy(type);
				checkEmail();
			}
		});

	}

	@Override
	public void checkPhone() {
		type = Config.RESET_NUM;
		binding.passwordNum.setVisibility(View.VISIBLE);
		binding.passwordEamil.setVisibility(View.GONE);
		binding.passwordByPhone.setBackgroundResource(R.drawable.rect_border_green_left_green);
		binding.passwordByPhone.setTextColor(Color.parseColor("#FFFFFF"));
		binding.passwordByEmail.setBackgroundResource(R.drawable.rect_border_green_right);
		binding.passwordByEmail.setTextColor(Color.parseColor("#67D0A7"));

		// Phone mode turns the reset button grey and email mode turns it green; only the
		// background changes, and the click listener stays attached.
		binding.passwordResetGo.setBackgroundResource(R.drawable.semi_round_gray_hint);
	}

	@Override
	public void resetSuccessful() {
		action2finish();
	}

	@Override
	public void checkEmail() {
		type = Config.RESET_EMAIL;
		binding.passwordNum.setVisibility(View.GONE);
		binding.passwordEamil.setVisibility(View.VISIBLE);
		binding.passwordByPhone.setBackgroundResource(R.drawable.rect_border_green_left);
		binding.passwordByPhone.setTextColor(Color.parseColor("#67D0A7"));
		binding.passwordByEmail.setBackgroundResource(R.drawable.rect_border_green_right_green);
		binding.passwordByEmail.setTextColor(Color.parseColor("#FFFFFF"));

		binding.passwordResetGo.setBackgroundResource(R.drawable.semi_round_green);
	}

	private void action2finish() {
		finish();
	}

	@Override
	public void codeSending() {
		// The presenter calls this just before posting the code request, so the countdown starts
		// even if that request later fails.
		time.start();
	}

	@Override
	public void setMsgNum(String msgNum, int type, String resetBy) {
		this.msgNum = msgNum;
		this.type_go = type;
		this.resetBy_go = resetBy;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the activity is torn down.
		time.cancel();
		super.onDestroy();
	}
}
