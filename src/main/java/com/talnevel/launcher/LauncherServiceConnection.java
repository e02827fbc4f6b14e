package com.talnevel.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

class LauncherServiceConnection
  implements ServiceConnection
{
  final WorkspaceController owner;

  LauncherServiceConnection(WorkspaceController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // On disconnect, the inset and full screen are undone, and items are moved back to page 0.
    this.owner.statusBarService = null;
    this.owner.setTopInset(0);
    this.owner.launcher.setFullscreen(false);
    this.owner.visitItems(true, new UnplacedItemVisitor(this));
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    this.owner.statusBarService = iandroid.service.IStatusServiceStub.asInterface(service);
    try
    {
      // Positions are applied before registering. Inset and full screen are set only after every
      // remote call succeeds; a RemoteException leaves neither set.
      Map positions = this.owner.statusBarService.getPositions();
      this.owner.visitItems(true, new MappedPositionVisitor(this, positions));
      String ownerPackage = this.owner.appContext.getPackageName();
      String ownerClass = this.owner.launcher.getHostActivity().getClass().getName();
      this.owner.statusBarService.registerPackage(ownerPackage, ownerClass);
      this.owner.acquireStatusToken();
      this.owner.statusBarService.register(ownerPackage, ownerClass, 0L, this.owner.statusBarToken, this.owner.launcher.getPreviewProvider());
      // The status bar is expanded only outside edit mode.
      if (!this.owner.launcher.isEditing())
        this.owner.expandStatusBar();
      this.owner.setTopInset(this.owner.statusBarHeight);
      this.owner.launcher.setFullscreen(true);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }
}
