package com.dravora.pay.log;

/**
 * What a login reports of the device and the user.
 */
public class LogInfo {
    public String imsi;
    public String imei;
    public String phone;
    public String iccid;
    public String osversion;
    public String device;
    public String appid;
    public String usercode;
    public long loginTime;
}
