/*
 * Screen that takes an email address and passes it to ResetPhoneNumberPresenter to request a
 * phone-number change by mail. The presenter calls sendSuccessful when the server accepts the
 * request, and that closes the screen. The title's left button also closes it without sending
 * anything.
 */
package com.pribedor.lotusoa.activity.resetPhoneNumber;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.core.BaseActivity;
import com.pribedor.lotusoa.databinding.ActivityResetPhonenumberBinding;

public class ResetPhoneNumberActivity extends BaseActivity<ResetPhoneNumberView, ResetPhoneNumberPresenter> implements ResetPhoneNumberView {
	private ResetPhoneNumberActivity self = this;

	private ActivityResetPhonenumberBinding binding;

	@Override
	protected ResetPhoneNumberPresenter createPresenter() {
		return new ResetPhoneNumberPresenter();
	}

	@Override
	protected void getBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_phonenumber);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		binding.numTitle.setTitleText(getString(R.string.reset_num));
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		binding.numTitle.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action2finish();
			}
		});

		binding.numSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is only trimmed here; its format is checked in the presenter.
				String email = binding.numEmail.getText().toString().trim();
				mPresenter.send(self, email);
			}
		});
	}

	private void action2finish() {
		finish();
	}

	@Override
	public void sendSuccessful() {
		action2finish();
	}
}
