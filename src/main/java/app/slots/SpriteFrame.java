/*
 * Loads one sprite sheet from the shared SlotCanvas.resourceStream and draws a chosen frame with
 * Nokia DirectGraphics. Each constructor call consumes the next record in the stream, so sprites
 * must be built in the order their records are stored.
 */
package app.slots;

import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

class SpriteFrame {

    SpriteFrame(String name, int frameCount) {
        try {
            type = SlotCanvas.resourceStream.read();
            // Sizes are 16-bit little-endian. The stored height covers all frames stacked
            // vertically and is divided by frameCount, so 60 over 3 frames gives 20.
            width = SlotCanvas.resourceStream.read() + (SlotCanvas.resourceStream.read() << 8);
            height = (SlotCanvas.resourceStream.read() + (SlotCanvas.resourceStream.read() << 8)) / frameCount;
            int dataLength = SlotCanvas.resourceStream.read() + (SlotCanvas.resourceStream.read() << 8);
            pixels = new byte[dataLength];
            new DataInputStream(SlotCanvas.resourceStream).readFully(pixels, 0, dataLength);
            // Type 129 records carry a mask of the same length after the pixels.
            if (type == 129) {
                mask = new byte[dataLength];
                new DataInputStream(SlotCanvas.resourceStream).readFully(mask, 0, dataLength);
            }
        } catch (Exception ex) {
        }
    }

    void draw(Graphics graphics, int xPosition, int yPosition, int frameIndex) {
        int pixelOffset = frameIndex * width * height;
        int drawX = xPosition;
        int drawY = yPosition;
        int visibleWidth = width;
        int visibleHeight = height;
        // A left or top edge that is off screen is cropped by moving the start offset and
        // shrinking the drawn size, while the scan length stays width. A sprite entirely off that
        // side is not drawn.
        if (drawX < 0) {
            if (drawX <= -visibleWidth) {
                return;
            }
            pixelOffset -= drawX;
            visibleWidth += drawX;
            drawX = 0;
        }
        if (drawY < 0) {
            if (drawY <= -visibleHeight) {
                return;
            }
            pixelOffset -= drawY * width;
            visibleHeight += drawY;
            drawY = 0;
        }
        DirectUtils.getDirectGraphics(graphics).drawPixels(pixels, mask, pixelOffset, width, drawX, drawY, visibleWidth, visibleHeight, 0, 0xffffffff);
    }
    int type;
    int width;
    int height;
    byte pixels[];
    byte mask[];
}
