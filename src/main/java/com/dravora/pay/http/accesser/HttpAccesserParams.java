package com.dravora.pay.http.accesser;

public class HttpAccesserParams {
    int connectionTimeout;
    int soTimeout;

    /**
     * HttpURLConnection keeps its own connection pool: the pool sizes are taken and not used.
     */
    public void setConnectionsPerRoute(int connectionsPerRoute) {
    }

    public void setMaxTotalConnections(int maxTotalConnections) {
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public HttpAccesser createHttpAccesser() {
        return new HttpAccesser(connectionTimeout, soTimeout);
    }
}
