/*
 * Shows a donation web page in a WebView with JavaScript turned on, under a toolbar with back
 * navigation. A loading label stays up until the page finishes loading. Then the label is hidden,
 * a script hides the site's header and the WebView is made visible.
 */
package com.priledor.syndromes.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;

public class Donate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        TextView loadingTV = (TextView) findViewById(R.id.tvLoading);

        // The Spanish title and loading text are set only when the app language is "es"; otherwise
        // the layout's own text remains.
        if(Configuration.currentLanguage.equals("es")){
            getSupportActionBar().setTitle(getString(R.string.donateSpanish));
            loadingTV.setText(getString(R.string.loadingSpanish));
        }

        final WebView webView = (WebView)findViewById(R.id.donateWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://donate.example/helpus");

        // This client replaces the plain one set above, so page events arrive here.
        webView.setWebViewClient(new WebViewClient(){

            // Looked up once when the client is built; it is the same label as loadingTV.
            TextView loading = findViewById(R.id.tvLoading);

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE); //hide the loading label

                // hide the site header inside the page
                webView.loadUrl("javascript:(function() { " +
                        "var todayElements = document.getElementsByClassName('fusion-header-wrapper'), i; " +
                        "for (i = 0; i < todayElements.length; i += 1) {" +
                        "todayElements[i].style.display = 'none';};" +
                        "})()");

                // The page is revealed only after the header-hiding script has been sent.
                webView.setVisibility(View.VISIBLE);

            }
        });
    }


}
