package com.ralnenor.models;

import android.content.DialogInterface;

/**
 * User has continued linking. Cancel the ESCAPE prompt with no other action.
 */
final class WizardCloseCancelListener implements DialogInterface.OnClickListener {
    private WizardNavigationListener navigationListener;

    WizardCloseCancelListener(WizardNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only clears the flag; the wizard stays open.
        navigationListener.promptShowing.set(false);
    }
}
