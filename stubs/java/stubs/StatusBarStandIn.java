/*
 * Records the last value of each call in public fields for tests to read; acquireToken and expand
 * share one counter from 1, and collapse clears expandToken only when the token matches.
 */
package stubs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import iandroid.remote.PreviewProvider;
import iandroid.service.IStatusServiceStub;
import iandroid.util.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's separate status-bar app (an outside program, not part of the
 * launcher). It is the service behind "iandroid.intent.service.STATUS_BAR": it keeps what the
 * launcher tells it and answers from that. positions is what it reports as the pages of items.
 */
public class StatusBarStandIn extends Service {
	public final Binder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public static class Binder extends IStatusServiceStub {
		public final Map positions = new HashMap();
		public String registeredPackage;
		public String registeredClass;
		public int registeredToken;
		public int acquiredToken;
		public int releasedToken;
		public PreviewProvider previewProvider;
		public int style = -1;
		public Model model;
		public String statusText;
		public int expandToken;
		private int nextToken = 1;

		@Override
		public int acquireToken(String packageName, String className) {
			acquiredToken = nextToken++;
			return acquiredToken;
		}

		@Override
		public void releaseToken(int token) {
			releasedToken = token;
		}

		@Override
		public void collapse(int token) {
			if (token == expandToken) {
				expandToken = 0;
			}
		}

		@Override
		public int expand(String packageName, String className, boolean animate) {
			expandToken = nextToken++;
			return expandToken;
		}

		@Override
		public Map getPositions() {
			return positions;
		}

		@Override
		public void registerPackage(String packageName, String className) {
			registeredPackage = packageName;
			registeredClass = className;
		}

		@Override
		public void register(String packageName, String className, long flags, int token, PreviewProvider previewProvider) {
			registeredToken = token;
			this.previewProvider = previewProvider;
		}

		@Override
		public void setStatusText(String text) {
			statusText = text;
		}

		@Override
		public void setStyle(String packageName, String className, long flags, int style, Model model) {
			this.style = style;
			this.model = model;
		}
	}
}
