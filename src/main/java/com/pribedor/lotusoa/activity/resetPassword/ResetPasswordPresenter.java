/*
 * Sends the two requests of the password reset flow to the app server. getCode checks the
 * connection and the address format, then sets the type header for the chosen mode. It starts the
 * view's countdown, posts the request, and on success passes obj.msgNum from the reply back
 * through setMsgNum with the mode and address. resetPassword later posts that msgNum with the code
 * and the new password, and on success calls resetSuccessful. switchResetBy only asks the view to
 * show the other mode.
 */
package com.pribedor.lotusoa.activity.resetPassword;

import android.content.Context;

import com.pribedor.basetools.utils.CUtils;
import com.pribedor.basetools.utils.LogUtil;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.api.CheckStringCallback;
import com.pribedor.lotusoa.api.NetUtils;
import com.pribedor.lotusoa.core.mvp.BasePresenter;
import com.pribedor.lotusoa.utils.Config;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> {
	public void getCode(Context context, final int type, final String resetBy) {
		LogUtil.e("TAG", "resetBy:" + resetBy);
		if (!CUtils.isNetworkAvailable(context)) {
			CUtils.showMsg(R.string.no_net);
		} else {
			// Shared headers from NetUtils; the type header added below selects the server
			// operation.
			HashMap<String, String> headers = NetUtils.getConsoleHeaders(context);
			Map<String,String> params = new HashMap<>();
			// Bad input shows a message and returns before codeSending, so the countdown only
			// starts for a well-formed phone number or email.
			if (type == Config.RESET_NUM) {
				if (CUtils.isPhoneNum(resetBy)) {
					headers.put("type", "UserResetPwdByMobile");
					params.put("mobile", resetBy);
				} else {
					CUtils.showMsg(R.string.err_phone_number);
					return;
				}
			} else {
				if (CUtils.isEmail(resetBy)) {
					headers.put("type", "UserResetPwdByMail");
					params.put("mail", resetBy);
				} else {
					CUtils.showMsg(R.string.error_email);
					return;
				}
			}
			// The view is notified before the request is posted; the null check skips this when no
			// view is attached.
			if (getMvpView()!=null){
				getMvpView().codeSending();
			}
			CUtils.showMsg(R.string.right_phone_number);
			OkHttpUtils.post().url("https://www.oa-server.example/app").headers(headers).params(params).build().execute(new CheckStringCallback() {
				@Override
				protected void onSuccessful(JSONObject jsonObject) {
					try {
						// Reads obj.msgNum from the reply; a missing key throws JSONException,
						// which is only printed, so the view gets no msgNum and the reset stays
						// blocked.
						JSONObject jo = jsonObject.getJSONObject("obj");
						String msgNum = jo.getString("msgNum");
						if (getMvpView()!=null){
							getMvpView().setMsgNum(msgNum, type, resetBy);
						}
						LogUtil.e("TAG", "--msgNum---" + msgNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onFailed() {

				}
			});
		}
	}

	public void switchResetBy (int type) {
		if (type == Config.RESET_NUM) {
			if (getMvpView()!=null){
				getMvpView().checkEmail();
			}
		} else {
			if (getMvpView()!=null){
				getMvpView().checkPhone();
			}
		}
	}

	public void resetPassword(final Context context, final int type_go,final String resetBy_go, String code, String pwd, String msgNum) {
		LogUtil.d("TAG", "type_go=" + type_go + ",resetBy_go=" + resetBy_go + ",code="+code+",msgNum="+msgNum);
		if (!CUtils.isNetworkAvailable(context)) {
			CUtils.showMsg(R.string.no_net);
		}else {
			HashMap<String, String> headers = NetUtils.getConsoleHeaders(context);
			Map<String,String> params = new HashMap<>();
			// The mode picks check.mobile or check.mail; every field uses the check. prefix and
			// the request type is UserResetPwd.
			if (type_go==Config.RESET_NUM) {
				params.put("check.mobile",resetBy_go);
			}else {
				params.put("check.mail",resetBy_go);
			}
			headers.put("type", "UserResetPwd");
			params.put("check.checkCode", code);
			params.put("check.pwd", pwd);
			params.put("check.msgNum", msgNum);
			OkHttpUtils.post().url("https://www.oa-server.example/app").headers(headers).params(params).build().execute(new CheckStringCallback() {
				@Override
				protected void onSuccessful(JSONObject json) {
					LogUtil.d("TAG", context.getString(R.string.reset_pwd_successful));
					// On success the view closes the screen.
					if (getMvpView()!=null){
						getMvpView().resetSuccessful();
					}
				}

				@Override
				protected void onFailed() {

				}
			});
		}
	}
}
