/*
 * Feeds hand-built touch, key and joystick events into a running UE3JavaApp and compares the calls
 * the engine records, as strings, with an expected list. The helpers build devices with
 * Robolectric's InputDeviceBuilder and attach each event to its device through the event's shadow,
 * so the reported device ids are 3 for the keyboard and 5 for the pad. Every event carries the
 * timestamp t taken when the test instance is made, which is why t appears in the expected
 * strings. input starts at the sign-in stage and pointersAxesAndKeys after sign-in, and Back is
 * handled differently in the two.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputEvent;

import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private static final int KEYBOARD = 3;
    private static final int PAD = 5;
    private final long t = SystemClock.uptimeMillis();

    /**
     * Each listed axis gets a joystick motion range from -1 to 1 with zero flat, fuzz and
     * resolution.
     */
    private static InputDevice device(int id, int sources, int... axes) {
        InputDeviceBuilder device = InputDeviceBuilder.newBuilder().setId(id).setName("device " + id).setSources(sources);
        for (int axis : axes) {
            device.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0);
        }
        return device.build();
    }

    private final InputDevice keyboard = device(KEYBOARD, InputDevice.SOURCE_KEYBOARD);
    /**
     * The pad is both gamepad and joystick and has ranges for X and Y only.
     */
    private final InputDevice pad = device(PAD, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, MotionEvent.AXIS_Y);

    /** The event as it comes from the device (Robolectric keeps an event's device in its shadow). */
    private <T extends InputEvent> T from(InputDevice device, T event) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }

    private KeyEvent key(int action, int code, InputDevice device, int scanCode) {
        // Repeat count, meta state and flags are 0; the scan code is passed as given and the
        // source is SOURCE_KEYBOARD even for pad keys.
        return from(device, new KeyEvent(t, t, action, code, 0, 0, device.getId(), scanCode, 0, InputDevice.SOURCE_KEYBOARD));
    }

    private MotionEvent stick(float x, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, x);
        coords[0].setAxisValue(MotionEvent.AXIS_Y, y);
        // One pointer from device id PAD with source SOURCE_JOYSTICK; only X and Y are set, so any
        // other axis reads 0.
        return from(pad, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, PAD, 0, InputDevice.SOURCE_JOYSTICK, 0));
    }

    /**
     * xy holds x, y pairs, one per pointer; pointer ids follow their index, so the second pair is
     * pointer 1, and the device id is 0.
     */
    private MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(t, t, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Touches, keys and a gamepad reach the engine; Back before the engine starts asks whether to quit. */
    @Test
    public void input() throws Exception {
        UE3JavaApp app = RunningGame.atSignIn().app;
        // Calls made during start-up are dropped so the list holds only those from the input
        // below.
        StandInEngine.calls.clear();
        app.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
        app.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, keyboard, 30));
        app.dispatchGenericMotionEvent(stick(0.5f, 0));
        app.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, pad, 304));
        app.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, pad, 304));
        // The first argument of InputEvent is the MotionEvent action, 0 for down; 29 and 96 are
        // KEYCODE_A and KEYCODE_BUTTON_A. The stick's Y stays at 0 and yields no axis call, and
        // the button's down and up arrive as 0 and 1.
        assertEquals(List.of("InputEvent(0, 300, 200, 0, " + t + ")", "KeyboardEvent(3, 0, 29, 97)",
                "JoystickAxisEvent(5, 2, 0, 0.5, " + t + ")", "JoystickButtonEvent(5, 0, 96, " + t + ")",
                "JoystickButtonEvent(5, 1, 96, " + t + ")"), RunningGame.engineCalls());

        // Back is sent as a down and up pair, and the run lets the confirmation dialog appear
        // before it is looked up.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(50);
        assertEquals(app.getString(R.string.ConfirmExit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Pointer down/up go as down/up of their pointer and a move reports every pointer; only changed stick axes go; swallowed keys; Back after start goes to the engine. */
    @Test
    public void pointersAxesAndKeys() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-input").app;
        StandInEngine.calls.clear();
        app.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Action index 1 shifted into the action marks the second pointer as the one going down;
        // the first pointer's coords are repeated.
        app.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 500, 300));
        app.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 100, 520, 300));
        app.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 100, 520, 300));
        app.dispatchGenericMotionEvent(stick(0.5f, 0));
        // Only Y changes from the previous stick event, so a single axis call with -1.0 is
        // expected and X at 0.5 is not sent again.
        app.dispatchGenericMotionEvent(stick(0.5f, -1));
        app.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, pad, 0)); // swallowed on down
        app.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, pad, 0));
        // MENU from the pad produces no engine call in either direction.
        app.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, pad, 0));
        app.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, pad, 0));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Pointer down arrives as action 0 with index 1 and pointer up as action 1, each with that
        // pointer's coords; the move lists both pointers, and DPAD_LEFT shows up only as its up
        // (1) with key code 21.
        assertEquals(List.of("InputEvent(0, 100, 100, 0, " + t + ")", "InputEvent(0, 500, 300, 1, " + t + ")",
                "InputEvent(2, 110, 100, 0, " + t + ")", "InputEvent(2, 520, 300, 1, " + t + ")",
                "InputEvent(1, 520, 300, 1, " + t + ")",
                "JoystickAxisEvent(5, 2, 0, 0.5, " + t + ")", "JoystickAxisEvent(5, 2, 1, -1.0, " + t + ")",
                "JoystickButtonEvent(5, 1, 21, " + t + ")", "HandleBackButtonPressed()"), RunningGame.engineCalls());
    }
}
