/*
 * A three-button recorder widget for one face of a course card. The centre button starts or stops
 * a recording, the left button plays a reference audio, and the right button plays the user's
 * recording or, while recording, stops with deleteFile set. Taps are not acted on here: the
 * current RecordingState maps each one to a RecordingListener call. The public start, stop and
 * reset methods change the state, redraw the buttons and drive the progress rings. bindRecord must
 * run before any of these, because refreshViews switches on the state it sets.
 */
package com.bravano.vvportal.course.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.customview.CircleProgressBar;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.DisplayUtils;

import java.io.File;

public class RecordingView extends ConstraintLayout {

    ImageView ivCenter;
    ImageView ivRight;
    ImageView ivLeft;
    CircleProgressBar cpbCenter;
    CircleProgressBar cpbLeft;
    CircleProgressBar cpbRight;

    /**
     * Recording length in seconds for the bound side. It sets both the end value and the running
     * time of recordAnimator.
     */
    private int durationSeconds;
    /**
     * Reference audio for the bound side. When it is null or empty, the left button is hidden in
     * every state except DefAudio.
     */
    private String defUrl;
    /**
     * In Idle and DefAudio the right play button appears only while this file exists.
     */
    private File recordingFile;
    private CardItem cardItem;
    private RecordingState state;
    public RecordingListener listener;
    /**
     * Last value from recordAnimator, which is the number of seconds elapsed in the current
     * recording.
     */
    float progressValue;
    private ValueAnimator recordAnimator;
    private ValueAnimator playAnimator;
    private boolean isUserRecord;

    /**
     * Idle means nothing is running, Recording means capturing, DefAudio means the reference audio
     * is playing, and UserAudio means the user's recording is playing.
     */
    public static enum RecordingState {
        Idle, Recording, DefAudio, UserAudio
    }

