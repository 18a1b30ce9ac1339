package com.dravora.pay;

/**
 * A payment that could not be made (PayTool.pay).
 */
public class PayException extends Exception {
}
