/*
 * Binds each Order of a purchase list to one row of the list. A row shows a title for a whole or
 * partial purchase, team-buy progress, the price or activation status, the purchase time, the
 * validity period and a colour scheme. Colours and the date format are resolved once in the
 * constructor. They are then reused by convert, which BaseQuickAdapter calls for each row it
 * displays. convert depends only on the Order and the current clock.
 */
package com.bravano.vvportal.activity;

import android.graphics.Color;

import cn.touchv.aXXjBG1.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.Order;
import com.bravano.vvportal.multimedia.DurationFormatter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PurchaseRecordAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    private final SimpleDateFormat dateFormat;
    private final int midGrayColor;
    private final int darkTextColor;
    private final int accentColor;
    private final int lightGrayColor;

    public PurchaseRecordAdapter(int layoutResId, List<Order> data) {
        super(layoutResId, data);
        lightGrayColor = Color.parseColor("#cccccc");
        // The pattern is applied to timestamps kept in seconds, which are multiplied by 1000L into
        // milliseconds before formatting.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        midGrayColor = VVPApplication.instance.getResources().getColor(R.color.c_8a8a8a);
        darkTextColor = VVPApplication.instance.getResources().getColor(R.color.c_333333);
        accentColor = VVPApplication.instance.getResources().getColor(R.color.orange_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        VVPApplication context = VVPApplication.instance;

        // <editor-fold desc="whole buy title">
        if (item.buyType == 1) {
            // 整刊购买
            helper.setText(R.id.tv_purchase_record_name, R.string.buy_record_whole);
        } else {
            // 只买了部分
            int itemArticleCount = item.articles.size();
            // A partial purchase shows how many articles were bought, filled into the
            // buy_record_part format; an empty article list gives 0.
            helper.setText(R.id.tv_purchase_record_name, VVPApplication.instance.getString(R.string.buy_record_part, itemArticleCount));
        }
        // </editor-fold>

        long now = System.currentTimeMillis() / 1000L;
        double price;
        boolean shouldDisplayRemainingTime;
        if (item.isPaid()) {
            helper.setVisible(R.id.tv_purchase_record_team_buy, true);

            // Members still needed, e.g. teamSize 5 and teamMemberCount 3 give 2; remainingTime is
            // the number of seconds until teamEndTime.
            int remainingNumber = item.teamSize - item.teamMemberCount;
            long remainingTime = (item.teamEndTime - now);
            price = item.teamPrice;

            // A refund or an end time already passed (remainingTime 0 or less) both stop the
            // countdown and show the success text.
            if (item.isRefunded() || remainingTime <= 0) {
                // 拼团成功
                helper.setText(R.id.tv_purchase_record_team_buy, R.string.detail_team_buy_success);
                shouldDisplayRemainingTime = false;
            } else {
                // 成团中
                shouldDisplayRemainingTime = true;
                String remainingTimeText = DurationFormatter.format(remainingTime, context);
                helper.setText(R.id.tv_purchase_record_team_buy, context.getString(R.string.detail_team_buy_in_progress, remainingNumber, remainingTimeText));
            }
        } else {
            shouldDisplayRemainingTime = false;
            // Non-paid orders take their price from weight and hide the team-buy line, because
            // setGone with false makes the view GONE.
            price = item.weight;
            helper.setGone(R.id.tv_purchase_record_team_buy, false);
        }
        // An active period replaces the price with the activate label; otherwise the price chosen
        // above is formatted into buy_record_price.
        if (item.period.isActive()) {
            helper.setText(R.id.tv_purchase_record_status, R.string.activate);
        } else {
            helper.setText(R.id.tv_purchase_record_status, context.getString(R.string.buy_record_price, price));
        }
        helper.setText(R.id.tv_purchase_record_buy_time, context.getString(R.string.buy_time, dateFormat.format(item.createTime * 1000L)));
        boolean hasExpired;
        // An updateTime equal to 9999999999L shows the forever text and never counts as expired.
        // Any other value shows payTime to updateTime and counts as expired once now is past
        // updateTime.
        if (item.updateTime == 9999999999L) {
            helper.setText(R.id.tv_purchase_record_period_time, context.getString(R.string.period_time_forever));
            hasExpired = false;
        } else {
            helper.setText(R.id.tv_purchase_record_period_time, context.getString(R.string.period_time, dateFormat.format(item.payTime * 1000L), dateFormat.format(item.updateTime * 1000L)));
            hasExpired = now > item.updateTime;
        }

        // VIP rows use mid grey, dark and accent colours and always reach the final setGone, which
        // hides the invalid marker; non-VIP rows are all light grey.
        if (item.vip) {
            helper.setTextColor(R.id.tv_purchase_record_buy_time, midGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, midGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, midGrayColor);

            helper.setTextColor(R.id.tv_purchase_record_name, darkTextColor);
            helper.setTextColor(R.id.tv_purchase_record_status, accentColor);
        } else {
            helper.setTextColor(R.id.tv_purchase_record_buy_time, lightGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, lightGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_name, lightGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_status, lightGrayColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, lightGrayColor);

            // A team buy that is still counting down hides the invalid marker even if the period
            // has expired; only otherwise can expiry show it.
            if (item.isPaid() && shouldDisplayRemainingTime) {
                helper.setGone(R.id.tv_purchase_record_invalid, false);
                return;
            }

            if (hasExpired) {
                helper.setGone(R.id.tv_purchase_record_invalid, true);
                return;
            }
        }
        // Rows are recycled, so every path sets the invalid marker explicitly; this line covers
        // VIP rows and non-VIP rows that are neither counting down nor expired.
        helper.setGone(R.id.tv_purchase_record_invalid, false);
    }
}
