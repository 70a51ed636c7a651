/*
 * Opens the server's payment page in a WebView. The address is built from the base url with the
 * user id, amount and pack id as query parameters, then passed through AppController.serverUrl.
 */
package in.games.teer;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.games.teer.Common.Common;
import in.games.teer.Retrofit.URLs;

/** Shows the payment page for the extras amount and pack_id. */
public class WebPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_payment);
        WebView webView = findViewById(R.id.web_view);
        // Without a WebViewClient, links and redirects from the page would open outside the app;
        // with one they stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // appendQueryParameter encodes each value. For example, user 1, amount 700 and an empty
        // pack_id give "web_payment?user_id=1&amount=700&pack_id=".
        String url = Uri.parse(URLs.BASE_URL + "web_payment").buildUpon()
                .appendQueryParameter("user_id", new Common(this).getUserID())
                .appendQueryParameter("amount", getIntent().getStringExtra("amount"))
                .appendQueryParameter("pack_id", getIntent().getStringExtra("pack_id"))
                .build().toString();
        // Rewritten here because WebView loads don't go through the Volley or Glide hooks in
        // AppController.
        webView.loadUrl(AppController.serverUrl(url));
    }
}
