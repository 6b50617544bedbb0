/*
 * Native side of com.fennero.voicechanger.SimpleLame: JNI glue to LAME (libmp3lame).
 * One encoder at a time: init opens it, encode/flush fill the caller's MP3 buffer, close frees it.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *glf = NULL;

/*
 * vbr is LAME's VBR quality (0 best .. 9 smallest) for its default VBR mode, which picks each
 * frame's bitrate itself, so bitrate is not used. No VBR tag is written, since the caller writes the file and cannot seek
 * back to fill it in.
 */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_SimpleLame_init(JNIEnv *env, jclass cls,
        jint inSamplerate, jint numChannels, jint outSamplerate, jint bitrate, jint vbr)
{
    if (glf != NULL) {
        lame_close(glf);
    }
    glf = lame_init();
    lame_set_in_samplerate(glf, inSamplerate);
    lame_set_num_channels(glf, numChannels);
    lame_set_out_samplerate(glf, outSamplerate);
    lame_set_VBR(glf, vbr_default);
    lame_set_VBR_q(glf, vbr);
    lame_set_bWriteVbrTag(glf, 0);
    lame_init_params(glf);
}

/* Returns the number of MP3 bytes written to mp3buf, or a negative LAME error. */
JNIEXPORT jint JNICALL Java_com_fennero_voicechanger_SimpleLame_encode(JNIEnv *env, jclass cls,
        jshortArray buffer_l, jshortArray buffer_r, jint samples, jbyteArray mp3buf)
{
    if (glf == NULL) {
        return -1;
    }
    jshort *l = (*env)->GetShortArrayElements(env, buffer_l, NULL);
    jshort *r = buffer_r != NULL ? (*env)->GetShortArrayElements(env, buffer_r, NULL) : NULL;
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);

    int result = lame_encode_buffer(glf, l, r, samples, (unsigned char *) out, size);

    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    if (r != NULL) {
        (*env)->ReleaseShortArrayElements(env, buffer_r, r, JNI_ABORT);
    }
    (*env)->ReleaseShortArrayElements(env, buffer_l, l, JNI_ABORT);
    return result;
}

/* Writes the last frames still held by LAME; returns their byte count. */
JNIEXPORT jint JNICALL Java_com_fennero_voicechanger_SimpleLame_flush(JNIEnv *env, jclass cls,
        jbyteArray mp3buf)
{
    if (glf == NULL) {
        return -1;
    }
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int result = lame_encode_flush(glf, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return result;
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_SimpleLame_close(JNIEnv *env, jclass cls)
{
    if (glf != NULL) {
        lame_close(glf);
        glf = NULL;
    }
}
