package lite.simba.id.go.baznas.simbalite.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

/**
 * The travel letter (surat tugas) of an approved office visit (extras "url" and "tgl"). The page is always
 * fetched from the app's server (the server.url setting), keeping the url's path and query, as the Volley
 * requests are.
 */
public class WebviewSuratTugas extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_surat_tugas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Surat Tugas " + getIntent().getStringExtra("tgl"));

        WebView web = (WebView) findViewById(R.id.webSuratTugas);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(toServer(url));
                return true;
            }
        });
        web.loadUrl(toServer(getIntent().getStringExtra("url")));
    }

    private static String toServer(String url) {
        return ConnectionManager.BASE_URL + url.replaceFirst("^[a-zA-Z]+://[^/?#]*/?", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
