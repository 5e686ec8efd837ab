package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.bravano.vvportal.imageload.ContentOpenListener;
import com.bravano.vvportal.imageload.CountUpdateListener;
import com.bravano.vvportal.imageload.ItemClickListener;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.launch.DialogHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.pay.BuyListener;
import com.bravano.vvportal.util.StatusChecks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseDetailFragment extends BaseFragment {
    protected CountUpdateListener countUpdateListener;
    protected ItemClickListener itemClickListener;
    protected ContentOpenListener contentOpenListener;
    protected RefreshListener refreshListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setListeners(CountUpdateListener countUpdateListener, ItemClickListener itemClickListener,
                             ContentOpenListener contentOpenListener, RefreshListener refreshListener) {
        this.countUpdateListener = countUpdateListener;
        this.itemClickListener = itemClickListener;
        this.contentOpenListener = contentOpenListener;
        this.refreshListener = refreshListener;
    }

    protected void requestBookDetail(boolean isCollection, final boolean sendBroadcast) {
        Bundle args = getArguments();
        VVPApplication.AppInfo appInfo = VVPApplication.instance.appInfo;
        String bookIdentifier = null;
        int companyId = appInfo.companyId;
        String companyIdentifier = appInfo.companyIdentifier;
        String bookJsonInfo = args.getString("bookJsonInfo");
        if (!TextUtils.isEmpty(bookJsonInfo)) {
            try {
                JSONObject json = new JSONObject(bookJsonInfo);
                bookIdentifier = json.optString("book_identifier", null);
                companyId = json.optInt("company_id", companyId);
                companyIdentifier = json.optString("company_identifier", companyIdentifier);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        try {
            ApiClient.loadBookInfo(isCollection, args.getInt("bookId"), bookIdentifier, companyIdentifier, companyId, this, new ResultCallback() {
                @Override
                public void onResult(String response, Map<String, String> params) {
                    parseBookDetail(response, sendBroadcast);
                }

                @Override
                public void onError(Throwable e) {
                    ErrorLogger.log(e);
                    deliverBookDetail(null);
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            deliverBookDetail(null);
        }
    }

    private void parseBookDetail(final String response, final boolean sendBroadcast) {
        VVPApplication.instance.executor.execute(() -> {
            BookAttributes attrs = null;
            BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                attrs = ApiResponseParser.parseBookDetail(shelf, viewer, response, sendBroadcast);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
            deliverBookDetail(attrs);
        });
    }

    private void deliverBookDetail(final BookAttributes attrs) {
        mainHandler.post(() -> {
            if (isAdded() && getView() != null) {
                onBookDetail(attrs);
            }
        });
    }

    protected void onBookDetail(BookAttributes attrs) {
    }

    static boolean isPurchased(Goods goods, int goodsBindId) {
        return BookCatalog.checkPurchased(goodsBindId, goods.free, null, goods.periods).first;
    }

    // price and Buy follow the charge type: an item that is not chargeable is free and has no Buy, as has one purchased
    static void showPrice(TextView priceView, View buyButton, int chargeType, double price, boolean purchased) {
        boolean chargeable = StatusChecks.isChargeable(chargeType);
        priceView.setText(chargeable ? priceView.getContext().getString(R.string.detail_price, price)
                : priceView.getContext().getString(R.string.detail_free));
        buyButton.setVisibility(purchased || !chargeable ? View.GONE : View.VISIBLE);
    }

    static void startPurchase(Fragment fragment, Goods goods, String identifier, int itemId, String name, int itemType) {
        if (VVPApplication.instance.member == null || VVPApplication.instance.member.isTypeTwo()) {
            Toast.makeText(fragment.getContext(), R.string.detail_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        PeriodGoods period = BookCatalog.findDefaultGoods(goods.periods);
        if (period == null) {
            Toast.makeText(fragment.getContext(), R.string.detail_not_for_sale, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogHelper.showPayDialog(fragment.getParentFragmentManager(), 0, itemType, 0, name, itemId, null, null, String.valueOf(period.id),
                new BuyListener(fragment.requireActivity(), fragment.getParentFragmentManager(), identifier, itemId, name, itemType),
                period, name, null, null, 0, false);
    }

    protected void close() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(this);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
