package com.talnevel.launcher;

/**
 * Plain holder for a package and class name, tied to its receiver.
 */
class PendingPackage
{
  public String className;
  public String packageName;
  final PackageChangeReceiver owner;

  PendingPackage(PackageChangeReceiver owner)
  {
    this.owner = owner;
  }
}
