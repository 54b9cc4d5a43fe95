/*
 * A mutable integer rectangle, position plus size, that scale resizes in place.
 */
package com.solvenix.dogefut18.view;

public class ViewBounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public ViewBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Changes this instance instead of returning a copy, and returns it so calls can be chained;
     * each product is cast to int, which truncates toward zero, so x = 3 at scale 1.5 becomes 4.
     */
    public ViewBounds scale(float scale) {
        this.x = (int) (this.x * scale);
        this.y = (int) (this.y * scale);
        this.width = (int) (this.width * scale);
        this.height = (int) (this.height * scale);
        return this;
    }
}
