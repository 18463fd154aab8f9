/*
 * Declares the callbacks a presenter uses to drive a main screen: opening a file, reporting
 * progress against a total, showing and hiding two kinds of progress dialog, returning cache
 * results, and delivering location, camera and call outcomes.
 */
package com.pribedor.lotusoa.activity;

import android.location.Location;

import com.pribedor.lotusoa.core.mvp.MvpView;

import java.io.File;

public interface MainView extends MvpView {
    void open_file(File file);

    void inProgress(float progress, long total);

    void show_cache_callback_f(String str);

    void clear_cache_callback_f();

    void showHorizontalProgressDialog();

    void hideHorizontalProgressDialog();

    void showCircleProgressDialog();

    void hideCircleProgressDialog();

    void get_gps_callback_f(Location location);

    void open_camera_callback_f(String str);

    void call_tell_callback_f();
}
