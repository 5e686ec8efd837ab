package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.launch.SearchResultBroadcaster;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.Map;

public class SearchFragment extends BaseFragment {
    private static final int FLAG_KEYWORD = 90;
    private static final int FLAG_SEARCH = 91;

    private EditText etKeyword;
    private TextView tvTip;
    private ListView lvResult;
    private ListView lvHistory;

    private ItemClickListener itemClickListener;
    private String searchTag;
    private String keyword;
    private final ArrayList<String> hotKeywords = new ArrayList<>();
    private final ArrayList<Book2> books = new ArrayList<>();
    private final ArrayList<String> records = new ArrayList<>();
    private boolean showingBooks;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("search_keyword_success" + searchTag).equals(action)) {
                ArrayList<String> keywords = (ArrayList<String>) intent.getSerializableExtra("KEY_WORKER_DATA");
                if (keywords != null && !keywords.isEmpty()) {
                    hotKeywords.clear();
                    hotKeywords.addAll(keywords);
                    if (!showingBooks) {
                        showHotKeywords();
                    }
                }
            } else if (("search_search_success" + searchTag).equals(action)) {
                ArrayList<Book2> result = (ArrayList<Book2>) intent.getSerializableExtra("KEY_WORKER_DATA");
                showBooks(result != null ? result : new ArrayList<>());
            } else if ("search_return_record".equals(action)) {
                ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA");
                records.clear();
                records.addAll(list != null ? list : new ArrayList<>());
                lvHistory.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, records));
            } else if (("search_search_fail" + searchTag).equals(action)) {
                tvTip.setText(getString(R.string.store2_request_fail, intent.getIntExtra("KEY_WORKER_ERROR_CODE", 0)));
            }
        }
    };

    public static SearchFragment newInstance(String moduleId, long nowTime, String tag, int searchType) {
        Bundle args = new Bundle();
        args.putString("moduleId", moduleId);
        args.putLong("nowTime", nowTime);
        args.putString("tag", tag);
        args.putInt("searchType", searchType);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchTag = getArguments().getString("tag");
        etKeyword = view.findViewById(R.id.et_search_keyword);
        tvTip = view.findViewById(R.id.tv_search_tip);
        lvResult = view.findViewById(R.id.lv_search);
        lvHistory = view.findViewById(R.id.lv_search_history);

        view.findViewById(R.id.btn_search_back).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(R.id.btn_search_go).setOnClickListener(v -> search(etKeyword.getText().toString().trim()));
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(etKeyword.getText().toString().trim());
                return true;
            }
            return false;
        });
        lvResult.setOnItemClickListener((parent, v, position, id) -> {
            if (showingBooks) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(books.get(position));
                }
            } else {
                String word = hotKeywords.get(position);
                etKeyword.setText(word);
                search(word);
            }
        });

        lvHistory.setOnItemClickListener((parent, v, position, id) -> {
            String word = records.get(position);
            etKeyword.setText(word);
            search(word);
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("search_keyword_success" + searchTag);
        filter.addAction("search_search_success" + searchTag);
        filter.addAction("search_search_fail" + searchTag);
        filter.addAction("search_return_record");
        BroadcastHelper.registerReceiver(receiver, filter);
        BroadcastHelper.sendBroadcast(new Intent("search_get_record"));

        loadHotKeywords();
        return view;
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(receiver);
        VVPApplication.instance.cancelRequests(searchTag);
        super.onDestroyView();
    }

    private void loadHotKeywords() {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ArrayList<String> cached = BookItemFactory.getInstance().getSearchKeywords(accessor);
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded() && hotKeywords.isEmpty()) {
                        hotKeywords.addAll(cached);
                        if (!showingBooks) {
                            showHotKeywords();
                        }
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
        if (!ApiClient.isNetworkAvailable()) {
            return;
        }
        try {
            ApiClient.loadHotKeywords(searchTag, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    SearchResultBroadcaster.startSearch(FLAG_KEYWORD, response, searchTag);
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void search(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        keyword = word;
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookItemFactory.getInstance().saveSearchRecord(accessor, word);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
            BroadcastHelper.sendBroadcast(new Intent("search_get_record"));
        });
        if (!ApiClient.isNetworkAvailable()) {
            tvTip.setText(R.string.store2_net_error);
            return;
        }
        tvTip.setText(null);
        try {
            ApiClient.searchKeyword(searchTag, word, VVPApplication.instance.appInfo.companyId, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    SearchResultBroadcaster.searchInBackground(FLAG_SEARCH, response, searchTag);
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    if (isAdded()) {
                        tvTip.setText(R.string.store2_net_error);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            tvTip.setText(R.string.store2_net_error);
        }
    }

    private void showHotKeywords() {
        tvTip.setText(hotKeywords.isEmpty() ? null : getString(R.string.store2_search_hot));
        lvResult.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, hotKeywords));
    }

    private void showBooks(ArrayList<Book2> result) {
        showingBooks = true;
        books.clear();
        books.addAll(result);
        ArrayList<String> titles = new ArrayList<>();
        for (Book2 book : books) {
            titles.add(book.description);
        }
        tvTip.setText(books.isEmpty() ? getString(R.string.store2_search_empty, keyword)
                : getString(R.string.store2_search_count, books.size(), keyword));
        lvResult.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
    }
}
