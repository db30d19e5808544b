package com.ralnenor.views.deprecated;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the text selection menu, so the field offers no copy, cut or paste.
 */
final class SelectionCallback implements ActionMode.Callback {

	/**
	 * The field argument is not stored or used.
	 */
	SelectionCallback(RevealableEditText field) {
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning false cancels the action mode before any menu is shown.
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
}
