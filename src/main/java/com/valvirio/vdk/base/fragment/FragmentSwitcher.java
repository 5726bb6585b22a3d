/*
 * Shows one fragment at a time from a fixed list that shares one container. The constructor adds
 * every fragment hidden and then shows index 0. switchTo shows the chosen index and hides the
 * rest, committing one transaction per fragment.
 */
package com.valvirio.vdk.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;

    private int containerId, currentIndex;

    private ArrayList<Fragment> fragments;


    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        addFragments();
    }

    private void addFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment is added already hidden in its own commit, and switchTo then reveals
            // one of them.
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        switchTo(0);
    }

    public void switchTo(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        // The index is stored even if it is out of range; in that case every fragment is hidden
        // and getCurrentFragment throws IndexOutOfBoundsException.
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

}
