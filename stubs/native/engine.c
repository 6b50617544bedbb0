/* Stand-in for the FMOD-based voice effects engine behind ResultActivity's native methods (FMOD can't
 * be had here). It applies NO voice effect: every effect plays and saves the source audio unchanged.
 * What it does do, from the real input: main() loads the source (a WAV or MP3 file) and serves the
 * activity's calls on its own thread until setStateDestroy; playAudio plays effect i for the source's
 * real length (nothing is heard), reporting its progress; saveAudio writes the output file (an MP3
 * source copied, a 16-bit WAV source encoded with LAME). Reports go to the activity's updateScreen /
 * updateScreen2, with the message codes at the top of ResultActivity. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <lame/lame.h>

enum { MSG_PROGRESS = 0, MSG_SAVE_DONE = 1, MSG_ERROR = 2, MSG_POSITION = 4, MSG_EFFECT_PROGRESS = 5 };

/* A play reports its end no sooner than this, since the activity drops position reports that come
 * within 100 ms of a new selection. */
#define MIN_PLAY_MS 150

/* Shared between the activity's calls and the loop in main(); guarded by lock. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int session;            /* a newer main() ends an older one */
static jobject sessionActivity;
static int quit, suspended;
static int playing = -1, playRequest = -1, saveRequest = -1, cancelSave;
static long positionMs, durationMs;

/* The source, read whole by main(); only main's thread touches it. */
typedef struct {
    unsigned char *data;
    long len;
    int ok, wav;
    long durationMs;
    int rate, channels, bits;
    long pcmOffset, pcmSize;
} Source;

static long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long rd32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned long) p[3] << 24; }

/* RIFF/WAVE: the fmt chunk gives the format, the data chunk the PCM. */
static int parse_wav(Source *s) {
    long pos = 12;
    while (pos + 8 <= s->len) {
        unsigned long size = rd32(s->data + pos + 4);
        const unsigned char *body = s->data + pos + 8;
        if (!memcmp(s->data + pos, "fmt ", 4) && size >= 16 && pos + 24 <= s->len) {
            if (rd16(body) != 1) return 0;
            s->channels = rd16(body + 2);
            s->rate = rd32(body + 4);
            s->bits = rd16(body + 14);
        } else if (!memcmp(s->data + pos, "data", 4)) {
            s->pcmOffset = pos + 8;
            s->pcmSize = (long) size > s->len - s->pcmOffset ? s->len - s->pcmOffset : (long) size;
            if (s->rate <= 0 || s->channels <= 0 || s->bits != 16) return 0;
            s->durationMs = s->pcmSize * 1000L / ((long) s->rate * s->channels * 2);
            return 1;
        }
        pos += 8 + size + (size & 1);
    }
    return 0;
}

