package com.bravano.vvportal.search.view;

import android.content.Context;
import net.sqlcipher.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.pdfsearch.ChapterInfo;
import com.bravano.vvportal.pdfsearch.PageSearchUtil;
import com.bravano.vvportal.pdfsearch.db.ContentDbManager;
import com.bravano.vvportal.pdfsearch.model.PageText;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.state.BookState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ViewerSearchFragment extends BaseFragment {

    public interface Callback {
        void jumpToPage(int pageNo);

        int[] getToolBarBounds();

        void hideToolBar();

        void closeToolBarMenu();
    }

    private Callback callback;
    private BookState bookState;
    private EditText keywordInput;
    private TextView emptyText;
    private final ArrayList<PageText> hits = new ArrayList<>();
    private final HitAdapter adapter = new HitAdapter();
    private SearchTask searchTask;
    private String keyword;

    public static ViewerSearchFragment newInstance() {
        return new ViewerSearchFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        callback = (Callback) context;
        bookState = ((BookActivity) context).bookState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragment_search, container, false);
        keywordInput = view.findViewById(R.id.et_viewer_search);
        emptyText = view.findViewById(R.id.tv_viewer_search_empty);
        RecyclerView list = view.findViewById(R.id.rv_viewer_search);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        keywordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(v.getText().toString());
                return true;
            }
            return false;
        });
        callback.hideToolBar();
        return view;
    }

    @Override
    public void onDestroyView() {
        stopSearch();
        super.onDestroyView();
    }

    public void search(String text) {
        keyword = text == null ? "" : text.trim();
        stopSearch();
        if (TextUtils.isEmpty(keyword)) return;
        searchTask = new SearchTask(bookState.bookId, bookState.bookInfo != null ? bookState.bookInfo.identifier : null,
                bookState.isTrial ? bookState.availablePageCount : bookState.pageCount, keyword, bookState.currentPage);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshSearch() {
        if (!TextUtils.isEmpty(keyword)) search(keyword);
    }

    public void clearSearch() {
        stopSearch();
        keyword = null;
        hits.clear();
        adapter.notifyDataSetChanged();
        if (keywordInput != null) keywordInput.setText("");
        if (emptyText != null) emptyText.setVisibility(View.GONE);
    }

    public void stopSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private void showHits(List<PageText> result) {
        hits.clear();
        if (result != null) hits.addAll(result);
        adapter.notifyDataSetChanged();
        if (emptyText != null) emptyText.setVisibility(hits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static List<ChapterInfo> loadPages(int bookId, String password, int lastPage) {
        ArrayList<ChapterInfo> pages = new ArrayList<>();
        File dbFile = CacheDirectories.getContentDbFile(bookId);
        if (!dbFile.exists()) return pages;
        ContentDbManager manager = new ContentDbManager(dbFile.getAbsolutePath());
        try {
            Cursor cursor = manager.openDatabase(DemoTool.getSearchData(bookId, password))
                    .query("t_content", new String[]{"pageno", "content", "rowRange"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChapterInfo page = new ChapterInfo();
                    page.index = Integer.parseInt(cursor.getString(0));
                    page.title = cursor.getString(1);
                    page.ranges = PageSearchUtil.parseRowRanges(cursor.getString(2));
                    if (page.index <= lastPage) pages.add(page);
                }
                cursor.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            manager.release();
        }
        return pages;
    }

    class SearchTask extends AsyncTask<Void, Void, List<PageText>> {
        private final int bookId;
        private final String password;
        private final int lastPage;
        private final String word;
        private final int currentPage;

        SearchTask(int bookId, String password, int lastPage, String word, int currentPage) {
            this.bookId = bookId;
            this.password = password;
            this.lastPage = lastPage;
            this.word = word;
            this.currentPage = currentPage;
        }

        @Override
        protected List<PageText> doInBackground(Void... voids) {
            List<ChapterInfo> pages = loadPages(bookId, password, lastPage);
            PageSearchUtil.sortPagesByIndex(pages, currentPage);
            return PageSearchUtil.findHighlights(pages, Pattern.quote(word), Color.rgb(255, 106, 0));
        }

        @Override
        protected void onPostExecute(List<PageText> result) {
            if (!isCancelled()) showHits(result);
        }
    }

    class HitAdapter extends RecyclerView.Adapter<HitHolder> {
        @Override
        public HitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer_item_menu_bookmark, parent, false));
        }

        @Override
        public void onBindViewHolder(HitHolder holder, int position) {
            PageText hit = hits.get(position);
            holder.textView.setText(hit.text);
            holder.pageView.setText(getString(R.string.s0027, hit.pageNo));
            holder.itemView.setOnClickListener(v -> callback.jumpToPage(hit.pageNo));
        }

        @Override
        public int getItemCount() {
            return hits.size();
        }
    }

    static class HitHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final TextView pageView;

        HitHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_viewer_bookmark_title);
            pageView = itemView.findViewById(R.id.tv_viewer_bookmark_page);
        }
    }
}
