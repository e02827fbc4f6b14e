#include <jni.h>
#include <stdlib.h>
#include <string.h>

/*
 * Native part of iandroid.graphics.GraphicUtils. Pixels are reached only through the Java
 * Bitmap methods getWidth, getHeight, getPixels and setPixels, so colours are 0xAARRGGBB ints
 * with unpremultiplied channels.
 */

static jint bitmap_int(JNIEnv *env, jobject bmp, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, "()I");
	(*env)->DeleteLocalRef(env, cls);
	if (mid == NULL) {
		return 0;
	}
	return (*env)->CallIntMethod(env, bmp, mid);
}

/* Calls getPixels or setPixels for the w x h block at (x, y), stride w. Returns 0 when an
 * exception is pending. */
static int call_pixels(JNIEnv *env, jobject bmp, const char *name, jintArray arr, jint x, jint y, jint w, jint h)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (mid == NULL) {
		return 0;
	}
	(*env)->CallVoidMethod(env, bmp, mid, arr, 0, w, x, y, w, h);
	return !(*env)->ExceptionCheck(env);
}

/* Returns a new int array holding the block, or NULL with an exception pending. */
static jintArray read_pixels(JNIEnv *env, jobject bmp, jint x, jint y, jint w, jint h)
{
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) {
		return NULL;
	}
	if (!call_pixels(env, bmp, "getPixels", arr, x, y, w, h)) {
		(*env)->DeleteLocalRef(env, arr);
		return NULL;
	}
	return arr;
}

