package com.valvirio.vdk.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.vdk.base.entity.IndexCallback;
import com.valvirio.vdk.base.entity.TextProvider;

import java.util.ArrayList;

/**
 * A row of equally wide text tabs. The current tab is the selected child; a click on a tab goes
 * through {@link TabClickListener}.
 */
public class CommonTabLayout extends LinearLayout {
    int currentTab;
    IndexCallback tabSelectListener;

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One tab per provider, replacing the tabs shown before. The first tab becomes current.
     */
    public void setTabData(ArrayList<TextProvider> textProviders) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        TabClickListener clickListener = new TabClickListener(this);
        for (int i = 0; i < textProviders.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(textProviders.get(i).getText());
            // TabClickListener reads the index from the tag.
            tabView.setTag(i);
            tabView.setOnClickListener(clickListener);
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentTab);
        }
    }

    public void setOnTabSelectListener(IndexCallback tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }
}
