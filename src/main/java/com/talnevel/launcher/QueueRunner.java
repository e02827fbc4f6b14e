/*
 * AsyncTask that drains the queue in the background. On completion it clears the queue's runner,
 * or starts a new one if tasks arrived meanwhile, unless the queue was cancelled.
 */
package com.talnevel.launcher;

import android.os.AsyncTask;

import iandroid.util.TaskExecutor;

class QueueRunner extends AsyncTask {
  final IconLoadQueue queue;
  
	QueueRunner(IconLoadQueue queue) {
		this.queue = queue;
	}

  @Override
	protected Object doInBackground(Object... params) {
		queue.runPending();
		return null;
	}

  @Override
	protected void onPostExecute(Object result) {
		// After cancel, no new runner is started; cancel itself runs whatever remains.
		if (!queue.cancelled) {
			synchronized (queue.pending) {
				if (queue.pending.isEmpty()) {
					queue.loaderTask = null;
				} else {
					queue.loaderTask = new QueueRunner(queue);
					TaskExecutor.execute(queue.loaderTask);
				}
			}
		}
	}
}
