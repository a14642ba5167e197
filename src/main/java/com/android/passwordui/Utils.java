package com.android.passwordui;

/**
 * Geometry helpers of the pattern view.
 */
public class Utils {

    public static double distance(float x1, float y1, float x2, float y2) {
        // hypot avoids the overflow and underflow of squaring the differences directly.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** True when (x, y) lies within radius of the node centre. */
    public static boolean isTouching(float nodeX, float nodeY, float radius, float x, float y) {
        // Inclusive: a touch exactly on the radius counts as touching.
        return distance(nodeX, nodeY, x, y) <= radius;
    }
}
