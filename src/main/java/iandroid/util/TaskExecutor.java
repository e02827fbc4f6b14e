/*
 * Starts an AsyncTask on the shared pool with the given parameters.
 */
package iandroid.util;

import android.os.AsyncTask;

public class TaskExecutor {
	
	/**
	 * Runs the task on the shared thread pool, so tasks run in parallel rather than one by one.
	 */
	public static void execute(AsyncTask task, Object... params) {
		// The parameters reach doInBackground as given. An AsyncTask runs only once, so executing
		// the same task a second time throws IllegalStateException.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
}
