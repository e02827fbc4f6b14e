/*
 * Connects the status bar service across processes. A service subclasses this Binder, and the
 * constructor registers it under DESCRIPTOR. Because of that, asInterface called in the same
 * process hands back the object itself, and calls stay direct. In another process, asInterface
 * wraps the binder in Proxy, which turns each StatusBarService call into a parcel: the descriptor
 * token, then the arguments in a fixed order, sent with one of the transaction codes below. The
 * receiving side must read them in that same order. Each reply starts with an exception header,
 * followed by any result.
 */
package iandroid.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import iandroid.remote.PreviewProvider;
import iandroid.statusbar.StatusBarService;
import iandroid.util.Model;

/**
 * Binder base of the status bar service, and the way a client gets a {@link StatusBarService}
 * from the binder it was given. The Model and the PreviewProvider cannot cross processes: a remote
 * call passes null for them.
 */
public abstract class IStatusServiceStub extends Binder implements StatusBarService {
	
	public static final String DESCRIPTOR = "iandroid.statusbar.StatusBarService";
	
	/**
	 * Codes run on from FIRST_CALL_TRANSACTION. Client and service must agree on every value, so
	 * reordering or inserting a code changes what a call means between builds that differ.
	 */
	static final int ACQUIRE_TOKEN = IBinder.FIRST_CALL_TRANSACTION;
	static final int RELEASE_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int COLLAPSE = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int EXPAND = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int GET_POSITIONS = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int REGISTER_PACKAGE = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int SET_STATUS_TEXT = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int SET_STYLE = IBinder.FIRST_CALL_TRANSACTION + 8;
	
	public IStatusServiceStub() {
		// Without this, queryLocalInterface on this binder returns null, and even a same-process
		// client would go through Proxy.
		attachInterface(this, DESCRIPTOR);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	/**
	 * The service itself when it is in this process, otherwise a proxy to it.
	 */
	public static StatusBarService asInterface(IBinder binder) {
		// A null binder gives a null service rather than a proxy around nothing.
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		// A local interface under this descriptor that is not a StatusBarService falls through and
		// is treated as remote.
		if (local instanceof StatusBarService) {
			return (StatusBarService) local;
		}
		return new Proxy(binder);
	}
	
	private static class Proxy implements StatusBarService {
		
		private final IBinder remote;
		
		Proxy(IBinder remote) {
			this.remote = remote;
		}
		
		@Override
		public IBinder asBinder() {
			// Returns the remote binder, so a proxy can be passed on or compared like the binder
			// it came from.
			return remote;
		}
		
		private Parcel begin() {
			Parcel data = Parcel.obtain();
			// The token lets the receiving side check that the parcel was written for this
			// interface.
			data.writeInterfaceToken(DESCRIPTOR);
			return data;
		}
		
		/**
		 * Sends the call and recycles data. Returns the reply past its exception header; the
		 * caller recycles it.
		 */
		private Parcel send(int code, Parcel data) throws RemoteException {
			Parcel reply = Parcel.obtain();
			try {
				// Flags 0 make a synchronous call that waits for the reply. data is recycled in
				// the finally block even when transact throws.
				remote.transact(code, data, reply, 0);
			} finally {
				data.recycle();
			}
			// readException rethrows any exception the service wrote into the reply, so a result
			// is read only after a successful call.
			reply.readException();
			return reply;
		}
		
		@Override
		public int acquireToken(String packageName, String className) throws RemoteException {
			Parcel data = begin();
			data.writeString(packageName);
			data.writeString(className);
			Parcel reply = send(ACQUIRE_TOKEN, data);
			int result = reply.readInt();
			reply.recycle();
			return result;
		}
		
		@Override
		public void releaseToken(int token) throws RemoteException {
			Parcel data = begin();
			data.writeInt(token);
			send(RELEASE_TOKEN, data).recycle();
		}
		
		@Override
		public void collapse(int token) throws RemoteException {
			Parcel data = begin();
			data.writeInt(token);
			send(COLLAPSE, data).recycle();
		}
		
		@Override
		public int expand(String packageName, String className, boolean animate) throws RemoteException {
			Parcel data = begin();
			data.writeString(packageName);
			data.writeString(className);
			// The boolean goes across as an int: 1 for true, 0 for false.
			data.writeInt(animate ? 1 : 0);
			Parcel reply = send(EXPAND, data);
			int result = reply.readInt();
			reply.recycle();
			return result;
		}
		
		@Override
		public Map getPositions() throws RemoteException {
			Parcel reply = send(GET_POSITIONS, begin());
			// Values are read back with Proxy's class loader; per the interface, they are Integer
			// positions keyed by item.
			Map result = reply.readHashMap(getClass().getClassLoader());
			reply.recycle();
			return result;
		}
		
		@Override
		public void registerPackage(String packageName, String className) throws RemoteException {
			Parcel data = begin();
			data.writeString(packageName);
			data.writeString(className);
			send(REGISTER_PACKAGE, data).recycle();
		}
		
		@Override
		public void register(String packageName, String className, long flags, int token, PreviewProvider previewProvider) throws RemoteException {
			Parcel data = begin();
			data.writeString(packageName);
			data.writeString(className);
			data.writeLong(flags);
			data.writeInt(token);
			// The provider is not written; an int 0 fills its slot, as the class comment says it
			// cannot cross processes.
			data.writeInt(0);
			send(REGISTER, data).recycle();
		}
		
		@Override
		public void setStatusText(String text) throws RemoteException {
			Parcel data = begin();
			data.writeString(text);
			send(SET_STATUS_TEXT, data).recycle();
		}
		
		@Override
		public void setStyle(String packageName, String className, long flags, int style, Model model) throws RemoteException {
			Parcel data = begin();
			data.writeString(packageName);
			data.writeString(className);
			data.writeLong(flags);
			data.writeInt(style);
			// The same goes for the Model: a 0 is written in its place.
			data.writeInt(0);
			send(SET_STYLE, data).recycle();
		}
		
	}
	
}
