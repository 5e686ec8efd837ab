/*
 * Shows a course-finish screen that offers three ways to share the course: WeChat chat, WeChat
 * timeline, or copying its link. onCreate reads the arguments written by newInstance. onCreateView
 * then loads the course record from the bookshelf and viewer databases on an IO thread and fills
 * in the title and share text on the main thread. A share click records a statistic, stores the
 * chosen channel in shareChannel and requests a share link on a background executor. The link
 * arrives as an EventBus event, which either sends a WeChat webpage message or copies the link,
 * depending on that channel.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.event.IntValue;
import com.bravano.vvportal.event.ShareSuccessEvent;
import com.bravano.vvportal.event.StringValue;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util.BookSetViewUtil;
import com.bravano.vvportal.util2.DisplayUtils;
import com.bravano.vvportal.util2.ViewUtils;
import com.bravano.vvportal.launch.ThirdPartyConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCardFinishFragment extends BaseFragment {
    private Unbinder unbinder;
    private CompositeDisposable disposables;

    private View rootView;

    private CourseCardActivity activity;

    private IWXAPI wxApi;
    private String title;
    private int courseId;
    private long sourceId;
    private int backgroundColor;

    private com.bravano.vvportal.model.Book2 courseData;

    private String shareDesc;
    private String thumbPath;
    private String shareUrl;

    private boolean wxSupported;
    /**
     * 0 means WeChat chat, 1 means timeline and 2 means copy link. Each click handler sets it just
     * before requesting the link, and the event handler reads it when the link arrives, so a
     * second click before then replaces the pending choice.
     */
    private int shareChannel;

    TextView tvTitle;

    View ivWXFriend;
    View tvWXFriend;

    View ivWXGroup;
    View tvWXGroup;

    public CourseCardFinishFragment() {
    }

    /**
     * The bundle keys "1" to "4" must match those read in onCreate. sourceId travels as a string
     * and is parsed to a long there.
     */
    public static CourseCardFinishFragment newInstance(String title, int courseId, String sourceId, int backgroundColor) {
        Bundle b = new Bundle();
        b.putString("1", title);
        b.putInt("2", courseId);
        b.putString("3", sourceId);
        b.putInt("4", backgroundColor);

        CourseCardFinishFragment frag = new CourseCardFinishFragment();
        frag.setArguments(b);

        return frag;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast means this fragment can only be hosted by CourseCardActivity; any other host
        // throws ClassCastException here.
        activity = (CourseCardActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("1");
            courseId = b.getInt("2");
            backgroundColor = b.getInt("4");
            try {
                // A null or non-numeric string throws NumberFormatException, which is caught, so
                // sourceId keeps its default of 0.
                sourceId = Long.parseLong(b.getString("3"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_card_finish, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        disposables = new CompositeDisposable();

        // Returning true consumes every touch, so taps on this overlay do not fall through to
        // views beneath it.
        rootView.setOnTouchListener((v, event) -> true);
        rootView.setBackgroundColor(backgroundColor);

        // Registration is paired with the unregister call in onDestroyView, so the share-link
        // events are delivered only while the view exists.
        EventBus.getDefault().register(this);

        // The database read runs on the IO scheduler and initShareViews runs on the main thread
        // afterwards. Errors go to ErrorLogger instead of crashing.
        disposables.add(Completable.create(emitter -> {
            loadCourseData();
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> initShareViews(), ErrorLogger::log));

        return rootView;
    }

    private void loadCourseData() {
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

        try {
            courseData = BookItemFactory.getInstance().getBook(bookshelfAccessor,viewerAccessor,courseId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ViewerDbManager.getInstance().release();
            BookshelfDbManager.getInstance().release();
        }
    }

    private void initShareViews() {
        ViewUtils.setText(tvTitle, title);

        wxSupported = ThirdPartyConfig.isWxConfigured();
        if (wxSupported) {
            // wxApi is created only when WeChat is configured. Otherwise the four WeChat views are
            // hidden.
            wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
            wxApi.registerApp("-1");
        } else {
            ivWXFriend.setVisibility(View.GONE);
            tvWXFriend.setVisibility(View.GONE);
            ivWXGroup.setVisibility(View.GONE);
            tvWXGroup.setVisibility(View.GONE);
        }

        shareDesc = BookSetViewUtil.getDisplayName(courseData);
        // Caps the description at 100 characters; for example, a 130-character display name keeps
        // its first 100.
        if (shareDesc.length() > 100) shareDesc = shareDesc.substring(0, 100);

        thumbPath = ImageLoader2.getCoverPath(courseData);
    }

    public void onCloseClick() {
        activity.closeFinishFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The order matters: unregistering stops late events, and clearing the disposables cancels
        // a pending load so initShareViews never touches views that have already been unbound.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    //share

    public void clickWeixinFriend() {
        // Sharing starts only after the course has loaded and when the click is not a rapid
        // repeat. The chat and group handlers record the same statistic code, and copy link
        // records a different one.
        if (courseData != null && !DisplayUtils.isFastClick()) {
            shareChannel = 0;
            StatisticTracker.record(courseData.id, courseData.companyId, 0, sourceId, 301,1, courseData.permissions);
            PointIntentService.startAction(1, 0L);

            requestShareUrl();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(StringValue sv) {
        shareUrl = sv.value;
        // Channels 0 and 1 go to WeChat, and channel 2 copies the link to the clipboard. Any other
        // value is ignored.
        if (shareChannel == 0 || shareChannel == 1) {
            shareWebpageToWeixin(shareChannel, sv.value);
        } else if (shareChannel == 2) {
            ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setPrimaryClip(ClipData.newPlainText(getResources().getString(R.string.copy_link), sv.value));
            activity.showToast(R.string.sts_19035);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(IntValue sv) {
        showShareFailed();
    }

    private void showShareSuccess() {
        activity.showToast(R.string.sts_19029);
    }

    final void showShareFailed() {
        activity.showToast(R.string.sts_19030);
    }

    private void shareWebpageToWeixin(int channel, String url) {
        // When the WeChat app is missing, a toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            activity.showToast(R.string.sts_13053);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = courseData.name;
        msg.description = shareDesc;

        Bitmap thumbBmp = ThirdPartyConfig.loadCachedThumbnail(thumbPath);
        if (thumbBmp != null) msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The random UUID string plus the current time in milliseconds makes the transaction id,
        // so each request gets a fresh id.
        req.transaction = createTransactionId(UUID.randomUUID().toString());
        req.message = msg;
        // Channel 0 targets a chat session; any other value targets the timeline.
        if (channel == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // These application-wide flags are set just before sendReq so that code running outside
        // this fragment can tell a share was started.
        VVPApplication.instance.wxShareType = 1;
        VVPApplication.instance.wxShareStarted = true;
        wxApi.sendReq(req);
    }

    public String createTransactionId(String type) {
        // A null type gives just the millisecond time; otherwise the time is appended, so "abc" at
        // 5000 ms gives "abc5000".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent b) {
        showShareSuccess();
    }

    public void clickWeixinGroup() {
        if (courseData != null && !DisplayUtils.isFastClick()) {
            shareChannel = 1;
            StatisticTracker.record(courseData.id, courseData.companyId, 0, sourceId, 301,1, courseData.permissions);
            PointIntentService.startAction(1, 0L);

            requestShareUrl();
        }
    }

    public void clickCopyLink() {
        if (courseData != null && !DisplayUtils.isFastClick()) {
            shareChannel = 2;
            StatisticTracker.record(courseData.id, courseData.companyId, 0, sourceId, 304, 1, courseData.permissions);
            PointIntentService.startAction(1, 0L);

            requestShareUrl();
        }
    }

    private void requestShareUrl() {
        if (!ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
        } else {
            // The link request runs on the application's executor, off the main thread. A missing
            // network only shows an error.
            VVPApplication.instance.executor.execute(this::fetchShareUrl);
        }
    }

    private void fetchShareUrl() {
        try {
            // The callback is given this fragment; if the call itself throws, the failure toast is
            // shown instead.
            ApiClient.loadShareUrl(false, -1, -1, 1, courseData.permissions, courseData.id, courseData.identifier, courseData.name, "COURSE_FINISH_TAG", new CourseCardFinishCallback(this));
        } catch (Exception e) {
            showShareFailed();
            e.printStackTrace();
        }
    }
}
