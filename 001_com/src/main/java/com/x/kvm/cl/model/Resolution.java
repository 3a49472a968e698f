/*
 * Maps a device resolution index to a width and height, falling back to the default entry for
 * indexes the device does not use or that are out of range. getResolutionCount gives the table
 * size, including unused rows.
 */
package com.x.kvm.cl.model;

import java.awt.Dimension;

/**
 * 设备的分辨率表：下标与ManualVideoAdjustDialog中四个参数表的行一一对应。
 * 设备不使用的行为{0, 0}，按默认分辨率（下标4，1024x768）处理。
 */
public class Resolution {

    /**
     * Index of the fallback entry. Its row must stay non-zero, or getResolution would return 0x0.
     */
    private static final int DEFAULT_INDEX = 4;

    /**
     * The table has 83 rows, indexes 0 to 82. Rows that are {0, 0} mark unused indexes. Several
     * indexes share the same size, such as 1 and 7.
     */
    private static final int[][] resolutions = {
            {0, 0}, {640, 480}, {800, 600}, {0, 0}, {1024, 768}, {1280, 1024}, {1600, 1200}, {640, 480},
            {800, 600}, {1024, 768}, {1280, 1024}, {0, 0}, {0, 0}, {640, 480}, {800, 600}, {800, 600},
            {800, 600}, {1024, 768}, {0, 0}, {1024, 768}, {1280, 1024}, {0, 0}, {0, 0}, {1152, 864},
            {0, 0}, {1280, 800}, {1280, 800}, {1280, 800}, {1280, 960}, {0, 0}, {0, 0}, {1280, 1024},
            {1360, 768}, {0, 0}, {0, 0}, {0, 0}, {1440, 900}, {0, 0}, {0, 0}, {0, 0},
            {1366, 768}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
            {0, 0}, {0, 0}, {0, 0}, {1280, 768}, {1280, 800}, {0, 0}, {1920, 1080}, {1680, 1050},
            {1440, 900}, {0, 0}, {1400, 1050}, {0, 0}, {0, 0}, {0, 0}, {720, 400}, {720, 400},
            {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1360, 768}, {0, 0}, {0, 0}, {0, 0},
            {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1920, 1200}, {1920, 1200}, {0, 0},
            {0, 0}, {0, 0}, {0, 0}};

    /**
     * @param index 设备报告的分辨率下标
     * @return 新的Dimension对象，调用者可以保留
     */
    public static Dimension getResolution(int index) {
        // An index is accepted only if it is in range and its width is positive. For example, 54
        // gives 1920x1080, while 0, 3, -1 and 83 all give the default 1024x768.
        int[] r = index >= 0 && index < resolutions.length && resolutions[index][0] > 0 ? resolutions[index] : resolutions[DEFAULT_INDEX];
        // A new Dimension is created each call, so callers can change it without touching the
        // table.
        return new Dimension(r[0], r[1]);
    }

    public static int getResolutionCount() {
        // Counts every row, including unused ones, so not every index below this count is a real
        // resolution.
        return resolutions.length;
    }
}
