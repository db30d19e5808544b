/*
 * An EditText whose getText returns its real content only while a hasFocus flag is set, and
 * otherwise a new empty editable. Only setHasFocus changes that flag, which is separate from
 * Android's own view focus. Each constructor installs a text-selection action-mode callback that
 * blocks the selection menu.
 */
package com.ralnenor.views.deprecated;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class CustomEntryTextView extends EditText {

    /**
     * Starts false, so getText reports empty text until setHasFocus(true) is called.
     */
    private boolean hasFocus = false;

    public CustomEntryTextView(Context context) {
        super(context);
        initCustomEntryTextView();
    }

    public CustomEntryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomEntryTextView();
    }

    public CustomEntryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomEntryTextView();
    }

    @Override
    public Editable getText() {
        Editable editable;

        if (hasFocus) {
            editable = super.getText();
        } else {
            // A fresh empty builder is returned each time, so edits made to it never reach the
            // view's stored text.
            editable = new SpannableStringBuilder("");
        }

        return editable;
    }

    protected void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    private void initCustomEntryTextView() {
        //Deactivate copy paste!
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode before any menu is shown.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
    }
}
