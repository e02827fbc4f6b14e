package com.talnevel.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherServiceTest extends Launching {
	@Test
	public void boundClientIsToldWhetherTheLauncherIsActive() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherService.class);
		IBinder binder = Robolectric.buildService(LauncherService.class, intent).create().get().onBind(intent);
		IStatusService status = (IStatusService) binder.queryLocalInterface("com.talnevel.launcher.IStatusService");
		assertFalse(status.isActive());

		start("Notes");
		assertTrue(status.isActive());
		launcher.finish();
		assertFalse(status.isActive());
		controller.pause().stop().destroy();
		assertFalse(status.isActive());
	}
}
