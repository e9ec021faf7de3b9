/*
 * Builds a centred row in code: a small spinner followed by a text, with 12 dp padding and a 20 dp
 * spinner. A caller creates it with newInstanceFromLayout and then switches it between loading,
 * complete and failure. Each of these calls only sets the spinner's visibility and the text, so
 * they can be called in any order and repeated.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import im.xingzhe.R;

/**
 * The footer of a list that loads more: a spinner with "loading", then nothing when the load is
 * complete, or a failure text.
 */
public class LoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Density converts dp to pixels; at density 3, the padding becomes 36 px and the spinner
        // 60 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A footer for the given list (a ListView or a RecyclerView), full width.
     */
    public static LoadingView newInstanceFromLayout(ViewGroup parent) {
        LoadingView view = new LoadingView(parent.getContext());
        // Views added to an AbsListView need that class's LayoutParams type. Any other parent,
        // such as a RecyclerView, gets plain full-width params.
        ViewGroup.LayoutParams params = parent instanceof AbsListView
                ? new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    public void loading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.list_loading);
    }

    /**
     * Hides the spinner and clears the text, leaving only the padding as blank space.
     */
    public void complete() {
        progressBar.setVisibility(View.GONE);
        textView.setText(null);
    }

    /**
     * Same layout as complete, but the failure text stays visible beside the hidden spinner.
     */
    public void failure() {
        progressBar.setVisibility(View.GONE);
        textView.setText(R.string.list_load_failed);
    }
}
