package standin;

import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native engine (libUnrealEngine3.so, libstlport_shared.so), not a shipping part.
 * A Robolectric shadow of UE3JavaApp's NativeCallback_* methods that the Java side calls; being the
 * activity's shadow it extends ShadowActivity. Robolectric makes the class's System.loadLibrary
 * calls no-ops. Plain answers that let the Java side run: not a shipping build; InitEGLCallback
 * calls back JavaCallback_initEGL(new EGLConfigParms()) and returns its result, as the engine does;
 * Initialize, InterruptionChanged, SystemStats and the input events answer true; CpuInfo answers the
 * processors available; performance level 1 and resolution scale 1.0. Every call is recorded in
 * {@link #calls} as "Name(arg, arg)" (without the NativeCallback_ prefix) and printed.
 */
@Implements(UE3JavaApp.class)
public class StandInEngine extends ShadowActivity {
    /** What reached the engine, in order, e.g. "Initialize(1920, 1080, 4.59, false)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private UE3JavaApp app;

    private static <T> T call(T answer, String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        calls.add(line.toString());
        System.out.println("[engine] " + line + (answer == null ? "" : " -> " + answer));
        return answer;
    }

    @Implementation protected void NativeCallback_LanguageSet(String text) { call(null, "LanguageSet", text); }
    @Implementation protected void NativeCallback_HandleBackButtonPressed() { call(null, "HandleBackButtonPressed"); }
    @Implementation protected void NativeCallback_MovieFinished() { call(null, "MovieFinished"); }
    @Implementation protected void NativeCallback_EGLContextRecreated() { call(null, "EGLContextRecreated"); }
    @Implementation protected boolean NativeCallback_IsShippingBuild() { return call(false, "IsShippingBuild"); }
    @Implementation protected boolean NativeCallback_Initialize(int x, int y, float scale, boolean multiTouch) {
        return call(true, "Initialize", x, y, scale, multiTouch);
    }
    @Implementation protected boolean NativeCallback_InitEGLCallback() {
        call(null, "InitEGLCallback");
        return app.JavaCallback_initEGL(app.new EGLConfigParms());
    }
    @Implementation protected boolean NativeCallback_InputEvent(int action, int x, int y, int pointer, long time) {
        return call(true, "InputEvent", action, x, y, pointer, time);
    }
    @Implementation protected void NativeCallback_Cleanup() { call(null, "Cleanup"); }
    @Implementation protected void NativeCallback_SpecifyExternalZ(String packageName) { call(null, "SpecifyExternalZ", packageName); }
    @Implementation protected void NativeCallback_PostInitUpdate(int width, int height) { call(null, "PostInitUpdate", width, height); }
    @Implementation protected boolean NativeCallback_KeyboardEvent(int device, int action, int keyCode, int character) {
        return call(true, "KeyboardEvent", device, action, keyCode, character);
    }
    @Implementation protected boolean NativeCallback_JoystickAxisEvent(int device, int action, int axis, float value, long time) {
        return call(true, "JoystickAxisEvent", device, action, axis, value, time);
    }
    @Implementation protected boolean NativeCallback_JoystickButtonEvent(int device, int action, int keyCode, long time) {
        return call(true, "JoystickButtonEvent", device, action, keyCode, time);
    }
    @Implementation protected void NativeCallback_KeyboardFinished(String text) { call(null, "KeyboardFinished", text); }
    @Implementation protected boolean NativeCallback_SystemStats(long ramSize, float dpiScale) { return call(true, "SystemStats", ramSize, dpiScale); }
    @Implementation protected void NativeCallback_BatteryLevelChange(float percentage) { call(null, "BatteryLevelChange", percentage); }
    @Implementation protected int NativeCallback_GetPerformanceLevel() { return call(1, "GetPerformanceLevel"); }
    @Implementation protected int NativeCallback_CpuInfo(int addr) { return call(Runtime.getRuntime().availableProcessors(), "CpuInfo", addr); }
    @Implementation protected float NativeCallback_GetResolutionScale() { return call(1.0f, "GetResolutionScale"); }
    @Implementation protected void NativeCallback_NetworkUpdate(boolean cell, boolean wifi) { call(null, "NetworkUpdate", cell, wifi); }
    @Implementation protected boolean NativeCallback_InterruptionChanged(boolean interrupt) { return call(true, "InterruptionChanged", interrupt); }
    @Implementation protected void NativeCallback_KeyPadChange(boolean show) { call(null, "KeyPadChange", show); }
    @Implementation protected void NativeCallback_UpdateCoin(int coin) { call(null, "UpdateCoin", coin); }
    @Implementation protected void NativeCallback_SetGalneniaID(String id) { call(null, "SetGalneniaID", id); }
    @Implementation protected void NativeCallback_SetGalneniaToken(String token) { call(null, "SetGalneniaToken", token); }
    @Implementation protected void NativeCallback_HookURLRequest(String url) { call(null, "HookURLRequest", url); }
    @Implementation protected void NativeCallback_GalneniaAccountOnCloseMenu() { call(null, "GalneniaAccountOnCloseMenu"); }
}
