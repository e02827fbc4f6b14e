/*
 * Walks the workspace's pages in order for code that needs an Iterator; next returns the same
 * IconPage as nextPage.
 */
package com.talnevel.launcher;

import java.util.Iterator;

/**
 * Iterates the workspace controller's pages by index. remove is not supported.
 */
class PageIterator implements Iterator
{
    final WorkspaceController controller;
    private int index;
    
    PageIterator(WorkspaceController controller)
    {
        this.controller = controller;
        index = 0;
    }

    public boolean hasNext()
    {
        // The page count is read on every call, so pages added during iteration are included.
        return index < controller.getPageCount();
    }

    /**
     * Does not check hasNext first: the index goes to getPage as it stands and is then advanced.
     */
    public IconPage nextPage()
    {
        return controller.getPage(index++);
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public Object next()
    {
        return nextPage();
    }
}
