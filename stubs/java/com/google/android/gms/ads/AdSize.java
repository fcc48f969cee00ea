// Stand-in for Google Play services (ads): replaces the ad size type of the ads library, which is not
// available here. It only carries a width and a height in dp; no real ad work is done.
package com.google.android.gms.ads;

/**
 * Size of an ad slot in dp. A width of FULL_WIDTH means "as wide as the parent" and a height of
 * AUTO_HEIGHT means "a height chosen by the view" (the placeholder uses 50dp).
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
