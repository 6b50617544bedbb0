package promo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.cyvelor.common.AppInstallUtils;

/**
 * The promoted apps of the exit dialog and the store pages the dialogs open. A promoted app the
 * user has already tapped is not promoted again.
 */
public class PromoUtils {

    /**
     * The same store page as the rating page, opened for the given package.
     */
    public static void openPromotedApp(Activity activity, String pkgName) {
        shell.PromoUtils.openStorePage(activity, pkgName);
    }

    /**
     * This app's own store page, where the user rates it.
     */
    public static void openRatingPage(Activity activity) {
        shell.PromoUtils.openStorePage(activity, activity.getPackageName());
    }

    /**
     * Drawable.setTint exists from Android 5.0 on.
     */
    public static boolean supportsTint() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Both promos are always on; only isPromoSuppressed drops a single app.
     */
    public static boolean isPrimaryPromoEnabled() {
        return true;
    }

    public static boolean isSecondaryPromoEnabled() {
        return true;
    }

    /**
     * An app counts as suppressed once AppInstallUtils.isClicked reports it as tapped.
     */
    public static boolean isPromoSuppressed(Context context, String pkgName) {
        return AppInstallUtils.isClicked(context, pkgName);
    }
}
