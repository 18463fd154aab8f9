/*
 * A title bar view that inflates its own layout and then exposes setters for the title text and
 * the left image. The constructor looks up both child views once, and each setter forwards to one
 * of them.
 */
package com.pribedor.lotusoa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.lotusoa.R;

public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        // Delegates so that inflation and view lookup happen in one constructor.
        this(context, null);
    }

    private TextView base_tv_title;
    private ImageView base_iv_left;

    public TitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Passing true attaches the inflated views as children of this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.base_title,this,true);
        base_iv_left = findViewById(R.id.base_iv_back);
        base_tv_title = findViewById(R.id.base_tv_title);
    }

    public void setTitleText(String s) {
        base_tv_title.setText(s);
    }

    public void setLeftImageResource(int resId) {
        base_iv_left.setImageResource(resId);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setLeftVisibility(int type) {
        base_iv_left.setVisibility(type);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        base_iv_left.setOnClickListener(listener);
    }

}
