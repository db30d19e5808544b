/*
 * Handles "No" on the back-key prompt. It only clears the prompt flag, so a later back press can
 * open the prompt again.
 */
package com.ralnenor.models;

import android.content.DialogInterface;

final class WizardBackCancelListener implements DialogInterface.OnClickListener {
    private WizardBackKeyListener keyListener;

    WizardBackCancelListener(WizardBackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        keyListener.promptShowing.set(false);
    }
}
