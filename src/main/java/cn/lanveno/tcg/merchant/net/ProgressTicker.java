/*
 * Posted with a one-second delay, it only raises the flag downloadToFile checks before reporting
 * progress.
 */
package cn.lanveno.tcg.merchant.net;

class ProgressTicker implements Runnable {

    final RequestManager manager;

    ProgressTicker(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.progressPending = true;
    }
}
