package com.free.naghamatramadan;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path off the main thread and reports whether it went.
 */
final class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
	interface DeleteCompleteListener {
		void onPostExecute(Boolean result);
	}

	private final DeleteCompleteListener listener;

	DeleteFileTask(final DeleteCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(final String... paths) {
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		listener.onPostExecute(result);
	}
}
