/* Stand-in for libpl_droidsonroids_gif.so, the native GIF decoder of android-gif-drawable, whose
 * library ships built for Android only. It decodes no GIF: every source it is handed is reported
 * as one it can't open (GifIOException), so GifImageView shows the drawable as a plain image. */
#include <jni.h>

static jint cannotOpen(JNIEnv *env) {
    jclass ex = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, ex, "<init>", "(ILjava/lang/String;)V");
    /* 103: D_GIF_ERR_NOT_GIF_FILE */
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, ex, init, 103, NULL));
    return -1;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass cls) {
    return cannotOpen(env);
}
