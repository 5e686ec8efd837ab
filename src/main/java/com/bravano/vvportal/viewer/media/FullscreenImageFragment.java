/*
 * Shows one page image full screen, sized to the page it came from. newInstance stores the image
 * path and page size as arguments, and onCreate reads them back and creates a Handler bound to
 * this fragment. onCreateView inflates the layout, makes a tap on the container act as back, shows
 * the loading indicator and starts ImageLoadThread. That thread fills bitmap, or isGif and gifUrl,
 * then sends an empty message. handleMessage hides the loading indicator and lazily adds an
 * ImageView for whichever kind arrived. The destroyed flag stops a late message from touching
 * views or the activity after detach.
 */
package com.bravano.vvportal.viewer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.BaseFragment;

public class FullscreenImageFragment extends BaseFragment implements Handler.Callback {
    BookActivity activity;
    private RelativeLayout container;
    private ImageView fullImageView, fitImageView;
    String imagePath;
    Bitmap bitmap;
    Handler handler;
    float pageWidth, pageHeight;
    /**
     * Set in onDetach and cleared in every onCreateView; handleMessage checks it because activity
     * is null once detached.
     */
    private boolean destroyed;
    /**
     * Written by the loader thread with the local path returned by downloadImage, not a remote
     * address; isGif decides whether it or bitmap is shown.
     */
    String gifUrl;
    boolean isGif;

    private void setupBackClick() {
        container.setOnClickListener(v -> activity.onBackPressed());
    }

    private void loadImage() {
        // Hidden only in handleMessage, which the thread triggers even when loading fails.
        activity.showLoading();
        new ImageLoadThread(this).start();
    }

    public static FullscreenImageFragment newInstance(String imagePath,
                                                      float pageWidth, float pageHeight) {
        FullscreenImageFragment fragment = new FullscreenImageFragment();
        Bundle args = new Bundle();

        args.putString("imagePath", imagePath);
        args.putFloat("pageW", pageWidth);
        args.putFloat("pageH", pageHeight);

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        container = (RelativeLayout) view.findViewById(R.id.rl_fullscreen_image_view);
    }

    @Override
    public void onDestroy() {
        // Drops a load-complete message still queued, so it is not delivered after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        destroyed = true;
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_layout_fullscreen_image, container, false);
        // Reset so a recreated view receives results again.
        destroyed = false;
        bindViews(view);
        setupBackClick();
        loadImage();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Host must be a BookActivity, otherwise the cast throws ClassCastException.
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments imagePath stays null and both page sizes stay 0.
        if (args != null) {
            imagePath = args.getString("imagePath");
            pageWidth = args.getFloat("pageW");
            pageHeight = args.getFloat("pageH");
        }
        // Handler(this) binds to the looper of the thread running onCreate, so handleMessage runs
        // where views may be changed.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!destroyed) {
            activity.dismissLoading();
            if (isGif) {
                // Created on the first result and reused afterwards; -1 is MATCH_PARENT.
                if (fullImageView == null) {
                    fullImageView = new ImageView(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fullImageView.setLayoutParams(params);
                    container.addView(fullImageView);
                }

                // Null when the download returned no path; the view stays empty.
                if (gifUrl != null) {
                    ImageLoader.with(this).load(gifUrl).into(fullImageView);
                }
            } else {
                if (fitImageView == null) {
                    fitImageView = new ImageView(activity);
                    container.addView(fitImageView);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fitImageView.setLayoutParams(params);
                    fitImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // Null when downloading or decoding failed, so only the loading indicator is
                // removed.
                if (bitmap != null) {
                    fitImageView.setImageBitmap(bitmap);
                }
            }
        }
        // Returning false lets Handler fall through to its own handleMessage.
        return false;
    }
}
