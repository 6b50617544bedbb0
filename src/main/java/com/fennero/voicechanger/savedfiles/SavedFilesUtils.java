/*
 * Declares an empty final class that holds no members.
 */
package com.fennero.voicechanger.savedfiles;

public final class SavedFilesUtils {
}
