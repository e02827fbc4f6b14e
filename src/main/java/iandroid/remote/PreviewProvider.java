/*
 * Subclasses do the drawing and answer through the PreviewCallback passed in, rather than
 * returning a result.
 */
package iandroid.remote;

/**
 * Draws a preview of a screen area on request.
 */
public abstract class PreviewProvider {
	
	public abstract void requestPreview(int left, int top, int width, int height, float scale, PreviewCallback callback);
	
}
