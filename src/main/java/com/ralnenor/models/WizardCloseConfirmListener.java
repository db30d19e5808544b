/*
 * Handles "Yes" on the close prompt opened by WizardNavigationListener. It clears that listener's
 * prompt flag and then has the reader close its Bluetooth prompt.
 */
package com.ralnenor.models;

import android.content.DialogInterface;

/**
 * User has confirmed the escape prompt. Close the wizard.
 */
final class WizardCloseConfirmListener implements DialogInterface.OnClickListener {
    private WizardNavigationListener navigationListener;

    WizardCloseConfirmListener(WizardNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        navigationListener.promptShowing.set(false);
        navigationListener.bluetoothReader.closeBluetoothPrompt();
    }
}
