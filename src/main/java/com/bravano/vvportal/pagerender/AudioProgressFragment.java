/*
 * Shows a dialog with a seek bar and elapsed/total time for the audio currently playing in
 * BookActivity, and closes itself three seconds after the last interaction. onCreateView must run
 * its steps in order: initState creates the handler and dismiss task that scheduleProgressUpdate
 * later posts, and views are bound before the listener is attached. Progress broadcasts move the
 * bar while the user is not dragging. A drag cancels the timer, and releasing it asks bookActivity
 * to seek and restarts the timer. onDestroyView undoes the receiver, the timer and the showing
 * flag.
 */
package com.bravano.vvportal.pagerender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.touchv.portal.R;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.launch.MediaHelper;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.DialogSizeHelper;

public class AudioProgressFragment extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {

    private Handler handler;

    /**
     * Seek bar scale read from resources; every time-to-bar and bar-to-time conversion uses it.
     */
    private int maxProgress;
    //对话框控件
    private SeekBar progressBar;
    private TextView currentTimeText, totalTimeText;

    //标识
    private int baseTime, currentTime, endTime;
    private float playbackRate;
    private int linkId;
    private int urlIndex;
    private boolean ready;//当前音频是否加载完毕 如果没加载完毕 收到音频进度广播后 不处理res数据

    private BookActivity bookActivity;
    /**
     * True while a finger is on the seek bar, so incoming broadcasts don't move the bar under the
     * user's drag.
     */
    private boolean tracking;
    private ProgressReceiver progressReceiver;
    private ProgressRunnable progressTask;
    /**
     * Reset when a touch starts; onStopTrackingTouch seeks only if a user-caused change happened
     * during that touch.
     */
    private boolean seekFromUser;

    private void bindViews(View view) {
        currentTimeText = (TextView) view.findViewById(R.id.tv_audio_prg_cur_time);
        progressBar = (SeekBar) view.findViewById(R.id.sb_audio_progress);
        totalTimeText = (TextView) view.findViewById(R.id.tv_audio_prg_total_time);
    }

    public static AudioProgressFragment newInstance() {
        return new AudioProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DialogSizeHelper.setCancelable(this, true);
        View view = inflater.inflate(R.layout.fragment_audio_progress, container, false);
        //初始化变量
        initState();
        //绑定控件
        bindViews(view);
        //绑定监听
        bindSeekBarListener();

        //注册播放进度广播
        registerProgressReceiver();

        //分离参数字符串
        applyAudioParams(bookActivity.getAudioParams());
        //启动定时任务 自动关闭
        scheduleProgressUpdate();

        // Cleared again in onDestroyView, so the flag follows the dialog's view lifetime.
        bookActivity.viewerState.audioProgressShowing = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogSizeHelper.setAudioProgressSize(getDialog(), getResources());
    }

    private void scheduleProgressUpdate() {
        cancelProgressUpdate();
        // Removing first means each call restarts the three-second countdown rather than adding a
        // second dismiss.
        handler.postDelayed(progressTask, 3000);
    }

    private void cancelProgressUpdate() {
        handler.removeCallbacks(progressTask);
    }

    private void registerProgressReceiver() {
        progressReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravano.vvportal.viewer.media.audio.progress.response");
        BroadcastHelper.registerReceiver(progressReceiver, filter);
    }

    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.bravano.vvportal.viewer.media.audio.progress.response")) {
                //音频播放进度 返回的播放时间
                int currentTimeRes = intent.getIntExtra("KEY_AUDIO_PARAM_CURRENT_TIME", currentTime);
                int linkIdRes = intent.getIntExtra("KEY_AUDIO_PARAM_LINK_ID", 0);
                int urlIndexRes = intent.getIntExtra("KEY_AUDIO_PARAM_URL_INDEX", 0);
                // Drops broadcasts for another link or URL index, broadcasts that arrive mid-drag,
                // and broadcasts that arrive before the parameters parsed.
                if (!tracking && ready && linkId == linkIdRes && urlIndex == urlIndexRes) {
                    // Broadcast times are absolute and converted to relative: baseTime 1000,
                    // response 4000 and endTime 10000 give currentTime 3000, progress 0.3, so bar
                    // 30 if maxProgress is 100.
                    currentTime = currentTimeRes - baseTime;
                    float progress = ((float) currentTime) / endTime;
                    progressBar.setProgress((int) (progress * maxProgress));
                }
            }
        }
    }

    private void initState() {
        maxProgress = getResources().getInteger(R.integer.seek_bar_max);
        ready = false;
        handler = new Handler();
        progressTask = new ProgressRunnable();
    }

    class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            dismiss();
        }
    }

    // Params: base time, current time, end time, playback rate, link id, url index
    private void applyAudioParams(String[] audioParams) {
        // Any other array length leaves every field at its default and ready false.
        if (audioParams != null && audioParams.length == 6) {
            try {
                baseTime = TextUtils.isEmpty(audioParams[0]) ? 0 : Integer.parseInt(audioParams[0]);
                int current = TextUtils.isEmpty(audioParams[1]) ? 0 : Integer.parseInt(audioParams[1]);
                int end = TextUtils.isEmpty(audioParams[2]) ? 0 : Integer.parseInt(audioParams[2]);
                playbackRate = TextUtils.isEmpty(audioParams[3]) ? 0 : Float.parseFloat(audioParams[3]);
                linkId = TextUtils.isEmpty(audioParams[4]) ? 0 : Integer.parseInt(audioParams[4]);
                urlIndex = TextUtils.isEmpty(audioParams[5]) ? 0 : Integer.parseInt(audioParams[5]);
                // Reached only when all six fields parse; a NumberFormatException skips it, so the
                // receiver and seek callbacks stay inert.
                ready = true;
                // Both times become offsets from baseTime: base 2000, current 5000 and end 62000
                // give 3000 and 60000.
                currentTime = current - baseTime;
                endTime = end - baseTime;
                setCurrentTimeText(currentTime);
                setTotalTimeText(endTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseAudioProgress() {
        cancelProgressUpdate();
        dismiss();
    }

    private void setCurrentTimeText(int currentTime) {
        MediaHelper.setDurationText(currentTimeText, currentTime);
    }

    private void setTotalTimeText(int totalTime) {
        MediaHelper.setDurationText(totalTimeText, totalTime);
    }

    private void bindSeekBarListener() {
        progressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onAttachContext(Context context) {
        // Runs before onCreateView reads bookActivity; a host that isn't a BookActivity fails this
        // cast.
        bookActivity = (BookActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(progressReceiver);
        // Clears the pending auto-dismiss so it can't fire after the view is gone.
        handler.removeCallbacksAndMessages(null);
        bookActivity.viewerState.audioProgressShowing = false;
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!ready) return;

        seekFromUser = fromUser;
        // Maps the bar position back to a time relative to baseTime, with endTime as the full
        // span.
        int currentTimePercent = MediaHelper.calcProgressPercent(
                progress, maxProgress, endTime);
        currentTime = currentTimePercent;
        setCurrentTimeText(currentTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        seekFromUser = false;
        cancelProgressUpdate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!ready) return;
        tracking = false;
        if (seekFromUser) {
            int progress = progressBar.getProgress();
            int currentTimePercent = MediaHelper.calcProgressPercent(
                    progress, maxProgress, endTime);
            currentTime = currentTimePercent;
            // Adds baseTime back so the activity receives an absolute position for this link and
            // URL index.
            bookActivity.seekAudio(currentTime + baseTime, linkId, urlIndex);
        }
        scheduleProgressUpdate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; code that still runs after this and reads bookActivity would hit
        // null.
        bookActivity = null;
    }
}
