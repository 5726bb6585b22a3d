/*
 * Screen that shows a terms page from the app's assets in a WebView created in code and added to
 * the base content layout, with the action bar titled by the terms string. The left action-bar
 * item, wired through TermsActivity_ViewBinding, closes the screen, and onDestroy releases the
 * WebView.
 */
package com.valvirio.vdk.module.terms;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import butterknife.OnClick;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.activity.SingleActionBarActivity;
import com.valvirio.vdk.base.viewmodel.EmptyViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;

public class TermsActivity extends SingleActionBarActivity<EmptyViewModel> {

    WebView webView;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TermsActivity.class));
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return EmptyViewModel.class;
    }

    @Override
    protected void setupView() {
        super.setupView();
        getActionBarView().setMiddleResource(getString(R.string.valvirio_terms));
        initActionBar();
    }

    @Override
    protected int getChildLayoutId() {
        // No layout resource is supplied; the only content is the WebView added in initActionBar.
        return 0;
    }

    private void initActionBar() {
        webView = new WebView(this);
        getContentLayout().addView(webView);
        webView.loadUrl("file:///android_asset/terms.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the release when setupView never created the WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @OnClick(R.id.action_bar_left_tv)
    public void onLeftBarClicked(View v) {
        finish();
    }
}
