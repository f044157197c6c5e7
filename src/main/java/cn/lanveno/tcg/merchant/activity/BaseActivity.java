/*
 * Keeps the activity itself in a protected context field, set in onCreate, for subclasses and the
 * helper tasks that hold them.
 */
package cn.lanveno.tcg.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field stays null until this has run, so helpers must not use it earlier.
        context = this;
    }
}
