/*
 * Handles "Yes" on the back-key prompt. It clears the prompt flag and then has the reader close
 * its Bluetooth prompt, which ends the wizard.
 */
package com.ralnenor.models;

import android.content.DialogInterface;

/**
 * User has confirmed the escape prompt. Close the wizard.
 */
final class WizardBackConfirmListener implements DialogInterface.OnClickListener {

    private WizardBackKeyListener keyListener;

    WizardBackConfirmListener(WizardBackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        keyListener.promptShowing.set(false);
        keyListener.bluetoothReader.closeBluetoothPrompt();
    }
}
