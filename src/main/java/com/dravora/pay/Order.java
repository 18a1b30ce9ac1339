/*
 * Holds one payment order as a Serializable bean, so it can travel as an Intent extra, which is
 * how SMSPayActivity receives it. SMSPay reads its subject, description and fee to request an
 * order number, then stores that number in it.
 */
package com.dravora.pay;

import java.io.Serializable;

public class Order implements Serializable {
    private int id;
    /**
     * Empty until SMSPay.getSMSCmd stores the number the sync server issued; the charge report
     * later reads it from the same object.
     */
    private String orderNo;
    private String subject;
    private String description;
    /**
     * Shown on the pay screen after a ¥ sign with two decimals, and sent in the charge report in
     * the same form, e.g. 4.0f becomes "4.00".
     */
    private float totalFee;
    private long createTime;
    private long updateTime;
    private int retimes;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getRetimes() {
        return retimes;
    }

    public void setRetimes(int retimes) {
        this.retimes = retimes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
