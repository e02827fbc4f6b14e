package com.talnevel.launcher;

import iandroid.callback.ItemCallback;

class PositionCallback implements ItemCallback {
	private final AppRankStore store;
	final SpringboardLoader task;
	PositionCallback(SpringboardLoader task, AppRankStore shortcuts) { 
		this.task = task;
		store = shortcuts; 
	}
	@Override
	public void onItem(Object p, Object c, Object pos) {
		savePosition( (String) p, (String) c, (String) pos );
	}
	
	/**
	 * Only positive ranks are stored; zero or negative parse results are ignored.
	 */
	public void savePosition(String pkg, String cls, String position)
	{
		int pos = AppRankStore.parseRank(position);
		if (pos > 0)
		{
			store.setRank( pos, pkg, cls );
		}
	}

}
