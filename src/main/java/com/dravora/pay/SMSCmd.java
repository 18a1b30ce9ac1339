package com.dravora.pay;

/**
 * The SMS that pays an order: its text carries the order number.
 */
public class SMSCmd {
    final Order order;
    final String number;
    final String text;

    SMSCmd(Order order, String number, String text) {
        this.order = order;
        this.number = number;
        this.text = text;
    }
}
