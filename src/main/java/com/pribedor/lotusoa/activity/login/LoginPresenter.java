/*
 * Runs three form POSTs through OkHttpUtils: requesting an SMS code, logging in with that code,
 * and logging in with an account and password. It also decides which login form comes next. Each
 * request first checks that the network is available, and the code paths also check the phone
 * number or the code length before sending. Replies are parsed as JSON, where errorCode 0 means
 * success and any other value shows the server's message; transport and JSON errors show a generic
 * failure. Every call into the view is guarded by getMvpView() != null, because a reply can arrive
 * after the view is gone.
 */
package com.pribedor.lotusoa.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.basetools.utils.ACache;
import com.pribedor.basetools.utils.CUtils;
import com.pribedor.basetools.utils.LogUtil;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.api.NetUtils;
import com.pribedor.lotusoa.core.mvp.BasePresenter;
import com.pribedor.lotusoa.utils.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Gives the other type: "code" becomes "password", and anything else, including null, becomes
     * "code".
     */
    public void switchType(String type) {
        if ("code".equals(type)) {
            if (getMvpView() != null) {
                getMvpView().updateView("password");
            }
        } else {
            if (getMvpView() != null) {
                getMvpView().updateView("code");
            }
        }
    }

    public void getCodeByPhoneNumber(final Context context, String phoneNumber) {
        //判断网络是否可用
        if (!CUtils.isNetworkAvailable(context)) {
            CUtils.showMsg(R.string.no_net);
            return;
        }
        //验证手机号
        if (!CUtils.isPhoneNum(phoneNumber)) {
            CUtils.showMsg(R.string.err_phone_number);
            return;
        }

        //请求手机验证码登录
        if (getMvpView() != null) {
            getMvpView().codeSending();
            CUtils.showMsg(R.string.right_phone_number);
        }
        //Post请求
        HashMap<String, String> headers = NetUtils.getConsoleHeaders(context);
        headers.put("type", "UserLoginCheckByMobile");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        OkHttpUtils
                .post()
                .url("https://oa.example/app")
                .headers(headers)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        CUtils.showMsg(R.string.request_failed);
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // errorCode is read as a string and converted; 0 means success, and
                            // any other value shows the server's message in both branches.
                            int code = Integer.parseInt(jsonObject.optString("errorCode"));
                            if (code == 0) {//成功
                                // getJSONObject and getString throw JSONException when obj or
                                // msgNum is missing, which ends in the catch below with the
                                // generic failure message.
                                String msgNum = jsonObject.getJSONObject("obj").getString("msgNum");
                                if (getMvpView() != null) {
                                    getMvpView().setMsgNum(msgNum);
                                }
                                LogUtil.e("TAG", "--msgNum---" + msgNum);
                            } else if (code <= 20) {
                                CUtils.showMsg(jsonObject.optString("message"));
                            } else {
                                CUtils.showMsg(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CUtils.showMsg(R.string.request_failed);
                        }
                    }
                });
    }

    public void codeForLogin(final Context context, String phoneNumber, String code, String msgNum) {
        //判断网络是否可用
        if (!CUtils.isNetworkAvailable(context)) {
            CUtils.showMsg(R.string.no_net);
            return;
        }

        //判断验证码
        if (TextUtils.isEmpty(code)||code.length()!=Config.CODE_LENGTH) {
            CUtils.showMsg(R.string.err_code);
            return;
        }

        //Post请求
        Map<String, String> headers = NetUtils.getPowerOAHeaders(context);
        headers.put("type", "UserLoginForApp");
        Map<String, String> params = new HashMap<>();
        LogUtil.e("TAG","-----"+phoneNumber);
        // The code login uses parameter names with a "user." prefix; the password login sends
        // plain loginName and password.
        params.put("user.mobile", phoneNumber);
        params.put("user.checkCode", code);
        params.put("user.msgNum", msgNum);

        OkHttpUtils
                .post()
                .url("https://oa.example/app")
                .headers(headers)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        CUtils.showMsg(R.string.request_failed);
                    }

                    @Override
                    public void onResponse(String response) {
                        checkData(context, response);
                    }
                });
    }

    /**
     * Shared by both login paths. loginSuccessful runs before the user info is saved, but saving
     * still finishes in this same callback because finish only schedules the end of the activity.
     */
    private void checkData(Context context, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = Integer.parseInt(jsonObject.optString("errorCode"));
            if (code == 0) {//成功
                if (getMvpView() != null) {
                    getMvpView().loginSuccessful();
                }

                //保存返回值
                saveUserInfo(context, jsonObject);
            } else if (code <= 20) {
                CUtils.showMsg(jsonObject.optString("message"));
            } else {
                CUtils.showMsg(jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CUtils.showMsg(R.string.request_failed);
        }

    }

    /**
     * Reads url from the top level, token, avatar and QR code from obj, and profile fields from
     * SU. optString gives an empty string for any missing field, so missing values are stored as
     * empty strings.
     */
    private void saveUserInfo(Context context, JSONObject jsonObject) {
        String indexUrl = jsonObject.optString("url");
        LogUtil.e("TAG", "url=" + indexUrl);
        // LoginActivity.initData removes this entry and the token again the next time the login
        // screen is set up.
        ACache.get(context).put("index_url", indexUrl);
        JSONObject obj = jsonObject.optJSONObject("obj");
        JSONObject SU = jsonObject.optJSONObject("SU");
        String token = obj.optString("token");
        String avatarFileId = obj.optString("avatarFileId");
        String qrCodeUrl = obj.optString("qrCodeUrl");
        String userName = SU.optString("userName");
        String mobile = SU.optString("mobile");
        String userId = SU.optString("userId");
        String nickName = SU.optString("nickName");
        String mail = SU.optString("mail");
        String companyName = SU.optString("companyName");
        LogUtil.e("TAG", "token received");
        ACache.get(context).put("token", token);
        ACache.get(context).put("avatarFileId", avatarFileId);
        ACache.get(context).put("qrCodeUrl", qrCodeUrl);
        ACache.get(context).put("userName", userName);
        ACache.get(context).put("mobile", mobile);
        ACache.get(context).put("userId", userId);
        ACache.get(context).put("nickName", nickName);
        ACache.get(context).put("mail", mail);
        ACache.get(context).put("companyName", companyName);

    }

    public void passwordForLogin(final Context context, String accounts, String password) {
        //判断网络是否可用
        if (!CUtils.isNetworkAvailable(context)) {
            CUtils.showMsg(R.string.no_net);
            return;
        }

        //Post请求
        Map<String, String> headers = NetUtils.getPowerOAHeaders(context);
        // Same endpoint as the code login; only the type header and the parameter names differ.
        headers.put("type", "UserLoginForAppWithLoginName");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", accounts);
        params.put("password", password);

        OkHttpUtils
                .post()
                .url("https://oa.example/app")
                .headers(headers)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        CUtils.showMsg(R.string.request_failed);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("TAG", "response received");
                        checkData(context, response);
                    }
                });
    }
}
