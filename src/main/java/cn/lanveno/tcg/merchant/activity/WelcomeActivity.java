/*
 * Shows a full-screen welcome image and runs WelcomeDelayTask on a main-thread Handler 2000 ms
 * after creation.
 */
package cn.lanveno.tcg.merchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.lanveno.tcg.merchant.R;
import cn.lanveno.tcg.merchant.session.PersistentCookieHandler;

public class WelcomeActivity extends BaseActivity {

    private Handler handler = new Handler();
    private Runnable delayedStart = new WelcomeDelayTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.welcome);
        setContentView(imageView);
        handler.postDelayed(delayedStart,2*1000);
    }

    @Override
    public void onBackPressed() {
        // Leaving the welcome screen with Back wipes every stored cookie, both the in-memory list
        // and the saved preferences.
        PersistentCookieHandler.getInstance().clear();
        super.onBackPressed();
    }
}
