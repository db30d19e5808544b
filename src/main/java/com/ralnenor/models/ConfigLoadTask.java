/*
 * Loads a reader configuration file on a background thread, then calls uniMag.onConfigLoaded on
 * the UI thread. The SwipeReader is passed as the execute argument, and only the first one is
 * used.
 */
package com.ralnenor.models;

import magreader.sdk.core.DebugLog;
import reader.sdk.core.SwipeReader;
import android.os.AsyncTask;

final class ConfigLoadTask extends AsyncTask<SwipeReader, Void, Long> {

	private String configName;
	private Reader reader;

	ConfigLoadTask(Reader reader, String configName) {
		this.configName = configName;
		this.reader = reader;
	}

	/**
	 * The file path is set before loadConfig, so the load reads configName; the result is unused
	 * and is always null.
	 */
	protected final Long doInBackground(SwipeReader... loader) {
		DebugLog.log("Loading config in background");
		loader[0].setFilePath(configName);
		loader[0].loadConfig(true);
		return null;
	}

	@Override
	protected final void onPostExecute(Long unused) {
		// onPostExecute runs on the UI thread, so onConfigLoaded is called there.
		this.reader.uniMag.onConfigLoaded();
		super.onPostExecute(unused);
	}
}
