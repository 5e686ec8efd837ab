/*
 * Shows a cover image with the current and next track names, and fades the cover in while a page
 * loads and out when loading finishes. On attach it registers itself with the host
 * MultimediaActivity as that activity's PageLoadCallback, and on detach it unregisters. The
 * activity then drives it through onLoadStart, onLoadFinished, onPageChanged, onBitmapLoaded and
 * onSourceResolved. Whether the cover is showing is kept in coverShown, which survives recreation
 * through the saved-state bundle.
 */
package com.bravano.vvportal.multimedia.cover;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.portal.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.reader.callback.PageLoadCallback;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.util2.ViewUtils;

public class MultimediaCoverFragment extends BaseFragment implements PageLoadCallback {

    private MultimediaActivity activity;

    private TextView trackNameView, nextTrackView;

    private ImageView coverView;

    private boolean coverShown;

    private ObjectAnimator showAnimator, hideAnimator;

    public static MultimediaCoverFragment newInstance() {
        Bundle bundle = new Bundle();
        MultimediaCoverFragment fragment = new MultimediaCoverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multimedia_main, container, false);

        // Restoring must come before toggleCover, which picks its fade from coverShown; binding
        // must also come first, because the animators target coverView.
        restoreState(savedInstanceState);

        bindViews(v);

        toggleCover();

        return v;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast assumes the host is a MultimediaActivity; toggleCover and onDetach later use
        // this reference.
        activity = ((MultimediaActivity) getActivity());
        activity.setPageLoadCallback(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.bravano.vvportal.viewer.fragment:key.cover.is.show", coverShown);
    }

    private void toggleCover() {

        // Both fades run for 300 ms on the view's alpha property. These animators are created only
        // here, so onLoadStart and onLoadFinished expect onCreateView to have run.
        showAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 0f, 1f).setDuration(300);

        hideAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0).setDuration(300);

        // After recreation this replays the fade for the restored flag: a saved true fades the
        // cover in, while a fresh start fades it out.
        if (coverShown) {
            showAnimator.start();
            coverShown = true;
        } else {
            hideAnimator.start();
            coverShown = false;
        }

        // The host re-reads its toolbar and controls once the cover state is settled.
        activity.refreshToolbar();
        activity.refreshControls();
    }

    private void bindViews(View view) {
        trackNameView = view.findViewById(R.id.tv_multimedia_track_name);
        nextTrackView = view.findViewById(R.id.tv_multimedia_next_track);
        coverView = view.findViewById(R.id.iv_multimedia_cover);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys default to false, so the cover starts hidden.
            coverShown = savedInstanceState.getBoolean("com.bravano.vvportal.viewer.fragment:key.cover.is.show", false);
        } else {
            coverShown = false;
        }
    }

    @Override
    public void onDetach() {
        if (activity != null) {
            // Clearing the callback stops the activity from calling into a fragment that is no
            // longer attached.
            activity.setPageLoadCallback(null);
        }
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPageChanged(int srcId) {
        if (coverView != null) {
            coverView.setImageResource(srcId);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (coverView != null) {
            coverView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadStart() {
        // The flag guards against restarting the fade-in when loads overlap.
        if (!coverShown) {
            showAnimator.start();
            coverShown = true;
        }
    }

    @Override
    public void onLoadFinished() {
        if (coverShown) {
            hideAnimator.start();
            coverShown = false;
        }
    }

    @Override
    public void onSourceResolved(String id, String nameCurrent, String nameNext) {
        // With no next-track name a fixed string resource is shown; otherwise sts_17010 is used as
        // a format pattern with the name filled in.
        if (TextUtils.isEmpty(nameNext)) {
            ViewUtils.setText(nextTrackView, getString(R.string.sts_17004));
        } else {
            String txt = String.format(getString(R.string.sts_17010), nameNext);
            ViewUtils.setText(nextTrackView, txt);
        }
        ViewUtils.setText(trackNameView, nameCurrent);
    }

}
