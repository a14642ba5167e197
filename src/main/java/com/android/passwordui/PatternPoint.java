/*
 * Holds one grid node's centre, its row-major index and its drawing state.
 */
package com.android.passwordui;

public class PatternPoint {
    /**
     * null, 0; selected, 1; wrong, 2;
     */
    public int state = 0;
    public int index;
    public float posX;
    public float posY;

    PatternPoint(float x, float y, int index) {
        posX = x;
        posY = y;
        this.index = index;
    }
}
