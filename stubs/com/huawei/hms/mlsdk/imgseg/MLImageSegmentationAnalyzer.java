// Stand-in for the Huawei ML Kit class MLImageSegmentationAnalyzer (not served here): separates
// the frame's bitmap into background and foreground. The background is what is connected to the
// image border (4-connected flood fill from every border pixel) and close in colour to the border
// pixel it spreads from (each ARGB channel within COLOUR_TOLERANCE); everything else is
// foreground. The analysis runs on the main looper, where the task's listeners are called too.
// After stop() the analyzer fails every analysis still to run.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private static final int COLOUR_TOLERANCE = 40;

    private final MLImageSegmentationSetting setting;
    private boolean stopped;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Task<MLImageSegmentation> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stopped) {
                task.setException(new IllegalStateException("the analyzer is stopped"));
            } else if (frame == null || frame.readBitmap() == null) {
                task.setException(new IllegalArgumentException("the frame has no bitmap"));
            } else {
                task.setResult(segment(frame.readBitmap()));
            }
        });
        return task;
    }

    public void stop() throws IOException {
        stopped = true;
    }

    private static MLImageSegmentation segment(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);

        // Breadth-first fill from the border; reference[i] is the border colour that reached pixel i.
        boolean[] background = new boolean[pixels.length];
        int[] reference = new int[pixels.length];
        int[] queue = new int[pixels.length];
        int tail = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                background[i] = true;
                reference[i] = pixels[i];
                queue[tail++] = i;
            }
        }
        for (int head = 0; head < tail; head++) {
            int i = queue[head];
            int x = i % width;
            int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int n : neighbours) {
                if (n >= 0 && n < pixels.length && !background[n] && close(pixels[n], reference[i])) {
                    background[n] = true;
                    reference[n] = reference[i];
                    queue[tail++] = n;
                }
            }
        }

        byte[] masks = new byte[pixels.length];
        int[] foregroundPixels = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            if (!background[i]) {
                masks[i] = 1;
                foregroundPixels[i] = pixels[i];
            }
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(foregroundPixels, 0, width, 0, 0, width, height);
        return new MLImageSegmentation(masks, original, foreground);
    }

    private static boolean close(int colour, int border) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((colour >>> shift) & 0xff) - ((border >>> shift) & 0xff)) > COLOUR_TOLERANCE) return false;
        }
        return true;
    }
}
