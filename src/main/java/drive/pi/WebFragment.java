/*
 * Loads the URL given to newInstance into a WebView with JavaScript turned on, keeping link
 * navigation inside the same view.
 */
package drive.pi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dileo.pi.law.R;

import drive.pi.model.BaseFragment;

/**
 * Shows one web page inside the app.
 */
public class WebFragment extends BaseFragment {
    private static final String ARG_URL = "url";

    /**
     * The URL is kept in the arguments bundle, which the system keeps when it re-creates the
     * fragment.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Links open in this view rather than in the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Because the URL is read here, each rebuilt view starts again from that address.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
