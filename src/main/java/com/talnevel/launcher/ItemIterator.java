package com.talnevel.launcher;

import java.util.Iterator;

/**
 * Iterates the folder's pages by index. remove is not supported.
 */
class ItemIterator implements Iterator
{
    final WorkspaceController folder;
    private int index;
    
    ItemIterator(WorkspaceController workspacecontroller)
    {
        folder = workspacecontroller;
        index = 0;
    }

    public boolean hasNext()
    {
        // The page count is read on every call, so pages added during iteration are included.
        return index < folder.getPageCount();
    }

    public IconPage nextItem()
    {
        return folder.getPage(index++);
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public Object next()
    {
        return nextItem();
    }
}
