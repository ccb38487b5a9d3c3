/*
 * Tests ApiClient in the roles chosen by its constructor arguments: a JSON document writer built
 * from a WriterConfig, a typeface maker that picks the closest font in a family, a submenu
 * presenter, a hover scheduler that opens submenus after a delay, and an SDK-specific insets
 * builder. The listener set up in the instance initializer records every menu it is told about in
 * told, which the menu tests compare.
 */
package app.session;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.galnenia.izanagiOfficial.R;
import com.google.firebase.encoders.ObjectEncoder;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.game.FontEntry;
import app.reflect.FontFamily;
import app.reflect.FontFile;
import app.search.SearchMenuState;
import compat.InsetsBuilderApi30;
import model.Document;
import serializer.WriterConfig;
import typeface.TypefaceCache;

@RunWith(RobolectricTestRunner.class)
public class ApiClientRolesTest {
    /**
     * Written only through the object encoder the test registers, which adds its single title
     * field.
     */
    static final class Note implements Document {
        final String title = "hi";
    }

    final List<MoviePrepareTask> told = new ArrayList<>();
    final SearchMenuState state = new SearchMenuState();

    {
        state.listener = new MenuChangeListener() {
            @Override
            public void onCloseMenu(MoviePrepareTask menu, boolean allMenusClosing) {
                told.add(menu);
            }

            @Override
            public boolean onOpenSubMenu(MoviePrepareTask subMenu) {
                told.add(subMenu);
                return true;
            }
        };
    }

    @Test
    public void documentIsWrittenAsJsonWithTheConfiguredEncoders() throws Exception {
        WriterConfig cfg = new WriterConfig();
        cfg.objectEncoders.put(Note.class, (ObjectEncoder<Note>) (n, ctx) -> ctx.add("title", n.title));
        StringWriter sw = new StringWriter();
        // sw only holds the JSON once the BufferedWriter is flushed, so the assertion depends on
        // writeDocument flushing or closing it.
        new ApiClient(cfg, 0).writeDocument(new Note(), new BufferedWriter(sw));
        assertEquals("{\"title\":\"hi\"}", sw.toString());
    }

    @Test
    public void typefaceFromFamilyUsesTheClosestFileAndRemembersTheFamily() {
        Context ctx = RuntimeEnvironment.getApplication();
        Resources res = ctx.getResources();
        // Only the bold entry points at a resource that can be read; both are at index 0 of their file.
        FontFamily family = new FontFamily(new FontFile[] {new FontFile("regular", 400, false, 0, 0), new FontFile("bold", 700, false, 0, R.drawable.splash)});
        ApiClient fonts = new ApiClient(0);
        // BOLD asks for weight 700, so the bold file is chosen, and the resulting typeface is
        // cached under the key for that resource and style.
        Typeface bold = fonts.createTypefaceFromFamily(ctx, family, res, Typeface.BOLD);
        assertNotNull(bold);
        assertSame(bold, TypefaceCache.cache.get(TypefaceCache.cacheKey(res, R.drawable.splash, Typeface.BOLD)));
        // The family used is kept in the client's concurrent map.
        assertTrue(((ConcurrentHashMap<?, ?>) fonts.target).containsValue(family));
        // NORMAL picks the regular file, whose resource id 0 cannot be read, so the result is
        // null. An empty family also gives null.
        assertNull(fonts.createTypefaceFromFamily(ctx, family, res, Typeface.NORMAL));
        assertNull(fonts.createTypefaceFromFamily(ctx, new FontFamily(new FontFile[0]), res, Typeface.BOLD));
    }

    @Test
    public void closestFontWeighsWeightDoubleAgainstSlantAndKeepsTheFirstOfEquals() {
        FontEntry upright700 = new FontEntry(null, 700, false), italic701 = new FontEntry(null, 701, true), regular = new FontEntry(null, 400, false);
        ApiClient fonts = new ApiClient(0);
        // With weight distance counted twice and a slant mismatch counted once, upright700 scores
        // 0×2+1 = 1 and italic701 scores 1×2+0 = 2, so the upright one wins.
        assertSame(upright700, fonts.findBestFont(Typeface.BOLD_ITALIC, new FontEntry[] {italic701, upright700}));
        // With two equal candidates, the one earlier in the array is returned.
        assertSame(regular, fonts.findBestFont(Typeface.NORMAL, new FontEntry[] {regular, new FontEntry(null, 400, false)}));
    }

    @Test
    public void closingASubmenuHidesItsRootAndTellsTheListener() {
        MoviePrepareTask root = new MoviePrepareTask();
        MoviePrepareItem sub = new MoviePrepareItem();
        sub.parent = root;
        // root starts out shown so the test can see the close hide it.
        root.shown = true;
        // Closing sub reaches its parent root, hides it, and hands sub itself to the listener.
        new ApiClient(state, 0).onCloseMenu(sub, true);
        assertFalse(root.shown);
        assertEquals(List.of(sub), told);
    }

    @Test
    public void openingASubmenuIsAskedOfTheListenerExceptForTheOwnMenu() {
        MoviePrepareItem sub = new MoviePrepareItem();
        sub.controller = new Object();
        state.current = new MoviePrepareTask();
        ApiClient presenter = new ApiClient(state, 0);
        // The state's current menu is refused without asking the listener. Any other submenu is
        // passed to the listener, and its true result is returned.
        assertFalse(presenter.onOpenSubMenu(state.current));
        assertTrue(presenter.onOpenSubMenu(sub));
        assertEquals(List.of(sub), told);
    }

    @Test
    public void hoveredItemOpensItsSubmenuAfter200msUnlessTheMenuIsLeft() {
        MenuScheduler scheduler = new MenuScheduler(new Handler(Looper.getMainLooper()));
        MoviePrepareTask first = new MoviePrepareTask(), second = new MoviePrepareTask();
        for (MoviePrepareTask m : List.of(first, second)) {
            ScheduledItem open = new ScheduledItem();
            open.target = m;
            open.target.shown = true;
            // Each pending item targets a shown menu; first and second are queued in that order.
            scheduler.pendingItems.add(open);
        }
        ScheduleRequest item = new ScheduleRequest();
        item.subMenu = new MoviePrepareTask();
        ApiClient hover = new ApiClient(scheduler, 0);
        hover.onItemHoverEnter(first, item);
        // Leaving with a null item cancels the pending open, so after 200 ms second is still
        // shown.
        hover.onItemHoverExit(first, null);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertTrue(second.shown);
        hover.onItemHoverEnter(first, item);
        // At 199 ms nothing has run yet. At 200 ms the menu queued after first is hidden and the
        // hovered item's submenu is shown.
        ShadowLooper.idleMainLooper(199, MILLISECONDS);
        assertFalse(item.subMenu.shown);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertFalse(second.shown);
        assertTrue(item.subMenu.shown);
    }

    @Test
    public void insetsBuilderIsTheOneForTheSdk() {
        // Argument 8 makes the client hold the insets builder for the running SDK, which is the
        // API 30 builder under the test SDK.
        assertTrue(new ApiClient(8).target instanceof InsetsBuilderApi30);
    }
}
