package com.galnenia.izanagiOfficial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.account.ExitTrap;
import app.auth.ui.AgreementDialog;
import platform.PermissionClickListener;
import platform.PermissionHelper;
import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    @After
    public void restore() {
        // The settings and the property outlive each test, so both are put back.
        FileServer.settings.put("VERSION", "1.0.0");
        System.clearProperty("standin.gpu.extensions");
    }

    /** Download UI, texture probe, version check, permission, resource move and OBB steps, then the terms dialog. */
    @Test
    public void startUpChain() throws Exception {
        // Request count before the start, so only this start's requests are checked below.
        int asked = FileServer.resources.requests.size();
        UE3JavaApp app = Host.start();
        Taps.idle();
        TextView status = app.findViewById(R.id.statusText);
        assertTrue(status.isShown());
        assertEquals(View.GONE, app.findViewById(R.id.pauseButton).getVisibility());

        Taps.runToSignIn(app);
        Host.runUntil(() -> Taps.dialogs().dialog instanceof AgreementDialog && Taps.dialogs().dialog.getOwnerActivity() == app);
        assertEquals(0, app.textureFormat);
        assertTrue(FileServer.resources.requests.subList(asked, FileServer.resources.requests.size()).contains("/AndroidSetting.ini"));
        for (String kind : new String[] {"main", "patch"}) {
            assertTrue(kind, new File(app.getObbDir(), kind + ".1.com.galnenia.izanagiOfficial.obb").isFile());
        }
        // 4294967296 is 4 GiB in bytes.
        assertTrue(Taps.engineGot("SystemStats(4294967296, "));
        Dialog terms = Taps.dialogs().dialog;
        assertTrue(terms.isShowing());
        assertTrue(Taps.shows(terms, "利用規約をお読みのうえ、同意いただける場合は「同意する」を押してください。"));
        for (String label : new String[] {"規約を読む", "同意しない", "同意する"}) {
            assertTrue(label, Taps.shows(terms, label));
        }
    }

    /**
     * AndroidSetting.ini's VERSION against versionName 1.0.0, part by part as numbers, the first differing part
     * deciding, then the longer version: a newer one asks for the update (OK opens the store page and ends the app),
     * an equal or older one goes on to the permission step, none shows NoConnection.
     */
    @Test
    public void versionCheck() throws Exception {
        UE3JavaApp app = Taps.startToAgreement();
        // These are equal or older: 1.00.0 equals 1.0.0 as numbers, and 1.0 is shorter. Each goes
        // on to the permission step, which builds a new PermissionHelper.
        for (String version : new String[] {"1.0.0", "1.0", "1.00.0", "0.9.9"}) {
            PermissionHelper before = app.permissionHelper;
            check(app, version);
            assertNotSame(version, before, app.permissionHelper);
            assertNull(version, Taps.alert());
        }
        check(app, null);
        assertEquals(app.getString(R.string.NoConnection), Taps.alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        for (String version : new String[] {"1.0.1", "1.1", "2.0.0", "1.0.0.1"}) {
            check(app, version);
            assertEquals(version, app.getString(R.string.VersionUp), Taps.alert());
            // The last alert stays open so its OK can be tapped.
            if (!version.equals("1.0.0.1")) {
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        }
        // OK ends the app and opens the store page for the package.
        assertTrue(ExitTrap.exits(() -> Taps.tapAlert(DialogInterface.BUTTON_POSITIVE)));
        assertEquals("market://details?id=com.galnenia.izanagiOfficial",
                shadowOf(app).getNextStartedActivityForResult().intent.getDataString());
    }

    /**
     * Runs the version step of the start-up on its own against the given VERSION; null removes
     * VERSION from the settings.
     */
    private static void check(UE3JavaApp app, String version) {
        if (version == null) {
            FileServer.settings.remove("VERSION");
        } else {
            FileServer.settings.put("VERSION", version);
        }
        new StartupTask(app, new GameCallbacks(app, 3), 1).run();
        Taps.idle();
    }

    /** The texture probe takes the first format the GPU lists in the order PVRTC, DXT1/S3TC, ATC, ETC1; none is not supported. */
    @Test
    public void textureFormatByPriority() throws Exception {
        String etc1 = "GL_OES_compressed_ETC1_RGB8_texture ";
        String atc = "GL_AMD_compressed_ATC_texture ";
        // Each list puts a lower-priority name first. ETC1 before ATC gives 1 (ATC), ATC before
        // S3TC gives 2, and ETC1 and DXT1 before PVRTC give 3. Trailing spaces keep names apart
        // when joined.
        String[] extensions = {etc1 + atc, atc + "GL_EXT_texture_compression_s3tc_srgb " + etc1,
                etc1 + "GL_EXT_texture_compression_dxt1 GL_IMG_texture_compression_pvrtc"};
        for (int format = 1; format <= 3; format++) {
            System.setProperty("standin.gpu.extensions", extensions[format - 1]);
            assertEquals(extensions[format - 1], format, Taps.startToAgreement().textureFormat);
        }
        System.setProperty("standin.gpu.extensions", "GL_OES_depth24");
        // without VERSION the start-up stops at NoConnection instead of waiting for a format for ever
        FileServer.settings.remove("VERSION");
        UE3JavaApp app = Host.start();
        Taps.awaitAlert(app.getString(R.string.NoConnection));
        // -1 means no format was found; the noncompatible warning is shown as well.
        assertEquals(-1, app.textureFormat);
        boolean warned = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            warned |= dialog instanceof AlertDialog && app.getString(R.string.noncompatible_warning)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        assertTrue(warned);
    }

    /** Under 512 MB of memory the start-up shows MemNotEnough and does not start the sign-in. */
    @Test
    public void lowMemoryStopsStartUp() throws Exception {
        UE3JavaApp app = Host.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 536870911 bytes, one byte under 512 MB.
        memory.totalMem = (512L << 20) - 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Host.runUntil(() -> app.textureFormat != -1);
        Taps.awaitAlert(app.getString(R.string.MemNotEnough));
        // Sign-in was never reached.
        assertNull(app.loginStatusStore);
    }

    /**
     * The storage permission (asked up to Android 12L): Allow requests both storage permissions with code 11; all
     * granted goes on to the sign-in, a refusal or an empty answer shows NoSDCardPermission, and so does Deny.
     */
    @Test
    public void storagePermissionAnswers() throws Exception {
        UE3JavaApp app = Taps.startToAgreement();
        // Allow on the permission explanation.
        new PermissionClickListener(app.permissionHelper, 0).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                request.requestedPermissions);
        // 0 is PERMISSION_GRANTED and -1 is DENIED. One refusal, or an empty result from a
        // cancelled request, counts as refused.
        for (int[] refused : new int[][] {{0, -1}, {}}) {
            app.onRequestPermissionsResult(11, request.requestedPermissions, refused);
            Taps.awaitAlert(app.getString(R.string.NoSDCardPermission));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        new PermissionClickListener(app.permissionHelper, 1).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        Taps.awaitAlert(app.getString(R.string.NoSDCardPermission));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Kept to tell the next agreement dialog apart from the one already shown.
        Dialog terms = Taps.dialogs().dialog;
        // Both granted, so start-up goes on to a new agreement dialog.
        app.onRequestPermissionsResult(11, request.requestedPermissions, new int[] {0, 0});
        Host.runUntil(() -> Taps.dialogs().dialog instanceof AgreementDialog && Taps.dialogs().dialog != terms);
    }
}
