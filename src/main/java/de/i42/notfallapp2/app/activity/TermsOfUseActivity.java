/*
 * Shows the terms of use in a WebView, loading the URL held in a string resource with JavaScript
 * turned off, and lets the user accept or deny them.
 */
package de.i42.notfallapp2.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.Preferences;

public class TermsOfUseActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        this.webView = findViewById(R.id.terms_of_use);
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.loadUrl(getString(R.string.terms_of_use_content));
    }

    /**
     * Stores "1" under the terms-of-use preference key and returns WORKFLOW_RESULT_CODE, which
     * makes WorkflowActivity start its next step.
     */
    public void onAcceptButtonClick(View view) {
        Preferences.set(
                DefaultConfig.getInstance(this).getPrefTermsOfUseKey(),
                "1",
                TermsOfUseActivity.this
        );
        setResult(WorkflowActivity.WORKFLOW_RESULT_CODE);
        finish();
    }

    /**
     * Only shows a dialog; the activity stays open and sets no result.
     */
    public void onDenyButtonClick(View view) {
        DialogHelper.alert(
                getString(R.string.terms_of_use_deny_dialog_title),
                getString(R.string.terms_of_use_deny_dialog_text),
                this
        );
    }
}