    public RecordingView(Context context) {
        super(context);
        initView(context);
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_course_card_record, this);
    }

    /**
     * Redraws the buttons and rings for the current state. Every branch except UserAudio falls
     * through to hide the right ring, while UserAudio returns early to keep it visible. A null
     * state, before bindRecord has run, makes the switch throw NullPointerException.
     */
    private void refreshViews() {
        switch (state) {
            case Idle:
                ivCenter.setImageResource(R.mipmap.ic_course_card_record_start);
                updateLeftButton();
                updateRightButton();
                cpbCenter.setVisibility(GONE);
                cpbLeft.setVisibility(GONE);
                break;
            case Recording:
                ivCenter.setImageResource(R.mipmap.ic_course_card_record_stop);
                updateLeftButton();
                ivRight.setImageResource(R.mipmap.ic_course_card_record_drop);
                ivRight.setVisibility(VISIBLE);
                cpbCenter.setVisibility(VISIBLE);
                cpbLeft.setVisibility(GONE);
                break;
            case DefAudio:
                ivCenter.setImageResource(R.mipmap.ic_course_card_record_start);
                ivLeft.setImageResource(R.mipmap.ic_course_card_replay_pause);
                ivLeft.setVisibility(VISIBLE);
                updateRightButton();
                cpbCenter.setVisibility(GONE);
                cpbLeft.setVisibility(VISIBLE);
                break;
            case UserAudio:
                ivCenter.setImageResource(R.mipmap.ic_course_card_record_start);
                updateLeftButton();
                ivRight.setImageResource(R.mipmap.ic_course_card_replay_pause);
                ivRight.setVisibility(VISIBLE);
                cpbCenter.setVisibility(GONE);
                cpbLeft.setVisibility(GONE);
                cpbRight.setVisibility(VISIBLE);
                return;
        }
        cpbRight.setVisibility(GONE);
    }

    private void updateLeftButton() {
        if (!TextUtils.isEmpty(defUrl)) {
            ivLeft.setVisibility(VISIBLE);
            ivLeft.setImageResource(R.mipmap.ic_course_card_ori_play);
        } else {
            ivLeft.setVisibility(GONE);
        }
    }

    private void updateRightButton() {
        if (recordingFile != null && recordingFile.exists()) {
            ivRight.setImageResource(R.mipmap.ic_course_card_replay_play);
            ivRight.setVisibility(VISIBLE);
        } else {
            ivRight.setVisibility(GONE);
        }
    }

    public void disableLeftClick() {
        ivLeft.setClickable(false);
    }

    /**
     * Resolves the local recording file, then takes the front-side fields when isUserRecord is
     * true and the back-side fields otherwise. The whole view is hidden when listening is disabled
     * for that side. It then redraws and builds a new recordAnimator.
     */
    public void bindRecord(int cardIndex, RecordingState state, CardItem cardItem, boolean isUserRecord) {
        this.isUserRecord = isUserRecord;
        recordingFile = CacheDirectories.getAudioFile(cardIndex, cardItem, isUserRecord);
        this.state = state;
        this.cardItem = cardItem;

        if (isUserRecord) {
            defUrl = cardItem.frontListenFile;
            durationSeconds = cardItem.frontRecordTime;
            if (!cardItem.isFrontListenEnabled()){
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            defUrl = cardItem.backListenFile;
            durationSeconds = cardItem.backRecordTime;
            if (!cardItem.isBackListenEnabled()){
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
        refreshViews();

        // Animates elapsed seconds from 0 to durationSeconds in real time. With 30 s, the update
        // at 15 s sets the centre ring to 15 × 100 / 30 = 50 percent.
        recordAnimator = ValueAnimator.ofFloat(0f, durationSeconds);
        recordAnimator.setDuration(durationSeconds * 1000L);
        recordAnimator.setInterpolator(new LinearInterpolator());
        recordAnimator.addUpdateListener(animation -> {
            progressValue = (float) animation.getAnimatedValue();
            float progress = progressValue * 100f / durationSeconds;
            cpbCenter.setProgress(progress);
        });
        // When this animator ends or is cancelled, RecordingAnimatorListener is notified for this
        // view.
        recordAnimator.addListener(new RecordingAnimatorListener(this));
    }

    public void enableLeftClick() {
        ivLeft.setClickable(true);
    }

    /**
     * Switches to DefAudio and fills the left ring over progressDurationMs. Any earlier play
     * animation is cancelled first, so only one ring runs at a time. For 2000 ms, the value 500
     * gives 25 percent.
     */
    public void startDefAudioProgress(int progressDurationMs) {
        state = RecordingState.DefAudio;
        refreshViews();

        if (playAnimator != null) {
            playAnimator.cancel();
        }
        playAnimator = ValueAnimator.ofFloat(0f, progressDurationMs);
        playAnimator.setDuration(progressDurationMs);
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float progress = value * 100f / progressDurationMs;
            cpbLeft.setProgress(progress);
        });
        playAnimator.start();
    }

    /**
     * Restarts recordAnimator from zero. If bindRecord has not run yet, only the state and icons
     * change.
     */
    public void startRecordingTimer() {
        state = RecordingState.Recording;
        refreshViews();

        if (recordAnimator != null) {
            if (recordAnimator.isRunning()) recordAnimator.cancel();
            recordAnimator.start();
        }
    }

    /**
     * Works like startDefAudioProgress but fills the right ring, which refreshViews keeps visible
     * in UserAudio.
     */
    public void startUserAudioProgress(int progressDurationMs) {
        state = RecordingState.UserAudio;
        refreshViews();

        if (playAnimator != null) {
            playAnimator.cancel();
        }
        playAnimator = ValueAnimator.ofFloat(0f, progressDurationMs);
        playAnimator.setDuration(progressDurationMs);
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float progress = value * 100f / progressDurationMs;
            cpbRight.setProgress(progress);
        });
        playAnimator.start();
    }

    /**
     * Returns to Idle, stops the play-ring animation and re-enables the left button that
     * disableLeftClick may have blocked.
     */
    public void resetToIdle() {
        state = RecordingState.Idle;
        refreshViews();
        if (playAnimator != null) {
            playAnimator.cancel();
        }
        enableLeftClick();
    }

    /**
     * Goes from Recording back to Idle. cancel is called only while recordAnimator is still
     * running.
     */
    public void stopRecordingTimer() {
        state = RecordingState.Idle;
        refreshViews();

        if (recordAnimator != null && recordAnimator.isRunning()) {
            recordAnimator.cancel();
        }
    }

    public String getDefUrl() {
        return defUrl;
    }

    /**
     * Returns null before bindRecord has set a card.
     */
    public String getOss() {
        if (cardItem != null) {
            return cardItem.ossPath;
        } else {
            return null;
        }
    }

    public File getRecordingFile() {
        return recordingFile;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the ImageView and progress-bar fields through RecordingView_ViewBinding. Every
        // method that touches those fields needs this done first.
        ButterKnife.bind(this);
    }

    /**
     * Outside Recording, the listener gets onUserAudioPlay and then onRecordStart with the side
     * flag. During Recording it gets onRecordToggle with deleteFile false. Without a listener the
     * tap does nothing.
     */
    public void onRecordCenterClick() {
        if (state == RecordingState.Idle || state == RecordingState.UserAudio || state == RecordingState.DefAudio) {
            if (listener != null) {
                listener.onUserAudioPlay(this);
                listener.onRecordStart(this, isUserRecord);
            }
        } else if (state == RecordingState.Recording) {
            if (listener != null) {
                listener.onRecordToggle(this, false);
            }
        }
    }

    public void onRecordLeftClick() {
        // The tap is dropped while DisplayUtils.isThirdIntervalDue() returns true.
        if (DisplayUtils.isThirdIntervalDue()) {
            return;
        }

        // Plays the reference audio from Idle or UserAudio and stops it in DefAudio. The tap does
        // nothing while recording.
        if (state == RecordingState.Idle || state == RecordingState.UserAudio) {
            if (listener != null) {
                listener.onDefAudioPlay(this);
            }
        } else if (state == RecordingState.DefAudio) {
            if (listener != null) {
                listener.onDefAudioStop(this);
            }
        }
    }

    public void onRecordRightClick() {
        if (DisplayUtils.isThirdIntervalDue()) {
            return;
        }

        // Calls onDefAudioStart in Idle or DefAudio. In Recording, where this button shows the
        // drop icon, it ends the recording with deleteFile true. In UserAudio it calls
        // onUserAudioPlay.
        if (state == RecordingState.Idle || state == RecordingState.DefAudio) {
            if (listener != null) {
                listener.onDefAudioStart(this);
            }
        } else if (state == RecordingState.Recording) {
            if (listener != null) {
                listener.onRecordToggle(this, true);
            }
        } else if (state == RecordingState.UserAudio) {
            if (listener != null) {
                listener.onUserAudioPlay(this);
            }
        }
    }

    /**
     * Has the same effect as assigning the public listener field.
     */
    public void setCallback(RecordingListener callback) {
        this.listener = callback;
    }

    /**
     * Receives the mapped button taps, and every call passes the view it came from.
     */
    public interface RecordingListener {
        void onDefAudioStart(RecordingView view);

        void onDefAudioStop(RecordingView view);

        void onDefAudioPlay(RecordingView view);

        void onUserAudioPlay(RecordingView view);

        void onRecordStart(RecordingView view, boolean isUserRecord);

        void onRecordToggle(RecordingView view, boolean deleteFile);
    }
}
