/*
 * Holds fixed build constants: application id, build type, debug flag, version code and name, plus
 * a constant true flag.
 */
package com.fennero.voicechanger;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.fennero.voicechanger";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 158;

    public static final String VERSION_NAME = "1.2.18";

    public static final boolean FLAG_TRUE = true;
}
