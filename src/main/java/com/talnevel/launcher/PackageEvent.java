/*
 * Holder for a broadcast's action and its package names, tied to its receiver.
 */
package com.talnevel.launcher;

final class PackageEvent
{
  public String action;
  public String[] packages;
  final ExternalAppsReceiver receiver;

  PackageEvent(ExternalAppsReceiver receiver)
  {
    this.receiver = receiver;
  }
}
