package com.talnevel.launcher;

/**
 * Plain position record: id, page, span index and x/y coordinates.
 */
class GridSlot
{
  public long id;
  public long page;
  public float x;
  public int spanIndex;
  public float y;
  public float offsetX;
  public float offsetY;
}
