/*
 * Shows the challenges page in a WebView with JavaScript enabled, under a header styled so that
 * the challenge tab looks selected. A tap on the event tab asks the hosting EventActivity to
 * switch back to events. Views are injected in onCreateView and released in onDestroyView.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.R;
import im.xingzhe.activity.EventActivity;

public class ChallengeFragment extends BaseFragment {

    @InjectView(R.id.searchBtn)
    ImageView searchBtn;
    @InjectView(R.id.eventView)
    TextView eventView;
    @InjectView(R.id.challengeView)
    TextView challengeView;
    @InjectView(R.id.createView)
    ImageButton createView;
    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.webView)
    WebView webView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the container's layout params are not applied.
        // Injection must run before any view field is used below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_challenge, null);
        ButterKnife.inject(this, view);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps navigation to links inside this WebView instead of passing
        // the URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("http://www.cycling-events.example/challenges/");

        // The search and create buttons in the shared header are hidden on this tab.
        searchBtn.setVisibility(View.GONE);
        createView.setVisibility(View.GONE);

        // A transparent event tab with white text, and a white-ringed challenge tab with black
        // text, mark challenge as the current tab.
        eventView.setBackgroundResource(R.color.transparent);
        eventView.setTextColor(0xffffffff);
        challengeView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
        challengeView.setTextColor(0xff000000);
        return view;
    }

    /**
     * Casts the host activity, so this fragment must be attached to an EventActivity, or the cast
     * throws.
     */
    @OnClick(R.id.eventView)
    void onEventClick() {
        ((EventActivity)getActivity()).showEvent(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields once the view is gone, so they stop pointing at the old
        // views.
        ButterKnife.reset(this);
    }
}
