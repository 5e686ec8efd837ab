package com.bravano.vvportal.viewer.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.epubx.menu.PageLinkHelper;
import com.bravano.vvportal.fragment.dialog.ForceLoginFragment;
import com.bravano.vvportal.reader.BaseBookState;
import com.bravano.vvportal.util2.FragmentNavigator;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.RegisterOneFragment;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.DisplayUtils;
import com.bravano.vvportal.user.UserHelper;
import com.bravano.vvportal.viewer.pdf.PdfLoader;
import com.bravano.vvportal.viewer.epub.state.EpubBookState;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseViewerActivity extends BaseActivity implements PdfLoader.Callback, ForceLoginFragment.ForceLoginCallback {

    public int currentBookId = -1;
    public String currentBookIdentifier;
    public int currentBookStatus;
    public boolean orientationLocked;
    public boolean nightMode;
    protected PdfLoader pdfLoader;

    private final ArrayList<AsyncTask<?, ?, ?>> taskManager = new ArrayList<>();
    private ProgressDialog loadingDialog;
    private BroadcastReceiver bookStateReceiver;
    private PageLinkHelper pageLinkHelper;

    @Override
    public boolean isViewerActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bookStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("KEY_DETAIL_ITEM_TYPE", 0);
                onBookDownloadFinished(intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1), StatusChecks.isBook(type) ? 1 : 2);
            }
        };
        BroadcastHelper.registerReceiver(bookStateReceiver, new IntentFilter("viewer_book_pay_success"));
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregisterReceiver(bookStateReceiver);
        bookStateReceiver = null;
        releaseBaseResources();
        super.onDestroy();
    }

    public ArrayList<AsyncTask<?, ?, ?>> getTaskManager() {
        return taskManager;
    }

    public void showLoading() {
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) return;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissProgressDialogIfAny() {
        dismissLoading();
    }

    protected void requestBookInfo(BookInfo bookInfo, int openFrom) {
        if (bookInfo == null) return;
        showLoading();
        pdfLoader = new PdfLoader(this, bookInfo.id, bookInfo.identifier, true);
        pdfLoader.executeOnExecutor(VVPApplication.instance.executor);
        taskManager.add(pdfLoader);
    }

    protected void reloadBook() {
    }

    public PageLinkHelper getPageLinkHandler() {
        if (pageLinkHelper == null) {
            pageLinkHelper = new PageLinkHelper();
        }
        return pageLinkHelper;
    }

    protected void onMenuHidden() {
    }

    protected void checkBookState(EpubBookState state) {
        if (VVPApplication.instance.member == null || VVPApplication.instance.member.isTypeTwo()) {
            openLogin();
        } else if (state.book != null && !state.book.isPurchased) {
            VVPApplication.instance.payFromViewer = true;
            FragmentNavigator.showBookDetail(getSupportFragmentManager(), state.bookId, state.book.type, null, null,
                    android.R.id.content, null, null, null, null);
        }
    }

    protected void requestBookContent(BaseBookState state) {
        if (!UserHelper.isLoggedIn()) {
            openLogin();
        } else {
            openPurchase(state);
        }
    }

    protected void onBookDownloadFinished(int bookId, int bookShowState) {
    }

    @Override
    public void onBookInfoLoaded(BookInfo bookInfo, Object detailPageList, int status, boolean isFromServer,
                                 HashMap<Integer, Boolean> questionDownloadStates, HashMap<String, QuestionBankSection> questionBankSections) {
        dismissLoading();
    }

    protected void refreshViews() {
    }

    public void updateToolBar() {
    }

    public void toggleToolBar() {
    }

    public void closeBook() {
        closeViewer();
    }

    public void clearViewerCache() {
        VVPApplication.instance.bitmapCache.evictAll();
    }

    public void clearViewerState() {
        currentBookId = -1;
        currentBookIdentifier = null;
        currentBookStatus = 0;
    }

    public void notifyBookClosed() {
        BookOpener.getInstance().closeBook();
    }

    public void releaseBaseResources() {
        for (AsyncTask<?, ?, ?> task : taskManager) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
        }
        taskManager.clear();
        if (pdfLoader != null) {
            pdfLoader.cancel(true);
            pdfLoader = null;
        }
        dismissLoading();
    }

    public void releaseViewer() {
        releaseBaseResources();
        clearViewerCache();
    }

    public void openLogin() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ForceLoginFragment(), "tag_frag_viewer_login")
                .addToBackStack(LoginFragment.LOGIN_FLOW).commitAllowingStateLoss();
    }

    @Override
    public void onBackgroundTouch() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void onKickMember(Member member) {
        showToast(R.string.sts_12025);
    }

    @Override
    public void onLoginFailed(boolean showMessage) {
        if (showMessage) showToast(R.string.login_failed);
    }

    @Override
    public void onBindPhone() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RegisterOneFragment.newInstance(AccountRequests.ACTION_BIND_PHONE))
                .addToBackStack(LoginFragment.LOGIN_FLOW).commitAllowingStateLoss();
    }

    @Override
    public void onLoginEnd() {
        // the log-in screen stays for another try; it resets its own buttons
    }

    @Override
    public void onLoginSuccess() {
        getSupportFragmentManager().popBackStack(LoginFragment.LOGIN_FLOW, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        reloadBook();
    }

    public void openPurchase(BaseBookState state) {
        if (state == null || state.book == null) return;
        VVPApplication.instance.payFromViewer = true;
        FragmentNavigator.showBookDetail(getSupportFragmentManager(), state.bookId, state.bookType, state.book.description, null,
                android.R.id.content, null, null, null, null);
    }

    public void closeViewer() {
        notifyBookClosed();
        clearViewerState();
        finish();
    }
}