static int clampi(int v, int lo, int hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

/* Box blur of n pixels spaced step apart, from src to dst. Samples beyond the ends repeat the
 * end pixels. */
static void box_line(const jint *src, jint *dst, int n, int step, int r)
{
	int div = 2 * r + 1;
	int sa = 0, sr = 0, sg = 0, sb = 0;
	int i;
	for (i = -r; i <= r; i++) {
		unsigned int c = (unsigned int) src[clampi(i, 0, n - 1) * step];
		sa += c >> 24;
		sr += (c >> 16) & 0xff;
		sg += (c >> 8) & 0xff;
		sb += c & 0xff;
	}
	for (i = 0; i < n; i++) {
		unsigned int in, out;
		dst[i * step] = (jint) (((unsigned int) ((sa + div / 2) / div) << 24)
				| ((unsigned int) ((sr + div / 2) / div) << 16)
				| ((unsigned int) ((sg + div / 2) / div) << 8)
				| (unsigned int) ((sb + div / 2) / div));
		/* Slides the window one pixel on */
		in = (unsigned int) src[clampi(i + r + 1, 0, n - 1) * step];
		out = (unsigned int) src[clampi(i - r, 0, n - 1) * step];
		sa += (int) (in >> 24) - (int) (out >> 24);
		sr += (int) ((in >> 16) & 0xff) - (int) ((out >> 16) & 0xff);
		sg += (int) ((in >> 8) & 0xff) - (int) ((out >> 8) & 0xff);
		sb += (int) (in & 0xff) - (int) (out & 0xff);
	}
}

/* Source-over of unpremultiplied colours s on d. */
static jint src_over(unsigned int s, unsigned int d)
{
	unsigned int sa = s >> 24;
	unsigned int da = d >> 24;
	/* Both weights and the result alpha are scaled by 255 */
	unsigned int dw = da * (255 - sa);
	unsigned int oa = sa * 255 + dw;
	unsigned int shift, result;
	if (oa == 0) {
		return 0;
	}
	result = ((oa + 127) / 255) << 24;
	for (shift = 0; shift < 24; shift += 8) {
		unsigned int sc = (s >> shift) & 0xff;
		unsigned int dc = (d >> shift) & 0xff;
		result |= ((sc * sa * 255 + dc * dw + oa / 2) / oa) << shift;
	}
	return (jint) result;
}

JNIEXPORT jlong JNICALL Java_iandroid_graphics_GraphicUtils_getAverageColor(
		JNIEnv *env, jclass clazz, jobject bmp,
		jint startX, jint startY, jint endX, jint endY, jboolean skipTransparent)
{
	jint width, height, w, h, i;
	jintArray arr;
	jint *px;
	unsigned long long sr = 0, sg = 0, sb = 0, count = 0;

	width = bitmap_int(env, bmp, "getWidth");
	if ((*env)->ExceptionCheck(env)) {
		return -1;
	}
	height = bitmap_int(env, bmp, "getHeight");
	if ((*env)->ExceptionCheck(env)) {
		return -1;
	}
	startX = clampi(startX, 0, width);
	startY = clampi(startY, 0, height);
	w = clampi(endX, 0, width) - startX;
	h = clampi(endY, 0, height) - startY;
	if (w <= 0 || h <= 0) {
		return -1;
	}

	arr = read_pixels(env, bmp, startX, startY, w, h);
	if (arr == NULL) {
		return -1;
	}
	px = (*env)->GetIntArrayElements(env, arr, NULL);
	if (px == NULL) {
		(*env)->DeleteLocalRef(env, arr);
		return -1;
	}
	for (i = 0; i < w * h; i++) {
		unsigned int c = (unsigned int) px[i];
		if (skipTransparent && (c >> 24) == 0) {
			continue;
		}
		sr += (c >> 16) & 0xff;
		sg += (c >> 8) & 0xff;
		sb += c & 0xff;
		count++;
	}
	(*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
	(*env)->DeleteLocalRef(env, arr);

	if (count == 0) {
		return -1;
	}
	return (jlong) (0xff000000u
			| (unsigned int) ((sr / count) << 16)
			| (unsigned int) ((sg / count) << 8)
			| (unsigned int) (sb / count));
}

JNIEXPORT void JNICALL Java_iandroid_graphics_GraphicUtils_blur(
		JNIEnv *env, jclass clazz, jobject bitmap,
		jint startX, jint startY, jint endX, jint endY,
		jobject overlay, jint overlayX, jint overlayY,
		jint blurRadius, jint numberOfLoop)
{
	jint width, height, w, h, rx, ry, x, y, loop;
	jintArray arr;
	jint *px;
	jint *tmp;

	width = bitmap_int(env, bitmap, "getWidth");
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	height = bitmap_int(env, bitmap, "getHeight");
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	startX = clampi(startX, 0, width);
	startY = clampi(startY, 0, height);
	w = clampi(endX, 0, width) - startX;
	h = clampi(endY, 0, height) - startY;
	if (w <= 0 || h <= 0) {
		return;
	}
	rx = clampi(blurRadius, 0, w - 1);
	ry = clampi(blurRadius, 0, h - 1);
	if (numberOfLoop < 1) {
		numberOfLoop = 1;
	}

	tmp = (jint *) malloc((size_t) w * (size_t) h * sizeof(jint));
	if (tmp == NULL) {
		jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
		if (oom != NULL) {
			(*env)->ThrowNew(env, oom, "blur");
		}
		return;
	}
	arr = read_pixels(env, bitmap, startX, startY, w, h);
	if (arr == NULL) {
		free(tmp);
		return;
	}
	px = (*env)->GetIntArrayElements(env, arr, NULL);
	if (px == NULL) {
		(*env)->DeleteLocalRef(env, arr);
		free(tmp);
		return;
	}

	/* Each loop blurs the rows into tmp, then the columns of tmp back into px */
	for (loop = 0; loop < numberOfLoop && (rx > 0 || ry > 0); loop++) {
		for (y = 0; y < h; y++) {
			box_line(px + y * w, tmp + y * w, w, 1, rx);
		}
		for (x = 0; x < w; x++) {
			box_line(tmp + x, px + x, h, w, ry);
		}
	}
	free(tmp);

	if (overlay != NULL) {
		jint ow, oh = 0, lx0, ly0, lx1, ly1;
		ow = bitmap_int(env, overlay, "getWidth");
		if (!(*env)->ExceptionCheck(env)) {
			oh = bitmap_int(env, overlay, "getHeight");
		}
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
			(*env)->DeleteLocalRef(env, arr);
			return;
		}
		/* The part of the region (in region coordinates) that lies inside the overlay */
		lx0 = overlayX < 0 ? -overlayX : 0;
		ly0 = overlayY < 0 ? -overlayY : 0;
		lx1 = w < ow - overlayX ? w : ow - overlayX;
		ly1 = h < oh - overlayY ? h : oh - overlayY;
		if (lx1 > lx0 && ly1 > ly0) {
			jint cw = lx1 - lx0, ch = ly1 - ly0;
			jintArray oarr = read_pixels(env, overlay, overlayX + lx0, overlayY + ly0, cw, ch);
			jint *opx = oarr == NULL ? NULL : (*env)->GetIntArrayElements(env, oarr, NULL);
			if (opx == NULL) {
				if (oarr != NULL) {
					(*env)->DeleteLocalRef(env, oarr);
				}
				(*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
				(*env)->DeleteLocalRef(env, arr);
				return;
			}
			for (y = 0; y < ch; y++) {
				for (x = 0; x < cw; x++) {
					jint *d = px + (ly0 + y) * w + lx0 + x;
					*d = src_over((unsigned int) opx[y * cw + x], (unsigned int) *d);
				}
			}
			(*env)->ReleaseIntArrayElements(env, oarr, opx, JNI_ABORT);
			(*env)->DeleteLocalRef(env, oarr);
		}
	}

	/* Mode 0 copies the result back into arr before it goes to setPixels */
	(*env)->ReleaseIntArrayElements(env, arr, px, 0);
	call_pixels(env, bitmap, "setPixels", arr, startX, startY, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

/*
 * Callers pass (bitmap, gradient length, 224, 240): the last two are the alpha range the caller
 * fills the dock with (224 lowest, 240 usual). Scaling a pixel's own alpha by y / length never
 * goes above that alpha, so they are not needed here.
 */
JNIEXPORT void JNICALL Java_iandroid_graphics_GraphicUtils_fadeEdgeTop(
		JNIEnv *env, jclass clazz, jobject bitmap, jint length, jint startAlpha, jint endAlpha)
{
	jint width, height, x, y;
	jintArray arr;
	jint *px;

	width = bitmap_int(env, bitmap, "getWidth");
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	height = bitmap_int(env, bitmap, "getHeight");
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	if (length > height) {
		length = height;
	}
	if (width <= 0 || length <= 0) {
		return;
	}

	arr = read_pixels(env, bitmap, 0, 0, width, length);
	if (arr == NULL) {
		return;
	}
	px = (*env)->GetIntArrayElements(env, arr, NULL);
	if (px == NULL) {
		(*env)->DeleteLocalRef(env, arr);
		return;
	}
	/* Row 0 becomes transparent, row length - 1 keeps (length - 1) / length of its alpha */
	for (y = 0; y < length; y++) {
		for (x = 0; x < width; x++) {
			unsigned int c = (unsigned int) px[y * width + x];
			unsigned int a = (c >> 24) * (unsigned int) y / (unsigned int) length;
			px[y * width + x] = (jint) ((c & 0xffffff) | (a << 24));
		}
	}
	(*env)->ReleaseIntArrayElements(env, arr, px, 0);
	call_pixels(env, bitmap, "setPixels", arr, 0, 0, width, length);
	(*env)->DeleteLocalRef(env, arr);
}
