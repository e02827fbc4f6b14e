package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 platform class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its method signatures. The sandbox runs SDK 35, whose android-all has no such class, so loading
 * WallpaperManager fails unless a definition is on the test classpath (a newer compile SDK would
 * bring one). The launcher never uses it.
 */
public final class WallpaperDescription {
}
