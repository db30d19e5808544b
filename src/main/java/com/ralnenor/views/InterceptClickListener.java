/*
 * Click listener with an empty onClick body, so clicks sent to it have no effect.
 */
package com.ralnenor.views;

import android.view.View;

final class InterceptClickListener implements View.OnClickListener
{
    InterceptClickListener(InterceptEditText interceptEditText)
    {
    }

    public final void onClick(View v)
    {

    }
}
