package com.bravano.vvportal.fragment.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.event.IntValue;
import com.bravano.vvportal.event.StringValue;
import com.bravano.vvportal.launch.ThirdPartyConfig;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.AppInitHelper;
import com.bravano.vvportal.util2.DialogSizeHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

// Asks the server for the share link of a book, series or material, then sends it to WeChat or copies it.
public class ShareDialogFragment extends BaseDialogFragment {

    private static final String TAG_REQUEST = "FRAG_VVP_SHARE";
    private static final int CHANNEL_WX_FRIEND = 0;
    private static final int CHANNEL_WX_TIMELINE = 1;
    private static final int CHANNEL_COPY = 2;

    private IWXAPI wxApi;
    private int shareChannel = -1;

    public static boolean canShare(boolean isSingleMaterial, int moduleId, int materialParentType, int materialId,
                                   String materialJson, int bookType, int subType, String jsonUrl) {
        if (TextUtils.isEmpty(VVPApplication.instance.appInfo.shareUrl)) {
            return false;
        }
        if (isSingleMaterial) {
            return moduleId >= 0 && materialId > 0 && !TextUtils.isEmpty(materialJson);
        }
        return materialId > 0 && (bookType == 1 || bookType == 2);
    }

    public static ShareDialogFragment newInstance(boolean isSingleMaterial, int moduleId, int materialParentType,
                                                  int materialId, String materialJson, int bookType, int subType,
                                                  String bookName, String pictureUrl, String jsonUrl, int currentPage,
                                                  long audioPosition, int correct, String teacherInfo, int navigationType) {
        Bundle args = new Bundle();
        args.putBoolean("single_material", isSingleMaterial);
        args.putInt("module_id", moduleId);
        args.putInt("material_parent_type", materialParentType);
        args.putInt("material_id", materialId);
        args.putString("material_json", materialJson);
        args.putInt("book_type", bookType);
        args.putInt("sub_type", subType);
        args.putString("book_name", bookName);
        args.putString("picture_url", pictureUrl);
        args.putString("json_url", jsonUrl);
        args.putInt("current_page", currentPage);
        args.putLong("audio_position", audioPosition);
        args.putInt("correct", correct);
        args.putString("teacher_info", teacherInfo);
        args.putInt("navigation_type", navigationType);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        View btnFriend = view.findViewById(R.id.btn_share_wx_friend);
        View btnTimeline = view.findViewById(R.id.btn_share_wx_timeline);
        if (ThirdPartyConfig.isWxConfigured()) {
            wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
            wxApi.registerApp("-1");
            btnFriend.setOnClickListener(v -> requestShareUrl(CHANNEL_WX_FRIEND));
            btnTimeline.setOnClickListener(v -> requestShareUrl(CHANNEL_WX_TIMELINE));
        } else {
            btnFriend.setVisibility(View.GONE);
            btnTimeline.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_share_copy_link).setOnClickListener(v -> requestShareUrl(CHANNEL_COPY));
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (getDialog() != null) {
            DialogSizeHelper.setShareDialogLayout(getDialog(), getResources());
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void requestShareUrl(int channel) {
        if (!ApiClient.isNetworkAvailable()) {
            showToast(R.string.sts_19030);
            return;
        }
        shareChannel = channel;
        Bundle args = getArguments();
        try {
            ApiClient.loadShareUrl(args.getBoolean("single_material"), args.getInt("module_id"),
                    args.getInt("material_parent_type"), args.getInt("book_type"), args.getInt("navigation_type"),
                    args.getInt("material_id"), args.getString("material_json"), args.getString("book_name"),
                    TAG_REQUEST, new ResultCallback() {
                        @Override
                        public void onResult(String response, Map<String, String> params) {
                            AppInitHelper.resolveResourcePath(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onShareUrlFail(new IntValue(-1));
                        }
                    });
        } catch (Exception e) {
            ErrorLogger.log(e);
            showToast(R.string.sts_19030);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(StringValue sv) {
        if (shareChannel < 0) {
            return;
        }
        int channel = shareChannel;
        shareChannel = -1;
        if (channel == CHANNEL_COPY) {
            ClipboardManager cbm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setPrimaryClip(ClipData.newPlainText(getString(R.string.copy_link), sv.value));
            showToast(R.string.sts_19035);
            dismiss();
        } else {
            shareWebpageToWeixin(channel, sv.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(IntValue iv) {
        if (shareChannel >= 0) {
            shareChannel = -1;
            showToast(R.string.sts_19030);
        }
    }

    private void shareWebpageToWeixin(int channel, String url) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            showToast(R.string.sts_13053);
            return;
        }
        Bundle args = getArguments();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = args.getString("book_name");
        String teacherInfo = args.getString("teacher_info");
        if (!TextUtils.isEmpty(teacherInfo)) {
            msg.description = teacherInfo;
        }
        Bitmap thumb = ThirdPartyConfig.loadCachedThumbnail(args.getString("picture_url"));
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = channel == CHANNEL_WX_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        VVPApplication.instance.wxShareType = 0;
        VVPApplication.instance.wxShareStarted = true;
        wxApi.sendReq(req);
        dismiss();
    }

    private void showToast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
