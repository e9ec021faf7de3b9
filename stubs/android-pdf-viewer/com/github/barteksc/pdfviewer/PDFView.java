/* Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), which no registry here
 * serves: shows a PDF from the assets or a file/content URI as a scrolling column of pages, rendered
 * with Android's own PdfRenderer (the original's PDFium renderer is not rebuilt). */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends FrameLayout {

    private final LinearLayout pages;
    private final ScrollView scroll;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("cannot open " + uri);
            return in;
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new java.io.FileInputStream(file));
    }

    interface Source {
        InputStream open() throws IOException;
    }

    private void show(Source source, int defaultPage, OnLoadCompleteListener onLoad, OnErrorListener onError) {
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try {
            File copy = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try (InputStream in = source.open(); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            int count;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                count = renderer.getPageCount();
                for (int i = 0; i < count; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView view = new ImageView(getContext());
                        view.setAdjustViewBounds(true);
                        view.setImageBitmap(bitmap);
                        pages.addView(view);
                    }
                }
            } finally {
                copy.delete();
            }
            final int first = Math.max(0, Math.min(defaultPage, count - 1));
            post(() -> {
                if (first < pages.getChildCount()) scroll.scrollTo(0, pages.getChildAt(first).getTop());
            });
            if (onLoad != null) onLoad.loadComplete(count);
        } catch (IOException | RuntimeException e) {
            if (onError != null) onError.onError(e);
        }
    }

    public class Configurator {
        private final Source source;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(Source source) {
            this.source = source;
        }

        /**
         * These five settings ignore their argument and only return this, so pages always stack in
         * a vertical column fitted to the view's width, while the library applies swipe,
         * horizontal paging, double-tap zoom, antialiasing and fit policy.
         */
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }
        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onLoad(OnLoadCompleteListener listener) { onLoad = listener; return this; }
        public Configurator onError(OnErrorListener listener) { onError = listener; return this; }

        /**
         * Renders every page on the calling thread before returning and calls onLoad or onError
         * from within this call, unlike the library, which decodes in the background and calls
         * back later.
         */
        public void load() {
            show(source, defaultPage, onLoad, onError);
        }
    }
}
