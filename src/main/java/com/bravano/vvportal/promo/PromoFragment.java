package com.bravano.vvportal.promo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.imageload.RefreshListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.promo.db2.Distributor;
import com.bravano.vvportal.promo.db2.PromoInfo;
import com.bravano.vvportal.util.QrCodeHelper;
import com.bravano.vvportal.util2.BroadcastHelper;

// Shows the member's promotion QR code, built from the stored promotion and distributor
// in the form QrCodeHelper.parseQrEntity reads back (parameters separated by '?').
public class PromoFragment extends BaseFragment {
    private ImageView ivQr;
    private TextView tvInfo;
    private RefreshListener refreshListener;

    public static PromoFragment newInstance() {
        PromoFragment fragment = new PromoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        ivQr = view.findViewById(R.id.iv_promo_qr);
        tvInfo = view.findViewById(R.id.tv_promo_info);
        view.findViewById(R.id.btn_promo_back).setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            getFragmentManager().popBackStack();
        });
        load();
        return view;
    }

    private void load() {
        Member member = VVPApplication.instance.member;
        VVPApplication.instance.executor.execute(() -> {
            try {
                PromoInfo promoInfo = QrCodeHelper.loadPromotion();
                Distributor distributor = QrCodeHelper.loadDistributor();
                String url = buildUrl(promoInfo, distributor, member);
                Bitmap qr = url != null ? QrCodeHelper.encodeQrCode(url, null) : null;
                BroadcastHelper.mainHandler.post(() -> {
                    if (isAdded()) {
                        show(qr, promoInfo);
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    private static String buildUrl(PromoInfo promoInfo, Distributor distributor, Member member) {
        String baseUrl = promoInfo.isValid() ? promoInfo.baseUrl : distributor.baseUrl;
        if (member == null || TextUtils.isEmpty(baseUrl) || (!promoInfo.isValid() && !distributor.isValid())) {
            return null;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        if (promoInfo.isValid()) {
            append(url, "c_id", promoInfo.cId);
            append(url, "c_u_id", String.valueOf(member.id));
            append(url, "d_id", promoInfo.dId);
            append(url, "start_time", promoInfo.startTime);
            append(url, "end_time", promoInfo.endTime);
        }
        if (distributor.isValid()) {
            append(url, "distributor_id", distributor.distributorId);
            append(url, "promotion_id", distributor.promotionId);
        }
        return url.toString();
    }

    private static void append(StringBuilder url, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.append('?').append(key).append('=').append(value);
        }
    }

    private void show(Bitmap qr, PromoInfo promoInfo) {
        if (qr == null) {
            ivQr.setVisibility(View.GONE);
            tvInfo.setText(R.string.store2_promo_none);
            return;
        }
        ivQr.setVisibility(View.VISIBLE);
        ivQr.setImageBitmap(qr);
        tvInfo.setText(promoInfo.isValid() ? getString(R.string.store2_promo_info, promoInfo.startTime, promoInfo.endTime) : null);
    }
}
