/*
 * Adds nothing to BasePresenter beyond fixing its view type to FileDownloadView.
 */
package com.pribedor.lotusoa.activity.fileDownload;

import com.pribedor.lotusoa.core.mvp.BasePresenter;

public class FileDownloadPresenter extends BasePresenter<FileDownloadView> {
}
