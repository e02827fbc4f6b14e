package com.talnevel.launcher;

/**
 * Plain position record: id, page, span index and x/y coordinates.
 */
class GridSlot
{
  public long id;
  public int page;
  public float x;
  public int spanIndex;
  public float y;
}
