/*
 * Sorts launcher items by title. The raw compare casts both arguments to LauncherItem and defers
 * to compareTitles, which reports a tie whenever an item or a title is missing.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

import java.util.Comparator;

/**
 * Orders launcher items by title, case-sensitive through String.compareTo.
 */
class AppSortComparator implements Comparator {

	final ActivityAppManagement management;

	AppSortComparator(ActivityAppManagement management) {
		this.management = management;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTitles((LauncherItem) lhs, (LauncherItem) rhs);
	}

	public int compareTitles(LauncherItem lhs, LauncherItem rhs) {
		// A null item or null title compares equal to anything, so the sort treats it as a tie.
		if (lhs == null || rhs == null) {
			return 0;
		}
		String lhsTitle = lhs.getTitle();
		String rhsTitle = rhs.getTitle();
		if (lhsTitle != null && rhsTitle != null) {
			// String.compareTo goes by character code, so "Zoo" sorts before "apple".
			return lhsTitle.compareTo(rhsTitle);
		}
		return 0;
	}
}
