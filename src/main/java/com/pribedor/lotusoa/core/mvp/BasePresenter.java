/*
 * Holds a presenter's view between attachView and detachView; outside that window getMvpView
 * returns null, so callers check it before use.
 */
package com.pribedor.lotusoa.core.mvp;

public class BasePresenter<V extends MvpView> {
    private V mvpView;

    public void attachView(V view) {
        mvpView = view;
    }

    public void detachView() {
        mvpView = null;
    }

    /** Null once the view is detached. */
    public V getMvpView() {
        return mvpView;
    }
}
