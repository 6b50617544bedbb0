/*
 * Starts each screen of the common library from an intent under Robolectric and checks what the
 * user sees and gets back: the app wall and its store links, the skins wheel and the colour it
 * applies and keeps, the folder chooser and the audio file browser. start sets up an activity and
 * drains the main looper; rowNames and tapRow read and tap list rows by their folder_name text;
 * wheelTexts captures what the wheel draws; drag sends one down, move and up gesture.
 */
package com.fennero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.materialdlg.DialogHelper;
import com.fennero.common.appwall.AppWallActivity;
import com.fennero.common.customdialog.SelDirActivity;
import com.fennero.common.customdialog.SelFileActivity;
import com.fennero.common.skins.SkinsActivity;
import com.fennero.common.widget.WheelView;
import com.fennero.voicechanger.MainActivity;
import com.fennero.voicechanger.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The common library's screens, each started by an intent as a new user meets it. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    /**
     * A fresh folder is made before each test and removed after it, so the folder chooser starts
     * from known contents.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity to resumed and visible; the idle then runs the work it posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through getView with no view to reuse, so rows off screen count too
            // and the result does not depend on layout.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(ListView list, String name) {
        // The name must be listed; an absent one gives position -1.
        int position = rowNames(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts the wheel draws; the current (bold) one first. */
    private static List<String> wheelTexts(WheelView wheel) {
        List<String> texts = new ArrayList<>();
        // The bitmap takes the wheel's size, so the wheel must already be laid out with a non-zero
        // size; createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Bold text goes to the front and the rest is appended, so drawing A, bold B, then
                // C yields B, A, C. Only this drawText overload is captured, and the typeface is
                // compared by identity.
                texts.add(paint.getTypeface() == Typeface.DEFAULT_BOLD ? 0 : texts.size(), text);
            }
        });
        return texts;
    }

    private static void drag(View view, float dy) {
        // Every event sits at the view's horizontal centre; a negative dy drags upward.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down at 0 ms, one move at 50 ms and up at 100 ms, with move and up both at y + dy.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private int barColor(Activity activity) {
        // The title bar's background must be a ColorDrawable for the cast.
        return ((ColorDrawable) activity.findViewById(R.id.skins_title_bar).getBackground()).getColor();
    }

    @Test
    public void appWallListsPromotedAppsAndTapOpensStorePage() {
        AppWallActivity wall = start(AppWallActivity.class, new Intent(context, AppWallActivity.class));
        // Each entry pairs a package name with a title and a promo text; the wall must show the
        // same entries in the same order.
        List<Pair<String, Pair<String, String>>> promo = DialogHelper.buildPromoList(wall);
        ListView list = wall.findViewById(R.id.app_list);
        assertTrue(promo.size() > 0);
        assertEquals(promo.size(), list.getAdapter().getCount());
        // Row 1 is checked against entry 1: title, promo text and a loaded icon.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(promo.get(1).second.first, ((TextView) row.findViewById(R.id.app_wall_item_title)).getText().toString());
        assertEquals(promo.get(1).second.second, ((TextView) row.findViewById(R.id.app_wall_promote_text)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());

        list.performItemClick(row, 1, 1);
        Intent store = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's id query parameter is the tapped entry's package.
        assertEquals(promo.get(1).first, store.getData().getQueryParameter("id"));
    }

    @Test
    public void skinsWheelShowsNamesAndTurningAppliesAndKeepsSkin() {
        String[] names = context.getResources().getStringArray(R.array.skin_names);
        int red = context.getResources().getColor(R.color.common_skin_main_2);
        SkinsActivity skins = start(SkinsActivity.class, new Intent(context, SkinsActivity.class));
        WheelView wheel = skins.findViewById(R.id.skins_wheel);
        assertTrue(wheel.getHeight() > 0);
        // At first the wheel draws every name in array order with the first in bold, and the bar
        // has the first skin's colour.
        assertEquals(Arrays.asList(names), wheelTexts(wheel));
        assertEquals(context.getResources().getColor(R.color.common_skin_main_0), barColor(skins));

        // Dragging up by two items brings the third skin into the middle.
        drag(wheel, -2 * wheel.getHeight() / 3f);
        // Two thirds of the height counts as two items, so each item is a third of the wheel; the
        // third skin then tints both the bar and the label.
        assertEquals(names[2], wheelTexts(wheel).get(0));
        assertEquals(red, barColor(skins));
        assertEquals(context.getResources().getColor(R.color.common_skin_light_2),
                ((TextView) skins.findViewById(R.id.skins_label)).getCurrentTextColor());

        // A second start shows the same skin, so the choice outlives the activity.
        SkinsActivity again = start(SkinsActivity.class, new Intent(context, SkinsActivity.class));
        assertEquals(red, barColor(again));
        assertEquals(names[2], wheelTexts(again.findViewById(R.id.skins_wheel)).get(0));

        again.findViewById(R.id.btn_more).performClick();
        assertEquals(AppWallActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent dirIntent(File folder, String name) {
        // default_name is the file name, default_folder the starting folder and result_class_name
        // the class the result is meant for.
        return new Intent(context, SelDirActivity.class).putExtra("default_name", name)
                .putExtra("default_folder", folder.getPath()).putExtra("result_class_name", MainActivity.class.getName());
    }

    @Test
    public void dirChooserMovesIntoFolderAndReturnsFolderPlusName() throws Exception {
        File root = tmp.newFolder("root");
        // The root holds two folders, one with a subfolder, and a text file.
        assertTrue(new File(root, "alpha").mkdir() && new File(root, "beta/inner").mkdirs());
        assertTrue(new File(root, "x.txt").createNewFile());
        SelDirActivity chooser = start(SelDirActivity.class, dirIntent(root, "voice.mp3"));
        ListView list = chooser.findViewById(R.id.file_list);
        // Only folders follow the parent entry, in name order; x.txt is left out.
        assertEquals(Arrays.asList("..", "alpha", "beta"), rowNames(list));

        tapRow(list, "beta");
        File beta = new File(root, "beta");
        // Tapping a folder moves into it: the path label and the list both change.
        assertEquals(beta.getPath(), ((TextView) chooser.findViewById(R.id.current_path)).getText().toString());
        assertEquals(Arrays.asList("..", "inner"), rowNames(list));

        chooser.findViewById(R.id.btn_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // OK returns the current folder joined with the name, here root/beta/voice.mp3.
        assertEquals(new File(beta, "voice.mp3").getPath(), shadowOf(chooser).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void dirChooserRejectsInvalidNameThenCancels() throws Exception {
        SelDirActivity chooser = start(SelDirActivity.class, dirIntent(tmp.newFolder("out"), "voice.mp3"));
        ((EditText) chooser.findViewById(R.id.file_name)).setText(".voice");
        // The name starts with a dot; OK refuses it with a toast and leaves the screen open.
        chooser.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        chooser.findViewById(R.id.btn_cancel).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    /** The intent MainActivity.launchFilePicker sends. */
    private Intent fileIntent() {
        // file_ext_filter lists the accepted extensions separated by a colon.
        return new Intent(context, SelFileActivity.class).putExtra("result_class_name", MainActivity.class.getName())
                .putExtra("file_ext_filter", "mp3:wav");
    }

    @Test
    public void fileBrowserListsFoldersAndAudioOnlyAndReturnsTappedFile() throws Exception {
        // No starting folder is passed, so the browser opens the external storage directory, where
        // these files are created.
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "Music").mkdirs());
        for (String name : new String[] { "song.mp3", "notes.txt", "take.wav" })
            assertTrue(new File(storage, name).createNewFile());
        SelFileActivity browser = start(SelFileActivity.class, fileIntent());
        ListView list = browser.findViewById(R.id.file_list);
        // Folders and only the .mp3 and .wav files follow the parent entry; notes.txt is filtered
        // out.
        assertEquals(Arrays.asList("..", "Music", "song.mp3", "take.wav"), rowNames(list));

        tapRow(list, "take.wav");
        // Tapping a file returns it at once with RESULT_OK, without an OK tap.
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(new File(storage, "take.wav").getPath(), shadowOf(browser).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void fileBrowserCancelReturnsCanceled() {
        SelFileActivity browser = start(SelFileActivity.class, fileIntent());
        browser.findViewById(R.id.btn_cancel).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    }
}
