package com.pribedor.lotusoa.api;

import com.pribedor.basetools.utils.CUtils;
import com.pribedor.lotusoa.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's reply: errorCode 0 goes to onSuccessful, any other shows the server's message
 * and calls onFailed; a failed request or a reply that is no JSON shows request_failed.
 */
public abstract class CheckStringCallback extends StringCallback {

    protected abstract void onSuccessful(JSONObject json);

    protected abstract void onFailed();

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        CUtils.showMsg(R.string.request_failed);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (Integer.parseInt(jsonObject.optString("errorCode")) == 0) {
                onSuccessful(jsonObject);
            } else {
                CUtils.showMsg(jsonObject.optString("message"));
                onFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CUtils.showMsg(R.string.request_failed);
        }
    }
}
