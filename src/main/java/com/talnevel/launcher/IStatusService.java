/*
 * Binder interface with a single query: whether the service is active.
 */
package com.talnevel.launcher;

import android.os.IInterface;

public interface IStatusService extends IInterface
{

	public boolean isActive();
}
