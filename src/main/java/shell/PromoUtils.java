package shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvelor.common.materialdlg.DialogHelper;
import com.fennero.voicechanger.R;

import kotlin.Unit;

/**
 * Purchase state and the storage mode that follows from it.
 * isAdFree is the purchase state: nothing in the app buys anything, so it answers unpaid (false);
 * only a test's own call to setAdFreeForTest changes it.
 * Unpaid (false): recordings are plain files under FileUtils.getAppDirPath (usesMediaStore,
 * useMediaStore and useScopedStorage all false), shared through the FileProvider from Android 7 on.
 * Ad-free (true): saved recordings go into MediaStore, and the lists, detail, delete and share use it.
 * useInternalStorage: from Android 10 on the app directory lies in the app's own files folder, since
 * the storage root can no longer be written; before it, on the storage root.
 */
public class PromoUtils {
    /**
     * Static, so there is one value for the whole process; it stays set until changed again.
     */
    private static boolean adFree = false;

    public interface Callback {
        void onContinue();

        void onExit();
    }

    public static boolean isAdFree() {
        return adFree;
    }

    static void setAdFreeForTest(boolean value) {
        adFree = value;
    }

    public static boolean usesMediaStore() {
        return isAdFree();
    }

    /**
     * useMediaStore and useScopedStorage both return usesMediaStore, so all three always agree.
     */
    public static boolean useMediaStore() {
        return usesMediaStore();
    }

    public static boolean useScopedStorage() {
        return usesMediaStore();
    }

    /**
     * Follows the Android version only, not the purchase state.
     */
    public static boolean useInternalStorage() {
        return isAndroidQ();
    }

    public static boolean useFileProvider() {
        return isNougatOrLater();
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The effects screen stays lit while an effect plays or saves.
     */
    public static boolean shouldKeepScreenOn() {
        return true;
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        try {
            // Flags 0: only existence is checked, and NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openStorePage(Activity activity, String pkgName) {
        try {
            // Tries the store app's market: link first. If starting it throws, the same page opens
            // over https. The fallback call is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    /**
     * The review prompt: continue keeps the screen (onContinue), exit leaves it (onExit).
     */
    public static void showExitPrompt(AppCompatActivity activity, Callback callback) {
        // The helper takes Kotlin function types, so each lambda returns Unit.INSTANCE. The
        // positive button continues and the negative button exits.
        DialogHelper.showSafeDialog(activity, R.string.review_prompt, R.string.common_dialog_continue, R.string.common_dialog_exit,
                d -> {
                    callback.onContinue();
                    return Unit.INSTANCE;
                },
                d -> {
                    callback.onExit();
                    return Unit.INSTANCE;
                });
    }
}
