/*
 * Declares the calls a client makes on the status bar service. IStatusServiceStub.asInterface
 * gives either the service itself or a binder proxy to it, which is why every method declares
 * RemoteException.
 */
package iandroid.statusbar;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

import iandroid.remote.PreviewProvider;
import iandroid.util.Model;

/**
 * The status bar app's service, as seen by a client such as the launcher.
 */
public interface StatusBarService extends IInterface {
	
	/**
	 * The int returned is the token that releaseToken, collapse and register take back.
	 */
	int acquireToken(String packageName, String className) throws RemoteException;
	
	void releaseToken(int token) throws RemoteException;
	
	void collapse(int token) throws RemoteException;
	
	int expand(String packageName, String className, boolean animate) throws RemoteException;
	
	/**
	 * @return Item key to its Integer page position.
	 */
	Map getPositions() throws RemoteException;
	
	void registerPackage(String packageName, String className) throws RemoteException;
	
	void register(String packageName, String className, long flags, int token, PreviewProvider previewProvider) throws RemoteException;
	
	void setStatusText(String text) throws RemoteException;
	
	void setStyle(String packageName, String className, long flags, int style, Model model) throws RemoteException;
	
}
