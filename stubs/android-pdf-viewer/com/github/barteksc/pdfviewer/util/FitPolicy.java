/* Stand-in for AndroidPdfViewer's page fit policy (com.github.barteksc.pdfviewer). */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
