package com.dravora.pay.log;

public interface PayConfig {
    public static final String LOGIN_PATH = "http://sync.example:9480/sync/login";
    public static final String LOGOUT_PATH = "http://sync.example:9480/sync/logout";
    public static final String LOG_CHARGE_PATH = "http://sync.example:9480/sync/v2/charge";
    public static final String LOG_CHARGE_NOTIFY = "http://sync.example:9480/sync/v2/charge/notify";
}
