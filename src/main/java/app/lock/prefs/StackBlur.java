/*
 * Blurs a bitmap by shrinking it to one eighth size, running a stack blur on that copy, then
 * scaling the result back to the source's size. Because the blur runs on the small copy, a radius
 * of r spreads over about 8r pixels of the original. The blur makes two passes over packed ARGB
 * ints. The first blurs each row into separate red, green and blue arrays, and the second blurs
 * each column of those arrays back into the pixel array. Each pass keeps running sums in a ring
 * buffer, so each step costs the same whatever the radius. Alpha is carried over untouched, and
 * null is returned for a null or recycled source or a radius below 1.
 */
package app.lock.prefs;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class StackBlur {
    /**
     * Weights form a triangle, radius+1-|offset|. For radius 2 these are 1,2,3,2,1, summing to 9,
     * which equals normalizer. Each weighted sum divided by 9 is thus the weighted mean of the
     * channel.
     */
    private static Bitmap stackBlur(Bitmap original, int radius) {
        Bitmap blurred = original.copy(original.getConfig(), true);
        if (radius < 1) {
            return null;
        }

        int width = blurred.getWidth();
        int height = blurred.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthMinus1 = width - 1;
        int heightMinus1 = height - 1;
        int diameter = radius + radius + 1;

        int[] redLayer = new int[size];
        int[] greenLayer = new int[size];
        int[] blueLayer = new int[size];
        // Holds the clamped index of the pixel entering the window at each column, then each row.
        // It is filled on the first row or column and reused for the rest.
        int[] lastIndex = new int[Math.max(width, height)];
        int divisor = (diameter + 1) >> 1;
        int normalizer = divisor * divisor;
        // A lookup replaces the division by normalizer. With radius 2, the largest sum is 255*9 =
        // 2295, which stays below the table's 2304 entries.
        int[] table = new int[normalizer * 256];

        for (int index = 0; index < table.length; index++) {
            table[index] = index / normalizer;
        }

        // Ring buffer of diameter RGB triples: the pixels currently inside the window.
        int[][] workArea = new int[diameter][3];
        int processedCount = 0;
        int divisorSum = radius + 1;

        // Horizontal pass. Before the row loop, processedCount is the index of the row's first
        // pixel.
        for (int y = 0; y < height; y++) {
            int redAccumulate = 0;
            int greenAccumulate = 0;
            int blueAccumulate = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int activeCounter = 0;

            for (int offset = -radius; offset <= radius; offset++) {
                // Offsets left of the edge reuse pixel 0, and offsets past the right edge reuse
                // the last pixel. This clamping stands in for missing neighbours.
                int sourceIndex = processedCount + Math.min(widthMinus1, Math.max(offset, 0));
                int[] pixelData = workArea[offset + radius];
                int pixelColor = pixels[sourceIndex];
                pixelData[0] = (pixelColor & 16711680) >> 16;
                pixelData[1] = (pixelColor & 65280) >> 8;
                pixelData[2] = (pixelColor & 255);

                int currentWeight = divisorSum - Math.abs(offset);
                redAccumulate += pixelData[0] * currentWeight;
                greenAccumulate += pixelData[1] * currentWeight;
                blueAccumulate += pixelData[2] * currentWeight;

                // inSum holds the right half of the window. outSum holds the left half including
                // the center, whose weights fall as the window moves right.
                if (offset > 0) {
                    redInSum += pixelData[0];
                    greenInSum += pixelData[1];
                    blueInSum += pixelData[2];
                } else {
                    redOutSum += pixelData[0];
                    greenOutSum += pixelData[1];
                    blueOutSum += pixelData[2];
                }
            }

            // The center sits in slot radius of the ring.
            activeCounter = radius;
            for (int x = 0; x < width; x++) {
                redLayer[processedCount] = table[redAccumulate];
                greenLayer[processedCount] = table[greenAccumulate];
                blueLayer[processedCount] = table[blueAccumulate];

                // Subtracting outSum lowers every left-side weight by one before the window
                // slides.
                redAccumulate -= redOutSum;
                greenAccumulate -= greenOutSum;
                blueAccumulate -= blueOutSum;

                // This slot holds the leftmost pixel, which is leaving, and it is reused for the
                // pixel entering on the right.
                int[] victim = workArea[((activeCounter - radius) + diameter) % diameter];
                redOutSum -= victim[0];
                greenOutSum -= victim[1];
                blueOutSum -= victim[2];

                // The entering pixel is x+radius+1, clamped to the last column, and its index is
                // cached on row 0.
                if (y == 0) lastIndex[x] = Math.min(x + radius + 1, widthMinus1);

                int sampleColor = pixels[y * width + lastIndex[x]];
                victim[0] = (sampleColor & 16711680) >> 16;
                victim[1] = (sampleColor & 65280) >> 8;
                victim[2] = (sampleColor & 255);

                redInSum += victim[0];
                greenInSum += victim[1];
                blueInSum += victim[2];
                redAccumulate += redInSum;
                greenAccumulate += greenInSum;
                blueAccumulate += blueInSum;

                // The new center moves from the right half into the left half, so its values pass
                // from inSum to outSum.
                activeCounter = (activeCounter + 1) % diameter;
                victim = workArea[activeCounter];
                redOutSum += victim[0];
                greenOutSum += victim[1];
                blueOutSum += victim[2];
                redInSum -= victim[0];
                greenInSum -= victim[1];
                blueInSum -= victim[2];
                processedCount++;
            }
        }

        // Vertical pass over the channel arrays. It walks each column and writes finished pixels
        // back into pixels.
        for (int x = 0; x < width; x++) {
            int bInSum = 0;
            int gInSum = 0;
            int rInSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rAcc = 0;
            int gAcc = 0;
            int bAcc = 0;
            // yp starts radius rows above the top; max(0, yp) clamps those reads to row 0.
            int yp = -radius * width;

            for (int offset = -radius; offset <= radius; offset++) {
                int sourceIndex = Math.max(0, yp) + x;
                int[] pixelData = workArea[offset + radius];
                pixelData[0] = redLayer[sourceIndex];
                pixelData[1] = greenLayer[sourceIndex];
                pixelData[2] = blueLayer[sourceIndex];

                int currentWeight = divisorSum - Math.abs(offset);
                rAcc += redLayer[sourceIndex] * currentWeight;
                gAcc += greenLayer[sourceIndex] * currentWeight;
                bAcc += blueLayer[sourceIndex] * currentWeight;

                if (offset > 0) {
                    rInSum += pixelData[0];
                    gInSum += pixelData[1];
                    bInSum += pixelData[2];
                } else {
                    rOutSum += pixelData[0];
                    gOutSum += pixelData[1];
                    bOutSum += pixelData[2];
                }

                // Once offset reaches the last row, yp stops advancing, so windows taller than the
                // image reread the bottom row.
                if (offset < heightMinus1) {
                    yp += width;
                }
            }

            int targetIndex = x;
            int activeCounter = radius;

            for (int y = 0; y < height; y++) {
                // Keeps the original alpha byte and replaces the three color bytes with the
                // blurred values.
                pixels[targetIndex] = (pixels[targetIndex] & -16777216) |
                        (table[rAcc] << 16) |
                        (table[gAcc] << 8) |
                        table[bAcc];

                rAcc -= rOutSum;
                gAcc -= gOutSum;
                bAcc -= bOutSum;

                int[] victim = workArea[((activeCounter - radius) + diameter) % diameter];
                rOutSum -= victim[0];
                gOutSum -= victim[1];
                bOutSum -= victim[2];

                // The entering row is y+radius+1, clamped to the last row. It is stored as a row
                // offset and cached on column 0.
                if (x == 0) lastIndex[y] = Math.min(y + divisorSum, heightMinus1) * width;

                int sampleIndex = x + lastIndex[y];
                victim[0] = redLayer[sampleIndex];
                victim[1] = greenLayer[sampleIndex];
                victim[2] = blueLayer[sampleIndex];

                rInSum += victim[0];
                gInSum += victim[1];
                bInSum += victim[2];
                rAcc += rInSum;
                gAcc += gInSum;
                bAcc += bInSum;

                activeCounter = (activeCounter + 1) % diameter;
                victim = workArea[activeCounter];

                rOutSum += victim[0];
                gOutSum += victim[1];
                bOutSum += victim[2];
                rInSum -= victim[0];
                gInSum -= victim[1];
                bInSum -= victim[2];
                targetIndex += width;
            }
        }

        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Never changes source. The returned bitmap is new, the same size as source, and the two
     * intermediate bitmaps are recycled before it returns.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        if (source == null || source.isRecycled()) return null;

        Bitmap scaled = downscaleBitmap(source);
        Bitmap result = stackBlur(scaled, radius);
        scaled.recycle(); // stackBlur works on its own copy
        if (result != null) {
            // Filtered upscaling from one eighth size adds more smoothing on top of the blur.
            Bitmap finalRes = Bitmap.createScaledBitmap(result, source.getWidth(), source.getHeight(), true);
            result.recycle();
            return finalRes;
        }
        return null;
    }

    private static Bitmap downscaleBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        // For example, 800x600 becomes 100x75, cutting the work of the blur by a factor of 64.
        matrix.postScale(0.125F, 0.125F);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }
}
