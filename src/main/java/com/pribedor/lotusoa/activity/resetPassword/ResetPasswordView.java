/*
 * View callbacks the reset presenter uses to start the countdown, store msgNum, switch modes and
 * close.
 */
package com.pribedor.lotusoa.activity.resetPassword;

import com.pribedor.lotusoa.core.mvp.MvpView;

public interface ResetPasswordView extends MvpView{
	void codeSending();

	void setMsgNum(String msgNum, int type, String resetBy);

	void checkEmail();
	void checkPhone();

	void resetSuccessful();
}
