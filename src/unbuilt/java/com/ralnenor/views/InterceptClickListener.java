/*
 * Takes clicks and does nothing with them; the InterceptEditText passed in is neither stored nor
 * used.
 */
package com.ralnenor.views;

import android.view.View;

final class InterceptClickListener implements View.OnClickListener {
    InterceptClickListener(final InterceptEditText text) {
    }

    @Override
    public void onClick(final View view) {
        //do nothing
    }
}
