/*
 * Iterates the scroll view's raw children from index 1 through childCount - 2, so the first and
 * last child are skipped. For example, 5 children yield indices 1, 2 and 3, and 2 or fewer
 * children yield nothing. Removal is unsupported.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.paging.PagedIconView;

import java.util.Iterator;

class PageChildIterator implements Iterator {
    private int nextIndex;
    final PageController owner;

    PageChildIterator(PageController pageController) {
        this.owner = pageController;
        this.nextIndex = 1;
    }

    @Override
    public Object next() {
        return this.nextChild();
    }

    @Override
    public boolean hasNext() {
        return this.nextIndex <= this.owner.scrollView.getChildCount() - 2;
    }

    public IconPage nextChild() {
        return (PagedIconView) this.owner.scrollView.getChildAt(this.nextIndex++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
