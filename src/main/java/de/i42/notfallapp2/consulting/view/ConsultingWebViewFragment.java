/*
 * Shows the configured video chat page in a WebView, with the video chat title in the header. The
 * URL is read from DefaultConfig each time the view is created.
 */
package de.i42.notfallapp2.consulting.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.utils.DefaultConfig;

/**
 * Arranges a video chat appointment on the video chat link's own web page, when the configuration
 * has no API arrangement.
 */
public class ConsultingWebViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = view.findViewById(R.id.web_view);
        // The page is loaded with JavaScript turned on, so its scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // With its own WebViewClient set, links the page follows load inside this WebView instead
        // of being handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(DefaultConfig.getInstance(getContext()).getVideoChatApiUrl());
        return view;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.consultant_video_chat_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

}
