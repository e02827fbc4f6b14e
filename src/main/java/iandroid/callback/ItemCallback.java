package iandroid.callback;

public interface ItemCallback {
	
	void onItem(Object a, Object b, Object c);
	
}
