/*
 * Drives the settings screen under Robolectric. open builds and sets up OptionsActivity and drains
 * the main looper; tap clicks a row and takes the activity the click started; button and
 * assertShown find a dialog's action button and check it is laid out inside the dialog window. The
 * tests cover the six rows and what rows 2 to 5 start, the language choice through
 * OptionsActivity, LocaleRefreshActivity and a restarted OptionsActivity, and how star taps switch
 * the rating dialog's buttons.
 */
package com.cyvelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.fennero.voicechanger.OptionsActivity;
import com.fennero.voicechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The settings screen: its rows, what each row opens, the language choice and the rating dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * A null intent lets Robolectric use its default launch intent; the restart test passes the
     * intent the refresh screen started.
     */
    private static OptionsActivity open(Intent intent) {
        ActivityController<OptionsActivity> controller = intent == null
                ? Robolectric.buildActivity(OptionsActivity.class)
                : Robolectric.buildActivity(OptionsActivity.class, intent);
        OptionsActivity activity = controller.setup().get();
        // Work posted during setup, such as the list's first layout, runs here so the rows exist
        // on return.
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(OptionsActivity activity) {
        return activity.findViewById(R.id.options_list);
    }

    /** Taps the row at position and returns the activity the tap started, or null. */
    private static Intent tap(OptionsActivity activity, int position) {
        // Child index equals row position only while every row is laid out and unscrolled, which
        // the six-child check in the first test confirms.
        list(activity).getChildAt(position).performClick();
        idle();
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read once; null means the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View button(MaterialDialog dialog, WhichButton which) {
        return DialogActionExtKt.getActionButton(dialog, which);
    }

    /** The button is laid out with a size, inside the dialog's window. */
    private static void assertShown(MaterialDialog dialog, View button) {
        // Idling first lets the layout pass after a visibility change run before the button is
        // measured.
        idle();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        View window = dialog.getWindow().getDecorView();
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        // Both corners must fall inside the decor view: a button at x 10 with width 100 fits a
        // window 720 wide, since 110 is at most 720.
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
    }

    @Test
    public void eachOptionOpensItsPageOrDialog() {
        OptionsActivity activity = open(null);
        assertEquals("Voice Changer", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = list(activity);
        String[] expected = {"Language", "Rate us", "More apps", "Share app", "Privacy policy", "Check for updates"};
        // Six children means every row is on screen, which tap relies on.
        assertEquals(expected.length, list.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_option)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.img_optoin)).getDrawable());
        }

        // Rows 0 and 1 open dialogs, tested below; rows 2 to 5 start activities.
        Intent moreApps = tap(activity, 2);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market://search?q=pub:Sample%20Studio", moreApps.getDataString());

        Intent share = tap(activity, 3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a SEND intent in a chooser; the inner intent travels as EXTRA_INTENT and its
        // text ends with this package's store details.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fennero.voicechanger"));

        Intent policy = tap(activity, 4);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy.example/privacy-policy.html", policy.getDataString());

        Intent store = tap(activity, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fennero.voicechanger", store.getDataString());
    }

    @Test
    public void aChosenLanguageIsKeptAndAppliedAfterTheRestart() {
        OptionsActivity activity = open(null);
        // Kept to check that opening the picker leaves the locale unchanged until OK.
        Locale appLocale = Locale.getDefault();
        tap(activity, 0);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The picker lists "Default" and then every language, and leaves the app's locale as it was.
        assertEquals(76, DialogListExtKt.getRecyclerView(picker).getAdapter().getItemCount());
        assertEquals(appLocale, Locale.getDefault());
        // Position 55 is "pt-rBR" (entry 54 of the list, after "Default"); OK applies it.
        DialogSingleChoiceExtKt.checkItem(picker, 55);
        button(picker, WhichButton.POSITIVE).performClick();
        idle();

        // OK stores the code, finishes this screen and starts LocaleRefreshActivity.
        assertEquals("pt-rBR", LocaleUtils.getLanguage(activity));
        assertTrue(activity.isFinishing());
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocaleRefreshActivity.class.getName(), refresh.getComponent().getClassName());

        // The refresh screen is built on the recorded intent; it finishes at once and starts
        // OptionsActivity again.
        LocaleRefreshActivity refreshActivity = Robolectric.buildActivity(LocaleRefreshActivity.class, refresh).setup().get();
        assertTrue(refreshActivity.isFinishing());
        Intent restart = shadowOf(refreshActivity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), restart.getComponent().getClassName());

        OptionsActivity restarted = open(restart);
        // The restarted screen's resources use the stored code: pt-rBR becomes language pt, region
        // BR.
        assertEquals(new Locale("pt", "BR"), restarted.getResources().getConfiguration().getLocales().get(0));

        // "Default" keeps the system's language.
        tap(restarted, 0);
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogSingleChoiceExtKt.checkItem(picker, 0);
        button(picker, WhichButton.POSITIVE).performClick();
        idle();
        // After Default, getLanguage reports the system locale's language code instead of a chosen
        // one.
        assertEquals(android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage(),
                LocaleUtils.getLanguage(restarted));
    }

    @Test
    public void ratingStarsShowTheRateButtonUpToFourAndTheStoreButtonAtFive() {
        OptionsActivity activity = open(null);
        tap(activity, 1);
        MaterialDialog rating = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = DialogCustomViewExtKt.getCustomView(rating);
        View positive = button(rating, WhichButton.POSITIVE);
        View negative = button(rating, WhichButton.NEGATIVE);
        // Before any star is tapped neither button shows; INVISIBLE keeps their space in the
        // layout.
        assertEquals(View.INVISIBLE, positive.getVisibility());
        assertEquals(View.INVISIBLE, negative.getVisibility());

        view.findViewById(R.id.star3).performClick();
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertShown(rating, positive);
        assertEquals(View.INVISIBLE, negative.getVisibility());
        // The face image's tag holds the number of the tapped star.
        assertEquals(3, view.findViewById(R.id.face_image).getTag());

        view.findViewById(R.id.star5).performClick();
        // At five stars the buttons swap: the rate button hides and the store button appears.
        assertEquals(View.INVISIBLE, positive.getVisibility());
        assertEquals(View.VISIBLE, negative.getVisibility());
        assertShown(rating, negative);
        assertEquals(5, view.findViewById(R.id.face_image).getTag());

        // Rating on Google Play opens this app's store page and closes the dialog.
        negative.performClick();
        // Idling runs the click's posted work before the started intent is read.
        idle();
        assertEquals("market://details?id=com.fennero.voicechanger",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(!rating.isShowing());
    }
}
