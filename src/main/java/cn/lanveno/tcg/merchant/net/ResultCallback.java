/*
 * Receives either the body or an int error code: 1 for network failures, otherwise a server result
 * code.
 */
package cn.lanveno.tcg.merchant.net;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onError(int type);

}
