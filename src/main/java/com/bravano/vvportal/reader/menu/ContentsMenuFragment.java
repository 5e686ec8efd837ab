/*
 * Lists the book's table of contents in the reader menu and hands a tapped entry to the viewer.
 * The EpubState is read from the arguments in onCreateView, but the list is built in
 * onActivityCreated, after the view is bound and onAttachContext has stored the context and
 * activity. Each row indents its title by outline level, and when the book is locked, entries past
 * freeLimit get a separate color and their taps are ignored.
 */
package com.bravano.vvportal.reader.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.epubx.activity.EPubXView;
import com.bravano.vvportal.epubx.activity.model.ContentsItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;

import java.util.ArrayList;

public class ContentsMenuFragment extends BaseFragment {

    private RecyclerView contentsList;
    private Context context;
    private EPubXView viewerActivity;
    private EpubState epubState;

    public static ContentsMenuFragment newInstance(EpubState epubState) {
        ContentsMenuFragment fragment = new ContentsMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("epubState", epubState);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        contentsList.setHasFixedSize(true);
        contentsList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        contentsList.setLayoutManager(new LinearLayoutManager(context));
        // With hasContents false the adapter gets null and shows an empty list, whatever contents
        // holds.
        ArrayList<ContentsItem> items = null;
        if (epubState.hasContents) {
            items = epubState.contents;
        }
        // The object returned by viewerActivity.getSettings() serves as the
        // OnContentsClickListener for every row.
        ContentsAdapter adapter = new ContentsAdapter(context, viewerActivity.getSettings(), items);
        contentsList.post(() -> contentsList.setAdapter(adapter));
    }

    private void bindViews(View view) {
        contentsList = view.findViewById(R.id.rv_menu_menu);
    }

    @Override
    public void onDetach() {
        context = null;
        viewerActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_menu, container, false);
        epubState = (EpubState) getArguments().getSerializable("epubState");
        bindViews(view);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        viewerActivity = (EPubXView) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList needs contentsList, bound in onCreateView, as well as the context and activity
        // stored by onAttachContext.
        setupList();
    }

    public interface OnContentsClickListener {
        void onContentsClick(ContentsItem item);
    }

    class ContentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContentsItem item;
        private OnContentsClickListener listener;

        private TextView titleText;
        private TextView pageText;

        private final int colorInvalid, colorNormal;

        public ContentsViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
            // Both colors are read once per holder from the fragment's resources, so holders must
            // be created while the fragment is attached.
            colorInvalid = ContentsMenuFragment.this.getResources().getColor(R.color.text_outline_title_invalid);
            colorNormal = ContentsMenuFragment.this.getResources().getColor(R.color.text_outline_title);
        }

        private void bindViews(View view) {
            titleText = view.findViewById(R.id.tv_viewer_bookmark_title);
            pageText = view.findViewById(R.id.tv_viewer_bookmark_page);
            // The page number view is hidden on every row, though bind still sets its text and
            // color.
            pageText.setVisibility(View.GONE);
        }

        public void bind(ContentsItem item) {
            if (item == null) return;
            this.item = item;
            StringBuilder title = new StringBuilder();
            // indent by outline level
            switch (item.level) {
                case 2:
                    title.append("  ");
                case 1:
                    title.append("  ");
            }
            title.append(item.title);
            int color = colorNormal;
            // An entry is out of reach only when the book is locked and its pageIndex exceeds
            // freeLimit; with freeLimit 10, page 10 keeps colorNormal and page 11 takes
            // colorInvalid.
            if (epubState.locked && item.pageIndex > epubState.freeLimit) {
                color = colorInvalid;
            }
            titleText.setTextColor(color);
            pageText.setTextColor(color);
            titleText.setText(title.toString());
            pageText.setText(String.valueOf(item.pageIndex));
        }

        public void setListener(OnContentsClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Uses the same test as bind, so a row drawn in colorInvalid never reaches the
            // listener.
            if (listener != null && (!epubState.locked || item.pageIndex <= epubState.freeLimit))
                listener.onContentsClick(item);
        }
    }

    class ContentsAdapter extends RecyclerView.Adapter<ContentsViewHolder> {

        private OnContentsClickListener listener;
        private final LayoutInflater inflater;
        private ArrayList<ContentsItem> items;

        /**
         * A null list becomes an empty one; otherwise the given list is kept as is, which is
         * epubState.contents itself.
         */
        public ContentsAdapter(Context context , OnContentsClickListener listener, ArrayList<ContentsItem> items) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
            this.items = new ArrayList<>();
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public void onBindViewHolder(ContentsViewHolder holder, int position) {
            ContentsItem item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ContentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the bookmark item layout, whose title and page ids bindViews looks up.
            View v = inflater.inflate(R.layout.viewer_item_menu_bookmark, parent, false);
            ContentsViewHolder holder = new ContentsViewHolder(v);
            holder.setListener(listener);
            return holder;
        }
    }
}
