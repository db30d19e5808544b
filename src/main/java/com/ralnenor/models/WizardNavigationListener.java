/*
 * Click handler for the wizard's Next/Close button. It asks the pager adapter to advance and shows
 * the resulting page. When moveNext returns false, it instead shows a non-cancelable Yes/No prompt
 * asking whether to close the unfinished wizard.
 */
package com.ralnenor.models;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

final class WizardNavigationListener implements View.OnClickListener {
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    final AtomicBoolean promptShowing;
    final BluetoothReader bluetoothReader;

    WizardNavigationListener(BluetoothReader reader, ViewPagerAdapter pagerAdapter, ViewPager viewPager, AtomicBoolean promptShowing) {
        bluetoothReader = reader;
        this.pagerAdapter = pagerAdapter;
        this.viewPager = viewPager;
        this.promptShowing = promptShowing;
    }

    @Override
    public final void onClick(View v) {
        //fire OnPageChangeListener and move on to the next page
        if (pagerAdapter.moveNext()) {
            // This uses the index as moveNext left it. WizardPageChangeListener then writes the
            // selected position back into that same index.
            viewPager.setCurrentItem(pagerAdapter.index);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(bluetoothReader.context);

            AlertDialog alertDialog = builder
                    .setTitle("Bluetooth Linking Wizard")
                    .setMessage("Linking has not completed. Do you wish to close the wizard?")
                    .setNegativeButton("No", new WizardCloseCancelListener(WizardNavigationListener.this))
                    .setPositiveButton("Yes", new WizardCloseConfirmListener(WizardNavigationListener.this))
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            // Marks the prompt as open; only the prompt's Yes and No handlers clear the flag
            // again.
            promptShowing.set(true);
        }
    }
}
