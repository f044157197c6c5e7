/*
 * Callback pair: onRetry to try again, or onError with an integer error type.
 */
package cn.lanveno.tcg.merchant.listener;

public interface RetryListener {

    void onRetry();

    void onError(int type);

}
