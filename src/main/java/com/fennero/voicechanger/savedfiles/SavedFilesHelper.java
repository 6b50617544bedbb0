/*
 * Declares a final class with no members, fields or behavior.
 */
package com.fennero.voicechanger.savedfiles;

public final class SavedFilesHelper {
}
