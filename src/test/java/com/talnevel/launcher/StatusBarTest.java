/*
 * Makes a status-bar service bindable through the shadow package manager and checks what the
 * launcher does with it. The launcher registers itself, takes item ids from positions the service
 * gives, sets a top inset and fullscreen, and sends style and text. It drops all of this when the
 * service disconnects. A second test announces the status bar only after start and checks that its
 * token is acquired, registered and then released on destroy. installStatusBar must run before the
 * launcher binds.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.StatusBarStandIn;

public class StatusBarTest extends Launching {
	static final ComponentName STATUS_BAR = new ComponentName("com.talnevel.statusbar", StatusBarStandIn.class.getName());
	final StatusBarStandIn standIn = new StatusBarStandIn();

	/**
	 * The device's part: the status-bar app is installed and its service answers the intent.
	 */
	static void installStatusBar(StatusBarStandIn standIn) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addServiceIfNotPresent(STATUS_BAR);
		// The launcher finds the service by this action, and bindService hands it standIn.binder.
		packages.addIntentFilterForService(STATUS_BAR, new IntentFilter("iandroid.intent.service.STATUS_BAR"));
		shadowOf(app).setComponentNameAndServiceForBindService(STATUS_BAR, standIn.binder);
	}

	boolean fullscreen() {
		return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void statusBarGetsRegistrationPositionsStyleAndTextAndTheInsetGoesWithIt() {
		new AppRankStore(RuntimeEnvironment.getApplication()).setRank(1, "com.test.phone", "com.test.phone.Main");
		installStatusBar(standIn);
		// Positions are keyed by "package/activity"; Notes and Phone both ask for 3.
		standIn.binder.positions.put("com.test.notes/com.test.notes.Main", 3);
		standIn.binder.positions.put("com.test.phone/com.test.phone.Main", 3);
		start("Phone", "Notes", "Maps");

		assertEquals(launcher.getPackageName(), standIn.binder.registeredPackage);
		assertEquals(LauncherActivity.class.getName(), standIn.binder.registeredClass);
		assertEquals(3, item("Notes").getId());
		// Both ask for position 3; Notes gets id 3, and Phone, ranked 1 before start, gets 0.
		assertEquals(0, item("Phone").getId());
		assertTrue(standIn.binder.expandToken != 0);
		assertEquals(launcher.getStatusBarHeight(), launcher.workspaceController.getTopInset());
		assertTrue(fullscreen());

		launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit().putString("fontColor", "black").commit();
		// Writing fontColor as black in the preferences reaches the status bar as style 1 without
		// the settings screen.
		assertEquals(1, standIn.binder.style);

		tap("Notes");
		// Tapping Notes, which has no badge, sends no text; Maps, badged with a count of 2, sends
		// its package.
		assertNull(standIn.binder.statusText);
		launcher.sendBroadcast(new Intent(LauncherActivity.ACTION_UPDATE_BADGE).putExtra("package", "com.test.maps")
				.putExtra("activity", "com.test.maps.Main").putExtra("notificationCount", 2));
		tap("Maps");
		assertEquals("com.test.maps", standIn.binder.statusText);

		// The status-bar app dies: the device tells the launcher's connection.
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(STATUS_BAR);
		Start.idle(50);
		assertEquals(0, launcher.workspaceController.getTopInset());
		assertFalse(fullscreen());
		assertEquals(0, item("Notes").getId());
	}

	@Test
	public void statusBarStartedLaterIsBoundOnItsBroadcast() {
		start("Notes");
		assertFalse(launcher.workspaceController.isStatusBarBound());
		installStatusBar(standIn);
		launcher.sendBroadcast(new Intent("iandroid.intent.action.STATUS_BAR_LAUNCHED"));
		Start.idle(50);
		assertTrue(launcher.workspaceController.isStatusBarBound());
		assertEquals(launcher.getStatusBarHeight(), launcher.workspaceController.getTopInset());
		assertTrue(standIn.binder.acquiredToken != 0);
		assertEquals(standIn.binder.acquiredToken, standIn.binder.registeredToken);
		controller.pause().stop().destroy();
		// Destroying the launcher releases the same token it acquired and registered.
		assertEquals(standIn.binder.acquiredToken, standIn.binder.releasedToken);
	}
}
