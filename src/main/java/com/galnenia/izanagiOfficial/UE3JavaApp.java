/*
 * Hosts a native game engine inside an Android activity and supplies the platform services it
 * needs: rendering surface and EGL context, touch, key and gamepad input, sound and music, file
 * storage, downloads, web views, the soft keyboard, login and purchases. Startup runs as a chain:
 * onCreate posts a runnable, startUpIzanagi walks the numbered steps, AppInitialStartup runs
 * systemStartupCheck, and that starts the login flow in runGalneniaAuth. Helper runnables and
 * callbacks are built with this activity and a number, and share state with it through its public
 * fields. Two preference stores persist data across launches: the package-named one holds language
 * and performance settings, and "FILE_DATE" maps full file paths to saved timestamps.
 */
package com.galnenia.izanagiOfficial;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.AndroidException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountTask;
import app.account.AuthCallbackResult;
import app.account.GameAccountManager;
import app.session.ApiClient;
import auth.AuthListener;
import auth.LoginStatusStore;
import app.billing.PurchaseState;
import app.game.GameTask;
import app.auth.ui.AuthAsyncTask;
import app.auth.ui.PaymentWebViewClient;
import app.auth.ui.LoginDialogController;
import model.BatteryReceiver;
import model.LoginInfo;
import app.search.SendReceiptTask;
import platform.KeyboardController;
import platform.KeyboardShowTask;
import platform.PermissionHelper;
import platform.GlSurfaceHost;
import app.update.CoinUpdater;
import app.update.FileDownloader;
import app.update.ResChangeTask;
import app.update.ResultCache;
import app.update.VersionListUpdater;
import common.AppLogger;


import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONArray;

/**
 * Public fields are the state shared with the helper tasks built from this activity. Many
 * JavaCallback_ methods only forward to a same-named method or return a field. Work coming from
 * other threads that touches views is posted to handler, so the main thread does it.
 */
public class UE3JavaApp extends AppCompatActivity {

    /**
     * Set to this in onCreate before anything else uses it. Methods use it as the Context for
     * preferences, assets and dialogs, so it is null if a method runs before onCreate.
     */
    public UE3JavaApp activity;

    /**
     * Bound to the main looper in onCreate. Posting through it is how background threads and
     * native calls get UI work done on the main thread.
     */
    public Handler handler;
    /**
     * Stays null until runGalneniaAuth creates it. onRequestPermissionsResult and onActivityResult
     * check it, so results that arrive before login setup skip the account handling.
     */
    public LoginStatusStore loginStatusStore;
    public ResultCache resultCache;
    public KeyboardController keyboardController;
    public PermissionHelper permissionHelper;

    /**
     * Set just before NativeCallback_Initialize in PostStartup. systemCleanup calls
     * NativeCallback_Cleanup only when it is true. Until then, the Back key in onKeyUp opens the
     * exit dialog instead of going to the engine.
     */
    public boolean nativeInitialized = false;
    /**
     * Guards SetInterruption so the pause path and the resume path each run once per change. A
     * second pause request while already interrupted does nothing.
     */
    public boolean interrupted = false;
    /**
     * Set in onDestroy. JavaCallback_ShutDownApp kills the process only while this is false,
     * because systemCleanup already does the kill during destruction.
     */
    public boolean destroyed = false;
    public boolean resourceDeleted = false;

    /**
     * EGL objects filled by initEGL and createEGLSurface and cleared by cleanupEGL. makeCurrent
     * and swapBuffers read them on every frame.
     */
    public EGL10 egl = null;
    public GL11 gl = null;
    public EGLSurface eglSurface = null;
    public EGLDisplay eglDisplay = null;
    public EGLContext eglContext = null;
    public EGLConfig eglConfig = null;
    /**
     * Copy of the parameters that initEGL last received. createEGLSurface edits its colour sizes
     * and runs initEGL again with it when surface creation fails.
     */
    public EGLConfigParms eglConfigParms = null;
    public SoundPool soundPool = null;
    public Thread movieThread = null;

    public MediaPlayer moviePlayer = null;
    public MediaPlayer songPlayer = null;
    public MediaPlayer nextSongPlayer = null;
    public String currentSong = null;
    public String nextSong = null;

    public SurfaceView movieSurface = null;
    public ImageView movieImage = null;
    public RelativeLayout movieLayout = null;
    public boolean videoPlaying = false;
    public String overlayText = "";
    public MediaPlayer videoPlayer = null;
    public SurfaceView videoSurface = null;
    public ImageView videoImage = null;
    public RelativeLayout videoLayout = null;
    public AssetFileDescriptor videoDescriptor = null;
    public float musicVolume = 1.0f;
    /**
     * Static, so every instance shares it. onPurchase sets it to zero right before it posts its
     * finishing runnable.
     */
    public static int purchaseStatus;

    public ProgressBar progressBar;
    public TextView statusText;
    public TextView progressFraction;
    public Button pauseButton;

    /**
     * Download progress values that the JavaCallback_GetDownloadResourcePack* getters return. Both
     * StartDownload methods reset them to 0 out of 100 before a new download starts.
     */
    public float downloadProgress = 0.0f;
    public float downloadProgressTotal = 100.0f;
    public float downloadProgressFile = 0.0f;
    public float downloadProgressFileTotal = 100.0f;
    public String downloadProgressInfo = "";

    public long downloadTotalSize = 0;
    /**
     * Returned by JavaCallback_GetDownloadResourcePackStateChanged. StartDownloadStoreResource
     * sets it to 4 once the list download has been started.
     */
    public int downloadState = 0;
    public int storeResourceVersion = 0;
    /**
     * JavaCallback_IsRetryPurchaseFinished returns the negation of this flag.
     * onPurchaseRetryFinished clears it and sets retryPurchaseSucceeded.
     */
    public boolean retryingPurchase = false;
    public boolean retryPurchaseSucceeded = false;
    public boolean coinUpdateFailed;

    /**
     * Stays -1 until the texture format is known. waitTextureFormat polls for a change, and the
     * expansion file names built from it depend on it.
     */
    public int textureFormat = -1;
    public SurfaceView glSurfaceView = null;

    /**
     * Updated on each focus change. SetInterruption resumes the engine only while this is true, so
     * a resume request without focus waits for the next focus gain.
     */
    public boolean windowFocused = true;
    public boolean glInitPending = false;

    /**
     * Passed to NativeCallback_Initialize in PostStartup as the starting size, so they must hold
     * the surface size before that call.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    public boolean needReloader, firstSurfaceCreated, isPaused;
    /**
     * Counts consecutive failed swaps. A successful swap resets it, and swapBuffers kills the
     * process after too many failures in a row.
     */
    public int swapFailCount = 0;
    /**
     * Starts at 24. initEGL overwrites it with the depth size of the config it picks, and
     * JavaCallback_GetDepthSize returns it to the engine.
     */
    public int depthSize = 24;

    public RelativeLayout splashLayout = null;
    public ImageView splashImage = null;
    public RelativeLayout reloaderView = null;
    /**
     * While true, HideSplash posts nothing. PostStartup and ShowReloader set it to false when they
     * add a new splash.
     */
    public boolean splashHidden = false;
    
    /**
     * Acquired in systemInit, released and set to null by SetInterruption when the app is
     * interrupted.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Filled in systemStartupCheck. The crash marker, sound files and app values are built from
     * them, so they must be set before those are used.
     */
    public String storagePath = "";
    public String tempPath = "";
    public String cachePath = "";

    /**
     * Name of the marker that WriteCrash writes before killing the process after a lost context.
     * CheckStartupCrash deletes it at the next systemInit, so each crash is reported once.
     */
    public final String crashFileName = ".crash";
    /**
     * Full paths of the main and patch expansion files. BuildExpansionFilePaths or
     * CheckForExistingExpansionFiles sets them, and JavaCallback_GetMain/PatchAPKExpansionName
     * returns them.
     */
    public String mainExpansionPath = "";
    public String patchExpansionPath = "";
    /**
     * Key/value map that UpdateAppValues fills with storage paths and the local IP. It stays null
     * until the first UpdateAppValues call, and JavaCallback_get/has/setAppLocalValue read and
     * write it.
     */
    public HashMap appValues;
    /**
     * Text of the UE3CommandLine.txt asset, read once in onCreate and returned by
     * JavaCallback_GetAppCommandLine.
     */
    public String commandLine = "";

    // web view
    public LinearLayout webLayout = null;
    public WebView webView = null;

    /**
     * Maps device id to GamepadState. It is only created in AppInitialStartup, and until then
     * getInputDeviceState returns null, so no key or joystick input reaches the engine.
     */
    public SparseArray inputDevices;
    /**
     * Registered for battery broadcasts by StartBatteriMonitor. It is built once with the
     * activity, so every registration uses the same receiver.
     */
    public final BatteryReceiver batteryReceiver = new BatteryReceiver(this, 1);

    static {
        // The shared C++ runtime is loaded before the engine library, so the engine's dependency
        // on it can be resolved. The native methods declared below bind to the second library.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("UnrealEngine3");// load native library
    }

    /**
     * Returns the last-written performance level, or -1 if none was ever saved. onStop copies it
     * from "cur_performance", and InitializeSettingsPreferences seeds it on first run.
     */
    private int GetPerformanceLevel() {
        SharedPreferences oPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        int nPerformanceLevel = oPref.getInt("lw_performance", -1);
        return nPerformanceLevel;
    }

    /**
     * Returns the last-written resolution scale, or -1.0 if none was saved. It is kept up to date
     * the same way as the performance level.
     */
    private float GetResolutionScale() {
        SharedPreferences oPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        float fResolutionScale = oPref.getFloat("lw_resolution_scale", -1.0f);
        return fResolutionScale;
    }

    /**
     * Seeds the "cur_" settings on first run from the engine's defaults, rounding the scale to
     * 0.5, 0.75 or 1.0. For example, an engine value of 0.55 becomes 0.5, 0.7 becomes 0.75, and
     * 0.9 becomes 1.0. The "lw_" keys are written only when they are missing, so values saved by
     * onStop survive.
     */
    private void InitializeSettingsPreferences(){

        // The engine is asked for its values on every call, even when saved settings already exist
        // and are then left alone.
        int nPerformance = NativeCallback_GetPerformanceLevel();
        float fResolutionScale = NativeCallback_GetResolutionScale();
            
            Context context = this.activity;
            SharedPreferences oPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            int nSavedPerformance = oPref.getInt("cur_performance", -1);
            float fSavedResolution = oPref.getFloat("cur_resolution_scale", -1.0f);
            // A negative value means the key is missing. If either of the two is missing, both are
            // reseeded. If both exist, the method changes nothing.
            if(nSavedPerformance < 0 || fSavedResolution < 0){
                
                // set resolution scale to one of the standard free settings
                if(fResolutionScale < 0.6f){
                    fResolutionScale = 0.5f;
                }else if(fResolutionScale < 0.8f){
                    fResolutionScale = 0.75f;
                }else{
                    fResolutionScale = 1.0f;
                }
                
                SharedPreferences.Editor edit = oPref.edit();
                edit.putInt("cur_performance", nPerformance);
                edit.putFloat("cur_resolution_scale", fResolutionScale);
                
                // Checked separately from the "cur_" keys, so an install that has "lw_" values but
                // lost its "cur_" values keeps the old "lw_" values.
                if(oPref.getInt("lw_performance", -1) < 0 || oPref.getFloat("lw_resolution_scale", -1.0f) < 0){
                    edit.putInt("lw_performance", nPerformance);
                    edit.putFloat("lw_resolution_scale", fResolutionScale);
                }
                
                // commit writes synchronously, so GetPerformanceLevel sees the new values right
                // after this returns.
                edit.commit();
            }
    }
    
    /**
     * Opening the menu here only makes sure the settings preferences hold valid values before the
     * engine reads them.
     */
    private void OpenSettingsMenu() {
        InitializeSettingsPreferences();
    }
    
    /**
     * Requested framebuffer format that initEGL compares configs against. The defaults are 5/6/5
     * colour, no alpha, 16-bit depth, no stencil and no multisampling. As an inner class it needs
     * an enclosing activity instance to be created.
     */
    public class EGLConfigParms {
        public int validConfig = 0;
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int stencilSize;
        public int depthSize;
        public int sampleBuffers;
        public int sampleSamples;
        public EGLConfigParms()
        {
            redSize = 5;
            greenSize= 6;
            blueSize = 5;
            alphaSize = 0;
            stencilSize = 0;
            depthSize = 16;
            sampleBuffers = 0;
            sampleSamples = 0;
        }
        /**
         * Copies all nine fields, so changes to the copy kept in eglConfigParms do not touch the
         * caller's object.
         */
        public EGLConfigParms(EGLConfigParms Parms)
        {
            this();
            validConfig = Parms.validConfig;
            sampleBuffers = Parms.sampleBuffers;
            sampleSamples = Parms.sampleSamples;
            redSize = Parms.redSize;
            greenSize= Parms.greenSize;
            blueSize = Parms.blueSize;
            alphaSize = Parms.alphaSize;
            depthSize = Parms.depthSize;
            stencilSize = Parms.stencilSize;
    }
};

    /**
     * Keeps the paths when both have already been assigned, for example by
     * CheckForExistingExpansionFiles. Otherwise it joins the OBB directory with names that depend
     * on textureFormat. If building the names throws AndroidException, the old values stay and are
     * logged as they are.
     */
    private void BuildExpansionFilePaths()
    {
        if (((mainExpansionPath != "" && patchExpansionPath != ""))){}
        else{
            String expansionMainPath = AppLogger.getObbDir(activity);
            try {
                mainExpansionPath = expansionMainPath + AppLogger.getMainExpansionName(getApplicationContext(), textureFormat);
                patchExpansionPath = expansionMainPath + AppLogger.getPatchExpansionName(getApplicationContext(), textureFormat);
            } catch (AndroidException e) {
                e.printStackTrace();
            }

        }
        AppLogger.log("Main Expansion Path set to: " + mainExpansionPath);
        AppLogger.log("Patch Expansion Path set to: " + patchExpansionPath);
    }

