/*
 * Callback told, with the code that was sent, when binding a registration code succeeds.
 */
package com.zalrezo.pay.presenter;

public interface RegCodeView {

    void onBindRegCodeSuccessful(String regCode);
}
