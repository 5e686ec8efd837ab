package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.pay.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFragment extends BaseDetailFragment {
    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView priceView;
    private TextView introView;
    private Button buyButton;
    private Button readButton;
    private ListView relatedList;
    private ProgressBar progressBar;

    private Book2 book;
    private final List<Book2> relatedBooks = new ArrayList<>();

    public static BookDetailFragment newInstance(int bookId, int bookType, String title, String bookJsonInfo, long nowTime) {
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putInt("bookType", bookType);
        args.putString("title", title);
        args.putString("bookJsonInfo", bookJsonInfo);
        args.putLong("time", nowTime);
        BookDetailFragment f = new BookDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(getArguments().getString("title"));
        view.findViewById(R.id.detail_back).setOnClickListener(v -> close());
        coverView = view.findViewById(R.id.detail_cover);
        nameView = view.findViewById(R.id.detail_name);
        authorView = view.findViewById(R.id.detail_author);
        priceView = view.findViewById(R.id.detail_price);
        introView = view.findViewById(R.id.detail_intro);
        buyButton = view.findViewById(R.id.detail_buy);
        readButton = view.findViewById(R.id.detail_read);
        relatedList = view.findViewById(R.id.detail_list);
        progressBar = view.findViewById(R.id.detail_progress);
        buyButton.setOnClickListener(v -> onBuyClick());
        readButton.setOnClickListener(v -> onReadClick());
        relatedList.setOnItemClickListener((parent, v, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(relatedBooks.get(position));
            }
        });
        EventBus.getDefault().register(this);
        requestBookDetail(false, false);
        return view;
    }

    @Override
    protected void onBookDetail(BookAttributes attrs) {
        progressBar.setVisibility(View.GONE);
        if (attrs == null || attrs.book == null) {
            introView.setText(R.string.detail_load_fail);
            return;
        }
        book = attrs.book;
        nameView.setText(book.description);
        authorView.setText(getString(R.string.detail_author, TextUtils.isEmpty(book.author2) ? "" : book.author2));
        introView.setText(book.introText);
        ImageLoader.display(coverView, coverView, book.author, 0);
        boolean purchased = isPurchased(book, book.id);
        showPrice(priceView, buyButton, book.chargeType, book.rating, purchased);
        readButton.setVisibility(purchased || book.hasTrial() ? View.VISIBLE : View.GONE);
        relatedBooks.clear();
        if (attrs.books != null) {
            relatedBooks.addAll(attrs.books);
        }
        List<String> names = new ArrayList<>();
        for (Book2 related : relatedBooks) {
            names.add(related.description);
        }
        relatedList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    private void onBuyClick() {
        if (book != null) {
            startPurchase(this, book, book.identifier, book.id, book.description, book.type);
        }
    }

    private void onReadClick() {
        if (book != null && contentOpenListener != null) {
            BookOpener.getInstance().openBookInfo(requireActivity(), book);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        progressBar.setVisibility(View.VISIBLE);
        requestBookDetail(false, true);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
