/*
 * Checks that LauncherService's binder reports whether a launcher activity is running, both
 * through its local interface and through a raw transaction such as a client in another process
 * would make. The status is false before any launcher starts and true while one runs. It turns
 * false again once that launcher is finishing, and stays false after it is destroyed.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherServiceTest extends Launching {
	@Test
	public void boundClientIsToldWhetherTheLauncherIsActive() throws RemoteException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherService.class);
		// The service is created and onBind is called directly, so the test gets the binder
		// without a service connection.
		IBinder binder = Robolectric.buildService(LauncherService.class, intent).create().get().onBind(intent);
		IStatusService status = (IStatusService) binder.queryLocalInterface("com.talnevel.launcher.IStatusService");
		assertFalse(status.isActive());

		start("Notes");
		assertTrue(status.isActive());
		assertTrue(isActive(binder));
		launcher.finish();
		assertFalse(status.isActive());
		assertFalse(isActive(binder));
		controller.pause().stop().destroy();
		assertFalse(status.isActive());
	}

	/**
	 * What an app in another process does: it has only the binder and transacts the call.
	 */
	static boolean isActive(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken("com.talnevel.launcher.IStatusService");
		// The reply starts with an exception header, so readException must run before the int
		// holding the boolean is read.
		binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
		reply.readException();
		return reply.readInt() != 0;
	}
}
