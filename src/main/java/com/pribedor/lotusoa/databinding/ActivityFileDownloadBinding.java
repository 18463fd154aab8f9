/*
 * Holds the title bar and web view of the file download screen, each found by id on the given
 * activity. That activity's layout must therefore be set before construction, and an id that the
 * layout lacks leaves its field null.
 */
package com.pribedor.lotusoa.databinding;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.webkit.WebView;

import com.pribedor.lotusoa.R;
import com.pribedor.lotusoa.widget.TitleView;

/** Binding of activity_file_download. */
public class ActivityFileDownloadBinding extends ViewDataBinding {
    public final TitleView fileDownloadTitle;
    public final WebView fileDownloadWebview;

    public ActivityFileDownloadBinding(Activity root) {
        fileDownloadTitle = root.findViewById(R.id.file_download_title);
        fileDownloadWebview = root.findViewById(R.id.file_download_webview);
    }
}
