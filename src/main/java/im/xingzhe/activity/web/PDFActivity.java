/*
 * Shows a PDF from an app asset or from a URI, both named in intent extras along with the screen
 * title. Each source is loaded by its own method into the same PDFView with identical settings:
 * vertical swiping, double-tap zoom, the first page shown, and pages fitted to width. The
 * swipe-refresh layout serves as the loading spinner: it spins while loading, and refreshDone
 * stops it once the viewer reports success or failure.
 */
package im.xingzhe.activity.web;

import android.net.Uri;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

public class PDFActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: the asset name, the toolbar title and the URI string.
     */
    public static String PARAM_FILE_NAME = "param_pdf_name";
    public static String PARAM_FILE_TITLE = "param_pdf_title";
    public static String PARAM_FILE_URL = "param_pdf_url";

    private SwipeRefreshLayout swipeRefreshLayout;
    private PDFView pdfView;

    private String fileName;
    private String fileUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setupActionBar(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        setTitle( getIntent().getStringExtra(PARAM_FILE_TITLE) );

        fileName = getIntent().getStringExtra(PARAM_FILE_NAME);
        fileUrl = getIntent().getStringExtra(PARAM_FILE_URL);

        // The two checks are independent; when both extras are present, both loaders run against
        // the same PDFView, one after the other.
        if(fileName != null) {
            initViewWithLocalAsset();
        }

        if(fileUrl != null) {
            initViewWithUrl();
        }
    }

    private void initViewWithLocalAsset() {
        swipeRefreshLayout.setRefreshing(true);
        pdfView
                .fromAsset(fileName)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAntialiasing(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        refreshDone(false);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        refreshDone(true);
                    }
                })
                .load();
    }
    
    private void initViewWithUrl() {
        swipeRefreshLayout.setRefreshing(true);
        // The string is parsed as given, with no check of its scheme.
        Uri uri = Uri.parse(fileUrl);

        pdfView.fromUri(uri)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAntialiasing(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        refreshDone(false);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        refreshDone(true);
                    }
                })
                .load();
    }





    /**
     * enable becomes the layout's enabled state: false after a successful load and true after an
     * error, so the pull gesture stays available only when loading failed.
     */
    public void refreshDone(boolean enable) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(enable);
    }
}
