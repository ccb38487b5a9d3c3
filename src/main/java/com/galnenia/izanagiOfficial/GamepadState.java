/*
 * Builds per-device joystick state from an InputDevice. It makes two passes over the motion
 * ranges: the first counts the joystick-class axes to size three parallel arrays, and the second
 * stores each axis id. keyCodes starts empty.
 */
package com.galnenia.izanagiOfficial;

import android.util.SparseIntArray;
import android.view.InputDevice;

import java.util.List;

public final class GamepadState {
    /**
     * Axis ids; index i here matches index i in axisValues and axisActive.
     */
    public final int[] axes;
    public final boolean[] axisActive;
    public final float[] axisValues;
    public final SparseIntArray keyCodes;

    public GamepadState(InputDevice device) {
        // Count the joystick axes first, then record their axis ids
        int axisCount = 0;
        List<InputDevice.MotionRange> ranges = device.getMotionRanges();
        for (InputDevice.MotionRange range : ranges) {
            // This is a bit test against the joystick source class, so only ranges that carry that
            // bit are counted.
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                axisCount++;
            }
        }
        this.axes = new int[axisCount];
        this.axisValues = new float[axisCount];
        this.axisActive = new boolean[axisCount];
        // The counter becomes the write index. The second pass uses the same filter, so it never
        // exceeds the array length.
        axisCount = 0;
        ranges = device.getMotionRanges();
        for (InputDevice.MotionRange range : ranges) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                this.axes[axisCount] = range.getAxis();
                axisCount++;
            }
        }
        this.keyCodes = new SparseIntArray();
    }
}
