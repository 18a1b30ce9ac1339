/*
 * One-method callback through which SMSPay hands back each step's result.
 */
package com.dravora.pay;

public interface SMSPayCallback<T> {
    void onResult(T result);
}
