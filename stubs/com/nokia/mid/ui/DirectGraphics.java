/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. It draws only the
 * one-bit vertical format (-1) on the MIDP Graphics. The offset counts pixels, row * scanlength +
 * column. The pixel at column x and row y is bit y % 8 (bit 0 on top) of byte (y / 8) *
 * scanlength + x: a set bit is black, a clear one white. With a mask, which is laid out the same
 * way, only the pixels whose mask bit is set are drawn; without one, all are.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws width x height pixels, starting at the offset, at x, y. The manipulation and format
     * are not read: only the one-bit vertical format is drawn.
     */
    public void drawPixels(byte pixels[], byte mask[], int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
        int rgb[] = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int pixel = offset + row * scanlength + column;
                int index = pixel / scanlength / 8 * scanlength + pixel % scanlength;
                int bit = 1 << (pixel / scanlength % 8);
                if (mask == null || (mask[index] & bit) != 0) {
                    rgb[row * width + column] = (pixels[index] & bit) != 0 ? 0xff000000 : 0xffffffff;
                }
            }
        }
        // Drawn as an image, which keeps to the clip and the mask.
        graphics.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
    private Graphics graphics;
}
