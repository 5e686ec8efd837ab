package com.bravano.vvportal.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.launch.ThirdPartyConfig;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.DialogSizeHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

// Shows the goods a purchase is about (cover, name, intro, price) and the pay methods (Alipay, balance, WeChat Pay when
// configured; the choice is kept by AppPrefs.savePayMethodIndex) and hands "buy" to the listener.
public class PayDialogFragment extends BaseDialogFragment {

    public interface PayListener {
        void onPayConfirmed(PayDialogFragment dialog, int bookId, String goodsId, PeriodGoods periodGoods);

        void onPayCanceled(PayDialogFragment dialog);
    }

    private static final String ARG_PARAM_TYPE = "param_type";
    private static final String ARG_BOOK_TYPE = "book_type";
    private static final String ARG_CLOUD_TYPE = "cloud_type";
    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_URL = "url";
    private static final String ARG_COVER_PATH = "cover_path";
    private static final String ARG_CATE_NAME = "cate_name";
    private static final String ARG_GOODS_ID = "goods_id";
    private static final String ARG_PERIOD_GOODS = "period_goods";
    private static final String ARG_GOODS_NAME = "goods_name";
    private static final String ARG_GOODS_INTRO = "goods_intro";
    private static final String ARG_MEDIA_LIST = "media_list";
    private static final String ARG_SUB_TYPE = "sub_type";
    private static final String ARG_ACTIVE = "active";

    private PayListener listener;

    public static PayDialogFragment newInstance(int paramType, int bookType, int cloudType, int bookId, String url,
                                                String coverPath, String cateName, String goodsId, PeriodGoods periodGoods,
                                                String goodsName, String goodsIntro, ArrayList<MediaDetail> mediaDetailList,
                                                int subType, boolean isActive) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TYPE, paramType);
        args.putInt(ARG_BOOK_TYPE, bookType);
        args.putInt(ARG_CLOUD_TYPE, cloudType);
        args.putInt(ARG_BOOK_ID, bookId);
        args.putString(ARG_URL, url);
        args.putString(ARG_COVER_PATH, coverPath);
        args.putString(ARG_CATE_NAME, cateName);
        args.putString(ARG_GOODS_ID, goodsId);
        args.putSerializable(ARG_PERIOD_GOODS, periodGoods);
        args.putString(ARG_GOODS_NAME, goodsName);
        args.putString(ARG_GOODS_INTRO, goodsIntro);
        args.putSerializable(ARG_MEDIA_LIST, mediaDetailList);
        args.putInt(ARG_SUB_TYPE, subType);
        args.putBoolean(ARG_ACTIVE, isActive);
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public int getParamType() {
        return getArguments().getInt(ARG_PARAM_TYPE);
    }

    public int getBookType() {
        return getArguments().getInt(ARG_BOOK_TYPE);
    }

    public int getCloudType() {
        return getArguments().getInt(ARG_CLOUD_TYPE);
    }

    public int getSubType() {
        return getArguments().getInt(ARG_SUB_TYPE);
    }

    public boolean isActive() {
        return getArguments().getBoolean(ARG_ACTIVE);
    }

    public String getUrl() {
        return getArguments().getString(ARG_URL);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<MediaDetail> getMediaDetailList() {
        return (ArrayList<MediaDetail>) getArguments().getSerializable(ARG_MEDIA_LIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        Bundle args = getArguments();
        final int bookId = args.getInt(ARG_BOOK_ID);
        final String goodsId = args.getString(ARG_GOODS_ID);
        final PeriodGoods periodGoods = (PeriodGoods) args.getSerializable(ARG_PERIOD_GOODS);

        String coverPath = args.getString(ARG_COVER_PATH);
        if (!TextUtils.isEmpty(coverPath)) {
            ImageLoader2.loadCover((NetworkImageView) view.findViewById(R.id.iv_pay_cover), coverPath, args.getInt(ARG_SUB_TYPE));
        }
        String name = args.getString(ARG_GOODS_NAME);
        ((TextView) view.findViewById(R.id.tv_pay_name)).setText(TextUtils.isEmpty(name) ? args.getString(ARG_CATE_NAME) : name);
        ((TextView) view.findViewById(R.id.tv_pay_intro)).setText(args.getString(ARG_GOODS_INTRO));
        TextView tvPrice = view.findViewById(R.id.tv_pay_price);
        if (periodGoods != null && periodGoods.curPrice >= 0) {
            String price = new DecimalFormat("0.00").format(periodGoods.curPrice);
            if (periodGoods.days > 0) {
                price = price + " / " + getString(R.string.pay_days, periodGoods.days);
            }
            tvPrice.setText(price);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        RadioGroup payMethods = view.findViewById(R.id.rg_pay_method);
        view.findViewById(R.id.rb_pay_wx).setVisibility(ThirdPartyConfig.isWxConfigured() ? View.VISIBLE : View.GONE);
        ((RadioButton) payMethods.getChildAt(AppPrefs.getPayMethodIndex())).setChecked(true);

        view.findViewById(R.id.btn_pay_buy).setOnClickListener(v -> {
            AppPrefs.savePayMethodIndex(payMethods.indexOfChild(payMethods.findViewById(payMethods.getCheckedRadioButtonId())));
            if (listener != null) {
                listener.onPayConfirmed(this, bookId, goodsId, periodGoods);
            }
            dismiss();
        });
        view.findViewById(R.id.btn_pay_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPayCanceled(this);
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DialogSizeHelper.setPayDialogLayout(getDialog(), getResources());
        }
    }
}
