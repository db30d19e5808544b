/*
 * Intercepts the back key on the linking wizard and asks for confirmation with a Yes/No prompt.
 * Both of the prompt's buttons clear promptShowing, and this flag keeps the listener from opening
 * a second prompt while one is open.
 */
package com.ralnenor.models;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicBoolean;

final class WizardBackKeyListener implements DialogInterface.OnKeyListener {
    final AtomicBoolean promptShowing;
    final BluetoothReader bluetoothReader;

    WizardBackKeyListener(BluetoothReader bluetoothReader, AtomicBoolean promptShowing) {
        this.bluetoothReader = bluetoothReader;
        this.promptShowing = promptShowing;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Keys other than back, or a prompt already open, pass through unhandled.
        if (keyCode != KeyEvent.KEYCODE_BACK || promptShowing.get()) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(bluetoothReader.context);
        AlertDialog alertDialog = builder
                .setTitle("Bluetooth Linking Wizard")
                .setMessage("Linking has not completed. Do you wish to close the wizard?")
                .setNegativeButton("No", new WizardBackCancelListener(WizardBackKeyListener.this))
                .setPositiveButton("Yes", new WizardBackConfirmListener(WizardBackKeyListener.this))
                .create();
        // The prompt is not cancelable, so it can only be closed by one of its buttons, and each
        // button resets the flag.
        alertDialog.setCancelable(false);
        alertDialog.show();
        promptShowing.set(true);
        return true;
    }
}