/* Length of the MPEG audio frame whose header is at p, and its duration in samples; 0 if none. */
static int mp3_frame(const unsigned char *p, int *samples, int *rate) {
    static const int br[2][3][15] = {
        {{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
         {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
         {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}},
        {{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
         {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
         {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}};
    static const int sr[3] = {44100, 48000, 32000};
    if (p[0] != 0xFF || (p[1] & 0xE0) != 0xE0) return 0;
    int version = (p[1] >> 3) & 3, layer = 4 - ((p[1] >> 1) & 3);
    int bi = p[2] >> 4, si = (p[2] >> 2) & 3, pad = (p[2] >> 1) & 1;
    if (version == 1 || layer == 4 || bi == 0 || bi == 15 || si == 3) return 0;
    int mpeg1 = version == 3;
    int bitrate = br[!mpeg1][layer - 1][bi] * 1000;
    *rate = sr[si] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    if (layer == 1) {
        *samples = 384;
        return (12 * bitrate / *rate + pad) * 4;
    }
    *samples = (layer == 3 && !mpeg1) ? 576 : 1152;
    return (*samples / 8) * bitrate / *rate + pad;
}

/* After an ID3v2 tag, the first frame sync, then frame after frame until the data ends. */
static int parse_mp3(Source *s) {
    long pos = 0;
    double ms = 0;
    int frames = 0, samples, rate, n;
    if (s->len >= 10 && !memcmp(s->data, "ID3", 3))
        pos = 10 + ((s->data[6] & 0x7F) << 21 | (s->data[7] & 0x7F) << 14 | (s->data[8] & 0x7F) << 7 | (s->data[9] & 0x7F))
              + ((s->data[5] & 0x10) ? 10 : 0);
    while (pos + 4 <= s->len && !mp3_frame(s->data + pos, &samples, &rate)) pos++;
    while (pos + 4 <= s->len && (n = mp3_frame(s->data + pos, &samples, &rate)) > 0 && pos + n <= s->len) {
        ms += samples * 1000.0 / rate;
        frames++;
        pos += n;
    }
    s->durationMs = (long) ms;
    return frames > 0;
}

static void load_source(const char *path, Source *s) {
    memset(s, 0, sizeof(*s));
    FILE *f = fopen(path, "rb");
    if (!f) return;
    fseek(f, 0, SEEK_END);
    s->len = ftell(f);
    fseek(f, 0, SEEK_SET);
    s->data = malloc(s->len > 0 ? s->len : 1);
    if (s->len <= 0 || fread(s->data, 1, s->len, f) != (size_t) s->len) s->len = 0;
    fclose(f);
    s->wav = s->len >= 12 && !memcmp(s->data, "RIFF", 4) && !memcmp(s->data + 8, "WAVE", 4);
    s->ok = s->wav ? parse_wav(s) : parse_mp3(s);
}

typedef struct {
    JNIEnv *env;
    jobject activity;
    jmethodID screen, screen2;
    int session;
} Reporter;

static void report(Reporter *r, int msg, int arg) {
    (*r->env)->CallVoidMethod(r->env, r->activity, r->screen, msg, arg);
    if ((*r->env)->ExceptionCheck(r->env)) (*r->env)->ExceptionClear(r->env);
}

static void report2(Reporter *r, int msg, int arg, int index) {
    (*r->env)->CallVoidMethod(r->env, r->activity, r->screen2, msg, arg, index);
    if ((*r->env)->ExceptionCheck(r->env)) (*r->env)->ExceptionClear(r->env);
}

static int save_stopped(Reporter *r) {
    pthread_mutex_lock(&lock);
    int stop = cancelSave || quit || session != r->session;
    pthread_mutex_unlock(&lock);
    return stop;
}

static void save_progress(Reporter *r, int *last, long done, long total) {
    int pct = total > 0 ? (int) (done * 100 / total) : 100;
    if (pct != *last) report(r, MSG_PROGRESS, *last = pct);
}

/* Writes outfile: the MP3 source as it is, or the WAV source's PCM through LAME. */
static void save(Reporter *r, const Source *s, const char *outfile) {
    FILE *out = s->ok && (s->wav ? s->channels <= 2 : 1) ? fopen(outfile, "wb") : NULL;
    int last = -1, ok = 1;
    if (!out) {
        report(r, MSG_ERROR, 0);
        return;
    }
    if (!s->wav) {
        for (long done = 0; ok && done < s->len; ) {
            long n = s->len - done < 65536 ? s->len - done : 65536;
            ok = fwrite(s->data + done, 1, n, out) == (size_t) n && !save_stopped(r);
            done += n;
            save_progress(r, &last, done, s->len);
        }
    } else {
        enum { FRAMES = 4608 };
        static short pcm[FRAMES * 2];
        static unsigned char mp3[FRAMES * 5 / 4 + 7200];
        lame_t lame = lame_init();
        lame_set_in_samplerate(lame, s->rate);
        lame_set_num_channels(lame, s->channels);
        ok = lame_init_params(lame) >= 0;
        long frames = s->pcmSize / (2L * s->channels);
        for (long done = 0; ok && done < frames; ) {
            int n = frames - done < FRAMES ? (int) (frames - done) : FRAMES;
            memcpy(pcm, s->data + s->pcmOffset + done * 2 * s->channels, (size_t) n * 2 * s->channels);
            int bytes = s->channels == 2 ? lame_encode_buffer_interleaved(lame, pcm, n, mp3, sizeof(mp3))
                                         : lame_encode_buffer(lame, pcm, pcm, n, mp3, sizeof(mp3));
            ok = bytes >= 0 && fwrite(mp3, 1, bytes, out) == (size_t) bytes && !save_stopped(r);
            done += n;
            save_progress(r, &last, done, frames);
        }
        if (ok) {
            int bytes = lame_encode_flush(lame, mp3, sizeof(mp3));
            ok = bytes >= 0 && fwrite(mp3, 1, bytes, out) == (size_t) bytes;
        }
        lame_close(lame);
    }
    ok = fclose(out) == 0 && ok;
    if (!ok) {
        remove(outfile);
        if (!save_stopped(r)) report(r, MSG_ERROR, 0);
        return;
    }
    report(r, MSG_SAVE_DONE, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_main(JNIEnv *env, jobject thiz, jstring jpath, jstring joutfile) {
    Reporter r = {env, (*env)->NewGlobalRef(env, thiz)};
    jclass cls = (*env)->GetObjectClass(env, thiz);
    r.screen = (*env)->GetMethodID(env, cls, "updateScreen", "(II)V");
    r.screen2 = (*env)->GetMethodID(env, cls, "updateScreen2", "(III)V");
    const char *p = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *o = (*env)->GetStringUTFChars(env, joutfile, NULL);
    char *outfile = strdup(o);
    Source src;
    load_source(p, &src);
    (*env)->ReleaseStringUTFChars(env, jpath, p);
    (*env)->ReleaseStringUTFChars(env, joutfile, o);

    pthread_mutex_lock(&lock);
    r.session = ++session;
    sessionActivity = r.activity;
    quit = 0;
    playing = playRequest = saveRequest = -1;
    durationMs = src.durationMs;
    pthread_mutex_unlock(&lock);
    if (!src.ok) report(&r, MSG_ERROR, 0);

    long last = now_ms(), started = last;
    int lastPct = -1;
    for (;;) {
        int stopped = -1, ended = -1, pct = -1, current, save_idx, start = 0;
        long now = now_ms();
        pthread_mutex_lock(&lock);
        if (quit || session != r.session) {
            pthread_mutex_unlock(&lock);
            break;
        }
        if (playRequest >= 0) {
            stopped = playing;
            if (playing == playRequest) {
                playing = -1;
            } else {
                playing = playRequest;
                positionMs = 0;
                started = now;
                lastPct = -1;
                start = 1;
            }
            playRequest = -1;
        }
        if (playing >= 0 && !suspended) {
            positionMs += now - last;
            if (positionMs >= durationMs && now - started >= MIN_PLAY_MS) {
                ended = playing;
                playing = -1;
            }
        }
        current = playing;
        if (current >= 0)
            pct = durationMs > 0 ? (int) (positionMs * 100 / durationMs) : 100;
        if (pct > 100) pct = 100;
        save_idx = saveRequest;
        saveRequest = -1;
        pthread_mutex_unlock(&lock);
        last = now;

        if (stopped >= 0) report(&r, MSG_POSITION, stopped);
        if (start && !src.ok) report(&r, MSG_ERROR, 0);
        if (current >= 0 && pct != lastPct) report2(&r, MSG_EFFECT_PROGRESS, lastPct = pct, current);
        if (ended >= 0) {
            report2(&r, MSG_EFFECT_PROGRESS, 100, ended);
            report(&r, MSG_POSITION, ended);
        }
        if (save_idx >= 0) {
            save(&r, &src, outfile);
            last = now_ms();
        }
        usleep(20000);
    }

    pthread_mutex_lock(&lock);
    if (session == r.session) sessionActivity = NULL;
    pthread_mutex_unlock(&lock);
    (*env)->DeleteGlobalRef(env, r.activity);
    free(src.data);
    free(outfile);
}

static void setSuspended(int value) {
    pthread_mutex_lock(&lock);
    suspended = value;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateCreate(JNIEnv *env, jobject thiz) {
    setSuspended(0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStart(JNIEnv *env, jobject thiz) {
    setSuspended(0);
}

/* A stopped (hidden) screen pauses the playing effect where it is. */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStop(JNIEnv *env, jobject thiz) {
    setSuspended(1);
}

/* Ends the main() serving this activity. */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateDestroy(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (sessionActivity && (*env)->IsSameObject(env, thiz, sessionActivity)) quit = 1;
    pthread_mutex_unlock(&lock);
}

/* Plays effect idx from the start, or stops it if it is the one playing. */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_playAudio(JNIEnv *env, jobject thiz, jint idx) {
    pthread_mutex_lock(&lock);
    playRequest = idx;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_saveAudio(JNIEnv *env, jobject thiz, jint idx) {
    pthread_mutex_lock(&lock);
    saveRequest = idx;
    cancelSave = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setPlayProgress(JNIEnv *env, jobject thiz, jint index, jint progress) {
    pthread_mutex_lock(&lock);
    if (playing == index) positionMs = durationMs * progress / 100;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_cancelDecoding(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    cancelSave = 1;
    pthread_mutex_unlock(&lock);
}
