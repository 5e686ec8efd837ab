package com.bravano.vvportal.microlib;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class MicroLibActivity_ViewBinding implements Unbinder {
    private MicroLibActivity target;

    private View viewReturn;

    private View viewFav;

    private View viewShare;

    private View viewBuy;

    private View viewPersonal;

    @UiThread
    public MicroLibActivity_ViewBinding(MicroLibActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_content, "field 'tvContent'", TextView.class);
        target.progress = Utils.findRequiredView(source, R.id.pb_micro_lib, "field 'progress'");
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_micro_lib_search, "field 'etSearch'", EditText.class);
        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_items, "field 'rvItems'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new ReturnClickAction(this, target));
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_fav, "method 'onFavClick'");
        viewFav = view;
        view.setOnClickListener(new FavClickAction(this, target));
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_share, "method 'onShareClick'");
        viewShare = view;
        view.setOnClickListener(new ShareClickAction(this, target));
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_buy, "method 'onBuyClick'");
        viewBuy = view;
        view.setOnClickListener(new BuyClickAction(this, target));
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_personal, "method 'onPersonalClick'");
        viewPersonal = view;
        view.setOnClickListener(new PersonalClickAction(this, target));
    }

    @Override
    public void unbind() {
        MicroLibActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.progress = null;
        target.etSearch = null;
        target.rvItems = null;

        viewReturn.setOnClickListener(null);
        viewReturn = null;
        viewFav.setOnClickListener(null);
        viewFav = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewBuy.setOnClickListener(null);
        viewBuy = null;
        viewPersonal.setOnClickListener(null);
        viewPersonal = null;
    }
}
