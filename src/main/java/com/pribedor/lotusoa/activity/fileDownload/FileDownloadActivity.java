/*
 * Shows a web page whose address arrives as the "url" intent extra, under a title bar whose left
 * action closes the screen. The binding is created in getBinding and read by initViews, initData
 * and initListeners, so it must exist before any of those runs. The web view is set up and loaded
 * only when a URL is present. That setup turns on JavaScript, cache-first loading and DOM storage,
 * and adds a script bridge named Android that only logs what pages send. Navigations stay inside
 * the view, and the back key walks its history before the key passes on to the activity; the
 * presenter adds no behaviour.
 */
package com.pribedor.lotusoa.activity.fileDownload;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribedor.basetools.utils.LogUtil;
import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.core.BaseActivity;
import com.pribedor.lotusoa.databinding.ActivityFileDownloadBinding;

public class FileDownloadActivity extends BaseActivity<FileDownloadView, FileDownloadPresenter>
          implements FileDownloadView {

      private FileDownloadActivity self = this;
      private ActivityFileDownloadBinding binding;
      private String url;

      @Override
      protected FileDownloadPresenter createPresenter() {
          return new FileDownloadPresenter();
      }

    @Override
    protected void getBinding() {
        // Inflates and attaches the layout; every later step reads the binding set here.
        binding = DataBindingUtil.setContentView(self, R.layout.activity_file_download);

    }

      @Override
      protected void initViews(Bundle savedInstanceState) {
          super.initViews(savedInstanceState);
          binding.fileDownloadTitle.setTitleText(getString(R.string.download_file));
      }

      @Override
      protected void initData() {
          super.initData();
          // Null when the launching intent has no "url" extra, in which case loadUrl neither
          // configures the web view nor loads anything.
          url = getIntent().getStringExtra("url");
          LogUtil.e("TAG", "FileDownloadActivity:url=" + url);
          loadUrl();
      }

      @Override
      protected void initListeners() {
          super.initListeners();
          binding.fileDownloadTitle.setLeftClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  action2finish();
              }
          });
      }

      private void action2finish() {
          finish();
      }

      private void loadUrl() {
          if (url != null) {
              setWebView();
              binding.fileDownloadWebview.loadUrl(url);
          }
      }

      @SuppressLint("JavascriptInterface")
      private void setWebView() {
          WebSettings webset = binding.fileDownloadWebview.getSettings();
          webset.setJavaScriptEnabled(true);
          webset.setDefaultTextEncodingName("utf-8");
          webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
          webset.setAllowFileAccess(true);
          webset.setLoadsImagesAutomatically(true);

          // 设置缓存
          String cacheDirPath = getFilesDir().getAbsolutePath() + "cacahe";
          LogUtil.d("TAG", "cacheDirPath=" + cacheDirPath);
          // Lets page script open windows without a user gesture.
          webset.setJavaScriptCanOpenWindowsAutomatically(true);
          // 设置 缓存模式
          webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
          // With the LOAD_CACHE_ELSE_NETWORK mode set above, a cached copy is used whenever one
          // exists, even a stale one, and the network is used only when nothing is cached.
          webset.setAppCacheEnabled(true);// 应用可以有缓存
          // 开启 DOM storage API 功能
          webset.setDomStorageEnabled(true);
          webset.setDatabaseEnabled(true);
          webset.setAppCachePath(cacheDirPath);

          // 取消滚动条白边效果
          binding.fileDownloadWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
          // Exposes a Contact instance to page script as the global object Android; only its
          // @JavascriptInterface methods can be called from the page.
          binding.fileDownloadWebview.addJavascriptInterface(new Contact(), "Android");
          binding.fileDownloadWebview.requestFocus();// 触摸焦点起作用
          // MyWebViewClient reloads every navigation in this view, so link clicks do not leave the
          // screen.
          binding.fileDownloadWebview.setWebViewClient(new MyWebViewClient());
          binding.fileDownloadWebview.setWebChromeClient(new MyWebChromeClient());
          // The listener only receives keys while the web view has focus, which the requestFocus
          // call above gives it.
          binding.fileDownloadWebview.setOnKeyListener(new MyOnKeyListener());
      }

      private class Contact {
          @JavascriptInterface
          public void app_open_action(String json) {
              LogUtil.e("TAG", "app_open_action=" + json);
          }
      }

      private class MyOnKeyListener implements View.OnKeyListener {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
              boolean flag = false;
              // Back is consumed only on key-down and only when the history has an earlier page;
              // otherwise false lets the key go on to the activity.
              if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN &&
                        binding.fileDownloadWebview.canGoBack()) {  //表示按返回键时的操作
                  binding.fileDownloadWebview.goBack();   //后退
                  flag = true;    //已处理
              }
              return flag;
          }
      }

      private class MyWebChromeClient extends WebChromeClient {
          /**
           * Adds nothing to the default behaviour; load progress is not shown anywhere.
           */
          @Override
          public void onProgressChanged(WebView view, int newProgress) {
              super.onProgressChanged(view, newProgress);
          }
      }

      private class MyWebViewClient extends WebViewClient {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              LogUtil.d("new page====>", url);
              view.loadUrl(url);
              return true;
          }

          @Override
          public void onLoadResource(WebView view, String url) {
              super.onLoadResource(view, url);
          }

          // 页面加载完毕
          @Override
          public void onPageFinished(WebView view, String url) {
              super.onPageFinished(view, url);
          }
      }
  }
