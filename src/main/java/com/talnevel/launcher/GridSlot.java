package com.talnevel.launcher;

/**
 * The timing of one distance rank of the resume animation: duration and start delay in ms, the
 * status, the interpolated progress and the scale it starts from.
 */
class GridSlot
{
  public long duration;
  public long startDelay;
  public float x;
  public int status;
  public float y;
  public float progress;
  public float startScale;
}
