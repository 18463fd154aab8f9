/*
 * Static helpers for a network check, phone and e-mail format checks, and short toasts. showMsg
 * draws on the context that init stored, so init must run before any showMsg call;
 * BaseActivity.onCreate makes that call.
 */
package com.pribedor.basetools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

public class CUtils {
    private static Context context;

    /** Takes the application context that showMsg shows its messages with. */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, as when LoginActivityTest clears the
        // active network info to get the no_net toast.
        return info != null && info.isConnected();
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhoneNum(String phoneNumber) {
        // matches needs the whole string to fit: "13800000001" passes, while the 10-digit
        // "1380000001" and anything with spaces fail.
        return phoneNumber.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showMsg(int resId) {
        showMsg(context.getString(resId));
    }

    public static void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
