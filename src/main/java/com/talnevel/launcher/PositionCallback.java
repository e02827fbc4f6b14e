/*
 * Receives stored positions as strings through ItemCallback and saves them as ranks in
 * AppRankStore for the given package and class.
 */
package com.talnevel.launcher;

import iandroid.callback.ItemCallback;

class PositionCallback implements ItemCallback {
	private final AppRankStore store;
	final SpringboardLoader task;
	PositionCallback(SpringboardLoader task, AppRankStore store) { 
		this.task = task;
		this.store = store; 
	}
	@Override
	public void onItem(Object pkg, Object cls, Object position) {
		savePosition( (String) pkg, (String) cls, (String) position );
	}
	
	public void savePosition(String pkg, String cls, String position)
	{
		int rank = AppRankStore.parseRank(position);
		// Only ranks above zero are saved, so a parse result of zero or below leaves the store
		// unchanged.
		if (rank > 0)
		{
			store.setRank( rank, pkg, cls );
		}
	}

}
