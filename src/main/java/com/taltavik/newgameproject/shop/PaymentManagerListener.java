/*
 * Callback with one method, given the payment and a result id.
 */
package com.taltavik.newgameproject.shop;

/**
 * Receives the result code of a payment started through PaymentManager (101 paid, 103 restored,
 * 105 failed).
 */
public interface PaymentManagerListener {
    void onPaymentEvent(PaymentInformation payment, int id);
}
