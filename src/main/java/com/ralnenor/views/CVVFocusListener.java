/*
 * Tells the owning security-code field's listener each time that field gains focus; losing focus
 * does nothing.
 */
package com.ralnenor.views;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class CVVFocusListener implements OnFocusChangeListener {

    private CVVEditText owner;

    CVVFocusListener(CVVEditText owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean focused) {
        if (focused) {
            // callback must be set through setCallback before the field can gain focus, or this
            // call throws NullPointerException.
            owner.callback.onCvvRequested();
        }
    }
}
