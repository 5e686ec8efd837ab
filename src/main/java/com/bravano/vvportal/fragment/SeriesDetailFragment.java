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
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.pay.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesDetailFragment extends BaseFragment {
    private ImageView coverView;
    private TextView introView;
    private TextView priceView;
    private Button buyButton;
    private ListView bookList;
    private ProgressBar progressBar;

    private ItemClickListener itemClickListener;
    private CountUpdateListener countUpdateListener;
    private RefreshListener refreshListener;

    private Series series;
    private final List<Book2> books = new ArrayList<>();

    public static SeriesDetailFragment newInstance(int seriesId, String seriesIdentifier, int companyId, String title, String seriesJsonInfo, long nowTime) {
        Bundle args = new Bundle();
        args.putInt("seriesId", seriesId);
        args.putString("seriesIdentifier", seriesIdentifier);
        args.putInt("companyId", companyId);
        args.putString("title", title);
        args.putString("seriesJsonInfo", seriesJsonInfo);
        args.putLong("time", nowTime);
        SeriesDetailFragment f = new SeriesDetailFragment();
        f.setArguments(args);
        return f;
    }

    public void setListeners(ItemClickListener itemClickListener, CountUpdateListener countUpdateListener, RefreshListener refreshListener) {
        this.itemClickListener = itemClickListener;
        this.countUpdateListener = countUpdateListener;
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(getArguments().getString("title"));
        view.findViewById(R.id.detail_back).setOnClickListener(v -> close());
        coverView = view.findViewById(R.id.detail_cover);
        introView = view.findViewById(R.id.detail_intro);
        priceView = view.findViewById(R.id.detail_price);
        buyButton = view.findViewById(R.id.detail_buy);
        bookList = view.findViewById(R.id.detail_list);
        progressBar = view.findViewById(R.id.detail_progress);
        buyButton.setOnClickListener(v -> {
            if (series != null) {
                BaseDetailFragment.startPurchase(this, series, series.identifier, series.seriesId, series.description, series.type);
            }
        });
        bookList.setOnItemClickListener((parent, v, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(books.get(position));
            }
        });
        EventBus.getDefault().register(this);
        requestSeries(false);
        return view;
    }

    private void requestSeries(final boolean saveItemList) {
        Bundle args = getArguments();
        VVPApplication.AppInfo appInfo = VVPApplication.instance.appInfo;
        int companyId = args.getInt("companyId");
        String companyIdentifier = companyId == appInfo.companyId ? appInfo.companyIdentifier : null;
        String seriesJsonInfo = args.getString("seriesJsonInfo");
        if (!TextUtils.isEmpty(seriesJsonInfo)) {
            try {
                companyIdentifier = new JSONObject(seriesJsonInfo).optString("company_identifier", companyIdentifier);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        try {
            ApiClient.loadSeriesInfo(false, args.getInt("seriesId"), args.getString("seriesIdentifier"), companyId, companyIdentifier, this, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    VVPApplication.instance.executor.execute(() -> {
                        BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
                        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
                        SeriesItem item;
                        try {
                            item = ApiResponseParser.parseSeriesResult(shelf, viewer, response, saveItemList);
                        } finally {
                            ViewerDbManager.getInstance().release();
                            BookshelfDbManager.getInstance().release();
                        }
                        final Series result = item == null ? null : item.series;
                        coverView.post(() -> showSeries(result));
                    });
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    showSeries(null);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            showSeries(null);
        }
    }

    private void showSeries(Series result) {
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (result == null) {
            introView.setText(R.string.detail_load_fail);
            return;
        }
        series = result;
        introView.setText(series.description);
        ImageLoader.display(coverView, coverView, series.thumb, 0);
        boolean purchased = BaseDetailFragment.isPurchased(series, series.seriesId);
        BaseDetailFragment.showPrice(priceView, buyButton, series.chargeType, series.listPrice, purchased);
        books.clear();
        if (series.bookList != null) {
            books.addAll(series.bookList);
        }
        List<String> names = new ArrayList<>();
        for (Book2 book : books) {
            names.add(book.description);
        }
        bookList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        if (countUpdateListener != null) {
            countUpdateListener.onCountUpdate(getTag(), books.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        progressBar.setVisibility(View.VISIBLE);
        requestSeries(true);
    }

    private void close() {
        getParentFragmentManager().popBackStack();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(this);
        super.onDestroy();
    }
}
