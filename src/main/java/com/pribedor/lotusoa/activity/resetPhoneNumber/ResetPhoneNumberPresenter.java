/*
 * Checks an email address and the network connection, then posts a UserChangeMobileByMailUrl
 * request that carries the address. The raw reply goes to checkData, which reads errorCode. It
 * either tells the view the send succeeded or shows the server's message.
 */
package com.pribedor.lotusoa.activity.resetPhoneNumber;

import android.content.Context;

import com.pribedor.basetools.utils.CUtils;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.api.NetUtils;
import com.pribedor.lotusoa.core.mvp.BasePresenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPhoneNumberPresenter extends BasePresenter<ResetPhoneNumberView>{
	public void send(Context context, String email) {
		// The format is checked before the connection, so a bad address shows the email error even
		// when offline.
		if (!CUtils.isEmail(email)) {
			CUtils.showMsg(R.string.error_email);
		} else {
			if (!CUtils.isNetworkAvailable(context)) {
				CUtils.showMsg(R.string.no_net);
			} else {
				HashMap<String, String> headers = NetUtils.getConsoleHeaders(context);
				headers.put("type", "UserChangeMobileByMailUrl");
				HashMap<String, String> params = new HashMap<>();
				params.put("mail", email);
				OkHttpUtils.post().url("https://www.oa-server.example/app").headers(headers).params(params).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// Transport errors print the stack trace and show the generic
						// request_failed message.
						e.printStackTrace();
						CUtils.showMsg(R.string.request_failed);
					}

					@Override
					public void onResponse(String response) {
						checkData(response);
					}
				});
			}
		}
	}
	private void checkData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// errorCode arrives as a string and is parsed to an int; 0 means success.
			int code = Integer.parseInt(jsonObject.optString("errorCode"));
			if (code == 0) {
				if (getMvpView()!=null){
					getMvpView().sendSuccessful();
				}
			} else if (code <= 20) {
				CUtils.showMsg(jsonObject.optString("message"));
			} else {
				CUtils.showMsg(jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON falls back to the request_failed message.
			e.printStackTrace();
			CUtils.showMsg(R.string.request_failed);
		}
	}
}
