/*
 * The two verbs Request.submit knows; anything other than POST is sent as a GET.
 */
package com.dravora.pay.http.accesser;

public enum HttpMethod {
    GET, POST
}
