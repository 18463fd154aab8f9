/*
 * Finds the views of the reset-phone-number screen by id: the title bar, the e-mail address input
 * and the send button. The tests use these to have the server mail the user, after which the
 * screen closes.
 */
package com.pribedor.lotusoa.databinding;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.widget.TitleView;

/** Binding of activity_reset_phonenumber. */
public class ActivityResetPhonenumberBinding extends ViewDataBinding {
    public final TitleView numTitle;
    public final EditText numEmail;
    public final Button numSend;

    public ActivityResetPhonenumberBinding(Activity root) {
        numTitle = root.findViewById(R.id.num_title);
        numEmail = root.findViewById(R.id.num_email);
        numSend = root.findViewById(R.id.num_send);
    }
}
