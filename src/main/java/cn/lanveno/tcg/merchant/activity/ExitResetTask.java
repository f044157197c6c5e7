/*
 * Clears the activity's exiting flag, which closes the double-press window that handleBackPress
 * opens for 2000 ms.
 */
package cn.lanveno.tcg.merchant.activity;

class ExitResetTask implements Runnable {

    final WebActivity activity;

    ExitResetTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exiting = false;
    }
}
