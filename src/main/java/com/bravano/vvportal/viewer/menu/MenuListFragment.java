/*
 * Lists the book's menu entries with indented titles and page numbers, and passes a tapped entry's
 * page to BookActivity through MenuClickListener. onCreateView reads viewerState, and
 * onActivityCreated builds the adapter from it and attaches it through a posted
 * SetMenuAdapterRunnable. When the state has no menu the list is empty. In trial mode entries past
 * trialPageLimit are drawn grey and their taps are ignored.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;

public class MenuListFragment extends BaseFragment {
    private BookActivity activity;
    private ViewerState bookData;
    RecyclerView recyclerView;

    public static MenuListFragment newInstance() {
        return new MenuListFragment();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewer_fragement_menu_menu, container, false);

        // Needs activity from onAttachContext; bind and onClick later read trialMode and
        // trialPageLimit from this state.
        bookData = activity.viewerState;

        bindViews(rootView);
        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set recyclerView and bookData.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With hasMenu false the adapter gets null and substitutes an empty list.
        ArrayList<BookMenuItem> menuList = bookData.hasMenu ? bookData.menuItems : null;
        // The activity serves as both the inflater's Context and the MenuClickListener.
        MenuAdapter menuAdapter = new MenuAdapter(activity, activity, menuList);
        recyclerView.post(new SetMenuAdapterRunnable(this, menuAdapter));
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_menu_menu);
    }

    public interface MenuClickListener {
        void onMenuClick(int page);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        private TextView titleView, pageView;
        private int page;
        private MenuClickListener clickListener;

        public MenuViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_viewer_bookmark_title);
            pageView = itemView.findViewById(R.id.tv_viewer_bookmark_page);
        }

        public void bind(BookMenuItem item) {
            this.page = item.page;
            StringBuilder title = new StringBuilder();
            // Indent nested entries by their level
            switch (item.level) {
                // Level 1 gets two spaces and level 2 four; any other level gets none. For
                // example, level 2 with title "Intro" shows as "    Intro".
                case 1:
                    title.append("  ");
                    break;
                case 2:
                    title.append("  ");
                    title.append("  ");
                    break;
                default:
                    break;
            }
            title.append(item.title);
            // Colours are set in both branches because holders are recycled. With trialPageLimit
            // 10 in trial mode, page 10 is black and page 11 grey.
            if (bookData.trialMode && item.page > bookData.trialPageLimit) {
                titleView.setTextColor(Color.GRAY);
                pageView.setTextColor(Color.GRAY);
            } else {
                titleView.setTextColor(Color.BLACK);
                pageView.setTextColor(Color.BLACK);
            }
            titleView.setText(title.toString());
            // Shows the raw page number, unlike the bookmark rows, which format it through a
            // string resource.
            pageView.setText(String.valueOf(item.page));
        }

        public void setClickListener(MenuClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // Same test as bind: in trial mode with limit 10, a tap on page 11 is dropped.
            if (clickListener != null && (!bookData.trialMode || page <= bookData.trialPageLimit)) {
                clickListener.onMenuClick(page);
            }
        }
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        private final ArrayList<BookMenuItem> items;
        private MenuClickListener clickListener;

        private final LayoutInflater inflater;

        public MenuAdapter(Context context, MenuClickListener clickListener, ArrayList<BookMenuItem> items) {
            inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;
            // A null list becomes empty; otherwise the caller's list object is kept.
            if (items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items = items;
            }
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            BookMenuItem item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the bookmark row layout, so the holder looks up the same view ids.
            View itemView = inflater.inflate(R.layout.viewer_item_menu_bookmark, parent, false);
            MenuViewHolder holder = new MenuViewHolder(itemView);
            holder.setClickListener(clickListener);

            return holder;
        }
    }
}
