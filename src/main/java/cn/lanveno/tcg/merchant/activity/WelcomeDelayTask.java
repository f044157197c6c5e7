/*
 * Runnable that closes the held WelcomeActivity by calling its finish method when it runs.
 */
package cn.lanveno.tcg.merchant.activity;

class WelcomeDelayTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeDelayTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
