package com.bravano.vvportal.viewer.link;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;

/**
 * Shows the linked image area (x, y, w, h) of the current page enlarged over the whole screen; a tap closes it.
 */
public class ImageLinkFragment extends BaseFragment {
    private int width, height, x, y;
    private Bitmap bitmap;

    public static ImageLinkFragment newInstance(int w, int h, int x, int y) {
        ImageLinkFragment fragment = new ImageLinkFragment();
        Bundle args = new Bundle();
        args.putInt("w", w);
        args.putInt("h", h);
        args.putInt("x", x);
        args.putInt("y", y);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            width = args.getInt("w");
            height = args.getInt("h");
            x = args.getInt("x");
            y = args.getInt("y");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_layout_fullscreen_image, container, false);
        view.setOnClickListener(v -> getParentFragmentManager().popBackStack());

        bitmap = capturePage();
        if (bitmap != null) {
            ImageView imageView = new ImageView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            ((ViewGroup) view).addView(imageView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private Bitmap capturePage() {
        View page = getActivity() == null ? null : getActivity().findViewById(R.id.vp_viewer_epub);
        if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
            return null;
        }
        int left = Math.max(0, Math.min(x, page.getWidth() - 1));
        int top = Math.max(0, Math.min(y, page.getHeight() - 1));
        int w = Math.min(width, page.getWidth() - left);
        int h = Math.min(height, page.getHeight() - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap area = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(area);
        canvas.translate(-left, -top);
        page.draw(canvas);
        return area;
    }
}
