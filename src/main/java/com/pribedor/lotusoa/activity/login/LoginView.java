/*
 * Callbacks that LoginPresenter uses to switch the form, keep msgNum, start the countdown and
 * report success.
 */
package com.pribedor.lotusoa.activity.login;

import com.pribedor.lotusoa.core.mvp.MvpView;

/**
 * 登录页面
 */
public interface LoginView extends MvpView {
    void updateView(String type);

    void setMsgNum(String msgNum);

    void codeSending();

    void loginSuccessful();
}
