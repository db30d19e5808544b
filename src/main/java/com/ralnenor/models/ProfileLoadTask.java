/*
 * Sets a SwipeReader's file path to the Reader's active profile on a background thread; it calls
 * only setFilePath and has no post-execute step.
 */
package com.ralnenor.models;

import magreader.sdk.core.DebugLog;
import reader.sdk.core.SwipeReader;
import android.os.AsyncTask;

final class ProfileLoadTask extends AsyncTask<SwipeReader, Void, Void> {

	private Reader reader;

	ProfileLoadTask(Reader reader) {
		this.reader = reader;
	}

	@Override
	protected final Void doInBackground(SwipeReader... loader) {
		DebugLog.log("Loading profile in background");
		loader[0].setFilePath(this.reader.activeProfile);
		return null;
	}

}
