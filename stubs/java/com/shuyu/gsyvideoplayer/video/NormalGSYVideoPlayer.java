// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a player with its own native decoder:
// a FrameLayout around Android's VideoView with a cover (thumb), a start/pause button, a title,
// a back button, a full-screen button and, in full screen, a lock button. setUp takes the address
// and title; start plays through VideoView. Window full screen puts a second player over the
// activity's content that goes on from the same position.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class NormalGSYVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;
    private final TextView titleTextView;

    private String url;
    private String title;
    private boolean cacheWithPlay;
    private int state = STATE_NORMAL;
    private boolean locked;
    private boolean needLockFull;
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;
    /** The full-screen player shown over this one. */
    private NormalGSYVideoPlayer fullPlayer;
    /** For a full-screen player: the player it stands for. */
    private NormalGSYVideoPlayer smallPlayer;

    public NormalGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = button(android.R.drawable.ic_media_play, Gravity.CENTER);
        backButton = button(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        fullscreenButton = button(android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.END);
        lockButton = button(android.R.drawable.ic_lock_idle_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        lockButton.setVisibility(GONE);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        titleParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(titleTextView, titleParams);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    pause();
                } else {
                    startPlay();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFullscreenLayout();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clearFullscreenLayout()) {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                int controls = locked ? GONE : VISIBLE;
                startButton.setVisibility(controls);
                backButton.setVisibility(controls);
                fullscreenButton.setVisibility(controls);
                if (lockClickListener != null) {
                    lockClickListener.onClick(v, locked);
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callBack != null) {
                    callBack.onPrepared(url, title, NormalGSYVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showState(STATE_NORMAL);
                if (callBack != null) {
                    callBack.onPlayError(url, title, NormalGSYVideoPlayer.this);
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No callback hears of the end of playback here, while the library reports it
                // through onAutoComplete.
                showState(STATE_PAUSE);
            }
        });
    }

    private ImageView button(int drawable, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(drawable);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    /** cacheWithPlay: VideoView streams without a cache, the flag is kept. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (state != STATE_NORMAL) {
            videoView.stopPlayback();
        }
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        titleTextView.setText(title);
        showState(STATE_NORMAL);
        return true;
    }

    private void startPlay() {
        if (url == null) {
            return;
        }
        if (state == STATE_NORMAL) {
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.start();
        showState(STATE_PLAYING);
    }

    private void pause() {
        videoView.pause();
        showState(STATE_PAUSE);
    }

    private void showState(int state) {
        this.state = state;
        thumbContainer.setVisibility(state == STATE_NORMAL ? VISIBLE : GONE);
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public View getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** The full-screen player while one is shown, else this one. */
    public NormalGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING) {
            pause();
        }
    }

    /** Goes on after onVideoPause; seek is not needed, VideoView keeps its position. */
    public void onVideoResume(boolean seek) {
        if (state == STATE_PAUSE) {
            startPlay();
        }
    }

    public void release() {
        videoView.stopPlayback();
        showState(STATE_NORMAL);
    }

    /** Shows a second player over the activity's content, going on where this one is. */
    public NormalGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (fullPlayer != null || smallPlayer != null || !(context instanceof Activity)) {
            return fullPlayer;
        }
        Activity activity = (Activity) context;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        NormalGSYVideoPlayer full = new NormalGSYVideoPlayer(activity);
        full.smallPlayer = this;
        full.callBack = callBack;
        full.lockClickListener = lockClickListener;
        full.needLockFull = needLockFull;
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        full.setUp(url, cacheWithPlay, title);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        handOver(this, full);
        return full;
    }

    /** Closes this player if it is a full-screen one and goes on in the player it came from. */
    public boolean clearFullscreenLayout() {
        if (smallPlayer == null) {
            return false;
        }
        Activity activity = (Activity) getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
        NormalGSYVideoPlayer small = smallPlayer;
        handOver(this, small);
        videoView.stopPlayback();
        ((ViewGroup) getParent()).removeView(this);
        small.fullPlayer = null;
        smallPlayer = null;
        if (small.callBack != null) {
            small.callBack.onQuitFullscreen(small.url, small.title, small);
        }
        return true;
    }

    /**
     * The library's players share one decoder through GSYVideoManager, so switching to full screen
     * keeps the same stream. Here the target VideoView opens the URL again and seeks to the
     * position read from the source, so the stream buffers anew on every switch.
     */
    private static void handOver(NormalGSYVideoPlayer from, NormalGSYVideoPlayer to) {
        if (from.state == STATE_NORMAL) {
            return;
        }
        boolean playing = from.state == STATE_PLAYING;
        int position = from.videoView.getCurrentPosition();
        from.pause();
        if (to.state == STATE_NORMAL) {
            to.videoView.setVideoURI(Uri.parse(to.url));
        }
        to.videoView.seekTo(position);
        to.showState(STATE_PAUSE);
        if (playing) {
            to.startPlay();
        }
    }

    /** Follows a turn of the activity: landscape opens window full screen, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // orientationUtils is never read here, while the library's version re-enables it with
        // setEnable(true) on the way back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (fullPlayer != null) {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }
}
