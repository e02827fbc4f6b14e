/*
 * Answers one Binder call that reports whether the launcher's activity check passes. Every client
 * gets the same StatusBinder from onBind. A remote call reaches onTransact, which checks the
 * interface token and replies with isActive. A caller in the same process gets the binder object
 * itself, because attachInterface registers it as the local interface.
 */
package com.talnevel.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Lets other apps ask whether the launcher is in front: a bound client gets an IStatusService.
 */
public class LauncherService extends Service {
	static final String DESCRIPTOR = "com.talnevel.launcher.IStatusService";

	private final StateCheck check = new LauncherActivityCheck(this);

	private final IBinder binder = new StatusBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	class StatusBinder extends Binder implements IStatusService {
		StatusBinder() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public boolean isActive() {
			return check.check();
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only the first call code is served here; every other code, interface queries
			// included, goes to Binder's default handling.
			if (code != FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeInt(isActive() ? 1 : 0);
			return true;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
