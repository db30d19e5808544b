/*
 * Base for the card entry fields: it hides the typed text from getText and blocks the
 * text-selection menu. CustomView turns the flag on through setHasFocus just around its own reads
 * in generateCard and verifyFields, then off again in a finally block, so every other caller gets
 * empty text.
 */
package com.ralnenor.views;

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
     * This is not the view's input focus, only the gate for getText, and it stays false from
     * construction.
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
        // When the gate is closed, each call builds a new empty builder, so edits to the result
        // never reach the field.
        if (hasFocus) {
            return super.getText();
        }

        // To prevent retrieving of values outside of the CardFlight library, empty string is returned instead
        return new SpannableStringBuilder("");
    }

    /**
     * Set whether the getText is allowed to return anything
     */
    protected void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    private void initCustomEntryTextView() {

        // Returning false from onCreateActionMode keeps the selection action mode from starting,
        // so no copy, cut or paste menu appears.
        this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }
}
