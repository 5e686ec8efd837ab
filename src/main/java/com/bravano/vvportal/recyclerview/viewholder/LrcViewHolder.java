package com.bravano.vvportal.recyclerview.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.app.R;

import com.bravano.vvportal.multimedia.lrc.LrcLine;

public class LrcViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView lineView;
    private final LrcItemListener listener;
    private int position;
    private boolean unsynced;

    public LrcViewHolder(View itemView, LrcItemListener listener) {
        super(itemView);
        this.listener = listener;
        lineView = itemView.findViewById(R.id.tv_lrc_line);
        itemView.setOnClickListener(this);
    }

    public void bind(LrcLine line, int position, boolean unsynced) {
        this.position = position;
        this.unsynced = unsynced;
        lineView.setText(line.text);
        lineView.setTextColor(line.highlighted && !unsynced ? Color.WHITE : Color.GRAY);
    }

    @Override
    public void onClick(View v) {
        if (!unsynced && listener != null) {
            listener.onLineClick(position);
        }
    }

    public interface LrcItemListener {
        void onLineClick(int index);
    }
}
