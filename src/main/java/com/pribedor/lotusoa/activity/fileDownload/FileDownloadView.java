/*
 * View type for the download screen; it declares no methods of its own.
 */
package com.pribedor.lotusoa.activity.fileDownload;

import com.pribedor.lotusoa.core.mvp.MvpView;

public interface FileDownloadView extends MvpView {
}
