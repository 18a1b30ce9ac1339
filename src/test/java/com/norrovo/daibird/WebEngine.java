package com.norrovo.daibird;

import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's web engine, as far as the game needs it: a WebView's post is sent to its URL
 * (and so to the stand-in server) off the main thread.
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    @Implementation
    protected void postUrl(final String url, final byte[] postData) {
        loadUrl(url);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(postData);
                    out.close();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
