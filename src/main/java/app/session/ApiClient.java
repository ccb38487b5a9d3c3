/*
 * Serves as one adapter for many callbacks: the int kind picked at construction decides which role
 * an instance plays and what type target holds, and each role's methods cast target to that type.
 * A method called on an instance of another kind therefore fails at its cast. Static helpers post
 * URL-encoded forms to account endpoints under the account manager's base URL and map each reply's
 * result_code to a result value. Download callbacks either forward to another listener or write
 * progress, size and state into the game app's fields. Font methods pick the closest style, copy
 * the data to a temp file and load a Typeface from it.
 */
package app.session;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AndroidException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.StartupTask;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import app.account.GameAccountManager;
import app.account.AuthResult;
import app.account.MailSendResult;
import app.account.RegisterCheckResult;
import app.account.RegisterResult;
import app.billing.BillingListener;
import app.billing.PurchaseState;
import app.billing.PurchasesListener;
import app.game.FontEntry;
import app.game.GameTask;
import app.input.InputContentInfoWrapper;
import app.input.InputContentSource;
import app.reflect.FontFamily;
import app.reflect.FontFile;
import app.search.MenuItemCallback;
import app.search.SearchMenuState;
import app.search.SearchResultCallback;
import app.search.ToolbarMenuCallback;
import app.update.DownloadListener;
import app.update.DownloadState;
import app.update.DownloadTask;
import app.update.FileDownloader;
import app.update.ProgressListener;
import app.update.TaskRunnable;
import platform.StringCallback;
import platform.TextCallback;

