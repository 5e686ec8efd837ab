package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.imageload.CountUpdateListener;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.MoreBroadcaster;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreBookFragment extends BaseFragment {
    private ListView bookList;
    private ProgressBar progressBar;

    private CountUpdateListener countUpdateListener;
    private ItemClickListener itemClickListener;
    private RefreshListener refreshListener;

    private final List<Book2> books = new ArrayList<>();

    // a category's books come from MoreBroadcaster (72908 parsed by parseBookGroups)
    private final BroadcastReceiver moreReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            onBooksLoaded((List<Book2>) intent.getSerializableExtra("KEY_WORKER_DATA"));
        }
    };

    public static MoreBookFragment newInstance(int subscribeId, String subscribeImg, int categoryId, String categoryImg, int categoryType, String schoolIds, long nowTime, Channel channel) {
        Bundle args = new Bundle();
        args.putInt("subscribeId", subscribeId);
        args.putString("subscribeImg", subscribeImg);
        args.putInt("categoryId", categoryId);
        args.putString("categoryImg", categoryImg);
        args.putInt("categoryType", categoryType);
        args.putString("schoolIds", schoolIds);
        args.putLong("time", nowTime);
        args.putSerializable("channel", channel);
        MoreBookFragment f = new MoreBookFragment();
        f.setArguments(args);
        return f;
    }

    public void setListeners(CountUpdateListener countUpdateListener, ItemClickListener itemClickListener, RefreshListener refreshListener) {
        this.countUpdateListener = countUpdateListener;
        this.itemClickListener = itemClickListener;
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Channel channel = (Channel) args.getSerializable("channel");
        View view = inflater.inflate(R.layout.fragment_more_book, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(channel != null && !TextUtils.isEmpty(channel.title)
                ? channel.title : getString(R.string.detail_more_books));
        view.findViewById(R.id.detail_back).setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        ImageView headerView = view.findViewById(R.id.detail_cover);
        String headerImg = args.getInt("categoryId") > 0 ? args.getString("categoryImg") : args.getString("subscribeImg");
        if (TextUtils.isEmpty(headerImg)) {
            headerView.setVisibility(View.GONE);
        } else {
            ImageLoader.display(headerView, headerView, headerImg, 0);
        }
        bookList = view.findViewById(R.id.detail_list);
        progressBar = view.findViewById(R.id.detail_progress);
        bookList.setOnItemClickListener((parent, v, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(books.get(position));
            }
        });
        books.clear();
        if (channel != null && channel.sections != null) {
            int categoryId = args.getInt("categoryId");
            for (Series series : channel.sections) {
                if (series.bookList == null) {
                    continue;
                }
                for (Book2 book : series.bookList) {
                    if (categoryId <= 0 || book.categoryId == categoryId) {
                        books.add(book);
                    }
                }
            }
        }
        showBooks();
        requestBooks();
        return view;
    }

    private void requestBooks() {
        Bundle args = getArguments();
        if (args.getInt("categoryId") > 0) {
            Channel channel = (Channel) args.getSerializable("channel");
            IntentFilter filter = new IntentFilter("more_success" + getTag());
            filter.addAction("more_fail" + getTag());
            BroadcastHelper.registerReceiver(moreReceiver, filter);
            try {
                ApiClient.loadCategoryBooks(getTag(), channel == null ? 0 : channel.channelId, args.getInt("categoryId"),
                        VVPApplication.instance.appInfo.companyId, VVPApplication.instance.appInfo.companyIdentifier, 1,
                        new ResultCallback() {
                            @Override
                            public void onResult(String response, Map<String, String> params) {
                                MoreBroadcaster.startMoreTask(getTag(), response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorLogger.log(e);
                                onBooksLoaded(null);
                            }
                        });
            } catch (Exception e) {
                ErrorLogger.log(e);
                onBooksLoaded(null);
            }
            return;
        }
        if (books.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        HashMap<String, String> bookKeys = new HashMap<>();
        HashMap<String, String> companyIdentifiers = new HashMap<>();
        for (Book2 book : books) {
            bookKeys.put(String.valueOf(book.id), book.identifier);
            companyIdentifiers.put(String.valueOf(book.id), book.companyIdentifier);
        }
        try {
            ApiClient.loadMoreBookInfo(bookKeys, companyIdentifiers, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    VVPApplication.instance.executor.execute(() -> {
                        BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
                        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
                        List<Book2> loaded = null;
                        try {
                            loaded = ApiResponseParser.parseBookList(shelf, viewer, response);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        } finally {
                            ViewerDbManager.getInstance().release();
                            BookshelfDbManager.getInstance().release();
                        }
                        final List<Book2> result = loaded;
                        bookList.post(() -> onBooksLoaded(result));
                    });
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    onBooksLoaded(null);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            onBooksLoaded(null);
        }
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.unregisterReceiver(moreReceiver);
        super.onDestroyView();
    }

    private void onBooksLoaded(List<Book2> loaded) {
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (loaded != null && !loaded.isEmpty()) {
            books.clear();
            books.addAll(loaded);
            showBooks();
        }
    }

    private void showBooks() {
        List<String> names = new ArrayList<>();
        for (Book2 book : books) {
            names.add(book.description);
        }
        bookList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        if (countUpdateListener != null) {
            countUpdateListener.onCountUpdate(getTag(), books.size());
        }
    }
}
