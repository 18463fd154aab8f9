/*
 * Base for the app's MVP screens. onCreate first hands the application context to CUtils, then
 * creates the subclass's presenter and attaches the activity as its view. Only after that does it
 * run getBinding, initViews, initData and initListeners, in that order. onDestroy detaches the
 * presenter before the platform teardown.
 */
package com.pribedor.lotusoa.core;

import android.app.Activity;
import android.os.Bundle;

import com.pribedor.basetools.utils.CUtils;
import com.pribedor.lotusoa.core.mvp.BasePresenter;
import com.pribedor.lotusoa.core.mvp.MvpView;

public abstract class BaseActivity<V extends MvpView, P extends BasePresenter<V>> extends Activity {
    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract void getBinding();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CUtils.init(getApplicationContext());
        mPresenter = createPresenter();
        // This cast is unchecked, so a subclass must itself implement V; otherwise the presenter
        // holds a view of the wrong type that fails only when it is used.
        mPresenter.attachView((V) this);
        getBinding();
        initViews(savedInstanceState);
        initData();
        initListeners();
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
