package com.talnevel.launcher;

/**
 * Plain holder for a package name and the action of its broadcast, tied to its receiver.
 */
class PendingPackage
{
  public String action;
  public String packageName;
  final PackageChangeReceiver owner;

  PendingPackage(PackageChangeReceiver owner)
  {
    this.owner = owner;
  }
}
