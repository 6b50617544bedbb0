/*
 * Robolectric tests that drive SavedFilesActivity over the app folder, which setUp fills with
 * three mp3 recordings and one text file whose sizes and modification times grow in name order.
 * Each test builds a fresh, resumed activity. It then works the toolbar menu, the recording list
 * and the bottom button bar through helpers that click and then idle the main looper, so posted
 * results land before the next assertion. enterSelection is the shared way into selection mode and
 * also checks its starting state.
 */
package com.fennero.voicechanger.savedfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.fennero.voicechanger.FileUtils;
import com.fennero.voicechanger.R;
import com.fennero.voicechanger.RecordDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
    private Application app;
    /**
     * The folder FileUtils.getAppDirPath gives for app, which the activity lists.
     */
    private File dir;
    /**
     * Already created, started and resumed by setup(), with its first listing delivered.
     */
    private SavedFilesActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's AsyncTasks (listing, deleting, share lookup) run in place; results still
        // arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // lifecycle 2.2.0 keeps the first Application in a static factory; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // FileProvider keeps its roots in a static cache, which would still hold another test's folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Three recordings as the effects screen saves them, oldest first, and a file that is no
        // recording.
        dir = new File(FileUtils.getAppDirPath(app));
        // The return value is ignored: an existing folder is fine, and a missing one would make
        // the writes below throw.
        dir.mkdirs();
        String[] names = {"a.mp3", "b.mp3", "c.mp3", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Zero-filled bodies of 100, 200, 300 and 400 bytes, so each file differs in size.
                out.write(new byte[100 * (i + 1)]);
            }
            // Times run from 1,000,000 ms for a.mp3 up to 4,000,000 ms for notes.txt, so among the
            // recordings c.mp3 is newest, which gives the c, b, a order checked later.
            f.setLastModified(1_000_000L * (i + 1));
        }
        activity = Robolectric.buildActivity(SavedFilesActivity.class).setup().get();
        // The listing task's result is posted to the main looper and only shows up after this.
        idle();
    }

    private void idle() {
        // Advances the paused main looper's clock by 100 ms, running everything posted for that
        // window, including delayed callbacks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.audio_list);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so
        // asking for a row past the list throws NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private void menu(int id) {
        // Fails on a hidden item, so each call also checks that the current menu state allows the
        // action.
        assertTrue(activity.binding.toolbar.getMenu().findItem(id).isVisible());
        // Dispatches the item as if the user picked it, then idles for the results.
        activity.binding.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The menu items that onPrepareOptionsMenu left visible. */
    private List<Integer> visibleMenu() {
        Menu menu = activity.binding.toolbar.getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    private void check(int position) {
        row(position).findViewById(R.id.img_checkbox).performClick();
        idle();
    }

    private RecyclerView bar() {
        return activity.findViewById(R.id.bottom_buttons_list);
    }

    private boolean barShown() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bar().getLayoutParams();
        // Shown means the bar is anchored to the root's bottom with no top-to-bottom constraint;
        // any other arrangement counts as hidden.
        return lp.bottomToBottom == R.id.contraint_root && lp.topToBottom == ConstraintLayout.LayoutParams.UNSET;
    }

    private List<String> barTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar().getChildCount(); i++) {
            titles.add(((TextView) bar().getChildAt(i).findViewById(R.id.bottom_button_title)).getText().toString());
        }
        return titles;
    }

    private void tapBar(int titleRes) {
        // A title not in the bar gives -1, and getChildAt then yields null, so the click fails the
        // test with NullPointerException.
        int index = barTitles().indexOf(app.getString(titleRes));
        bar().getChildAt(index).performClick();
        idle();
    }

    private void confirmDelete() {
        // The confirmation is expected to be the newest dialog, and its message must be on screen
        // before the positive button confirms.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), app.getString(R.string.delete_trash_can_confirm)));
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    private static TextView find(View view, String text) {
        // contentEquals lets styled or spanned text match plain text with the same characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth-first in child order; the first match wins, and null means no view showed
        // the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void enterSelection() {
        // Selection mode must start from the plain list, where multi-selection is the only visible
        // item.
        assertEquals(List.of(R.id.menu_multi_selection), visibleMenu());
        menu(R.id.menu_multi_selection);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(i).findViewById(R.id.img_checkbox).getVisibility());
            assertEquals(View.INVISIBLE, row(i).findViewById(R.id.img_play).getVisibility());
            assertFalse(row(i).findViewById(R.id.img_play_label).isShown());
        }
        // Nothing picked yet: no bar, and no unselect-all.
        assertFalse(barShown());
        assertEquals(List.of(R.id.menu_select_all, R.id.menu_exit_multi_selection), visibleMenu());
    }

    @Test
    public void listShowsRecordingsNewestFirstAndTapOpensDetail() {
        assertEquals(app.getString(R.string.saved_files), activity.getSupportActionBar().getTitle());
        assertEquals(List.of("c.mp3", "b.mp3", "a.mp3"), titles());

        // Row 1 is b.mp3. With a default of true, the assertion below passes only if play_now is
        // sent as false.
        row(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, RecordDetailActivity.class), detail.getComponent());
        assertEquals(new File(dir, "b.mp3").getAbsolutePath(), detail.getStringExtra("path"));
        assertFalse(detail.getBooleanExtra("play_now", true));

        // The row's play button opens it playing.
        row(0).findViewById(R.id.img_play).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(dir, "c.mp3").getAbsolutePath(), detail.getStringExtra("path"));
        // The default of false makes this pass only with an explicit true.
        assertTrue(detail.getBooleanExtra("play_now", false));
    }

    @Test
    public void multiSelectDeleteReloadsList() {
        enterSelection();
        // In selection mode a row tap opens nothing.
        row(0).performClick();
        // getNextStartedActivity gives null when nothing was started since the last call.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Rows 0 and 2 are c.mp3 and a.mp3.
        check(0);
        check(2);
        assertTrue(barShown());
        assertEquals(List.of(app.getString(R.string.main_button_delete), app.getString(R.string.main_button_send)), barTitles());
        // Unselect-all appears now that something is picked.
        assertEquals(List.of(R.id.menu_select_all, R.id.menu_unselect_all, R.id.menu_exit_multi_selection), visibleMenu());

        tapBar(R.string.main_button_delete);
        confirmDelete();
        // The deletion's result still waits on the main looper, so its progress dialog is the
        // newest dialog and is still showing here.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertNotNull(find(progress.getWindow().getDecorView(), app.getString(R.string.deleting_files)));
        // Delivers the result: the dialog closes and the list reloads.
        idle();

        assertFalse(progress.isShowing());
        assertFalse(new File(dir, "c.mp3").exists());
        assertFalse(new File(dir, "a.mp3").exists());
        assertEquals(List.of("b.mp3"), titles());

        // Select all, then exit selection: play buttons are back and only multi-selection shows.
        menu(R.id.menu_select_all);
        // With the single row selected, select-all hides and unselect-all stays.
        assertEquals(List.of(R.id.menu_unselect_all, R.id.menu_exit_multi_selection), visibleMenu());
        menu(R.id.menu_exit_multi_selection);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_play).getVisibility());
        assertTrue(row(0).findViewById(R.id.img_play_label).isShown());
        assertFalse(barShown());
        assertEquals(List.of(R.id.menu_multi_selection), visibleMenu());
    }

    @Test
    public void shareSendsContentUrisAndOpenShowsOne() throws Exception {
        // An app that takes audio, found by the share lookup.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.SendActivity");
        // The label is what pickShareTarget expects as the first line of the share dialog's first
        // row.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail).nonLocalizedLabel = "Mail";
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        enterSelection();
        check(0);
        // Rows 0 and 1 are c.mp3 and b.mp3, so two streams go out as SEND_MULTIPLE.
        check(1);
        tapBar(R.string.main_button_send);
        Intent sent = pickShareTarget();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // The content scheme and this authority show that each file goes out as a FileProvider
            // URI rather than a file path.
            assertEquals("com.fennero.voicechanger", uri.getAuthority());
        }
        // The c-then-b order matches both the list order and the order of the taps.
        assertTrue(uris.get(0).getPath().endsWith("/c.mp3"));
        assertTrue(uris.get(1).getPath().endsWith("/b.mp3"));

        // One selected: OPEN joins the bar, share sends one stream, open shows a viewer chooser.
        check(0);
        assertEquals(List.of(app.getString(R.string.main_button_open), app.getString(R.string.main_button_delete),
                app.getString(R.string.main_button_send)), barTitles());
        tapBar(R.string.main_button_send);
        sent = pickShareTarget();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri one = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(one.getPath().endsWith("/b.mp3"));

        tapBar(R.string.main_button_open);
        // Open starts a system chooser directly, with no share dialog.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets the same content URI the single share sent, with read permission
        // granted.
        assertEquals(one, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The share dialog lists the apps found; tapping the row starts that app. */
    private Intent pickShareTarget() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView targets = DialogListExtKt.getRecyclerView(dialog);
        // The list is taken before idling; the lookup's result, posted to the main looper, fills
        // it during idle.
        idle();
        View target = targets.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mail", ((TextView) target.findViewById(R.id.firstline)).getText().toString());
        target.performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        assertEquals("audio/*", sent.getType());
        // Without the read grant, the receiving app could not open the content URIs.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return sent;
    }

    @Test
    public void actionWithEmptySelectionShowsNoItemSelected() {
        enterSelection();
        check(1);
        assertTrue(barShown());
        // Clearing the only pick hides the bar and unselect-all again.
        menu(R.id.menu_unselect_all);
        assertFalse(barShown());
        assertEquals(List.of(R.id.menu_select_all, R.id.menu_exit_multi_selection), visibleMenu());

        // The bar's buttons are still there while it slides out; delete then finds nothing.
        tapBar(R.string.main_button_delete);
        confirmDelete();
        idle();
        // The message is read from the Material snackbar's text view, looked up among the
        // activity's views.
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.no_item_selected), message.getText().toString());
        // The latest dialog is still the confirmation, so no deletion started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(3, list().getAdapter().getItemCount());
    }
}
