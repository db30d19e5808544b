/*
 * Keeps the pager adapter's index in step with the page actually shown, including pages reached by
 * swiping. It also sets the button label: "Close" on page 1, where a reader search starts each
 * time that page is selected, and "Next" on every other page.
 */
package com.ralnenor.models;

import android.support.v4.view.ViewPager;
import android.widget.Button;

final class WizardPageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter pager;
    private Button button;
    private BluetoothReader bluetoothReader;

    WizardPageChangeListener(BluetoothReader reader, ViewPagerAdapter pager, Button button) {
        this.bluetoothReader = reader;
        this.pager = pager;
        this.button = button;
    }

    /**
     * The interface requires the scroll callbacks, and they do nothing here.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        pager.index = position;
        if (position == 1) {
            button.setText("Close");
            bluetoothReader.startDiscovery();
        } else {
            button.setText("Next");
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
