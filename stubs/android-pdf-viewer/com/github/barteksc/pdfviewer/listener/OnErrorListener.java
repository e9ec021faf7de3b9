/* Stand-in for AndroidPdfViewer's error listener (com.github.barteksc.pdfviewer). */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
