package com.company.xiaojiuwo.listener;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout.OnTabSelectedListener with empty bodies, so callers override only the callbacks they
 * need (usually onTabSelected).
 */
public class TabLayoutListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
