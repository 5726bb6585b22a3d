/*
 * Pushes each instance onto the shared ActivityStack in onCreate and removes it in onDestroy, so
 * the stack holds it only between those calls.
 */
package cn.com.valvirio.mms.core;

import android.os.Bundle;

import cn.com.valvirio.mms.helper.ActivityStack;

public abstract class BaseTalkieActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }
}
