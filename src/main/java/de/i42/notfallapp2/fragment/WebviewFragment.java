/*
 * Shows one web page in a WebView under a plain text header with the given title. create stores
 * the title and URL both in fields and in the fragment arguments. onCreateView reads them back
 * from the arguments before loading, so a fragment the system recreates shows the same page. Back
 * presses step through the WebView's own history first.
 */
package de.i42.notfallapp2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;

public class WebviewFragment extends BaseFragment {

    private WebView webView;
    private String title = "";
    /**
     * Fallback address, loaded only when the fragment has no arguments.
     */
    private String urlString = "https://google.com";

    public static WebviewFragment create(String title, String urlString) {
        WebviewFragment fragment = new WebviewFragment();
        fragment.title = title;
        fragment.urlString = urlString;
        // Kept in the arguments too, so a fragment recreated by the system shows the same page.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("urlString", urlString);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When arguments exist they override the fields, since the field values set in create are
        // lost if the system recreates the fragment.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            urlString = getArguments().getString("urlString");
        }
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_webview, container, false);

        webView = view.findViewById(R.id.web_view);
        setupWebView();
        webView.loadUrl(urlString);

        return view;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public boolean shouldHandleBackNavigation() {
        // Returns true only while the WebView has an earlier page, so back presses first walk the
        // page history.
        return webView.canGoBack();
    }

    @Override
    public void handleBackNavigation() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void setupWebView() {

        // JavaScript is switched on for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // every URL is loaded inside this WebView
                return false;
            }
        });
    }
}
