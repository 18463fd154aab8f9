/*
 * Checks screen pieces that need no server. For the file download screen's web view these are the
 * URL taken from the intent extra, the JavaScript bridge, link handling, the back key walking its
 * history, the title and the back icon. It also checks a TitleView built in code and the success
 * JsCallBack from Utils.
 */
package com.pribedor.lotusoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.lotusoa.activity.fileDownload.FileDownloadActivity;
import com.pribedor.lotusoa.model.JsCallBack;
import com.pribedor.lotusoa.utils.Utils;
import com.pribedor.lotusoa.widget.TitleView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    /**
     * Builds the download screen straight from an intent instead of launching the app.
     */
    private static Activity download(Intent intent) {
        return Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void fileDownloadLoadsTheUrlInItsWebView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class);
        // A copy of the intent gets the "url" extra, and the bare original is kept for the last
        // check, where no URL is loaded.
        Activity activity = download(new Intent(intent).putExtra("url", "http://oa.example/file"));
        WebView web = activity.findViewById(R.id.file_download_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://oa.example/file", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The bridge is registered under the name "Android". Its app_open_action is called by
        // reflection on the object's runtime class, and it logs the raw JSON under the tag "TAG".
        Object js = shadow.getJavascriptInterface("Android");
        Method openAction = js.getClass().getMethod("app_open_action", String.class);
        openAction.setAccessible(true);
        openAction.invoke(js, "{\"type\":\"open\"}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        assertEquals("app_open_action={\"type\":\"open\"}", logs.get(logs.size() - 1).msg);
        assertEquals(activity.getString(R.string.download_file),
                ((TextView) activity.findViewById(R.id.base_tv_title)).getText().toString());

        // A true result means the screen loads the link itself, in the same web view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://oa.example/next"));
        assertEquals("http://oa.example/next", shadow.getLastLoadedUrl());
        // Three history entries give the back key something to walk back through.
        shadow.pushEntryToHistory("http://oa.example/file");
        shadow.pushEntryToHistory("http://oa.example/next");
        shadow.pushEntryToHistory("http://oa.example/last");
        // The host's WebView hands its keys to the OnKeyListener; Robolectric's doesn't, so it is called here.
        Method listenerInfo = View.class.getDeclaredMethod("getListenerInfo");
        listenerInfo.setAccessible(true);
        Object info = listenerInfo.invoke(web);
        Field onKey = info.getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        View.OnKeyListener listener = (View.OnKeyListener) onKey.get(info);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A back key-down is consumed and makes the web view go back. The matching key-up is not
        // consumed, and only one goBack is counted.
        assertTrue(listener.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertFalse(listener.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent.changeAction(back, KeyEvent.ACTION_UP)));
        assertEquals(1, shadow.getGoBackInvocations());
        // Of two more key-downs, the first is still consumed and the second is not.
        assertTrue(listener.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertFalse(listener.onKey(web, KeyEvent.KEYCODE_BACK, back));

        activity.findViewById(R.id.base_iv_back).performClick();
        assertTrue(activity.isFinishing());
        // Without the extra, the web view never loads a URL.
        assertNull(shadowOf((WebView) download(intent).findViewById(R.id.file_download_webview)).getLastLoadedUrl());
    }

    @Test
    public void titleViewMadeInCodeSetsItsParts() {
        TitleView title = new TitleView(RuntimeEnvironment.getApplication());
        // A one-element array, so that the lambda can record the click.
        boolean[] clicked = {false};
        title.setTitleText("标题");
        title.setLeftImageResource(R.drawable.semi_round_green);
        title.setLeftVisibility(View.INVISIBLE);
        title.setLeftClickListener(v -> clicked[0] = true);
        ImageView left = title.findViewById(R.id.base_iv_back);
        assertEquals("标题", ((TextView) title.findViewById(R.id.base_tv_title)).getText().toString());
        // The shadow drawable records the resource id it was created from, so the icon can be
        // matched to the id that was set.
        assertEquals(R.drawable.semi_round_green, shadowOf(left.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, left.getVisibility());
        left.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void successfulJsCallBackHoldsItsValues() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "1");
        // The success callback carries the status "success", the code "0", a fixed message and the
        // given map.
        JsCallBack callBack = Utils.getSuccessfulJsCallBack(params);
        assertEquals("success", callBack.status);
        assertEquals("成功", callBack.message);
        assertEquals("0", callBack.code);
        assertEquals(params, callBack.params);
    }
}
