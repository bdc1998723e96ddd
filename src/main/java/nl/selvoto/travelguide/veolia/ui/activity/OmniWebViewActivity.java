package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;

/**
 * Shows the web page named in the webview_url extra full screen, titled with the webview_title
 * extra. JavaScript is on, because the pages are web forms.
 */
public class OmniWebViewActivity extends TravelguideBaseActivity {
    private WebView webView;

    @Override
    protected void setupData() {
        webView = new WebView(this);
        setContentView(webView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("webview_title"));

        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @Override
    protected void setupViews() {
        // Nothing to do here
    }

    @Override
    protected void refreshData() {
        // Nothing to do here
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
