/*
 * Hides the given button when run; showDownloadDone posts it 800 ms after showing the done text.
 */
package cn.com.valvirio.mms.photo;

import android.view.View;
import android.widget.Button;

class HideButtonRunnable implements Runnable
{
    final BigPicPagerAdapter adapter;
    final Button button;

    HideButtonRunnable(BigPicPagerAdapter adapter, Button button)
    {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void run()
    {
        // Only the button is touched here, so it stays hidden until refreshButton shows it again.
        button.setVisibility(View.GONE);
    }
}
