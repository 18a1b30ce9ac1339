package com.dravora.pay;

import android.content.Intent;

import java.io.Serializable;

public class PayResult implements Serializable {
    public static final int PAID = 1;
    public static final int FAILED = 2;
    public static final int CANCELLED = 3;

    static final String EXTRA = "pay_result";

    private final int result;
    private final String errMsg;

    PayResult(int result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    /**
     * The result that the pay screen returned; a screen closed with Back returns no data,
     * and that is a cancel.
     */
    public static PayResult getFrom(Intent data) {
        PayResult ret = data == null ? null : (PayResult) data.getSerializableExtra(EXTRA);
        return ret == null ? new PayResult(CANCELLED, null) : ret;
    }

    public int getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
