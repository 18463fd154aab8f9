package com.pribedor.lotusoa.activity.resetPhoneNumber;

import com.pribedor.lotusoa.core.mvp.MvpView;

/**
 * The one callback the phone-change presenter calls once the server accepts the email request.
 */
public interface ResetPhoneNumberView extends MvpView {
	void sendSuccessful();
}
