package com.cyvelor.common.mediaplayerwrapper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one MediaPlayer on a looper given by the owner, so opening, preparing and the player's own
 * callbacks stay off the UI thread. The UI handler gets message 1 once a file is prepared, 0 when
 * opening or playing fails, and 3 after release (the owner then quits the looper's thread).
 * Completion reaches the listener on the UI handler's thread. isPlaying, isPrepared and hasError
 * change as soon as a command is given, before the player thread carries it out.
 */
public class MediaPlayerWrapper {
    private static final int MSG_ERROR = 0;
    private static final int MSG_PREPARED = 1;
    private static final int MSG_RELEASED = 3;

    private final Handler playerHandler;
    private final Handler uiHandler;
    private final MediaPlayer.OnCompletionListener completionListener;
    /** Created, changed and released on the player thread only. */
    private volatile MediaPlayer player;
    /**
     * These flags are written on both threads and read from the UI thread, hence volatile.
     */
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean error;
    private volatile boolean released;
    private volatile int duration;

    /**
     * looper: the player thread. uiHandler: where messages and completion are delivered.
     */
    public MediaPlayerWrapper(Looper looper, Handler uiHandler, MediaPlayer.OnCompletionListener completionListener) {
        this.playerHandler = new Handler(looper);
        this.uiHandler = uiHandler;
        this.completionListener = completionListener;
    }

    public void openPath(String path) {
        open(path);
    }

    /**
     * MediaPlayer opens a content Uri given as a string itself, so no Context is needed.
     */
    public void openUri(Uri uri) {
        open(uri.toString());
    }

    private void open(final String source) {
        // Reset at once, so start and seekTo made before the file is prepared are ignored.
        prepared = false;
        playing = false;
        error = false;
        duration = 0;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A release given before this open ran has already set released, so the player is
                // not made again.
                if (released)
                    return;
                try {
                    // The player is reused across opens; reset returns it to the idle state that
                    // setDataSource needs.
                    if (player == null) {
                        // Made here so the player's callbacks arrive on this looper.
                        player = new MediaPlayer();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(final MediaPlayer mp) {
                                // Cleared on the player thread at once. The listener runs later on
                                // the UI thread, and never after release.
                                playing = false;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!released)
                                            completionListener.onCompletion(mp);
                                    }
                                });
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning true marks the error handled, so MediaPlayer does not
                                // also call the completion listener.
                                fail();
                                return true;
                            }
                        });
                    } else {
                        player.reset();
                    }
                    player.setDataSource(source);
                    // prepare blocks until the file is ready; it runs on the player thread.
                    player.prepare();
                    // Kept so getDuration never touches the player from the UI thread.
                    duration = player.getDuration();
                    prepared = true;
                    // prepared is set before the message, so isPrepared is true when message 1
                    // arrives.
                    uiHandler.sendEmptyMessage(MSG_PREPARED);
                } catch (Exception e) {
                    // Any failure in opening (bad path, unreadable file) ends as message 0.
                    fail();
                }
            }
        });
    }

    /**
     * Runs on the player thread, from the catch above or the error listener.
     */
    private void fail() {
        error = true;
        prepared = false;
        playing = false;
        uiHandler.sendEmptyMessage(MSG_ERROR);
    }

    public void start() {
        if (!prepared)
            return;
        playing = true;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again: a pause, open or release between the post and now clears these
                // flags.
                if (prepared && playing)
                    player.start();
            }
        });
    }

    public void pause() {
        if (!playing)
            return;
        playing = false;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The player may never have started, if the start was dropped, so its own state is
                // asked.
                if (prepared && player.isPlaying())
                    player.pause();
            }
        });
    }

    public void seekTo(final int msec) {
        if (!prepared)
            return;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared)
                    player.seekTo(msec);
            }
        });
    }

    /**
     * In milliseconds; 0 until prepared.
     */
    public int getDuration() {
        return prepared ? duration : 0;
    }

    public int getCurrentPosition() {
        // Read once: the player thread can clear the field between the check and the call.
        MediaPlayer mp = player;
        if (!prepared || mp == null)
            return 0;
        return mp.getCurrentPosition();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean hasError() {
        return error;
    }

    /**
     * Nothing is reported after this except message 3.
     */
    public void release() {
        // Set before the post, so opens still queued skip their work and completion is no longer
        // delivered.
        released = true;
        prepared = false;
        playing = false;
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                    player = null;
                }
                // Sent only after the player is released, so the owner can quit the thread.
                uiHandler.sendEmptyMessage(MSG_RELEASED);
            }
        });
    }
}
