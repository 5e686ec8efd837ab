package com.bravano.vvportal.microlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.login.LoginMainFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.PageInfo;
import com.bravano.vvportal.microlib.cate.MicroLibCateFragment;
import com.bravano.vvportal.microlib.cate.CateWrapper;
import com.bravano.vvportal.microlib.dao.PageInfoDao;
import com.bravano.vvportal.microlib.data.GroupHolder;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.pay.BookCatalog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MicroLibActivity extends BaseActivity {
    public static final String FRAG_CATE = "FRAG_MICRO_LIB_CATE";
    public static final String FRAG_FAVORITE = "FRAG_MICRO_LIB_FAVORITE";
    public static final String FRAG_LOGIN = "FRAG_MICRO_LIB_LOGIN";
    // paid from the member's account balance
    private static final int PAY_METHOD_BALANCE = 2;

    TextView tvTitle;
    View progress;

    final CompositeDisposable disposables = new CompositeDisposable();
    int libId;
    int companyId;
    String libIdentifier;
    String companyIdentifier;
    // id of the library page being loaded
    int libInfo;
    private Book2 book;
    private List<PageInfo> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lib);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        libId = intent.getIntExtra("KEY_BOOK_ID", 0);
        libIdentifier = intent.getStringExtra("KEY_BOOK_IDENTIFIER");
        if (libIdentifier == null) libIdentifier = "";
        companyId = VVPApplication.instance.appInfo.companyId;
        companyIdentifier = VVPApplication.instance.appInfo.companyIdentifier;

        EventBus.getDefault().register(this);
        loadLibrary(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onReturnClick();
    }

    private void loadLibrary(boolean useCache) {
        progress.setVisibility(View.VISIBLE);
        try {
            ApiClient.loadBookInfo(false, libId, libIdentifier, companyIdentifier, companyId, this, new MicroLibLoadCallback(this, useCache));
        } catch (Exception e) {
            ErrorLogger.log(e);
            onLoadFinished(useCache);
        }
    }

    private void openPage(int pageIndex, boolean useCache) {
        libInfo = pageIndex < pages.size() ? pages.get(pageIndex).pageId : 0;
        try {
            ApiClient.loadPageData(this, String.valueOf(libInfo), libId, new MicroLibOpenCallback(this, pageIndex, useCache));
        } catch (Exception e) {
            ErrorLogger.log(e);
            onOpenFailed(useCache);
        }
    }

    Book2 parseBook(String httpResult) {
        BookshelfDbManager manager = BookshelfDbManager.getInstance();
        try {
            JSONObject bookJson = new JSONObject(httpResult).optJSONObject("book");
            if (bookJson == null) return null;
            Book2 parsed = ApiResponseParser.parseBook(manager.getAccessor(), bookJson);
            if (parsed != null) {
                book = parsed;
                libIdentifier = parsed.identifier;
                companyId = parsed.companyId;
                companyIdentifier = parsed.companyIdentifier;
            }
            return parsed;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            manager.release();
        }
    }

    void onLoadFinished(boolean useCache) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            if (book != null) {
                tvTitle.setText(book.name);
            }
            openPage(0, useCache);
        });
    }

    void onOpenResult(String httpResult, int pageIndex, boolean useCache) {
        ApiResponseParser.loadPageList(httpResult, companyId, libIdentifier, 0);
    }

    void onOpenFailed(boolean useCache) {
        runOnUiThread(() -> {
            if (!useCache) {
                progress.setVisibility(View.GONE);
                showNetworkError();
                return;
            }
            disposables.add(Single.fromCallable(() -> PageInfoDao.getInstance().getPages(companyId, libIdentifier))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onGroupsLoaded(new GroupHolder(true, list)), ErrorLogger::log));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsLoaded(GroupHolder holder) {
        progress.setVisibility(View.GONE);
        if (holder.visible && holder.groups != null) {
            pages = holder.groups;
        } else {
            showLoadError();
        }
        showCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategorySelected(CateWrapper wrapper) {
        if (wrapper.entry != null) {
            tvTitle.setText(wrapper.entry.title);
        }
    }

    private void showCategories() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAG_CATE) == null) {
            fm.beginTransaction()
                    .replace(R.id.container_micro_lib, MicroLibCateFragment.newInstance(libId, libIdentifier), FRAG_CATE)
                    .commitAllowingStateLoss();
        }
    }

    private void showPopup(androidx.fragment.app.Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction()
                    .add(R.id.container_micro_lib, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    public List<PageInfo> getPages() {
        return pages;
    }

    public int getLibId() {
        return libId;
    }

    public String getLibIdentifier() {
        return libIdentifier;
    }

    void onReturnClick() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    void onFavClick() {
        FavoriteFragment fragment = FavoriteFragment.newInstance();
        fragment.setListener(() -> loadLibrary(false));
        showPopup(fragment, FRAG_FAVORITE);
    }

    void onShareClick() {
        if (book == null) return;
        String url = VVPApplication.instance.appInfo.shareUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, book.name);
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? book.name : book.name + " " + url);
        startActivity(Intent.createChooser(intent, book.name));
    }

    void onBuyClick() {
        if (VVPApplication.instance.member == null) {
            onPersonalClick();
            return;
        }
        if (book == null || book.periods == null) return;
        PeriodGoods goods = BookCatalog.findDefaultGoods(book.periods);
        if (goods == null) return;
        BookCatalog.startPayTask(getSupportFragmentManager(), book.identifier, PAY_METHOD_BALANCE, book.id, book.name, book.type,
                0, book.name, goods.id, goods, null, null, null, null, 0, null, 0, false);
    }

    void onPersonalClick() {
        showPopup(new LoginMainFragment(), FRAG_LOGIN);
    }
}
