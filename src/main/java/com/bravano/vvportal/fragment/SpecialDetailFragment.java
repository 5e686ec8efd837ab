package com.bravano.vvportal.fragment;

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

import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util2.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailFragment extends BaseDetailFragment {
    private ImageView coverView;
    private TextView nameView;
    private TextView introView;
    private ListView bookList;
    private ProgressBar progressBar;

    private final List<Book2> books = new ArrayList<>();

    public static SpecialDetailFragment newInstance(int bookId, int bookType, String title, String bookJsonInfo, long nowTime, boolean isDownloadOrUpdate, boolean isStory) {
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putInt("bookType", bookType);
        args.putString("title", title);
        args.putString("bookJsonInfo", bookJsonInfo);
        args.putLong("time", nowTime);
        args.putBoolean("isDownloadOrUpdate", isDownloadOrUpdate);
        args.putBoolean("isStory", isStory);
        SpecialDetailFragment f = new SpecialDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.fragment_special_detail, container, false);
        String title = args.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(args.getBoolean("isStory") ? R.string.detail_story : R.string.detail_special);
        }
        ((TextView) view.findViewById(R.id.detail_title)).setText(title);
        view.findViewById(R.id.detail_back).setOnClickListener(v -> close());
        coverView = view.findViewById(R.id.detail_cover);
        nameView = view.findViewById(R.id.detail_name);
        introView = view.findViewById(R.id.detail_intro);
        bookList = view.findViewById(R.id.detail_list);
        progressBar = view.findViewById(R.id.detail_progress);
        bookList.setOnItemClickListener((parent, v, position, id) -> {
            Book2 book = books.get(position);
            FragmentNavigator.showBookDetail(getParentFragmentManager(), book.id, book.type, book.name, null, getId(),
                    countUpdateListener, itemClickListener, contentOpenListener, refreshListener);
        });
        requestBookDetail(true, args.getBoolean("isDownloadOrUpdate"));
        return view;
    }

    @Override
    protected void onBookDetail(BookAttributes attrs) {
        progressBar.setVisibility(View.GONE);
        if (attrs == null || attrs.book == null) {
            introView.setText(R.string.detail_load_fail);
            return;
        }
        nameView.setText(attrs.book.name);
        introView.setText(attrs.book.description);
        ImageLoader.display(coverView, coverView, attrs.book.cover, 0);
        books.clear();
        if (attrs.books != null) {
            books.addAll(attrs.books);
        }
        List<String> names = new ArrayList<>();
        for (Book2 book : books) {
            names.add(book.name);
        }
        bookList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }
}
