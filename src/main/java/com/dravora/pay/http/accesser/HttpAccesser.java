/*
 * Sends form-encoded HTTP requests over HttpURLConnection, with the timeouts set when the accesser
 * is built. buildReq returns a Request tied to this accesser. Calls to param build up the form,
 * method picks the verb, and submit makes one blocking round trip that returns the body as UTF-8
 * text. Each submit opens a new connection and keeps the form, so the same Request can be sent
 * again.
 */
package com.dravora.pay.http.accesser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpAccesser {
    /**
     * Connect timeout in milliseconds, handed to setConnectTimeout, where 0 means no limit.
     */
    private final int connectionTimeout;
    /**
     * Read timeout in milliseconds, applied to each read of the response.
     */
    private final int soTimeout;

    /**
     * Package-private: instances are made by HttpAccesserParams.createHttpAccesser.
     */
    HttpAccesser(int connectionTimeout, int soTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.soTimeout = soTimeout;
    }

    public Request buildReq(String url) {
        return new Request(url);
    }

    /**
     * A GET unless POST is set; the parameters go form-encoded in the query or the body.
     */
    public class Request {
        private final String url;
        /**
         * Holds pairs that are already encoded; it becomes the query of a GET or the body of a
         * POST.
         */
        private final StringBuilder form = new StringBuilder();
        private HttpMethod method = HttpMethod.GET;

        Request(String url) {
            this.url = url;
        }

        public Request method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * A null value is left out.
         */
        public Request param(String name, Object value) {
            if (value != null) {
                try {
                    // '&' goes before every pair except the first, e.g. param("a", 1).param("b",
                    // "x y") gives a=1&b=x+y.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (IOException e) {
                    // UTF-8 is always available in Java, so this is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
            return this;
        }

        /**
         * @return the response body
         */
        public String submit() throws IOException {
            boolean post = method == HttpMethod.POST;
            // With POST or an empty form the URL is used as given; a GET with parameters appends
            // '?' and the form, which assumes url has no query of its own.
            String target = post || form.length() == 0 ? url : url + "?" + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(soTimeout);
            try {
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                }
                // getResponseCode carries out the request; any status other than 200, other 2xx
                // codes included, throws an IOException that names the code.
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks to end of stream, then decodes the whole body once, so a
                // multi-byte character split across two chunks stays whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                // Runs on success and on failure, so every path releases the connection.
                conn.disconnect();
            }
        }
    }
}
