package com.bravano.vvportal.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.app.R;

import com.bravano.vvportal.model.ClassroomInfo;

import java.util.List;

public class ClassroomAdapter extends RecyclerView.Adapter<ClassroomHolder> {
    private final List<ClassroomInfo> infos;

    public ClassroomAdapter(List<ClassroomInfo> infos) {
        this.infos = infos;
    }

    @Override
    public ClassroomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_classroom, parent, false);
        return new ClassroomHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassroomHolder holder, int position) {
        holder.bindData(infos.get(position));
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }
}