    /**
     * Returns false only when the renderer string contains both a specific vendor token and "205".
     * That marks a GPU the game refuses, through makeCurrent. A missing GL object or renderer
     * string counts as supported. It needs a current context to read the string.
     */
    public boolean ChkGpuRender(){

        if(gl != null) {
            String szRender = gl.glGetString(GL10.GL_RENDERER);
            if(szRender != null) {
                AppLogger.log("Render : " + szRender);
                if(szRender.contains("Adreno")) {
                    if(szRender.contains("205")){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Scans the OBB directory for any file whose name starts with "main." or "patch." and stores
     * its path. If several names match, the last one in listing order wins. It returns true when
     * at least one file of either kind was found.
     */
    private boolean CheckForExistingExpansionFiles() {

        boolean bHasExpansion = false;

        String expansionMainPath = AppLogger.getObbDir(activity);

        File dir = new File(expansionMainPath);
        if(dir.exists()){
            File[] expansionFiles = dir.listFiles();

            for(int i=0; i<expansionFiles.length; i++){
                String name = expansionFiles[i].getName();
                if (name.startsWith("main.")) {
                    bHasExpansion = true;
                    mainExpansionPath = expansionFiles[i].getPath();
                }
                else if(name.startsWith("patch.")){
                    bHasExpansion = true;
                    patchExpansionPath = expansionFiles[i].getPath();
                }
            }
        }

        return bHasExpansion;
    }

    /**
     * Deletes a tree depth first. Children go before their directory, because File.delete fails on
     * a directory that still has entries. A path that does not exist is skipped.
     */
    private void DeleteFilesInDir(File f){
        if(!f.exists())
            return;

        if(f.isFile())
            f.delete();

        if(f.isDirectory()){
            File[] f2 = f.listFiles();

            for(int i=0;i<f2.length;i++){
                DeleteFilesInDir(f2[i]);
            }
            f.delete();
        }
    }

    /**
     * Shows the splash and the reloader overlay on top of the current content, measures the screen
     * size, then starts the engine. The language is fixed to "ja" before initialisation so the
     * engine starts with it. If initialisation fails, an error dialog is shown.
     */
    public void PostStartup() {

        AppLogger.log("PostStartup");

        AppLogger.log("Avaliable Space(MBs): " + ((int)(AppLogger.getAvailableSpace(activity)/(1024*1024))));

        NativeCallback_LanguageSet("ja");
        AppLogger.log("LanguageText:ja");

        // First Things First, show splash screen
        splashLayout = new RelativeLayout(activity);
        splashImage = new ImageView(activity);
        Bitmap splashBitmap;
        splashBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.splash);
        splashImage.setImageBitmap(splashBitmap);

        int nWidth = getWindowManager().getDefaultDisplay().getWidth();
        int nHeight = getWindowManager().getDefaultDisplay().getHeight();

        float fSplashImageRatio = (float) splashBitmap.getWidth() / (float) splashBitmap.getHeight();
        float fScreenRatio = (float) nWidth / (float) nHeight;

        // fit the splash image into the screen, keeping its aspect ratio
        if (fScreenRatio > fSplashImageRatio) {
            // Letterboxes the splash to keep its aspect ratio. For example, on a 1920x1080 screen
            // (ratio 1.78) with a 1280x960 image (ratio 1.33), the screen is wider, so the width
            // becomes 1.333 × 1080 = 1440 and the height stays 1080. On a taller screen the height
            // is derived from the width instead.
            nWidth = (int)((float) splashBitmap.getWidth() / splashBitmap.getHeight() * (float) nHeight);
        }
        else {
            nHeight = (int)((float) splashBitmap.getHeight() / splashBitmap.getWidth() * (float) nWidth);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(nWidth, nHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        splashLayout.addView(splashImage, layoutParams);
        // Views added later draw on top, so the reloader added next covers the splash. Both cover
        // the whole window.
        this.addContentView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashHidden = false;

        LayoutInflater oLI = getLayoutInflater();

        reloaderView = (RelativeLayout) oLI.inflate(R.layout.reloader, null);
        this.addContentView(reloaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics meter = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(meter);

        // Pixels divided by dots per inch gives inches. For example, 1920 px at 480 dpi is 4.0 in
        // and 1080 px at 480 dpi is 2.25 in, which gives a diagonal of √(16 + 5.06) ≈ 4.59 in.
        // That diagonal is passed to the engine as its scale.
        float inchX = (1.0f/(meter.xdpi) * meter.widthPixels);
        float inchY = (1.0f/(meter.ydpi) * meter.heightPixels);
        float inch = (float) Math.sqrt((float) Math.pow(inchX, 2) + (float) Math.pow(inchY, 2));
        AppLogger.log("Screen Size(Inches) X: " + inchX  + " Y: " + inchY  + " Diag: " + inch );

        getPackageManager();
        AppLogger.log("FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT false");

        // Set before the call, so systemCleanup still runs native cleanup even when initialisation
        // reports failure.
        nativeInitialized = true;

        if (!NativeCallback_Initialize(surfaceWidth, surfaceHeight, inch, false))
        {
            AppLogger.showErrorDialog(R.string.Init_Failed, false, handler, activity);
        }
    }

    /**
     * Creates the rendering SurfaceView and makes it the whole content view. Surface lifecycle
     * events go to SurfaceCallback. systemInit calls this, and the overlays that PostStartup adds
     * later stack on top of it.
     */
    public void BeginOpenGLStartup() {
        glSurfaceView = new SurfaceView(this);
        SurfaceHolder holder = glSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        final String AppModel = Build.MODEL;
        // One specific device model gets the external-Z setting from the engine, keyed by package
        // name, before the surface exists.
        if (AppModel.equals("Kindle Fire")) {
            AppLogger.log("Using external Z on " + AppModel + " to avoid known driver issues.");
            NativeCallback_SpecifyExternalZ(getPackageName());
        }

        holder.addCallback(new SurfaceCallback(this, 0));
        setContentView(glSurfaceView);
    }

    /**
     * Checks the language, reads the command line and sets up the keyboard controller, then posts
     * the rest of startup, so the heavy work runs after onCreate returns.
     */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        handler = new Handler(Looper.getMainLooper());

        activity = this;

        // Done before the first log call, so shipping builds write none of the startup logging.
        if(NativeCallback_IsShippingBuild()) {
            AppLogger.debugEnabled = false;
        }

        AppLogger.log("onCreate Called");

        AppLogger.log("DISTRIBUTION_CODE = googleplay");

        SharedPreferences oPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String szOldLang = oPref.getString("language", "null");

        boolean bRestart = false;
        // The key holds the locale language recorded at the last launch, or "null" after a normal
        // onDestroy. If the stored value is "null" or matches the current language, the current
        // language is recorded and startup continues. For example, stored "ja" with the device now
        // set to "en" takes the else branch, resets the key and stops with the init-failed dialog,
        // so the next launch starts cleanly.
        if(szOldLang.equals("null") || szOldLang.equals(activity.getResources().getConfiguration().locale.getLanguage())) {
            SharedPreferences.Editor oEditor = oPref.edit();
            oEditor.putString("language", activity.getResources().getConfiguration().locale.getLanguage());
            oEditor.commit();
        }
        else {
            SharedPreferences.Editor oEditor = oPref.edit();
            oEditor.putString("language", "null");
            oEditor.commit();
            bRestart = true;
        }

        if(bRestart == true) {
            AppLogger.showErrorDialog(R.string.Init_Failed, false, handler, activity);
            return;
        }

        // parse command line file
        InputStream is = null;
        try {
            is = activity.getAssets().open("UE3CommandLine.txt");
        } catch (IOException e) {
            is = null;
        }
        if(is!= null) {
            try {
                // Each byte read is cast straight to a char, so only single-byte characters come
                // through unchanged. If the asset is missing, commandLine keeps its initial value.
                StringBuilder buf = new StringBuilder(512);
                int ch;
                while ((ch = is.read()) != -1) {
                    buf.append((char) ch);
                }
                commandLine = buf.toString();
                is.close();

            } catch (IOException e) {
            }
        }

        // The controller gets one callback through its constructor, and then its callback field is
        // replaced with a second one.
        keyboardController = new KeyboardController(activity, handler, new GameCallbacks(this, 2));
        keyboardController.callback = new GameCallbacks(this, 8);

        // With no network, only the dialog is shown. Startup is not stopped, because the posted
        // runnable below still runs.
        if (!AppLogger.isNetworkAvailable(this)) {
            AppLogger.showErrorDialog(R.string.NoConnection, false, handler, activity);
        }

        handler.post(new ActionRunnable(this, 11));

        AppLogger.log("onCreate out");
    }

    /**
     * Connects the login state store, the account manager singleton and its dialog controller,
     * loads the dialog artwork from assets, records the app version, then starts the agreement and
     * login flow with checkAgreementAndShow. systemStartupCheck calls it only when the device has
     * enough memory.
     */
    private void runGalneniaAuth() {
        AppLogger.log("runGalneniaAuth in");
        UE3JavaApp oActivity = activity;
        LoginStatusStore oLoginStatusStore = new LoginStatusStore(oActivity);
        loginStatusStore = oLoginStatusStore;
        oLoginStatusStore.listener = new GameCallbacks(this, 10);
        String szLocale = "ja";
        GameAccountManager oAccountManager = GameAccountManager.getInstance();
        AuthListener oAuthListener = new AuthListener(oLoginStatusStore);
        Log.i("GameAccount", "GameAuth Version=3.6.0");
        oAccountManager.activity = oActivity;
        oAccountManager.listener = oAuthListener;
        oAccountManager.language = szLocale;
        ApiClient oStrings = new ApiClient(oActivity, szLocale);
        LoginDialogController oDialog = oAccountManager.dialogController;
        oDialog.activity = oActivity;
        oDialog.apiClient = oStrings;
        oDialog.density = oActivity.getResources().getDisplayMetrics().density;
        oDialog.locked = false;
        // The scale is refreshed from the density before the images load, because the checkbox
        // sizing below uses scaleSize.
        oDialog.updateScale();

        // load the images of the login dialog
        AssetManager oAssets = oDialog.activity.getAssets();
        InputStream oStream = null;
        // Each image has its own try, so one missing asset does not stop the rest from loading.
        // The outer catch handles an IOException thrown while closing a stream.
        try {
            try {
                oStream = oAssets.open("img/asoauth_container.png");
                oDialog.backgroundImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            try {
                oStream = oAssets.open("img/asoauth_button_a.png");
                oDialog.buttonAImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            try {
                oStream = oAssets.open("img/asoauth_button_b.png");
                oDialog.buttonBImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            try {
                oStream = oAssets.open("img/asoauth_closebutton.png");
                oDialog.closeButtonImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            try {
                oStream = oAssets.open("img/asoauth_turn.png");
                oDialog.backImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            try {
                oStream = oAssets.open("img/asoauth_checkbox_off.png");
                oDialog.checkboxOffImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            // The two checkbox bitmaps are rescaled to scaleSize(40) on each side, so they follow
            // the density set above. The other images keep their decoded size.
            oDialog.checkboxOffImage = Bitmap.createScaledBitmap(oDialog.checkboxOffImage, oDialog.scaleSize(40), oDialog.scaleSize(40), true);
            try {
                oStream = oAssets.open("img/asoauth_checkbox.png");
                oDialog.checkboxOnImage = BitmapFactory.decodeStream(oStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                oStream.close();
            }
            oDialog.checkboxOnImage = Bitmap.createScaledBitmap(oDialog.checkboxOnImage, oDialog.scaleSize(40), oDialog.scaleSize(40), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        oDialog.helpUrl = "https://account.publisher.example/main/ja/";

        boolean bEnableAvoidLolipopBug = true;
        // Request code 1000 is also checked by onRequestPermissionsResult, which reruns
        // checkAgreementAndShow for it, and by onActivityResult, through intentRequestCode.
        int nRequestCode = 1000;

        long nVersionCode = 0;
        // API 28 and later reports a long version code. Older builds use the int field. If the
        // package lookup fails, the code stays 0 and the error is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                nVersionCode = oActivity.getPackageManager().getPackageInfo(oActivity.getPackageName(), PackageManager.GET_META_DATA).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException err) {
                oAccountManager.log("error:" + err.toString());
            }
        } else {
            try {
                nVersionCode = oActivity.getPackageManager().getPackageInfo(oActivity.getPackageName(), PackageManager.GET_META_DATA).versionCode;
            } catch (PackageManager.NameNotFoundException err) {
                oAccountManager.log("error:" + err.toString());
            }
        }
        AppLogger.packageName = oActivity.getPackageName();
        AppLogger.versionCode = nVersionCode;
        GameAccountManager.getInstance().autoLogin = true;
        GameAccountManager.getInstance().topPageUrl = "https://game.example/";
        GameAccountManager.getInstance().dialogController.contactUrl = "https://game.example/contact/";
        GameAccountManager.getInstance().initAuthGui = true;
        GameAccountManager oAccountManager1 = GameAccountManager.getInstance();
        oAccountManager1.intentRequestCode = nRequestCode;
        oAccountManager1.enableAvoidLolipopBug = bEnableAvoidLolipopBug;

        // Set after the account manager is configured, just before checkAgreementAndShow, so
        // results from the flow it starts find a listener.
        loginStatusStore.resultListener = new GameCallbacks(this, 11);

        GameAccountManager.getInstance().checkAgreementAndShow();
        AppLogger.log("runGalneniaAuth out");
    }

    public final void onPurchase(String szUrl) {
        AppLogger.log("onPurchase");
        AppLogger.log("Purchase URL=" + szUrl);
        LoginInfo oLoginInfo = LoginStatusStore.loginInfo;
        String szUserId = (String) oLoginInfo.id;
        Object oToken = oLoginInfo.token;
        // While billing is not supported, the not-supported dialog is posted and this call returns
        // without resetting the purchase state.
        if (PurchaseState.getInstance().waiting) {
            handler.post(new ActionRunnable(this, 6));
            return;
        }
        // The singleton's confirmation, ready and pending fields are cleared before a new purchase
        // starts, so nothing from an earlier purchase carries over.
        PurchaseState oState = PurchaseState.getInstance();
        oState.confirmed = false;
        oState.ready = false;
        oState.pendingSlots = null;
        try {
            String[] aParts = szUrl.split(":");
            for (int i = 0; i < aParts.length; i++) {
                String szPart = aParts[i];
            }
            String szProductId = aParts[1].replace("//", "");
            String.format("%s_%s", szUserId, Long.toString(System.currentTimeMillis()));
            if (aParts[0].equals("asobimopayment")) {
                int nType = aParts[2].equals("subscription_payment") ? 2 : 1;
                oState.base.purchase(szProductId, nType);
            } else {
                aParts[0].equals("subscriptioncancel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after a started purchase and after a parse failure, so the finishing
        // runnable runs in either case.
        ActionRunnable oFinish = new ActionRunnable(this, 7);
        purchaseStatus = 0;
        handler.post(oFinish);
    }

    /**
     * Builds the consumable and subscription product id lists and starts billing setup on a
     * background thread with the logged-in id and token. LoginStatusStore.loginInfo must already
     * be filled, or reading its fields throws.
     */
    private void setupPurchase() {
        AppLogger.log("setupPurchase");

        LoginInfo oLoginInfo = LoginStatusStore.loginInfo;
        String userId = (String) oLoginInfo.id;
        String token = (String) oLoginInfo.token;

        String[] SkuList = {
                "com.galnenia.izanagiofficial_stone100",
                "com.galnenia.izanagiofficial_stone500",
                "com.galnenia.izanagiofficial_stone1000",
                "com.galnenia.izanagiofficial_stone2000",
                "com.galnenia.izanagiofficial_stone5000",
                "com.galnenia.izanagiofficial_stone10000"};

        // subscription
        String[] SubsSkuList = {
                "com.galnenia.izanagiofficial_normal300_1",
                "com.galnenia.izanagiofficial_normal500_1",
                "com.galnenia.izanagiofficial_normal700_1"};

        new Thread(
                new BillingInitTask(this, SkuList, SubsSkuList, userId, token)
        ).start();
    }

    /**
     * Billing setup starts first, then systemInit creates the rendering surface and takes the wake
     * lock.
     */
    final void initialize() {
        setupPurchase();
        systemInit();
    }

    private boolean isIPAddress(String ipAddress) {
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        Pattern p = Pattern.compile(regex);
        return p.matcher(ipAddress).matches();
    }

    /**
     * On newer Android the resource file may sit in the old download directory. If it is there and
     * not yet in storage, a non-cancellable spinner is shown while GameTask copies it on a
     * background thread. Otherwise the next startup step runs at once on the calling thread.
     */
    private void moveResourceDirectory(Marker nextFunction) {

        File downloadfolder = new File(AppLogger.getDownloadDir(activity) + "IzaSvDL.bin");
        File newfolder = new File(AppLogger.getStorageDir(activity) + "IzaSvDL.bin");
        if (downloadfolder.exists() && !newfolder.exists()) {

            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.Resource_Copy);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Thread(new GameTask(this, progressDialog, nextFunction, 4)).start();
        }
        else {
            ((GameCallbacks) nextFunction).startNextStep();
        }
    }

    /**
     * Installs PaymentWebViewClient, so page loads in the given view go through that client.
     */
    final void setupWebViewClient(WebView view) {
        view.setWebViewClient(new PaymentWebViewClient(this, 1));
    }

    /**
     * The version check runs on its own thread, and the startup chain continues from the callback
     * it is given.
     */
    private void appVersionCheck(final Marker function) {
        Thread thread = new Thread(new StartupTask(this, function, 1));
        thread.start();
    }

    /**
     * Starts a background GameTask with the current user's id and token after a purchase
     * completes.
     */
    public void onPurchaseFinished(final JSONArray verifiedPurchases) {
        LoginInfo oLoginInfo = LoginStatusStore.loginInfo;
        final String szUserId = (String)oLoginInfo.id;
        final String szToken = (String)oLoginInfo.token;
        AppLogger.log("onPurchaseFinished in");
        new Thread(
            new GameTask(this, szUserId, szToken, 3)
        ).start();
    }

    /**
     * Creates the permission helper that onRequestPermissionsResult uses for request code 11, then
     * posts the check to the main thread.
     */
    private void CheckStoragePermissions(final Marker function) {
        permissionHelper = new PermissionHelper(this.activity);
        permissionHelper.callback = new GameCallbacks(this, 0);
        handler.post(new StartupTask(this, function, 0));
    }

    /**
     * Posts a UI update, then starts an asynchronous download of the expansion files into the OBB
     * directory, with a 1000 ms polling interval. The error and next-step callbacks travel inside
     * the LoginInfo it is given.
     */
    private void GPObbDownload(final Marker onErrorFunc, final Marker nextFunction) {
        handler.post(new ActionRunnable(this,10));

        ApiClient oApiClient = new ApiClient(getApplicationContext(), GetHandler(), textureFormat, AppLogger.getObbDir(activity), AppLogger.getCacheDir(activity));
        FileDownloader oDownloader = (FileDownloader) oApiClient.target;
        oDownloader.intervalMs = 1000;
        oDownloader.startAsync(new LoginInfo(this, onErrorFunc, nextFunction, 7));
    }

    /**
     * Returns true when both expansion files exist locally and neither is older than the server
     * copy. Any file in the OBB directory whose name contains neither expected name is deleted
     * first. If the directory cannot be listed, the method returns false, so a download runs.
     */
    private boolean CheckObbVersion()
    {
        boolean bDownload = true;
        AppLogger.log("CheckObbVersion");
        BuildExpansionFilePaths();
        ApiClient oApiClient = new ApiClient(getApplicationContext(), GetHandler(), textureFormat, AppLogger.getObbDir(activity), AppLogger.getCacheDir(activity));
        try{
            File[] sdfiles; //SD card List
            File sdMainObb; //File on SD for ver check
            File sdPatchObb;
            long nMainFileVer = -1;
            long nPatchFileVer = -1;
            String szApkMainFile = AppLogger.getObbBaseUrl(getApplicationContext()) + AppLogger.getMainExpansionName(getApplicationContext(), textureFormat);
            String szApkPatchFile = AppLogger.getObbBaseUrl(getApplicationContext()) + AppLogger.getPatchExpansionName(getApplicationContext(), textureFormat);
            String szObbMainFile = AppLogger.getMainExpansionName(getApplicationContext(), textureFormat);
            String szObbPatchFile = AppLogger.getPatchExpansionName(getApplicationContext(), textureFormat);
            String szObbDir = AppLogger.getObbDir(activity);

            sdfiles = new File(szObbDir).listFiles();
            if(sdfiles != null) {
                bDownload = false;

                for(File mFile : sdfiles) {
                    if ( mFile.getName().indexOf(szObbMainFile) == -1 && mFile.getName().indexOf(szObbPatchFile) == -1 )
                    {
                        mFile.delete();
                    }
                }
                sdMainObb = new File(szObbDir + szObbMainFile);
                sdPatchObb = new File(szObbDir + szObbPatchFile);

                if(sdMainObb.exists() && sdPatchObb.exists()){
                    bDownload = false;
                    // A lastModified of 0 means the time could not be read. It is replaced with
                    // -1, so it compares as older than any non-negative remote value and forces a
                    // download. For example, a local value of 1000 against 2000 from waitForSize
                    // also triggers one.
                    nMainFileVer = new File(szObbDir + szObbMainFile).lastModified();
                    if(nMainFileVer == 0){
                        nMainFileVer = -1;
                    }
                    if(nMainFileVer < ((FileDownloader)oApiClient.target).waitForSize(szApkMainFile)){
                        bDownload = true;
                    }else{
                        nPatchFileVer = new File(szObbDir + szObbPatchFile).lastModified();
                        if(nPatchFileVer == 0){
                            nPatchFileVer = -1;
                        }
                        // The patch file is checked only when the main file is current, so a stale
                        // main file starts a download without a network call for the patch.
                        if(nPatchFileVer < ((FileDownloader)oApiClient.target).waitForSize(szApkPatchFile)){
                            bDownload = true;
                        }
                    }
                }
                else {
                    bDownload = true;
                }
            }
        } catch (AndroidException e) {
            e.printStackTrace();
            bDownload = true;
        }

        return !bDownload;
    }

    /**
     * Runs one startup step chosen by ordinal. The version-check, permission and resource-move
     * steps continue through the GameCallbacks number they pass. Before Android Q, the
     * resource-move step jumps straight to OBB_DOWNLOAD by recursion, and up-to-date expansion
     * files jump straight to APP_INITIAL_STARTUP.
     */
    public final void startUpIzanagi(StartupStep nextStep) {
        // each step continues with the next one through its callback
        switch(nextStep.ordinal()) {
            case 0: {
                GlSurfaceHost oChecker = new GlSurfaceHost(activity, handler);
                handler.post(new SendReceiptTask(this, oChecker, 6));
                break;
            }
            case 1:
                appVersionCheck(new GameCallbacks(this, 3));
                break;
            case 2:
                CheckStoragePermissions(new GameCallbacks(this, 4));
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    moveResourceDirectory(new GameCallbacks(this, 5));
                }
                else {
                    startUpIzanagi(StartupStep.OBB_DOWNLOAD);
                }
                break;
            case 4:
                // If the files are out of date, GPObbDownload is given separate callbacks for
                // failure and for success.
                if (!CheckObbVersion()) {
                    GPObbDownload(new GameCallbacks(this, 7), new GameCallbacks(this, 6));
                }
                else {
                    startUpIzanagi(StartupStep.APP_INITIAL_STARTUP);
                }
                break;
            case 5:
                AppInitialStartup();
                break;
        }
    }

    /**
     * Last startup step. It builds the expansion paths, runs the system checks that start login,
     * then creates the input device map.
     */
    public void AppInitialStartup() {
        AppLogger.log("=============================================");
        AppLogger.log("========== UNREAL ENGINE 3 STARTUP ==========");
        AppLogger.log("=============================================");

        BuildExpansionFilePaths();

        systemStartupCheck();

        // Created last, so key and joystick events that arrive before startup reaches this point
        // are not sent to the engine.
        inputDevices = new SparseArray();

    }

    /**
     * Blocks the calling thread, polling once a second until textureFormat is no longer -1, so it
     * must not run on the main thread. After ten waits, every further pass posts the not-supported
     * dialog again. An interrupt only logs, and polling goes on.
     */
    final void waitTextureFormat() {
        // Wait until the texture format has been determined
        int nRetry = 10;
        while (textureFormat == -1) {
            try {
                if (nRetry <= 0) {
                    ShowDialog_NotSupportDevice();
                }
                Thread.sleep(1000);
                --nRetry;
            } catch (InterruptedException ex) {
                AppLogger.log("GLTextureFormat Error " + ex.getMessage());
            }
        }
    }

    private void GalneniaAccountShowMainMenu() {
        GameAccountManager oAccountManager = GameAccountManager.getInstance();
        // Runs on the UI thread of the activity the account manager holds, which runGalneniaAuth
        // set to this one.
        oAccountManager.activity.runOnUiThread(new AccountTask(oAccountManager, 0));
    }

    private void RetakeGalneniaToken() {
    }

    /**
     * Posts the scale change, so the view work runs on the main thread whichever thread calls it.
     */
    public void SetFixedSizeScale(final float Scale) {
        handler.post(new FixedSizeScaleTask(this, Scale));
    }

    /**
     * With a network connection it always returns true. Offline, it returns false when local
     * expansion files are found, so no download is tried. If none are found, it shows the
     * no-connection dialog and still returns true.
     */
    public boolean CanDownloadExpansionFiles() {
        AppLogger.log("Check for expansion files");
        boolean bDownload = true;

        if (!AppLogger.isNetworkAvailable(activity)) {

            boolean bHasAggregateExpansionFile = CheckForExistingExpansionFiles();

            if (bHasAggregateExpansionFile) {
                bDownload = false;
            }
            else {
                AppLogger.showErrorDialog(R.string.NoConnectionOrExpansions, false, handler, activity);
            }
        }

        return bDownload;
    }

    public void BackWebView() {

    }

    public void NextWebView() {

    }

    /**
     * Converts each byte to two lower-case hex digits. The 0xff mask turns a negative byte into
     * its unsigned value, so -1 gives "ff", and a single digit such as "a" is zero-padded to "0a".
     */
    public String bin2hex(byte [] data) {
        String strHex = "";
        for(int i=0; i<data.length; i++)
        {
            String strTmpHex = Integer.toHexString(0xff & data[i]);
            if(strTmpHex.length() < 2)
                strHex += "0";
            strHex += strTmpHex;
        }
        return strHex;
    }

    /**
     * Streams the file through MD5 in 4096-byte chunks and returns the 32-character hex digest.
     * Any failure, including a missing file, ends in the catch and returns an empty string.
     */
    public String getMD5(String nsfullpath) {
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream fs = null;
            File eobbFile = new File(nsfullpath);
            if (!eobbFile.exists()) {
            } else {
                fs = new FileInputStream(eobbFile);
            }
            byte[] dataBytes = new byte[4096];

            int nread = 0;
            while ((nread = fs.read(dataBytes, 0, 4096)) >= 0) {
                md.update(dataBytes, 0, nread);
            }
            fs.close();
            byte[] mdbytes = md.digest();
            String nsRet = bin2hex(mdbytes);

            return nsRet;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares a local file with what the caller expects. A missing or empty file returns -2. With
     * no saved timestamp, files under 10 MB are compared by MD5 and larger ones by length, giving
     * 0 for a match and -1 otherwise. With a saved timestamp, the result is 1 if the saved time is
     * newer, -1 if older, 0 if equal, and -2 if either text fails to parse.
     */
    public int JavaCallback_CompareDateExternalFile(String path, String currentcompresstime, int bytes, String md5) {

        //　ファイルがなければ　-2
        File oMd5File = new File(path);
        if (oMd5File.exists()) {
            if(oMd5File.length() == 0)
            {
                AppLogger.log("file.length() == 0");
                return  -2;
            }
            SharedPreferences oPref = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
            String savedtimemd5 = oPref.getString(path,"");
            // No timestamp is saved until JavaCallback_SaveFileWithFullPath or a move records one,
            // so the content checks here handle files from other sources.
            if (savedtimemd5 == "") {
                // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes, and bytes is the caller's
                // expected size. Smaller files pay for a full MD5 read. Larger ones only have
                // their length compared with that size.
                if (bytes < 10 * 1024 * 1024)
                {
                    String endstring = getMD5(path);
                    endstring = endstring.replace("\r", "");
                    endstring = endstring.replace("\n", "");
                    // Line breaks are stripped from both hashes so that text with a trailing
                    // newline still matches.
                    md5 = md5.replace("\r", "");
                    md5 = md5.replace("\n", "");

                    if (endstring.equals(md5)) {//md5が変更が無い場合
                        return 0;
                    } else {
                        return -1;
                    }
                }
                else {
                    long nbytes = oMd5File.length();
                    if (nbytes == bytes) {//length が等しい場合
                        return 0;
                    } else {
                        return -1;
                    }
                }
            }
            // date型で比べる場合
            savedtimemd5 = savedtimemd5.replace("\r", "");
            savedtimemd5 = savedtimemd5.replace("\n", "");
            currentcompresstime = currentcompresstime.replace("\r", "");
            currentcompresstime = currentcompresstime.replace("\n", "");
            // Starts at -2, so a timestamp that cannot be parsed ends up returning the same code
            // as a missing file.
            int bResult = -2;
            try {


                // The pattern must match the text stored by the save and move methods. Without a
                // time zone, both sides are parsed in the device's default zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date savedate;
                Date currentdate = format.parse(currentcompresstime);

                savedate = format.parse(savedtimemd5);
                int compare = savedate.compareTo(currentdate);
                if (compare > 0)//new date
                {
                    bResult = 1;
                } else if (compare < 0)//old date
                {
                    bResult = -1;
                }
                else//same date
                {
                    bResult = compare;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bResult;
        }
        return -2;//ファイルがない場合のreturn値.
    }

    /**
     * Creates the parent directories, replaces the file unless appending, and writes the bytes. An
     * appending write returns true without recording a time. A full write stores updatedate under
     * the full path in "FILE_DATE". A filename without '/' makes substring throw, which is caught,
     * and the method returns false.
     */
    public boolean JavaCallback_SaveFileWithFullPath(String filename, byte[] binary, String updatedate, boolean IsAppending){
        boolean bResult = false;
        FileOutputStream foutout = null;
        try {
            String nsfullpath = filename.substring(0, filename.lastIndexOf("/"));

            File fnewfolder = new File(nsfullpath);
            fnewfolder.mkdirs();
            // A full write removes the old file first, so the output never keeps leftover bytes
            // from a longer earlier version.
            if(!IsAppending)
            {
                File oFileDelete = new File(filename);
                if(oFileDelete.exists()) {
                    oFileDelete.delete();
                }
            }
            foutout = new FileOutputStream(filename , IsAppending);
            foutout.write(binary);
            foutout.close();
            if(IsAppending == true)
            {
                return true;
            }
            String nsSaveTime = updatedate;
            nsSaveTime = nsSaveTime.replace("\r", "");
            nsSaveTime = nsSaveTime.replace("\n", "");
            //ファイルリストの読み込み
            SharedPreferences  prefs = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(filename, nsSaveTime);
            editor.commit();
            bResult = true;
        } catch (Exception e) {
            AppLogger.log("JavaCallback_SaveFileWithFullPath:error");
        } finally {
            try { if (foutout != null) foutout.close(); } catch (Exception ex) {}
        }
        return bResult;
    }

    /**
     * Removes the file, if present, and its saved timestamp. It returns true when nothing throws,
     * even if the file did not exist.
     */
    public boolean JavaCallback_DeleteFileWithFullPath(String filename){
        boolean bResult = false;
        AppLogger.log("JavaCallback_DeleteFileWithFullPath path=" +filename);
        try {
            //Remove file
            File oFilePath = new File(filename);
            if(oFilePath.exists()) {
                oFilePath.delete();
            }
            //Remove savefile
            SharedPreferences pref = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(filename);
            editor.commit();

            bResult = true;
        } catch (Exception E) {
            AppLogger.log("JavaCallback_DeleteFileWithFullPath:error");
        }
        return bResult;//処理できたか
    }

    /**
     * Deletes the destination first, because renameTo can fail when the target exists. After a
     * successful rename, the source's saved timestamp is copied to the destination key. The source
     * key stays in the store.
     */
    public boolean JavaCallback_MoveFileWithFullPath(String szSrcPath, String szDestPath){
        boolean bResult = false;
        try {
            File oSrcFile = new File(szSrcPath);
            File oDestFile = new File(szDestPath);
            if (oDestFile.exists()) {
                oDestFile.delete();
            }
            bResult = oSrcFile.renameTo(oDestFile);
            //ファイルリストの読み込み
            if (bResult) {
                SharedPreferences  prefs = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
                String oldfiletime = prefs.getString(szSrcPath,"");
                //旧ファイル名から引っ張てきたデータを新ファイル名として登録。
                SharedPreferences  prefs2 = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putString(szDestPath, oldfiletime);
                editor.commit();
            }
        }catch (Exception e) {
            AppLogger.log("JavaCallback_MoveFileWithFullPath:error");
        }
        return bResult;//処理できたか
    }

    /**
     * Works like JavaCallback_MoveFileWithFullPath, but stores the given date under the
     * destination instead of copying the source's timestamp.
     */
    public boolean JavaCallback_MoveFileWithFullPathDate(String szSrcPath, String szDestPath,String szDate){
        boolean bResult = false;
        try {
            AppLogger.log("srcfile=" + szSrcPath);
            AppLogger.log("destfile=" + szDestPath);
            AppLogger.log("date=" + szDate);
            File oSrcFile = new File(szSrcPath);
            File oDestFile = new File(szDestPath);
            if (oDestFile.exists()) {
                oDestFile.delete();
            }
            bResult = oSrcFile.renameTo(oDestFile);
            //ファイルリストの読み込み
            if (bResult) {
                SharedPreferences  prefs2 = activity.getSharedPreferences("FILE_DATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putString(szDestPath, szDate);
                editor.commit();
            }
        }catch (Exception e) {
            AppLogger.log("JavaCallback_MoveFileWithFullPathDate:error");
        }
        //処理できたか
        return bResult;
    }

    /**
     * mkdirs creates any missing parents. If the directory already exists it returns false, and
     * that result is not checked.
     */
    public void JavaCallback_MakeDirectory(String szPath){
        try {
            File fnewfolder = new File(szPath);
            fnewfolder.mkdirs();
        }catch (Exception e) {
            AppLogger.log("JavaCallback_MakeDirectory:error");
        }
    }

    /**
     * Always returns true. A failure during deletion is only logged, so callers cannot tell
     * whether the directory is gone.
     */
    public boolean JavaCallback_DeleteDirectory(String szPath){
        AppLogger.log("JavaCallback_DeleteDirectory path=" +szPath);
        try{
            DeleteFilesInDir(new File(szPath));
        }catch (Exception e){
            AppLogger.log("JavaCallback_DeleteDirectory:error");
        }
        return true;
    }

    public boolean JavaCallback_IsMoviePlaying() {
        return videoPlaying;
    }

    public String JavaCallback_GetAppCommandLine() {
        return commandLine;
    }

    public void JavaCallback_StartBatteriMonitor()  {
        StartBatteriMonitor();
    }

    public void partySDKTrackPayment(String productid, float price, String currency, int quantity, Boolean antibot_validated) {
        // The details are logged on the main thread through PaymentLogTask.
        handler.post(new PaymentLogTask(productid, price, currency, quantity));
    }

    public void JavaCallback_SetMaxPerformanceLevel(int level){
    }

    public void JavaCallback_NextWebView() {
        NextWebView();
    }

    public void JavaCallback_BackWebView() {
        BackWebView();
    }

    public void JavaCallback_CloseWebView() {
        CloseWebView();
    }

    public void JavaCallback_ShowWebView(String szUrl, float x, float y, float w, float h, boolean bContent) {
        ShowWebView(szUrl, x, y, w, h, bContent);
    }

    public void JavaCallback_ShowWebPage(String szUrl) {
        ShowWebPage(szUrl);
    }

    /******************* BEGIN JAVA CALLS UE3CALLBACK *******************/

    public native void NativeCallback_Pause();
    /**
     * Implemented in the engine library. JNI binds each one by class, name and signature, so
     * renaming one or changing its parameters makes the call throw UnsatisfiedLinkError.
     */
    public native void NativeCallback_Resume();
    public native void NativeCallback_LanguageSet(String szText);
    public native void NativeCallback_HandleBackButtonPressed();
    public native void NativeCallback_MovieFinished();
    public native void NativeCallback_EGLContextRecreated();
    public native boolean NativeCallback_IsShippingBuild();
    public native boolean NativeCallback_Initialize(int initialX, int initialY, float initialScale, boolean bMultiTouch);
    public native boolean NativeCallback_InitEGLCallback();
    public native boolean NativeCallback_InputEvent(int touchArg,int x, int y, int touch,long eventTime);
    public native void NativeCallback_Cleanup();
    public native String NativeCallback_GetGameName();
    public native String NativeCallback_GetGraphicsPath();
    public native void NativeCallback_SpecifyExternalZ(String szPackageName);
    public native void NativeCallback_PostInitUpdate(int nWidth, int nHeight);
    public native boolean NativeCallback_KeyboardEvent(int nDevID, int nKeyCode, int nIsSymbol, int nCharacter);
    public native boolean NativeCallback_JoystickAxisEvent(int nDevID, int nAction, int nAxisID, float fAxisValue, long nEventTime);
    public native boolean NativeCallback_JoystickButtonEvent(int nDevID, int nAction, int nKeyCode, long nEventTime);
    public native void NativeCallback_KeyboardFinished(String szNewText);
    public native boolean NativeCallback_SystemStats(long nRamSize, float fDPIScale);
    public native void NativeCallback_BatteryLevelChange(float fPercentage);
    public native int NativeCallback_GetPerformanceLevel();
    public native int NativeCallback_CpuInfo(int nAddr);
    public native float NativeCallback_GetResolutionScale();
    public native void NativeCallback_NetworkUpdate(boolean bCellNetwork, boolean bWifiNetwork);
    public native boolean NativeCallback_InterruptionChanged(boolean bWantInterruption);
    public native void NativeCallback_KeyPadChange(boolean bShow);
    public native void NativeCallback_UpdateCoin(int nCoin);
    public native void NativeCallback_SetGalneniaID(String szText);
    public native void NativeCallback_SetGalneniaToken(String szText);
    public native void NativeCallback_UpdateGalneniaToken(String szText);
    public native void NativeCallback_HookURLRequest(String szURL);
    public native void NativeCallback_GalneniaAccountOnCloseMenu();

    /**
     * Static natives take no instance, so they can run before the activity is set up.
     */
    public native static String NativeCallback_PhoneHomeGetURL();
    public native static void NativeCallback_UpdatePerformanceSettings(int nPerformanceLevel, float fResolutionScale);
    public native static int NativeCallback_GetEngineVersion();

    /******************* END JAVA CALLS UE3CALLBACK *******************/

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Tells the engine whether the navigation keys are visible. The same check runs in
        // systemStartupCheck and onResume.
        AppLogger.log("onConfigurationChanged(navigationHidden): " + ((config.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES) ? "Hidden" : "Visible" ) );
        NativeCallback_KeyPadChange((config.navigationHidden != Configuration.NAVIGATIONHIDDEN_YES));
        super.onConfigurationChanged(config);
    }

    /**
     * Creates an OpenGL ES 2 context. The chooser is asked for fixed 5/6/5, depth 16, no-caveat
     * configs, at most 20 of them. Each returned config is then scored against ConfigParms with
     * weighted differences, and the lowest score wins. It returns false if EGL will not
     * initialise, no config matches, or none is chosen.
     */
    public boolean initEGL(EGLConfigParms ConfigParms) {

        boolean bDone = false;

        eglConfigParms = new EGLConfigParms(ConfigParms);

        int[] EGLContextAttrs = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, // OpenGL ES 2
                EGL10.EGL_NONE };

        int[] EGLConfigAttrs = new int[] {
                EGL10.EGL_RED_SIZE,
                5,
                EGL10.EGL_GREEN_SIZE,
                6,
                EGL10.EGL_BLUE_SIZE,
                5,
                EGL10.EGL_ALPHA_SIZE,
                0,
                EGL10.EGL_DEPTH_SIZE,
                16,
                EGL10.EGL_STENCIL_SIZE,
                0,
                EGL10.EGL_SAMPLE_BUFFERS,
                0,
                EGL10.EGL_SAMPLES,
                0,
                EGL10.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_NONE,
                EGL10.EGL_NONE };

        egl = (EGL10) EGLContext.getEGL();

        // Clears any earlier error so the codes logged after the next calls belong to them.
        egl.eglGetError();

        // Get the default display
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        AppLogger.log("eglDisplay: " + eglDisplay + ", err: " + egl.eglGetError());

        // Initialize EGL
        int[] EGLversion = new int[2];
        bDone = egl.eglInitialize(eglDisplay, EGLversion);
        AppLogger.log("EglInitialize returned: " + bDone);

        int nError = 0;
        if (bDone) {
            nError = egl.eglGetError();
        } else {
            return false;
        }

        // eglInitialize can return true and still leave an error set. Both cases end
        // initialisation.
        if (nError != EGL10.EGL_SUCCESS) {
            return false;
        }

        AppLogger.log("eglInitialize err: " + nError);

        AppLogger.log("Config info " + "(" + ConfigParms.redSize + ", " + ConfigParms.greenSize + ", "
                + ConfigParms.blueSize + ", " + ConfigParms.alphaSize + ")" + ", " + "["
                + ConfigParms.depthSize + ", " + ConfigParms.stencilSize + "]" + ", " + "("
                + ConfigParms.sampleBuffers + ", " + ConfigParms.sampleSamples + ")");

        EGLConfig configs[] = new EGLConfig[20];

        int[] numConfigs = new int[1];
        bDone = egl.eglChooseConfig(eglDisplay, EGLConfigAttrs, configs, 20, numConfigs);
        AppLogger.log("eglChooseConfig ret: " + bDone);
        nError = egl.eglGetError();
        AppLogger.log("eglChooseConfig err: " + nError);
        AppLogger.log("eglChooseConfig count: " + numConfigs[0]);

        // If no configs, return
        if (numConfigs[0] == 0) {
            return false;
        }

        int[] getVal = new int[1];

        // Go through configs to find best fit
        boolean bConfigFound = false;
        int nDifferenceScore = Integer.MAX_VALUE;
        for (int i = 0; i < numConfigs[0]; i++) {
            int redSize = 0;
            int greenSize = 0;
            int blueSize = 0;
            int alphaSize = 0;
            int depthSize = 0;
            int stencilSize = 0;
            int samples = 0;
            int sampleBuffers = 0;
            int nNonLinearDepth = 0;
            int nConfigDiff = Integer.MAX_VALUE;

            // Get info on current config
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_RED_SIZE, getVal);
            redSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_GREEN_SIZE, getVal);
            greenSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_BLUE_SIZE, getVal);
            blueSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_ALPHA_SIZE, getVal);
            alphaSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_DEPTH_SIZE, getVal);
            depthSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_STENCIL_SIZE, getVal);
            stencilSize = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_SAMPLE_BUFFERS, getVal);
            sampleBuffers = getVal[0];
            egl.eglGetConfigAttrib(eglDisplay, configs[i], EGL10.EGL_SAMPLES, getVal);
            samples = getVal[0];

            // EGL_DEPTH_ENCODING_NV == EGL_DEPTH_ENCODING_NONLINEAR_NV
            if (
                    egl.eglGetConfigAttrib(eglDisplay, configs[i], 0x30E2, getVal) &&
                    getVal[0] == 0x30E3
            )
            {
                // A config that reports non-linear depth encoding loses the 1 << 15 penalty below,
                // so it wins ties with configs that differ only in depth encoding.
                nNonLinearDepth = 1;
            }

            // The larger the difference, the less similar the config is to the requested parms.
            nConfigDiff = Math.abs(sampleBuffers - ConfigParms.sampleBuffers) << 30;
            nConfigDiff += Math.abs(samples - ConfigParms.sampleSamples) << 27;
            nConfigDiff += Math.abs(redSize - ConfigParms.redSize) << 21;
            nConfigDiff += Math.abs(greenSize - ConfigParms.greenSize) << 21;
            nConfigDiff += Math.abs(blueSize - ConfigParms.blueSize) << 21;
            nConfigDiff += Math.abs(depthSize - ConfigParms.depthSize) << 16;
            nConfigDiff += Math.abs(1 - nNonLinearDepth) << 15;
            nConfigDiff += Math.abs(stencilSize - ConfigParms.stencilSize) << 8;
            nConfigDiff += Math.abs(alphaSize - ConfigParms.alphaSize);

            // The !bConfigFound test makes sure the first config is taken even at the largest
            // score. Strict < keeps the earlier config when scores tie.
            if (nConfigDiff < nDifferenceScore || !bConfigFound) {
                nDifferenceScore = nConfigDiff;
                eglConfig = configs[i];
                // The chosen config's real depth size is stored for JavaCallback_GetDepthSize, and
                // it can differ from the size requested.
                this.depthSize = depthSize;

                AppLogger.log("--------------------------");
                AppLogger.log("New config chosen: " + i);
                AppLogger.log("Config info " + "(" + redSize + ", " + greenSize + ", " + blueSize + ", " + alphaSize
                        + ")" + ", " + "[" + depthSize + "(" + nNonLinearDepth + ")" + ", " + stencilSize + "]" + ", " + "("
                        + sampleBuffers + ", " + samples + ")");

                bConfigFound = true;
            }
        }

        if (bConfigFound) {
            // Create an OpenGL ES context based on the chosen config
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, EGLContextAttrs);
            AppLogger.log("eglCreateContext: " + egl.eglGetError());

            gl = (GL11) eglContext.getGL();
            return true;
        }

        return false;
    }

    /**
     * Binds the context to the window surface on the calling thread. A lost context writes the
     * crash marker and kills the process. The GPU check comes after binding because the renderer
     * string can only be read with a current context.
     */
    public boolean makeCurrent() {

        if (eglContext == null) {
            System.out.println("eglContext is NULL");
            return false;
        }

        if (eglSurface == null) {
            System.out.println("eglSurface is NULL");
            return false;
        }

        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            int nErr = egl.eglGetError();
            System.out.println("eglMakeCurrent err: " + nErr);
            if (nErr == EGL11.EGL_CONTEXT_LOST) {
                System.out.println("EGL11.EGL_CONTEXT_LOST err: " + nErr);
                WriteCrash();
                Process.killProcess(Process.myPid());
            }
            return false;
        }

        if (!ChkGpuRender()) {
            ShowDialog_NotSupportDevice();
            return false;
        }
        System.out.println("eglMakeCurrent succeeded");
        return true;
    }

    /**
     * Releases the current context and surface from the calling thread, so another thread can bind
     * them.
     */
    public boolean unMakeCurrent() {
        if (!egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            System.out.println("egl(Un)MakeCurrent err: " + egl.eglGetError());
            return false;
        }
        System.out.println("eglMakeCurrent null succeeded");
        return true;
    }

    /**
     * A successful swap resets the failure counter. Each failure increments it and kills the
     * process once the count is above 10 before incrementing: starting from 0, the twelfth
     * consecutive failure kills. A lost context kills at once, after the crash marker is written.
     */
    public boolean swapBuffers() {
        if (eglSurface != null && egl.eglSwapBuffers(eglDisplay, eglSurface)) {
            swapFailCount = 0;
            return true;
        }
        else if (swapFailCount > 10) {
            WriteCrash();
            Process.killProcess(Process.myPid());
        }
        swapFailCount++;

        if (eglSurface == null) {
            System.out.println("swapBuffers: eglSurface is NULL");
            return false;
        }

        int nErr = egl.eglGetError();
        System.out.println("swapBuffers: eglSwapBuffers err: " + nErr);
        if (nErr == EGL11.EGL_CONTEXT_LOST) {
            System.out.println("swapBuffers: EGL11.EGL_CONTEXT_LOST err: " + nErr);
            WriteCrash();
            Process.killProcess(Process.myPid());
        }

        return false;
    }

    /**
     * With bSurfaceOnly, only the window surface is destroyed and the context survives. A full
     * cleanup also unbinds, destroys the context and terminates the display. The egl object itself
     * is kept, so initEGL can reuse it.
     */
    public void cleanupEGL(boolean bSurfaceOnly) {
        if (bSurfaceOnly) {
            destroyEGLSurface();
        } else {
            AppLogger.log("Full OpenGL ShutDown!!!");
            destroyEGLSurface();

            if (eglDisplay != null)
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglContext != null)
                egl.eglDestroyContext(eglDisplay, eglContext);
            if (eglDisplay != null)
                egl.eglTerminate(eglDisplay);
            eglDisplay = null;
            eglContext = null;
            eglSurface = null;
        }
    }

    /**
     * Wraps the holder's window in an EGL surface. On EGL_BAD_NATIVE_WINDOW it does one full
     * teardown, sets 5/6/5/0 colour sizes, runs initEGL again and makes a second attempt, which is
     * not retried. Any exception kills the process.
     */
    public boolean createEGLSurface(SurfaceHolder holder) {
        try {
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);
            if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                // Try one more time but with more restricted parms
                AppLogger.log("eglCreateWindowSurface FAILED, retrying with more restricted context");
                cleanupEGL(false);
                eglConfigParms.redSize = 5;
                eglConfigParms.greenSize = 6;
                eglConfigParms.blueSize = 5;
                eglConfigParms.alphaSize = 0;

                initEGL(eglConfigParms);
                eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);
            }
        } catch (Exception E) {
            AppLogger.log("Failed createEGLSurface " + E.getMessage());
            E.printStackTrace();
            Process.killProcess(Process.myPid());
        }

        AppLogger.log("eglSurface: " + eglSurface + ", err: " + egl.eglGetError());
        if (eglSurface != null) {
            return true;
        }
        return false;
    }

    /**
     * Unbinds before destroying, because EGL delays destroying a surface that is still current.
     * The field is cleared even when egl was never created.
     */
    public void destroyEGLSurface() {
        AppLogger.log("Begin destroyEGLSurface");
        if (egl != null) {
            if (eglDisplay != null && eglSurface != null) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }

            if (eglSurface != null) {
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
        }
        eglSurface = null;
        AppLogger.log("End destroyEGLSurface");
    }

    /**
     * The sound pool allows six streams at once on the music stream. The order matters: the crash
     * marker check runs before the GL surface is created. The dim wake lock keeps the screen on
     * until SetInterruption releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    public boolean systemInit() {

        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

        // Gather Screen Info
        DisplayMetrics meter = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(meter);

        float inchX = (1.0f/(meter.xdpi) * meter.widthPixels);
        float inchY = (1.0f/(meter.ydpi) * meter.heightPixels);
        float inch = (float) Math.sqrt((float) Math.pow(inchX, 2) + (float) Math.pow(inchY, 2));
        AppLogger.log("Screen Size(Inches) X: " + inchX  + " Y: " + inchY  + " Diag: " + inch );

        getPackageManager();
        AppLogger.log("FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT true");

        CheckStartupCrash();

        BeginOpenGLStartup();

        PowerManager pManager = (PowerManager) getSystemService(Activity.POWER_SERVICE);
        wakeLock = pManager.newWakeLock
                (PowerManager.SCREEN_DIM_WAKE_LOCK, "ScreenUp");
        wakeLock.acquire();

        return true;
    }

    /**
     * Writes a one-byte marker file under storagePath. Errors are swallowed, because callers are
     * about to kill the process.
     */
    public void WriteCrash() {
        AppLogger.log("Writting Crash File");
        try {
            String szCrashPath = storagePath + crashFileName;
            File myFile = new File(szCrashPath);
            OutputStream myOutWriter = new FileOutputStream(myFile);
            myOutWriter.write(1);
            myOutWriter.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true and deletes the marker when the previous run ended through WriteCrash. Deleting
     * it means the same crash is not reported again.
     */
    public boolean CheckStartupCrash()
    {
        String szCrashPath = storagePath + crashFileName;
        File myFile = new File(szCrashPath);
        if (myFile.exists())
        {
            AppLogger.log("Detected Crash File");
            myFile.delete();
            return true;
        }
        return false;
    }

    /**
     * Ends with killing the process, so onDestroy and anything after it does not return to normal
     * lifecycle handling. Native cleanup runs only if initialisation was reached.
     */
    public void systemCleanup() {
        AppLogger.log("*=*=*=*= systemCleanup =*=*=*=*");
        if (nativeInitialized) {
            NativeCallback_Cleanup();
        }
        handler.removeCallbacks(null);
        cleanupEGL(false);
        Process.killProcess(Process.myPid());
    }

    /**
     * Collects memory, DPI and CPU information for the engine, sets the storage paths, then either
     * refuses the device or starts login. It returns false only for a single-core device. Low
     * memory shows a dialog and skips login but still returns true.
     */
    public boolean systemStartupCheck() {

        AppLogger.log("PackageName: " + getPackageName());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityManager.MemoryInfo oMemInfo = new ActivityManager.MemoryInfo();
        ActivityManager oManager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        oManager.getMemoryInfo(oMemInfo);
        long nTotalMemory = oMemInfo.totalMem;
        // The integer division to megabytes comes before the float division. For example,
        // 3,221,225,472 bytes gives 3072 MB and then 3.00 GB.
        float fMemoryInGBs = nTotalMemory / (1024 * 1024) / 1024.0f;
        AppLogger.log(String.format("TotalMemory (GB) : %.2f", fMemoryInGBs));

        DisplayMetrics oMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(oMetrics);
        // The scale is relative to a 163 dpi baseline, so a 326 dpi screen gives 2.0.
        float fDPIScaler = oMetrics.xdpi/163.0f;
        AppLogger.log("DPIScale : " + fDPIScaler);
        NativeCallback_SystemStats(nTotalMemory, fDPIScaler);

        int nCpuNum = NativeCallback_CpuInfo(0);
        AppLogger.log("Cpu Num " + nCpuNum);

        storagePath = AppLogger.getStorageDir(activity);
        cachePath = AppLogger.getCacheDir(activity);

        {
            Context context = activity;
            // From Android Q on, the app-specific documents directory is used. Earlier versions
            // build the app's data path under external storage by hand. Both end in '/' so names
            // can be appended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tempPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
            } else {
                tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/";
            }
        }

        NativeCallback_KeyPadChange(getResources().getConfiguration().navigationHidden != Configuration.NAVIGATIONHIDDEN_YES);
        int nSDKVersion = Build.VERSION.SDK_INT;
        AppLogger.log("Android build version: " + nSDKVersion);

        // Must come after the paths above are set, because UpdateAppValues copies them into the
        // map.
        UpdateAppValues();

        AppLogger.log("Storage Path: " + storagePath);
        AppLogger.log("Cache   Path: " + cachePath);
        AppLogger.log("Temp    Path: " + tempPath);

        if(nCpuNum <= 1) {
            ShowDialog_NotSupportDevice();
            return false;
        }
        // 536,870,912 bytes is 512 MB. Devices below it see the memory dialog and never reach
        // runGalneniaAuth.
        if (nTotalMemory < 536870912) { // 512MB
            AppLogger.showErrorDialog(R.string.MemNotEnough, true, handler, activity);
        }
        else {
            runGalneniaAuth();
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.log("onWindowFocusChanged: " + hasFocus);
        UpdateNetworkStatus();

        windowFocused = hasFocus;
        if (windowFocused == true) {
            SetInterruption(false);

            View decorView = getWindow().getDecorView();
            int uiOptions =   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        AppLogger.log("onRequestPermissionsResult:" + requestCode);
        if (loginStatusStore != null) {
            loginStatusStore.listener.onResult("onActivityResult:" + requestCode);
            // Code 1000 is the account request code set in runGalneniaAuth, so the agreement and
            // login flow is retried after its permission dialog.
            if (requestCode == 1000) {
                GameAccountManager.getInstance().checkAgreementAndShow();
            }
        }
        if (permissionHelper != null && requestCode == 11) {
            permissionHelper.callback.onResult("onRequestPermissionResult requestCode to PermissionCheck Start");
            int nGrantcnt = 0;
            for(int nIdx  = 0; nIdx <  grantResults.length ; nIdx++){
                if(grantResults[nIdx] == PackageManager.PERMISSION_GRANTED){
                    nGrantcnt++;
                }
            }

            // Success needs at least one result and every result granted. For example, 2 of 2
            // granted continues startup through onDone. 1 of 2, or an empty array from an
            // interrupted request, shows the storage-permission error.
            if(0 < grantResults.length && grantResults.length <= nGrantcnt){
                permissionHelper.callback.onResult("PermissionCheck Success");
                permissionHelper.task.onDone();
            }else{
                permissionHelper.callback.onResult("PermissionCheck Failed Not GrantResults");

                ApiClient oListener = permissionHelper.task;
                // The error dialog is shown through the activity and handler held by the
                // StartupTask that is the target of the permission task.
                AppLogger.showErrorDialog(R.string.NoSDCardPermission, false, ((StartupTask) oListener.target).app.handler, ((StartupTask) oListener.target).app.activity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("onActivityResult");
        LoginStatusStore oLoginStatusStore = loginStatusStore;
        if (oLoginStatusStore != null) {
            // A null result ends the app once the login store exists, unless it is a cancel, which
            // the request's own handling below takes.
            if (data == null && resultCode != Activity.RESULT_CANCELED) {
                finish();
                System.exit(0);
                return;
            }
            oLoginStatusStore.listener.onResult("onActivityResult:" + requestCode + "," + resultCode);
            GameAccountManager.getInstance().log("onActivityResultAuthKitkat");
            GameAccountManager oAccountManager = GameAccountManager.getInstance();
            oAccountManager.log("onActivityResultAuthLolipop,intent:" + data);
            boolean bEnabled;
            if (!oAccountManager.enableAvoidLolipopBug) {
                oAccountManager.log("tryIntentAccessPermision cannceled by isEnableAvoidLolipopBug == false");
                bEnabled = false;
            } else {
                bEnabled = true;
            }
            // Handles the result of the request that runGalneniaAuth registered as
            // intentRequestCode. A cancel reports a permission-cancelled error, and OK restarts
            // the agreement flow.
            if (bEnabled && requestCode == oAccountManager.intentRequestCode) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    oAccountManager.log("onActivityResultAuthLolipop Activity.RESULT_CANCELED");
                    oAccountManager.notifyFinish(AuthCallbackResult.ERROR_PERMISSION_CANCELLED);
                }
                if (resultCode == Activity.RESULT_OK) {
                    oAccountManager.log("onActivityResultAuthLolipop Activity.RESULT_OK");
                    oAccountManager.checkAgreementAndShow();
                }
            }
            GameAccountManager oAccountManager1 = GameAccountManager.getInstance();
            // Code 1002 is the account chooser. A cancel runs AccountTask 3 on the UI thread.
            // Otherwise the chosen name becomes the single account, is saved under ACCOUNT_KEY,
            // and AuthAsyncTask starts. A missing extra or similar runtime error is only logged.
            if (requestCode == 1002) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    oAccountManager1.log("resultCode == Activity.RESULT_CANCELED");
                    oAccountManager1.activity.runOnUiThread(new AccountTask(oAccountManager1, 3));
                } else {
                    try {
                        String szAccountName = data.getStringExtra("authAccount");
                        oAccountManager1.account = new Account(szAccountName, "com.google");
                        oAccountManager1.accounts = new Account[]{oAccountManager1.account};
                        oAccountManager1.log("Selected Account=" + oAccountManager1.account.name);
                        SharedPreferences.Editor editor = oAccountManager1.activity.getSharedPreferences("GALNENIA_ACCOUNT", Context.MODE_PRIVATE).edit();
                        editor.putString("ACCOUNT_KEY", oAccountManager1.account.name);
                        editor.apply();
                        new AuthAsyncTask(oAccountManager1).execute(new Void[0]);
                    } catch (RuntimeException e) {
                        oAccountManager1.log("onActivityResultNewChooseAccountIntent err:" + e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Locks the screen to landscape and gives the engine the logged-in id and token before posting
     * the next startup action, so the native side has both first.
     */
    public void onAuth() {
        AppLogger.log("onAuth");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        NativeCallback_SetGalneniaID((String) LoginStatusStore.loginInfo.id);
        NativeCallback_SetGalneniaToken((String) LoginStatusStore.loginInfo.token);
        handler.post(new ActionRunnable(this, 4));
    }

    @Override
    public void onDestroy() {
        AppLogger.log("onDestroy in");
        destroyed = true;
        Context context = activity;
        // Resetting the language to "null" makes the next onCreate treat the launch as a first run
        // and skip the restart path.
        SharedPreferences.Editor oEditor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        oEditor.putString("language", "null");
        oEditor.commit();
        super.onDestroy();
        // systemCleanup kills the process, so nothing in the activity runs after this call.
        systemCleanup();
        AppLogger.log("onDestroy out");
    }

    /**
     * Creates a GamepadState the first time a device id is seen and caches it. It returns null
     * when the map does not exist yet or the event has no device.
     */
    private GamepadState getInputDeviceState(InputEvent event) {
        if (event != null && inputDevices != null) {
            int nDeviceId = event.getDeviceId();
            GamepadState oState = (GamepadState) inputDevices.get(nDeviceId);
            if (oState == null) {
                InputDevice oDevice = event.getDevice();
                if (oDevice == null) {
                    return null;
                }
                oState = new GamepadState(oDevice);
                inputDevices.put(nDeviceId, oState);
                AppLogger.log("name : " + oDevice.getName() + "\n  id : " + oDevice.getId() + "\naxes : " + oState.axes.length + "\n");
            }
            return oState;
        }
        return null;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only joystick-class move events are handled here. Everything else goes to the default
        // dispatch.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            GamepadState oState = getInputDeviceState(event);
            if (oState != null) {
                event.getHistorySize();
                int[] aAxes = oState.axes;
                // remember which axes changed since the last event
                for (int i = 0; i < aAxes.length; i++) {
                    float fAxisValue = event.getAxisValue(aAxes[i]);
                    if (oState.axisValues[i] == fAxisValue) {
                        oState.axisActive[i] = false;
                    } else {
                        oState.axisValues[i] = fAxisValue;
                        oState.axisActive[i] = true;
                    }
                }
                // Only changed axes are sent. For example, if one stick moves from 0.0 to 0.5 and
                // the rest stay put, the engine gets one axis event. A repeated identical value
                // sends nothing and clears that axis's active flag.
                for (int i = 0; i < aAxes.length; i++) {
                    if (oState.axisActive[i]) {
                        NativeCallback_JoystickAxisEvent(event.getDeviceId(), event.getAction(), aAxes[i], oState.axisValues[i],
                                event.getEventTime());
                    }
                }
                // Returning true consumes the event, so the default dispatch never sees handled
                // joystick motion.
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bConsume;
        // Back, Menu and Search are always consumed on key down, and Back takes effect in onKeyUp.
        // D-pad arrows are consumed only when the event has scan code 0, and D-pad center always.
        // Arrows from hardware with a scan code go on to the gamepad path.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    bConsume = event.getScanCode() == 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    bConsume = true;
                    break;
                default:
                    bConsume = false;
                    break;
            }
        } else {
            bConsume = true;
        }
        if (bConsume) {
            return true;
        }
        GamepadState oState = getInputDeviceState(event);
        if (oState != null) {
            int nKeyCode = event.getKeyCode();
            boolean bGamepad;
            switch (nKeyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    bGamepad = true;
                    break;
                default:
                    bGamepad = KeyEvent.isGamepadButton(nKeyCode);
                    break;
            }
            boolean bHandled = false;
            // A gamepad key is recorded as pressed only on its first down event, not on repeats,
            // and every down event, repeats included, is sent as a button event and consumed.
            if (bGamepad) {
                if (event.getRepeatCount() == 0) {
                    try {
                        KeyEvent.keyCodeToString(nKeyCode);
                    } catch (Throwable e) {}
                    oState.keyCodes.put(nKeyCode, 1);
                }
                bHandled = true;
            }
            int nEventKeyCode = event.getKeyCode();
            if (bHandled) {
                NativeCallback_JoystickButtonEvent(event.getDeviceId(), event.getAction(), nEventKeyCode,
                        event.getEventTime());
                return true;
            }
            // Non-gamepad keys go to the engine with the Unicode character for the current meta
            // state, then the default handler also runs.
            int nUnicodeChar = event.getUnicodeChar(event.getMetaState());
            NativeCallback_KeyboardEvent(event.getDeviceId(), event.getAction(), nEventKeyCode, nUnicodeChar);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLogger.log("onKeyUp " + keyCode + event);
        // Menu, Search and D-pad center key-ups are consumed with no other action. While the soft
        // keyboard is active, Enter or Back only closes it.
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            KeyboardController oKeyboard = keyboardController;
            if (oKeyboard != null && oKeyboard.active && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                JavaCallback_HideKeyBoard(false);
                return true;
            }
            GamepadState oState = getInputDeviceState(event);
            if (oState != null) {
                int nKeyCode = event.getKeyCode();
                boolean bGamepad;
                switch (nKeyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        bGamepad = true;
                        break;
                    default:
                        bGamepad = KeyEvent.isGamepadButton(nKeyCode);
                        break;
                }
                boolean bHandled = false;
                if (bGamepad) {
                    SparseIntArray oKeys = oState.keyCodes;
                    // Only a key recorded as pressed in onKeyDown is marked released, but the
                    // button event is sent either way.
                    if (oKeys.indexOfKey(nKeyCode) >= 0) {
                        try {
                            KeyEvent.keyCodeToString(nKeyCode);
                        } catch (Throwable e) {}
                        oKeys.put(nKeyCode, 0);
                    }
                    bHandled = true;
                }
                int nEventKeyCode = event.getKeyCode();
                if (bHandled) {
                    NativeCallback_JoystickButtonEvent(event.getDeviceId(), event.getAction(), nEventKeyCode,
                            event.getEventTime());
                    return true;
                }
                int nUnicodeChar = event.getUnicodeChar(event.getMetaState());
                NativeCallback_KeyboardEvent(event.getDeviceId(), event.getAction(), nEventKeyCode, nUnicodeChar);
            }
            // Before the engine is initialised, Back opens the exit confirmation. Afterwards the
            // engine decides what Back does.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!nativeInitialized) {
                    ShowExitDialog();
                } else {
                    NativeCallback_HandleBackButtonPressed();
                }
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        AppLogger.log("onPause in");
        super.onPause();
        // The pause work runs on a new thread, so onPause returns without waiting for it.
        new Thread(new ActionRunnable(this, 12)).start();
        KeyboardController oKeyboard = keyboardController;
        // A pending keyboard edit is cut short: the field gets the pending text back and is
        // hidden.
        if (oKeyboard != null && oKeyboard.pending) {
            oKeyboard.callback.onResult("onPause HideKeyBoard");
            oKeyboard.editText.setText(oKeyboard.pendingText);
            oKeyboard.editText.setVisibility(View.INVISIBLE);
        }
        AppLogger.log("onPause out");
    }

    @Override
    public void onStop() {
        AppLogger.log("onStop in");
        super.onStop();
        Context context = activity;
        SharedPreferences oPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor oEditor = oPref.edit();
        // Copies the current settings into the "lw_" keys read by GetPerformanceLevel and
        // GetResolutionScale. Missing keys default to -1 for performance but 1.0 for resolution.
        oEditor.putInt("lw_performance", oPref.getInt("cur_performance", -1));
        oEditor.putFloat("lw_resolution_scale", oPref.getFloat("cur_resolution_scale", 1.0f));
        oEditor.commit();
        AppLogger.log("onStop out");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.log("onRestart in");
        JavaCallback_RestorePurchases();
        AppLogger.log("onRestart out");
    }

    @Override
    public void onResume() {
        AppLogger.log("onResume in");
        super.onResume();
        NativeCallback_KeyPadChange(getResources().getConfiguration().navigationHidden != Configuration.NAVIGATIONHIDDEN_YES);
        UpdateNetworkStatus();
        // Resumes only if the app was interrupted, has focus and has a surface. Otherwise a later
        // focus change calls SetInterruption(false) again.
        SetInterruption(false);
    }

    @Override
    public void onStart() {
        AppLogger.log("onStart in");
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        AppLogger.log("onStart out");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = super.onTouchEvent(event);
        if (!bHandled) {
            int nAction = event.getAction();
            int nMaskedAction = nAction & MotionEvent.ACTION_MASK;
            if (nMaskedAction == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < event.getPointerCount(); i++) {
                    // A move event carries every active pointer, so each is sent with its own id
                    // and position.
                    bHandled |= NativeCallback_InputEvent(MotionEvent.ACTION_MOVE, (int) event.getX(i), (int) event.getY(i),
                            event.getPointerId(i), event.getEventTime());
                }
            } else {
                // The pointer index sits above the action bits. For example, 0x0105 shifted by 8
                // gives index 1 with masked action 5 (pointer down), which is reported as
                // ACTION_DOWN for that pointer's id.
                int nPointerIndex = nAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int nPointerId = event.getPointerId(nPointerIndex);
                // pointer down/up are reported as down/up
                bHandled |= NativeCallback_InputEvent(nMaskedAction == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : nMaskedAction == MotionEvent.ACTION_POINTER_UP ? MotionEvent.ACTION_UP : nMaskedAction,
                        (int) event.getX(nPointerIndex), (int) event.getY(nPointerIndex), nPointerId, event.getEventTime());
            }
        }
        return bHandled;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void finish() {
        AppLogger.log("+++++++++++++++++++++++++++++++++++ FINISH!!!");
    }

    public void UpdateNetworkStatus() {
        // The same connectivity flag is sent as both the cell and the Wi-Fi state.
        final boolean isConnected = AppLogger.isNetworkAvailable(activity);
        final boolean isCellNetworkConnected = isConnected;
        final boolean isWifiNetworkConnected = isConnected;
        NativeCallback_NetworkUpdate(isCellNetworkConnected, isWifiNetworkConnected);
    }

    public void SetInterruption(boolean bInterrupt) {
        // Pausing stops media, tells the engine, releases the wake lock and kills the process if
        // the engine refuses. Resuming also needs focus and a live surface, refreshes the app
        // values and notifies the engine.
        if (bInterrupt && !interrupted) {
            AppLogger.log("SetInterruption: " + bInterrupt);
            handler.removeCallbacks(null);
            interrupted = true;
            HaltMedia();
            if (!NativeCallback_InterruptionChanged(true)) {
                AppLogger.log("NativeCallback_InterruptionChanged");
                Process.killProcess(Process.myPid());
            }
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
        if (!bInterrupt && interrupted && windowFocused && eglSurface != null) {
            AppLogger.log("SetInterruption: " + bInterrupt);
            interrupted = false;
            UpdateAppValues();
            if (!NativeCallback_InterruptionChanged(false)) {
                AppLogger.log("NativeCallback_InterruptionChanged");
                Process.killProcess(Process.myPid());
            }
            handler.post(null);
        }
    }

    public final void ShowDialog_NotSupportDevice() {
        // Posted, so it can be called from the texture-format wait loop or a GL thread.
        handler.post(new ActionRunnable(this,9));
    }

    /**
     * Rebuilds the splash the same way PostStartup does and swaps in a fresh reloader overlay. The
     * previous reloader is removed only if it is still attached to a parent.
     */
    final void ShowReloader() {
        AppLogger.log("ShowReloader");
        HideSplash();
        splashLayout = new RelativeLayout(activity);
        splashImage = new ImageView(activity);
        Bitmap splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        splashImage.setImageBitmap(splashBitmap);

        int nWidth = getWindowManager().getDefaultDisplay().getWidth();
        int nHeight = getWindowManager().getDefaultDisplay().getHeight();

        float fSplashImageRatio = (float) splashBitmap.getWidth() / (float) splashBitmap.getHeight();
        float fScreenRatio = (float) nWidth / (float) nHeight;

        if (fScreenRatio > fSplashImageRatio) {
            nWidth = (int)((float) splashBitmap.getWidth() / splashBitmap.getHeight() * (float) nHeight);
        }
        else {
            nHeight = (int)((float) splashBitmap.getHeight() / splashBitmap.getWidth() * (float) nWidth);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(nWidth, nHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        splashLayout.addView(splashImage, layoutParams);
        this.addContentView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashHidden = false;

        LayoutInflater oLI = getLayoutInflater();

        // remove the previous reloader before adding a new one
        View oOldReloader = reloaderView;
        if (oOldReloader != null) {
            ViewGroup oParent = (ViewGroup) oOldReloader.getParent();
            if (oParent != null) {
                oParent.removeView(reloaderView);
                reloaderView = null;
            }
        }
        reloaderView = (RelativeLayout) oLI.inflate(R.layout.reloader, null);
        this.addContentView(reloaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the whole content view, including the rendering surface, with the download layout,
     * and hides the pause button and the fraction text.
     */
    public void InitializeDownloadUI() {

        AppLogger.log("InitializeDownloadUI");


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.main);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusText = (TextView) findViewById(R.id.statusText);
        progressFraction = (TextView) findViewById(R.id.progressAsFraction);

        findViewById(R.id.downloaderDashboard);
        findViewById(R.id.approveCellular);
        pauseButton = (Button) findViewById(R.id.pauseButton);

        pauseButton.setVisibility(View.GONE);
        progressFraction.setVisibility(View.GONE);
    }


    /**
     * Downloads a resource pack into storage "/content/" through the cache directory, with 10
     * retries and a retry wait of 10. The state argument becomes the task's version. The progress
     * fields are reset first so the engine's getters start at 0 of 100.
     */
    public void StartDownloadResourcePack(int state, String URL) {

        String szPathLibCache = AppLogger.getStorageDir(activity);
        szPathLibCache += "/content/";
        String szPathTemp = AppLogger.getCacheDir(activity);

        AppLogger.log("StartDownloadResourcePack:" + state);
        downloadProgress = 0.0f;
        downloadProgressTotal = 100.0f;
        downloadProgressFile = 0.0f;
        downloadProgressFileTotal = 100.0f;

        AppLogger.log("ServerURL:" + URL);

        ResChangeTask Tresdownload = new ResChangeTask(GetHandler(), szPathLibCache, szPathTemp);
        Tresdownload.urlPrefix = URL;
        Tresdownload.maxRetries = 10;
        Tresdownload.retryWait = 10;
        Tresdownload.version = state;

        GameTask Download = new GameTask(this, szPathLibCache, Tresdownload, 5);
        handler.post(Download);
    }

    /**
     * Starts downloading the store resource list into the same "/content/" tree. The result
     * arrives through GameCallbacks 9. downloadState is set only after the start call returns.
     */
    public void StartDownloadStoreResource(String URL) {
        AppLogger.log("StartDownloadStoreResource: url=" + URL);


        String szPathLibCache = AppLogger.getStorageDir(activity);
        szPathLibCache += "/content/";
        String szPathTemp = AppLogger.getCacheDir(activity);

        downloadProgress = 0.0f;
        downloadProgressTotal = 100.0f;
        downloadProgressFile = 0.0f;
        downloadProgressFileTotal = 100.0f;

        AppLogger.log("ServerURL:" + URL);
        VersionListUpdater updater = new VersionListUpdater(GetHandler(), szPathLibCache, szPathTemp);

        updater.urlPrefix = URL;
        updater.maxRetries = 10;
        updater.retryWait = 10;

        updater.startDownloadList(new GameCallbacks(this, 9));
        downloadState = 4;
    }

    public int JavaCallback_GetDownloadStoreResourceVersion() {
        return storeResourceVersion;
    }


    public void HideReloader() {
        // Posted, so the engine can call it from any thread.
        handler.post(new ActionRunnable(this, 3));
    }

    public void HideSplash() {
        // Once the splash is hidden, later calls do nothing, so repeated requests post nothing.
        if (splashHidden) {
            return;
        }
        handler.post(new ActionRunnable(this, 2));
    }

    /**
     * Refreshes the coin balance on a background thread with the current id and token, and reports
     * back through GameCallbacks 1. JavaCallback_RetryPurchase also uses it.
     */
    public void updateCoin() {
        AppLogger.log("updateCoin");
        LoginInfo oLoginInfo = LoginStatusStore.loginInfo;
        String szUserId = (String) oLoginInfo.id;
        String szToken = (String) oLoginInfo.token;

        CoinUpdater oCoinUpdate = new CoinUpdater(szUserId, szToken, new GameCallbacks(this, 1));
        Thread thread = new Thread(oCoinUpdate);
        thread.start();
    }

    public void HaltMedia() {
        try {
            // A movie is not paused. It is ended through MovieError, which tells the engine it
            // finished. Songs are only paused, and RestoreMedia starts them again.
            if (moviePlayer != null) {
                MovieError();
            }
        } catch (Exception E) {
            AppLogger.log("Failed Pause Movie " + E.getMessage());
        }

        try {
            if (songPlayer != null) {
                songPlayer.pause();
            }
            if (nextSongPlayer != null) {
                nextSongPlayer.pause();
            }
        } catch (Exception E) {
            AppLogger.log("Failed HaltMusic " + E.getMessage());
        }
    }

    public void RestoreMedia() {
        try {
            // Starts both song players again when both exist, including the prepared next song.
            if (moviePlayer != null) {
                moviePlayer.start();
            }
        } catch (Exception E) {
            AppLogger.log("Failed Restore Movie " + E.getMessage());
        }

        try {
            if (songPlayer != null) {
                songPlayer.start();
            }
            if (nextSongPlayer != null) {
                nextSongPlayer.start();
            }
        } catch (Exception E) {
            AppLogger.log("Failed RestoreMusic " + E.getMessage());
        }
    }

    /**
     * Returns null for a missing key. Before UpdateAppValues has run, the map is null, the lookup
     * throws, and the empty initial value is returned.
     */
    private String getAppLocalValue(String nsKeyName) {
        String szLocalValue = "";
        try {
            szLocalValue = (String)appValues.get(nsKeyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return szLocalValue;
    }

    public void UpdateSongPlayer(float fNewVolume) {

    }

    /**
     * The three root keys all point at storagePath. It runs at startup and on every resume from an
     * interruption, so LOCAL_IP follows network changes.
     */
    public void UpdateAppValues() {
        // Setup values used for file management
        if (appValues == null) {
            appValues = new HashMap();
        }

        appValues.put("STORAGE_ROOT", storagePath);
        appValues.put("BASE_DIR", storagePath);
        appValues.put("EXTERNAL_ROOT", storagePath);
        appValues.put("TEMP_PATH", tempPath);
        appValues.put("CACHE_PATH", cachePath);

        // Setup IP addresses
        String ip = getLocalIpAddress();
        AppLogger.log("Local Ip: " + ip);
        if (ip == null) {
            AppLogger.log("Setting ip to empty string");
            appValues.put("LOCAL_IP", "");
        } else {
            appValues.put("LOCAL_IP", ip);
        }

    }

    /**
     * Walks every address on every interface and keeps the last dotted IPv4 address that is not
     * loopback and not 0.0.0.0. It returns null if none is found or listing fails.
     */
    public String getLocalIpAddress() {
        AppLogger.log("FINDING VALID IP ADDRESS");
        String szIpAddress = null;
        try {
            InetAddress oAnyAddress = InetAddress.getByAddress(new byte[]{0, 0, 0, 0});
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                AppLogger.log("Getting Element");
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    String szHostAddress = address.getHostAddress();
                    AppLogger.log("getLocalIpAddress: " + address.getHostAddress());
                    if (!address.isLoopbackAddress() && !address.equals(oAnyAddress) && isIPAddress(szHostAddress)) {
                        AppLogger.log("FOUND VALID IP: " + address.getHostAddress());
                        szIpAddress = szHostAddress;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return szIpAddress;
    }

    public boolean hasAppLocalValue(String nsKeyName) {
        // appValues must exist, meaning UpdateAppValues has run. The same applies to
        // setAppLocalValue below.
        if (appValues.containsKey(nsKeyName)) {
            return true;
        }
        return false;
    }

    public void setAppLocalValue(String nsKeyName, String nsValue) {
        appValues.put(nsKeyName, nsValue);
    }

    public Handler GetHandler() {
        return handler;
    }

    public int GetSystemInfo(int nLabelID) {
        // For example, 5 GB free is more than an int holds, so the engine gets 2,147,483,647
        // bytes.
        long space = AppLogger.getAvailableSpace(activity);
        // The engine takes an int: more free bytes than it holds are reported as its largest value.
        return (int)Math.min(space, Integer.MAX_VALUE);
    }

    public void CloseWebView() {
        handler.post(new ActionRunnable(this, 8));
    }

    /**
     * Sends the right edge as the width and adds 24 to the height. For example, x=100, y=50,
     * w=600, h=400 gives left 100, top 50, right 700 and height 424. The view itself is built on
     * the main thread.
     */
    public void ShowWebView(final String szUrl, float x, float y, float w, float h, boolean bContent) {
        int nLeft = (int) x;
        int nTop = (int) y;
        int nWidth = (int) (w + x);
        int nHeight = (int) h + (24);
        AppLogger.log("web view:" + nLeft + ", " + nTop + ", " + nWidth + ", " + nHeight);
        AppLogger.log("webview url:" + szUrl);
        AppLogger.log("bContent:" + bContent);
        this.handler.post(new WebViewTask(this, nHeight, nLeft, nTop, nWidth, bContent, szUrl));
    }

    public void ShowWebPage(String szUrl) {
        this.handler.post(new UiActionTask(this, szUrl, 1));
    }

    public void StartBatteriMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered.
        registerReceiver(batteryReceiver, filter);
    }

    public void StopSound(int nSoundID) {

        this.soundPool.stop(nSoundID);
    }

    public void UnloadSoundID(int nSoundID) {
        this.soundPool.unload(nSoundID);
    }

    public int PlaySound(int nSoundID, boolean bLoop) {// Returns with Stream-ID of SoundPool

        // Loop count -1 repeats forever and 0 plays once. The stream starts at volume 0 on both
        // channels, so SetVolume on the returned stream id sets how loud it is.
        return this.soundPool.play(nSoundID, 0.0f, 0.0f, 0, bLoop ? -1 : 0, 1.0f);
    }

    /**
     * Tries storagePath "Audio/<name>.wav" first. For example, "click" becomes storagePath +
     * "Audio/click.wav". If the pool returns an id of 0 or less, it loads "Audio/click.wav" from
     * the APK assets. A failed asset load logs and returns the first id.
     */
    public int LoadSoundFile(String nsSoundName) {// Returns ID of arg passed

        String szBaseDir = storagePath;
        String szSoundFilePath = szBaseDir + "Audio/" + nsSoundName + ".wav";

        // Insert it into the pool
        int nSoundID = this.soundPool.load(szSoundFilePath, 0);
        if (nSoundID <= 0) {
            AssetManager oAssetManager = getAssets();
            String szSoundFileFromApkPath = "Audio/" + nsSoundName + ".wav";
            try {
                // The pool keeps its own copy of the descriptor, so the asset's is closed here.
                try (AssetFileDescriptor oAFD = oAssetManager.openFd(szSoundFileFromApkPath)) {
                    nSoundID = this.soundPool.load(oAFD, 0);
                }
                AppLogger.log("loadSoundFile(from asset): " + szSoundFileFromApkPath);
                return nSoundID;
            } catch (Exception e) {
                AppLogger.log("loadSoundFile(failed): " + szSoundFileFromApkPath);
            }
        } else {
            AppLogger.log("loadSoundFile(from storage): " + szSoundFilePath);
        }

        return nSoundID;
    }

    /**
     * While a song is playing, a different song is prepared, looped and set to the current volume
     * in nextSongPlayer but not started. Asking again for the current song with nothing queued, or
     * for the queued song, does nothing. When nothing is playing, the old player is released and
     * the new song starts at once. An invalid descriptor loads cachePath "/content/<name>.mp3"
     * instead.
     */
    public void PlaySong(FileDescriptor oDescriptor, long nOffset, long nLength, String szSongName) {
        AppLogger.log("PlaySong: " + szSongName);
        try {
            if (songPlayer != null) {
                if (songPlayer.isPlaying()) {
                    // prepare the next song while the current one keeps playing
                    if (szSongName.equals(currentSong) && nextSongPlayer == null || szSongName.equals(nextSong)) {
                        return;
                    }
                    if (nextSongPlayer != null) {
                        nextSongPlayer.release();
                    }
                    nextSongPlayer = new MediaPlayer();
                    if (!oDescriptor.valid()) {
                        AppLogger.log("start song " + cachePath + "/content/" + szSongName);
                        try (FileInputStream oStream = new FileInputStream(new File(cachePath + "/content/" + szSongName + ".mp3"))) {
                            nextSongPlayer.setDataSource(oStream.getFD());
                        }
                    } else {
                        nextSongPlayer.setDataSource(oDescriptor, nOffset, nLength);
                    }
                    nextSongPlayer.prepare();
                    nextSongPlayer.setLooping(true);
                    nextSongPlayer.setVolume(musicVolume, musicVolume);
                    nextSong = szSongName;
                    return;
                }
                songPlayer.release();
            }
            songPlayer = new MediaPlayer();
            if (!oDescriptor.valid()) {
                AppLogger.log("start song " + cachePath + "/content/" + szSongName);
                // The player keeps its own copy of the descriptor, so the file is closed here.
                try (FileInputStream oStream = new FileInputStream(new File(cachePath + "/content/" + szSongName + ".mp3"))) {
                    songPlayer.setDataSource(oStream.getFD());
                }
            } else {
                songPlayer.setDataSource(oDescriptor, nOffset, nLength);
            }
            songPlayer.prepare();
            songPlayer.setLooping(true);
            songPlayer.setVolume(musicVolume, musicVolume);
            songPlayer.start();
            currentSong = szSongName;
        } catch (Exception e) {
            AppLogger.log("EXCEPTION - Couldn't start song ");
        }
    }

    /**
     * Stops and releases both players and clears both names, so the next PlaySong starts from
     * scratch.
     */
    public void StopSong() {
        AppLogger.log("StopSong");
        if (songPlayer != null) {
            try {
                if (songPlayer.isPlaying()) {
                    songPlayer.stop();
                }
            } catch (Exception e) {
                AppLogger.log("EXCEPTION - song acting up: " + e.getMessage());
            }
            currentSong = null;
            songPlayer.release();
            songPlayer = null;
        }
        if (nextSongPlayer != null) {
            try {
                if (nextSongPlayer.isPlaying()) {
                    nextSongPlayer.stop();
                }
            } catch (Exception e) {
                AppLogger.log("EXCEPTION - song acting up: " + e.getMessage());
            }
            nextSong = null;
            nextSongPlayer.release();
            nextSongPlayer = null;
        }
    }

    final void StopVideo() {
        // Cleared at once, so JavaCallback_IsMoviePlaying reports false before the posted teardown
        // runs.
        videoPlaying = false;
        handler.post(new ActionRunnable(this, 0));
    }

    public void SetVolume(int nStreamID, float fVolume) {
        AppLogger.log("SetVolume=" + fVolume);
        this.soundPool.setVolume(nStreamID, fVolume, fVolume);
    }

    public void VideoAddTextOverlay(final String pszText) {
        handler.post(new UiActionTask(this, pszText, 0));
    }

    public void MovieError() {
        NativeCallback_MovieFinished();
        StopVideo();
        HideReloader();
    }

    /**
     * Clears any previous video, waits on the calling thread for the old movie thread to end, then
     * marks playback as started before posting the setup task. The flag is therefore already true
     * while setup is pending.
     */
    public void StartVideo(FileDescriptor oDescriptor, long nOffset, long nLength, boolean bLooping) {

        StopVideo();// Make sure everything is clear

        AppLogger.log("StartVideo Called");

        // Wait for a previous movie thread to finish
        if (movieThread != null) {
            try {
                movieThread.join();
            } catch (Exception e) {
                AppLogger.log("EXCEPTION - Couldnt join movie thread!!!");
            }
            movieThread = null;
        }

        videoPlaying = true;

        MovieSetupTask oNewMovieTask = new MovieSetupTask(this, oDescriptor, nOffset, nLength, bLooping);
        handler.post(oNewMovieTask);
    }

    public float JavaCallback_GetDownloadResourcePackProgressFileTotal() {
        return downloadProgressFileTotal;
    }

    // ProgressBar Information
    public float JavaCallback_GetDownloadResourcePackProgressFile() {
        return downloadProgressFile;
    }

    public float JavaCallback_GetDownloadResourcePackProgressTotal() {
        return downloadProgressTotal;
    }

    // Progress
    public float JavaCallback_GetDownloadResourcePackProgress() {
        return downloadProgress;
    }

    // Progress info text
    public String JavaCallback_GetDownloadResourcePackProgressInfo() {
        return downloadProgressInfo;
    }

    public void PauseDownloadResourcePack(boolean state) {
        AppLogger.log("PauseDownloadResourcePack " + state );
    }

    public int JavaCallback_GetDownloadResourcePackStateChanged() {
        return downloadState;
    }

    public String JavaCallback_GetDeviceInfoAndroid() {
        return String.format("Android %s [ OS:%s ]", Build.MODEL, Build.VERSION.RELEASE);
    }

    public int JavaCallback_GetSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    // Device Code Name
    public String JavaCallback_GetDeviceModel() {
        return Build.MODEL;
    }

    public int JavaCallback_GetSystemInfo(int nLabelID) {
        return GetSystemInfo(nLabelID);
    }

    public void JavaCallback_ShutDownApp() {
        // Only kills the process when onDestroy has not already started the kill in systemCleanup.
        if (!destroyed) {
            Process.killProcess(Process.myPid());
        }
    }

    public void JavaCallback_StartDownloadResourcePack(int bState,String szURL) {
        AppLogger.log("JavaCallback_StartDownloadResourcePack:" + szURL);
        StartDownloadResourcePack(bState,szURL);
    }

    public void JavaCallback_StartDownloadStoreResource(String szURL) {
        StartDownloadStoreResource(szURL);
    }

    public void JavaCallback_PauseDownloadResourcePack(boolean bPause) {
        PauseDownloadResourcePack(bPause);
    }

    public boolean JavaCallback_IsExpansionInAPK() {
        return false;
    }

    public String JavaCallback_GetMainAPKExpansionName() {
        return mainExpansionPath;
    }

    public String JavaCallback_GetPatchAPKExpansionName() {
        return patchExpansionPath;
    }

    public void JavaCallback_StopVideo() {
        StopVideo();
    }

    public void JavaCallback_StartVideo(FileDescriptor oDescriptor, long nOffset, long nLength, boolean bLooping) {
        StartVideo(oDescriptor, nOffset, nLength, bLooping);
    }

    public void JavaCallback_RestoreMedia() {
        RestoreMedia();
    }

    public boolean JavaCallback_IsVideoPlaying() {
        return videoPlaying;
    }

    public void JavaCallback_PlaySong(FileDescriptor oDescriptor, long nOffset, long nLength, String szSongName) {
        PlaySong(oDescriptor, nOffset, nLength, szSongName);
    }

    public void JavaCallback_StopSong() {
        StopSong();
    }

    public int JavaCallback_PlaySound(int nSoundID, boolean bLoop) {
        return PlaySound(nSoundID, bLoop);
    }

    public void JavaCallback_SetVolume(int nStreamID, float fVolume) {
        SetVolume(nStreamID, fVolume);
    }

    public void JavaCallback_StopSound(int nSoundID) {
        StopSound(nSoundID);
    }

    public void JavaCallback_UnloadSoundID(int nSoundID) {
        UnloadSoundID(nSoundID);
    }

    public int JavaCallback_LoadSoundFile(String nsSoundName) {
        return LoadSoundFile(nsSoundName);
    }

    public void JavaCallback_VideoAddTextOverlay(String pszText) {
        VideoAddTextOverlay(pszText);
    }

    public void JavaCallback_RetakeGalneniaToken() {
        RetakeGalneniaToken();
    }

    public AssetManager JavaCallback_GetAssetManager() {
        return null;
    }

    public int JavaCallback_GetDepthSize() {
        return depthSize;
    }

    public int JavaCallback_GetPerformanceLevel() {
        return GetPerformanceLevel();
    }

    public float JavaCallback_GetResolutionScale() {
        return GetResolutionScale();
    }

    public void JavaCallback_OpenSettingsMenu() {
        OpenSettingsMenu();
    }

    public void JavaCallback_HideAds() {
        AppLogger.log("JavaCallback_HideAds");
    }

    public void JavaCallback_ShowAds() {
        AppLogger.log("JavaCallback_ShowAds");
    }

    public void JavaCallback_SetFixedSizeScale(float fNewScale) {
        SetFixedSizeScale(fNewScale);
    }

    public void JavaCallback_UpdateMusicVolume(float fNewVolume) {
        // The new volume is stored first, so PlaySong uses it for players created later, then a
        // runnable is posted to the main thread.
        musicVolume = fNewVolume;
        handler.post(new ActionRunnable(this, 5));
    }
    
    public void JavaCallback_UpdateSongPlayer(float fNewVolume) {
        UpdateSongPlayer(fNewVolume);
    }

    /**
     * Uses form encoding, so spaces become '+'. An encoding failure returns an empty string.
     */
    public String JavaCallback_UrlEncode(String szUrl) {
        AppLogger.log("url=" + szUrl);
        String szEncoded = "";
        try {
            szEncoded = URLEncoder.encode(szUrl, "UTF-8");
            AppLogger.log("UrlEncoded=" + szEncoded);
        } catch (Exception e) {
        }
        return szEncoded;
    }

    public boolean JavaCallback_IsRetryPurchaseFinished(){
        AppLogger.log("JavaCallback_IsRetryPurchaseFinished");
         return !retryingPurchase;
     }

    public  boolean JavaCallback_IsRetryPurchaseSucceed(){
        AppLogger.log("JavaCallback_IsRetryPurchaseSucceed");
         return retryPurchaseSucceeded;
    }
     public void JavaCallback_RetryPurchase(){
        AppLogger.log("JavaCallback_RetryPurchase");
        updateCoin();

    }

    /**
     * Marks the retry as finished and successful, which the two JavaCallback_IsRetryPurchase
     * getters then report.
     */
    public void onPurchaseRetryFinished() {
        AppLogger.log("onPurchaseRetryFinished");
        retryingPurchase = false;
        retryPurchaseSucceeded = true;
    }

    public void JavaCallback_RequestPurchase(String productId) {
    }

    public void JavaCallback_RestorePurchases() {
    }

    public String JavaCallback_GetDistributionCode() {
        AppLogger.log("DISTRIBUTION_CODE=googleplay");
        return "googleplay";
    }

    public boolean JavaCallback_IsInAppBillingSupported() {
        return false;
    }

    public void JavaCallback_SetServerIdx(int idx) {
        AppLogger.log("JavaCallback_SetServerIdx:" + idx);


    }


    public String JavaCallback_getAppLocalValue(String nsKeyName) {
        return getAppLocalValue(nsKeyName);
    }

    public boolean JavaCallback_hasAppLocalValue(String nsKeyName) {
        return hasAppLocalValue(nsKeyName);
    }

    public void JavaCallback_setAppLocalValue(String nsKeyName, String nsValue) {
        setAppLocalValue(nsKeyName, nsValue);
    }

    /**
     * Runs with the engine's requested parameters, which only affect how the returned configs are
     * scored.
     */
    public boolean JavaCallback_initEGL(EGLConfigParms ConfigParms) {
        return initEGL(ConfigParms);
    }

    public boolean JavaCallback_makeCurrent() {
        return makeCurrent();
    }

    public boolean JavaCallback_unMakeCurrent() {
        return unMakeCurrent();
    }

    public boolean JavaCallback_swapBuffers() {
        return swapBuffers();
    }

    public void JavaCallback_ResourceDelete() {
         resourceDeleted = true;
    }

    public boolean JavaCallback_UseGalneniaAccountMenu() {
        return false;
    }

    public void JavaCallback_ShowExitDialog() {
        ShowExitDialog();
    }

    public void JavaCallback_ShowCloseDialog(String CloseTitle, String CloseBody, String CloseWebURL) {

    }

    public void JavaCallback_GalneniaAccountShowMainMenu() {
        GalneniaAccountShowMainMenu();
    }

    /**
     * Adjusts the engine's rectangle: height plus 10, top minus 5, right edge x + width. For
     * example, x=50, y=200, w=300, h=40 gives top 195, right 350, height 50. active is set before
     * posting, so onKeyUp already treats Enter and Back as closing the keyboard.
     */
    public void JavaCallback_ShowKeyBoard(final String str, final String type, float nX,float nY, float nWidth, float nHeight, boolean bMultiLine){
        
        keyboardController.active = true;
        KeyboardShowTask ShowKeyboard = new KeyboardShowTask(keyboardController, (int) nHeight + 10, str, type, (int) nX, (int) nY - 5, (int) (nX + nWidth));
        keyboardController.handler.post(ShowKeyboard);
    }
    
    public void JavaCallback_SetClipBoard(final String str){
        // Does nothing until onCreate has created the keyboard controller that owns the clipboard.
        if(keyboardController != null) {
            ClipData oClipData = ClipData.newPlainText("Copied Text", str);
            keyboardController.clipboard.setPrimaryClip(oClipData);
        }
    }
    
    public void JavaCallback_HideKeyBoard(boolean ChkEnterKeycode){
        // Needs the keyboard controller from onCreate. The flag is passed straight to hide.
        keyboardController.hide(ChkEnterKeycode);
    }

    public void JavaCallback_HideReloader() {
        HideReloader();
    }

    public void JavaCallback_HideSplash() {
        HideSplash();
    }

    public void JavaCallback_OpenReview() {
        GoToOurApp();
    }

    public void ShowExitDialog() {
        // Shows the exit confirmation through the shared error-dialog helper, posting through
        // handler.
        AppLogger.showErrorDialog(R.string.ConfirmExit, true, handler, activity);
    }

    public void GoToOurApp() {
        // Posted, so the engine's review request runs on the main thread.
        handler.post(new ActionRunnable(this, 1));
    }

}