import auth.AuthResponse;
import common.AppLogger;
import compat.ContentInfo;
import compat.InsetsBuilderApi29;
import compat.InsetsBuilderApi30;
import compat.InsetsBuilderBase;
import compat.ViewCompat;
import model.Document;
import serializer.DocumentWriter;
import serializer.WriterConfig;
import model.LoginInfo;
import support.MenuPresenter;
import typeface.TypefaceCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient
implements SearchResultCallback,
MenuChangeListener,
MenuDismissListener,
MenuItemCallback,
PurchasesResponseListener,
ConsumeResponseListener,
DownloadListener,
TextCallback,
StringCallback,
ProgressListener {
    // Selects the role this instance plays; target holds the object that role works on.
    public final int kind;
    public Object target;

    /**
     * Kind 8 gets an insets builder chosen by SDK level (R and up, then Q, then the base one).
     * Kind 10 gets an empty HashMap. Kind 14 gets the endpoint path that loginMailAccount appends
     * to the base URL. Kind 23 gets null. Any other kind gets the ConcurrentHashMap that
     * createTypefaceFromFamily fills with native handles.
     */
    public ApiClient(int kind) {
        this.kind = kind;
        if (kind != 8) {
            if (kind != 10) {
                if (kind != 14) {
                    if (kind != 23) {
                        this.target = new ConcurrentHashMap<>();
                        return;
                    }
                    this.target = null;
                    return;
                }
                this.target = "/getIntegrationAuth";
                return;
            }
            this.target = new HashMap<>();
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        this.target = sdkInt >= Build.VERSION_CODES.R ? new InsetsBuilderApi30() : sdkInt >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29() : new InsetsBuilderBase();
    }

    /**
     * Nothing checks the pairing, so the caller must pass a target of the type that the kind's
     * methods cast to.
     */
    public ApiClient(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 9 holds the content that performReceiveContent reads back as an InputContentSource. The
     * wrapper type depends on whether the device is at N_MR1 or later.
     */
    public ApiClient(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 9;
        this.target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new InputContentInfoWrapper(contentUri, description, linkUri) : new LoginInfo(contentUri, description, linkUri, 4, 0);
    }

    // Loads the key=value strings for the given language from the assets.
    public ApiClient(Activity activity, String langCode) {
        this.kind = 11;
        this.target = new HashMap<>();
        // ru and fr lower the two shared font sizes (the large one of buttons and titles, and body
        // text), even if the string file for that language turns out to be missing.
        if (langCode.equals("ru") || langCode.equals("fr")) {
            // The chained assignment sets buttonTextSize and titleTextSize to 8 in one statement.
            AppLogger.buttonTextSize = AppLogger.titleTextSize = 8;
            AppLogger.textSize = 6;
        }
        try {
            AssetManager assets = activity.getAssets();
            InputStream inputStream = null;
            try {
                // A missing file for the language throws here, so the map stays empty and getMessage
                // returns null for every key.
                inputStream = assets.open("img/asoauth_string_" + langCode + ".txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Keys and values are split on every '='. "a=b" stores a→b, while "a=b=c"
                    // gives three parts and stores a→"". "a=" and a line with no '=' also store an
                    // empty value, because split drops trailing empty strings.
                    String[] parts = line.split("=");
                    if (parts.length == 2) {
                        ((HashMap)this.target).put(parts[0], parts[1]);
                        continue;
                    }
                    ((HashMap)this.target).put(parts[0], "");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Only the asset stream is closed; the reader wraps it, so nothing else holds the
                // file. An IOException from close reaches the outer catch.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kind 22 sets up a downloader that writes into the OBB and cache directories. It gets one
     * entry for the main expansion file and one for the patch file. Each entry's URL is the OBB
     * base URL joined directly to the expansion name.
     */
    public ApiClient(Context context, Handler handler, int textureFormat, String obbDir, String cacheDir) {
        this.kind = 22;
        this.target = new FileDownloader(handler, obbDir, cacheDir);
        // The directories are made before any entry is queued, so a download never starts without
        // its target folder.
        ApiClient.ensureDirectory(obbDir);
        ApiClient.ensureDirectory(cacheDir);
        try {
            // All four names are looked up before either addEntry, so if a lookup throws
            // AndroidException neither file is added, while both directories have already been
            // created.
            String mainPath = AppLogger.getObbBaseUrl(context) + AppLogger.getMainExpansionName(context, textureFormat);
            String mainName = AppLogger.getMainExpansionName(context, textureFormat);
            String patchPath = AppLogger.getObbBaseUrl(context) + AppLogger.getPatchExpansionName(context, textureFormat);
            String patchName = AppLogger.getPatchExpansionName(context, textureFormat);
            ((FileDownloader)this.target).addEntry(mainPath, mainName);
            ((FileDownloader)this.target).addEntry(patchPath, patchName);
        }
        catch (AndroidException e) {
            e.printStackTrace();
        }
    }

    public ApiClient(androidx.activity.result.TypefaceCallback source) {
        this.kind = 6;
        this.target = source;
    }

    /**
     * Every value goes through Uri.encode, so an '&' or '=' inside a password cannot split the
     * form. A null reply (postForm failed) and any code not listed below both give NETWORK_ERROR.
     * A reply without the result or result_code keys throws JSONException to the caller.
     */
    public static RegisterCheckResult registerMailAccount(String mailAddress, String password, String accountId, String accountToken, String langCode) throws JSONException {
        String params = "mail_address=" + Uri.encode(mailAddress) + "&password=" + Uri.encode(password) + "&galnenia_id=" + Uri.encode(accountId) + "&galnenia_token=" + Uri.encode(accountToken) + "&platform_code=android&lang_code=" + Uri.encode(langCode);
        JSONObject object = AppLogger.postForm(GameAccountManager.getInstance().servers.baseUrl + "/registrationPrepareMail", params);
        if (object == null) {
            return RegisterCheckResult.NETWORK_ERROR;
        }
        // The boolean result is only logged; the outcome depends on result_code alone. Because it
        // is read first, a reply lacking "result" throws before the code is checked.
        AppLogger.log("registerAccount\u3000result:" + object.getBoolean("result"));
        String resultCode = object.getString("result_code");
        if (resultCode.equals("00000")) {
            return RegisterCheckResult.SUCCESS;
        }
        if (resultCode.equals("10001")) {
            return RegisterCheckResult.ERROR_PARAM_10001;
        }
        if (resultCode.equals("40001")) {
            return RegisterCheckResult.ERROR_REGISTERED_40001;
        }
        if (resultCode.equals("40002")) {
            return RegisterCheckResult.ERROR_SAME_ID_40002;
        }
        if (resultCode.equals("40003")) {
            return RegisterCheckResult.ERROR_MAIL_40003;
        }
        return RegisterCheckResult.NETWORK_ERROR;
    }

    /**
     * The arguments are positional strings: the new mail address comes before the current one, and
     * the new password is sixth. Callers must keep that order, since nothing checks it.
     */
    public static RegisterResult updateMailAddress(String accountId, String langCode, String newMailAddress, String mailAddress, String password, String newPassword, String platformCode) throws JSONException {
        // An unrecognised result_code leaves this default, so the method returns ERROR_MAIL rather
        // than NETWORK_ERROR. NETWORK_ERROR is returned only for a null reply.
        RegisterResult registerResult = RegisterResult.ERROR_MAIL;
        String params = "after_mail_address=" + Uri.encode(newMailAddress) + "&after_password=" + Uri.encode(newPassword) + "&mail_address=" + Uri.encode(mailAddress) + "&password=" + Uri.encode(password) + "&galnenia_id=" + Uri.encode(accountId) + "&platform_code=" + Uri.encode(platformCode) + "&lang_code=" + Uri.encode(langCode);
        JSONObject object = AppLogger.postForm(GameAccountManager.getInstance().servers.baseUrl + "/requestMailAccountRevise", params);
        if (object == null) {
            return RegisterResult.NETWORK_ERROR;
        }
        String resultCode = object.getString("result_code");
        if (resultCode.equals("00000")) {
            registerResult = RegisterResult.SUCCESS;
        } else if (resultCode.equals("10001")) {
            registerResult = RegisterResult.ERROR_NOPARAM_10001;
        } else if (resultCode.equals("20001")) {
            registerResult = RegisterResult.ERROR_NOACCOUNT_20001;
        } else if (resultCode.equals("20002")) {
            registerResult = RegisterResult.ERROR_SENDMAIL_20002;
        } else if (resultCode.equals("40001")) {
            registerResult = RegisterResult.ERROR_REGISTERED_40001;
        } else if (resultCode.equals("40002")) {
            registerResult = RegisterResult.ERROR_SAME_ID_40002;
        } else if (resultCode.equals("40003")) {
            registerResult = RegisterResult.ERROR_SENDMAIL4_40003;
        } else if (resultCode.equals("40004")) {
            registerResult = RegisterResult.ERROR_NOASSOBIMOID_40004;
        } else if (resultCode.equals("40005")) {
            registerResult = RegisterResult.ERROR_PASSWORD_40005;
        }
        AppLogger.log("updateMailaddress resultCode=" + resultCode);
        return registerResult;
    }

    public static MailSendResult requestPasswordReset(String account, String langCode, String accountId) throws JSONException {
        // Starts as NETWORK_ERROR, so both a null reply and an unrecognised code end up here. For
        // example, "40001" is not matched and returns NETWORK_ERROR.
        MailSendResult mailSendResult = MailSendResult.NETWORK_ERROR;
        String params = "account=" + Uri.encode(account) + "&lang_code=" + Uri.encode(langCode) + "&galnenia_id=" + Uri.encode(accountId);
        JSONObject object = AppLogger.postForm(GameAccountManager.getInstance().servers.baseUrl + "/requestPasswordReset", params);
        if (object == null) {
            return mailSendResult;
        }
        String resultCode = object.getString("result_code");
        if (resultCode.equals("00000")) {
            mailSendResult = MailSendResult.SUCCESS;
        } else if (resultCode.equals("20001")) {
            mailSendResult = MailSendResult.ERROR_MAILSERVERTIMEOUT_20001;
        } else if (resultCode.equals("20002")) {
            mailSendResult = MailSendResult.ERROR_NOACCOUNT_20002;
        } else if (resultCode.equals("40003")) {
            mailSendResult = MailSendResult.ERROR_MAIL_COUNT_40003;
        }
        AppLogger.log("requestPasswordReset ret = " + mailSendResult.toString());
        return mailSendResult;
    }

    // Picks the font whose weight and italic flag are closest to the requested style.
    public static Object findClosestFont(Object[] fonts, int style, androidx.lifecycle.FontAccessor accessor) {
        // Only the BOLD and ITALIC bits are read. The target weight is 700 when bold, else 400.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object font : fonts) {
            int mode = accessor.kind;
            int weight;
            switch (mode) {
                case 0:
                    weight = ((FontEntry)font).weight;
                    break;
                default:
                    weight = ((FontFile)font).weight;
                    break;
            }
            // Weight distance is doubled, so any real weight difference (at least 2) outweighs an
            // italic mismatch (1). Italic therefore only settles fonts that are equally far in
            // weight.
            int weightScore = Math.abs(weight - targetWeight) * 2;
            boolean italic;
            switch (mode) {
                case 0:
                    italic = ((FontEntry)font).italic;
                    break;
                default:
                    italic = ((FontFile)font).italic;
                    break;
            }
            // Worked example: BOLD|ITALIC targets 700 italic. A 700 upright font scores 0+1 = 1,
            // and a 600 italic font scores 200+0 = 200, so the upright font wins.
            int score = weightScore + (italic == targetItalic ? 0 : 1);
            // The strict comparison keeps the earliest of equally scored fonts. An empty array
            // returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Returns an int status: 2 when there is no reply, 1 for "00000", and 3 to 8 for the listed
     * error codes in order. Any other code also gives 3, the same as "10001".
     */
    public static int checkLegacyAuth(String token, String platformCode) throws JSONException {
        String params = "token=" + Uri.encode(token) + "&platform_code=" + Uri.encode(platformCode);
        JSONObject object = AppLogger.postForm(GameAccountManager.getInstance().servers.baseUrl + "/getLegacyAuth", params);
        if (object == null) {
            return 2;
        }
        String resultCode = object.getString("result_code");
        if (resultCode.equals("00000")) {
            return 1;
        }
        if (resultCode.equals("10001")) {
            return 3;
        }
        if (resultCode.equals("10002")) {
            return 4;
        }
        if (resultCode.equals("10003")) {
            return 5;
        }
        if (resultCode.equals("20001")) {
            return 6;
        }
        if (resultCode.equals("20002")) {
            return 7;
        }
        if (resultCode.equals("20003")) {
            return 8;
        }
        return 3;
    }

    /**
     * mkdirs creates missing parents too, and its result is ignored. If the path exists as a plain
     * file, nothing is done.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // appcompat keeps the menu callbacks in package-private fields, so they are read by name.
    static Object readField(Class<?> owner, Object object, String name) {
        // getDeclaredField only sees fields declared on owner itself, not inherited ones. A
        // missing or inaccessible field gives null, and callers then skip forwarding.
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        }
        catch (NoSuchFieldException | IllegalAccessException exception) {
            return null;
        }
    }

    @Override
    public final void onResult(String message) {
        // Kind 18 breaks out of the switch to the trailing log under the "KeybordText" tag. Every
        // other kind logs under "PermissionCheck" and returns.
        switch (this.kind) {
            default: {
                Log.d("PermissionCheck", message);
                return;
            }
            case 18: 
        }
        Log.d("KeybordText", message);
    }

    /**
     * The target is a SearchMenuState. A menu that is a MoviePrepareItem has its overlay hidden
     * before the close is passed on to the state's listener, if it has one.
     */
    @Override
    public final void onCloseMenu(MoviePrepareTask menu, boolean allMenusClosing) {
        if (menu instanceof MoviePrepareItem) {
            menu.getOverlay().setShown(false);
        }
        MenuChangeListener listener = ((SearchMenuState)this.target).listener;
        if (listener != null) {
            listener.onCloseMenu(menu, allMenusClosing);
        }
    }

    /**
     * Opening the sub-menu that is already current is refused with false. Otherwise the result
     * comes from the state's listener, or is false when there is none.
     */
    @Override
    public final boolean onOpenSubMenu(MoviePrepareTask subMenu) {
        if (subMenu == ((SearchMenuState)this.target).current) {
            return false;
        }
        SearchMenuState searchMenuState = (SearchMenuState)this.target;
        ((MoviePrepareItem)subMenu).controller.getClass();
        searchMenuState.getClass();
        MenuChangeListener listener = ((SearchMenuState)this.target).listener;
        if (listener != null) {
            return listener.onOpenSubMenu(subMenu);
        }
        return false;
    }

    // Schedules the item following the hovered menu to run 200 ms from now.
    @Override
    public final void onItemHoverEnter(MoviePrepareTask menu, ScheduleRequest request) {
        ((MenuScheduler)this.target).handler.removeCallbacksAndMessages(null);
        // The handler was just cleared with a null token, which removes every pending callback. So
        // a hover on a menu not in pendingItems leaves nothing scheduled at all. Menus are matched
        // by identity, and nextItem is null when the hovered menu is the last.
        int size = ((MenuScheduler)this.target).pendingItems.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((MenuScheduler)this.target).pendingItems.get(i).target) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        ScheduledItem nextItem = nextIndex < ((MenuScheduler)this.target).pendingItems.size() ? ((MenuScheduler)this.target).pendingItems.get(nextIndex) : null;
        ScheduleRunnable runnable = new ScheduleRunnable(this, nextItem, request, menu, 0);
        long time = SystemClock.uptimeMillis() + 200;
        ((MenuScheduler)this.target).handler.postAtTime(runnable, menu, time);
    }

    /**
     * The target's first element is the game app. A state arriving here only changes the app's
     * downloadState field.
     */
    @Override
    public final void onState(DownloadState state) {
        // The mapping uses enum positions: ordinals 1 and 2 set state 4, and ordinal 3 sets state
        // 5. Other ordinals are ignored. Reordering the DownloadState constants changes this
        // mapping.
        int ordinal = state.ordinal();
        UE3JavaApp app;
        int newState;
        if (ordinal != 1 && ordinal != 2) {
            if (ordinal != 3) {
                return;
            }
            app = (UE3JavaApp)((GameTask)this.target).first;
            newState = 5;
        } else {
            app = (UE3JavaApp)((GameTask)this.target).first;
            newState = 4;
        }
        app.downloadState = newState;
    }

    /**
     * Forwards to the callback that ActionMenuView keeps privately. When the field is missing or
     * unset, the mode change goes nowhere.
     */
    @Override
    public final void onMenuModeChange(MoviePrepareTask menu) {
        MenuDismissListener callback = (MenuDismissListener)ApiClient.readField(ActionMenuView.class, this.target, "mMenuBuilderCallback");
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MoviePrepareTask menu, MenuItem menuItem) {
        boolean handled = false;
        // Two reflective hops are made. First comes the ActionMenuView's click listener, which is
        // cast to ApiClient so its target can be read as the Toolbar. Then comes that Toolbar's
        // own click listener, cast to MenuPresenter, which receives the item with feature id 0.
        MenuItemCallback clickListener = (MenuItemCallback)ApiClient.readField(ActionMenuView.class, this.target, "mOnMenuItemClickListener");
        if (clickListener != null) {
            ToolbarMenuCallback toolbarListener = (ToolbarMenuCallback)ApiClient.readField(Toolbar.class, ((ApiClient)clickListener).target, "mOnMenuItemClickListener");
            // If either listener is missing, the result stays false and the item counts as
            // unhandled.
            if (toolbarListener != null ? ((MenuPresenter)toolbarListener).owner.callback.onMenuItemSelected(0, menuItem) : false) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Only callbacks posted with this menu as their token are removed, leaving those for other
     * menus.
     */
    @Override
    public final void onItemHoverExit(MoviePrepareTask menu, MenuItem menuItem) {
        ((MenuScheduler)this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final int onProgress(int current, int total, long bytes, long totalBytes) {
        // Kind 20 forwards to the DownloadTask's listener and kind 17 updates the game fields. Any
        // other kind forwards to the listener of the TaskRunnable's owner. Forwarding kinds return
        // whatever that listener returns.
        switch (this.kind) {
            default: {
                return ((TaskRunnable)this.target).owner.listener.onProgress(current, total, bytes, totalBytes);
            }
            case 20: {
                return ((DownloadTask)this.target).listener.onProgress(current, total, bytes, totalBytes);
            }
            // Kind 17 leaves the switch and updates the game's fields. Sizes are shown in MiB, so
            // 5242880 bytes gives 5.0. One byte is added to totalBytes, so a total of 0 shows
            // about 0.00000095 rather than 0. The bracketed size in the text is the value last
            // passed to onTotal.
            case 17: 
        }
        ((UE3JavaApp)((GameTask)this.target).first).downloadProgress = (float)bytes / 1048576.0f;
        ((UE3JavaApp)((GameTask)this.target).first).downloadProgressTotal = (float)(1 + totalBytes) / 1048576.0f;
        ((UE3JavaApp)((GameTask)this.target).first).downloadProgressFile = current;
        ((UE3JavaApp)((GameTask)this.target).first).downloadProgressFileTotal = total;
        ((UE3JavaApp)((GameTask)this.target).first).downloadProgressInfo = current + " / " + total + " ( " + DownloadTask.formatSize(((UE3JavaApp)((GameTask)this.target).first).downloadTotalSize) + " ) : " + DownloadTask.formatPercent(bytes, totalBytes);
        // Kind 17 always returns 0 after updating the fields.
        return 0;
    }

    /**
     * The stored size is what onProgress shows in brackets, so the text shows the old size until
     * this call has run.
     */
    @Override
    public final void onTotal(long size) {
        ((UE3JavaApp)((GameTask)this.target).first).downloadTotalSize = size;
    }

    /**
     * Kind 17 records failure only as state 20 in the app, and the exception itself is dropped.
     * The other kinds pass it on unchanged.
     */
    @Override
    public final void onError(IOException e) {
        switch (this.kind) {
            default: {
                ((TaskRunnable)this.target).owner.listener.onError(e);
                return;
            }
            case 20: {
                ((DownloadTask)this.target).listener.onError(e);
                return;
            }
            case 17: 
        }
        ((UE3JavaApp)((GameTask)this.target).first).downloadState = 20;
    }

    /**
     * Status lines are ignored for every kind.
     */
    @Override
    public final void onLine(String status) {
    }

    @Override
    public final void onDone() {
        // The default kind notifies the listener before moving its owner to END. Kind 20 moves its
        // task on to CONVERT_LIST instead of finishing. Kind 17 sets app state 6, and kind 15 asks
        // the startup callbacks to begin the next step.
        switch (this.kind) {
            default: {
                ((TaskRunnable)this.target).owner.listener.onDone();
                ((TaskRunnable)this.target).owner.runState(DownloadState.END);
                return;
            }
            case 20: {
                ((DownloadTask)this.target).runState(DownloadState.CONVERT_LIST);
                return;
            }
            case 17: {
                ((UE3JavaApp)((GameTask)this.target).first).downloadState = 6;
                return;
            }
            case 15: 
        }
        ((GameCallbacks)((StartupTask)this.target).callbacks).startNextStep();
    }

    /**
     * Returns null for a key the map lacks, including every key when the language file failed to
     * load.
     */
    public final String getMessage(String key) {
        return (String)((HashMap)this.target).get(key);
    }

    /**
     * Looks up a numbered entry, so code 12 reads the key "TEXT_12".
     */
    public final String getText(int code) {
        return (String)((HashMap)this.target).get("TEXT_" + code);
    }

    /**
     * Response code 0 is the billing library's OK. Success and failure both reach the same target
     * listener, differing only in the event name, and each carries the purchase token.
     */
    @Override
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        BillingListener listener;
        String event;
        if (billingResult.getResponseCode() == 0) {
            listener = (BillingListener)this.target;
            event = "onConsume";
        } else {
            listener = (BillingListener)this.target;
            event = "onConsumeFailure";
        }
        listener.handleEvent(event, purchaseToken);
    }

    /**
     * The target's manager receives log lines, restored purchases and events.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        ((PurchasesListener)this.target).manager.log("RestorePurchase(SUBS) ResponseCode = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            // A successful query with a null list does nothing and returns.
            if (list != null) {
                ((PurchasesListener)this.target).manager.log("RestorePurchase(SUBS) purchases.size() = " + list.size());
                // Slots are added once for the whole list before any purchase is handled.
                PurchaseState.getInstance().addSlots(list.size());
                // Each purchase is keyed by its first product id only. A later purchase with the
                // same product replaces the earlier map entry, but each one still fires its own
                // onPurchase event.
                for (Purchase purchase : (List<Purchase>)list) {
                    ((PurchasesListener)this.target).manager.log("RestorePurchase m_PurchaseMap put purchase = " + (String)purchase.getProducts().get(0));
                    ((PurchasesListener)this.target).manager.log("RestorePurchase m_PurchaseMap put purchase = " + purchase.getOrderId());
                    ((PurchasesListener)this.target).manager.purchaseMap.put((String)purchase.getProducts().get(0), purchase);
                    ((PurchasesListener)this.target).manager.handleEvent("onPurchase", (String)purchase.getProducts().get(0));
                }
            }
            return;
        }
        ((PurchasesListener)this.target).manager.handleEvent("onPurchaseFailure", billingResult.getDebugMessage());
    }

    /**
     * Accessor kind 1 makes findClosestFont read FontFile fields. An empty family gives null
     * before any file is touched.
     */
    public Typeface createTypefaceFromFamily(Context context, FontFamily fontFamily, Resources resources, int style) {
        androidx.lifecycle.FontAccessor accessor = new androidx.lifecycle.FontAccessor(1);
        FontFile fontFile = (FontFile)ApiClient.findClosestFont(fontFamily.entries, style, accessor);
        if (fontFile == null) {
            return null;
        }
        // The file's resource id is what gets read, and the same value keys the cache.
        int resourceId = fontFile.resourceId;
        String fileName = fontFile.fileName;
        Typeface typeface = TypefaceCache.impl.createTypefaceFromResource(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            // The cache key combines the resources, resource id and style, so one file loaded in
            // two styles is cached twice.
            String key = TypefaceCache.cacheKey(resources, resourceId, style);
            TypefaceCache.cache.put(key, typeface);
        }
        long nativeInstance;
        if (typeface != null) {
            // The native handle is only reachable through the hidden field.
            try {
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                nativeInstance = ((Number)field.get(typeface)).longValue();
            }
            catch (NoSuchFieldException | IllegalAccessException exception) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", exception);
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }
        // A handle of 0 means the load or the reflection failed, and it is never stored. Stored
        // handles map back to the family they came from, which needs the ConcurrentHashMap target
        // from the default-kind constructor.
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap)this.target).put(nativeInstance, fontFamily);
        }
        return typeface;
    }

    /**
     * The stream is opened from the chosen entry's uri through the content resolver.
     */
    public Typeface createTypefaceFromUri(Context context, FontEntry[] fontEntries, int style) {
        InputStream inputStream = null;
        // An empty array returns null before any font is chosen or opened.
        if (fontEntries.length < 1) {
            return null;
        }
        FontEntry fontEntry = this.findBestFont(style, fontEntries);
        try {
            inputStream = context.getContentResolver().openInputStream(fontEntry.uri);
            // The return happens inside try, so finally still closes the stream, after
            // createTypefaceFromStream has copied it.
            return this.createTypefaceFromStream(context, inputStream);
        }
        catch (IOException e) {
            return null;
        }
        finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Typeface.createFromFile needs a path, so the stream is first copied to a temp file. A failed
     * copy or a RuntimeException while loading gives null.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, inputStream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        }
        catch (RuntimeException e) {
            return null;
        }
        finally {
            // The temp file is deleted on every path, including success.
            file.delete();
        }
    }

    public Typeface createTypefaceFromResource(Context context, Resources resources, int id, String path, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        }
        catch (RuntimeException e) {
            return null;
        }
        finally {
            file.delete();
        }
    }

    /**
     * Accessor kind 0 makes findClosestFont read FontEntry fields.
     */
    public FontEntry findBestFont(int style, FontEntry[] fontEntries) {
        return (FontEntry)ApiClient.findClosestFont(fontEntries, style, new androidx.lifecycle.FontAccessor(0));
    }

    /**
     * The target is a WriterConfig, whose encoders and null-value setting go to a fresh
     * DocumentWriter on each call.
     */
    public final void writeDocument(Document document, BufferedWriter writer) throws IOException {
        WriterConfig config = (WriterConfig)this.target;
        DocumentWriter documentWriter = new DocumentWriter(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
        documentWriter.write(document);
        // finish comes before flush, so output written while finishing is pushed out too. The
        // writer is flushed but not closed, so the caller keeps ownership of it.
        documentWriter.finish();
        documentWriter.out.flush();
    }

    public final AuthResponse loginMailAccount(String account, String password, boolean allowOtherPlatform) throws JSONException {
        String params = "account=" + Uri.encode(account) + "&password=" + Uri.encode(password) + "&auth_type_code=mail&version=1.0.0&platform_code=android";
        // The endpoint suffix is the target string, which the kind 14 constructor sets.
        JSONObject object = AppLogger.postForm(GameAccountManager.getInstance().servers.baseUrl + (String)this.target, params);
        AuthResponse response;
        // A missing reply gives ERROR_NETWORK. A false top-level status and a banned account are
        // checked next, in that order.
        if (object == null) {
            response = new AuthResponse(AuthResult.ERROR_NETWORK, 4);
        } else if (!object.getBoolean("status")) {
            response = new AuthResponse(AuthResult.ERROR_NOACCOUNT, 4);
        } else if (object.getBoolean("ban")) {
            response = new AuthResponse(AuthResult.ERROR_BAN, 4);
        } else {
            // A reply without "master" or its keys throws JSONException out of the method. The
            // android and ios status reads below instead catch their errors and treat them as
            // false.
            JSONObject master = object.getJSONObject("master");
            if (!master.getBoolean("status")) {
                response = new AuthResponse(AuthResult.ERROR_NOACCOUNT, 4);
            } else {
                String masterToken = master.getString("token");
                AppLogger.log("loginAccount masterTime = " + master.getInt("remaining_time"));
                boolean androidEnabled = false;
                // The android status is used when present and true. Otherwise ios is considered,
                // and only when allowOtherPlatform is set.
                if (object.has("android")) {
                    try {
                        androidEnabled = object.getJSONObject("android").getBoolean("status");
                    }
                    catch (JSONException e) {
                        AppLogger.log("checkJSONStatus exception");
                        androidEnabled = false;
                    }
                }
                String platform;
                if (androidEnabled) {
                    platform = "android";
                } else {
                    // Another platform's login is only accepted when allowed by the caller.
                    boolean iosEnabled = false;
                    if (allowOtherPlatform) {
                        if (object.has("ios")) {
                            try {
                                iosEnabled = object.getJSONObject("ios").getBoolean("status");
                            }
                            catch (JSONException e) {
                                AppLogger.log("checkJSONStatus exception");
                                iosEnabled = false;
                            }
                        }
                    }
                    // With no usable platform, the method returns at once and skips the final
                    // response assignment.
                    if (!iosEnabled) {
                        return new AuthResponse(AuthResult.ERROR_CANNOT_OTHERLOGIN, 4);
                    }
                    platform = "ios";
                }
                if (!platform.equals("android") && !platform.equals("ios")) {
                    response = new AuthResponse(AuthResult.SUCCESS, masterToken, platform, null);
                } else {
                    // The chosen platform's object must hold "token" and "remaining_time", or
                    // JSONException escapes.
                    JSONObject platformObject = object.getJSONObject(platform);
                    String platformToken = platformObject.getString("token");
                    // A remaining time of 0 or less still returns both tokens, but marks the
                    // result ERROR_NOTOKEN_TIME.
                    response = platformObject.getInt("remaining_time") <= 0
                            ? new AuthResponse(AuthResult.ERROR_NOTOKEN_TIME, masterToken, platform, platformToken)
                            : new AuthResponse(AuthResult.SUCCESS, masterToken, platform, platformToken);
                }
            }
        }
        return response;
    }

    /**
     * apiClient must be a kind 9 instance holding the content, while this instance's target must
     * be the View that receives it.
     */
    public final boolean performReceiveContent(ApiClient apiClient, int flags, Bundle bundle) {
        InputContentSource source = (InputContentSource)apiClient.target;
        // On N_MR1 and later, a grant flag means read permission is requested first. If the
        // request throws, false is returned and nothing is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                source.requestPermission();
            }
            catch (Exception exception) {
                Log.w("ReceiveContent", "Can't insert content from IME; requestPermission() failed", exception);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo)source.getInfo();
            // The caller's bundle is copied rather than changed before the content info is added
            // to it.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The clip is built from the source's description and content uri and tagged as coming
        // from an input method. The link uri and extras are then set on it before the final
        // ContentInfo is made from it.
        ContentInfo builder = new ContentInfo(new ClipData(source.getDescription(), new ClipData.Item(source.getContentUri())), ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.linkUri = source.getLinkUri();
        builder.extras = bundle;
        ContentInfo contentInfo = new ContentInfo(builder);
        // Returns true only when ViewCompat.performReceiveContent returns null.
        return ViewCompat.performReceiveContent((View)this.target, contentInfo) == null;
    }

}
