package com.bravano.vvportal.microlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.launch.DialogHelper;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.LoginMainFragment;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.microlib.bean.MicroLibNode;
import com.bravano.vvportal.microlib.bean.PageInfo;
import com.bravano.vvportal.microlib.cate.CateListAdapter;
import com.bravano.vvportal.microlib.cate.MicroLibCateFragment;
import com.bravano.vvportal.microlib.cate.CateWrapper;
import com.bravano.vvportal.microlib.dao.FavDao;
import com.bravano.vvportal.microlib.dao.ItemHistoryDao;
import com.bravano.vvportal.microlib.dao.PageInfoDao;
import com.bravano.vvportal.microlib.data.GroupHolder;
import com.bravano.vvportal.microlib.data.ItemSnapshot;
import com.bravano.vvportal.microlib.data.ModeState;
import com.bravano.vvportal.microlib.data.ProgressState;
import com.bravano.vvportal.microlib.model.ExtendField;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.pay.BuyListener;
import com.bravano.vvportal.util.BookSetViewUtil;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.util2.FragmentNavigator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MicroLibActivity extends BaseActivity implements LoginMainFragment.ThirdLoginCallback {
    public static final String FRAG_CATE = "FRAG_MICRO_LIB_CATE";
    public static final String FRAG_FAVORITE = "FRAG_MICRO_LIB_FAVORITE";
    public static final String FRAG_LOGIN = "FRAG_MICRO_LIB_LOGIN";
    private static final int PAGE_RECORD = 20;

    TextView tvTitle;
    TextView tvContent;
    View progress;
    EditText etSearch;
    RecyclerView rvItems;

    final CompositeDisposable disposables = new CompositeDisposable();
    int libId;
    int companyId;
    String libIdentifier;
    String companyIdentifier;
    // id of the library page being loaded
    int libInfo;
    private Book2 book;
    private List<PageInfo> pages = new ArrayList<>();
    private final List<MicroLibDetail> items = new ArrayList<>();
    private final CateListAdapter adapter = new CateListAdapter(this::openItem);
    // the item on show, which the fav button favours
    private MicroLibDetail item;
    // a log-in (on the log-in screen over the choices) closes the choices too
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lib);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        libId = intent.getIntExtra("KEY_BOOK_ID", 0);
        libIdentifier = intent.getStringExtra("KEY_MICRO_LIB_BOOK_IDF");
        if (libIdentifier == null) libIdentifier = "";
        companyId = VVPApplication.instance.appInfo.companyId;
        companyIdentifier = VVPApplication.instance.appInfo.companyIdentifier;
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(adapter);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search(v.getText().toString().trim());
            return true;
        });

        EventBus.getDefault().register(this);
        BroadcastHelper.registerReceiver(loginReceiver, new IntentFilter("global_login_notify"));
        loadLibrary(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(loginReceiver);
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
                tvTitle.setText(BookSetViewUtil.getDisplayName(book));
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
        MicroLibNode node = wrapper.entry;
        if (node == null) return;
        tvTitle.setText(node.url);
        // a category's id is kept in parentId and its parent's in sortOrder; "other" (-1) is the parent's own items
        int categoryId = node.parentId != -1 ? node.parentId : node.sortOrder;
        request(callback -> ApiClient.loadMicroLibGroup(this, libId, libId, categoryId, 1, PAGE_RECORD, callback),
                body -> ApiResponseParser.fetchGroupDetail(body, libId, libIdentifier));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupLoaded(ProgressState state) {
        if (state.enabled && state.target != null) {
            tvTitle.setText(state.target.groupName);
            showItems(state.target.details);
        } else {
            progress.setVisibility(View.GONE);
            showLoadError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(ItemSnapshot snapshot) {
        if (snapshot.selected) {
            showItems(snapshot.entries);
        } else {
            progress.setVisibility(View.GONE);
            showLoadError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemLoaded(ModeState state) {
        progress.setVisibility(View.GONE);
        if (!state.active) {
            showLoadError();
            return;
        }
        item = state.detail;
        tvTitle.setText(item.itemName);
        StringBuilder content = new StringBuilder();
        if (item.extendFields != null) {
            for (ExtendField field : item.extendFields) content.append(Html.fromHtml(field.contentHtml));
        }
        tvContent.setText(content.toString().trim());
        tvContent.setVisibility(View.VISIBLE);
        MicroLibDetail opened = item;
        int memberId = memberId();
        VVPApplication.instance.executor.execute(() -> ItemHistoryDao.getInstance().addHistory(opened, libId, libIdentifier, memberId));
    }

    private void showItems(List<MicroLibDetail> list) {
        progress.setVisibility(View.GONE);
        item = null;
        tvContent.setVisibility(View.GONE);
        items.clear();
        if (list != null) items.addAll(list);
        List<String> names = new ArrayList<>();
        for (MicroLibDetail detail : items) {
            names.add(detail.itemName);
        }
        adapter.setNames(names);
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) return;
        request(callback -> ApiClient.searchMicroLib(this, libId, 1, PAGE_RECORD, 0, "", keyword, callback),
                body -> ApiResponseParser.searchBooks(body, libId, libIdentifier, keyword, keyword, null));
    }

    private void openItem(int position) {
        MicroLibDetail detail = items.get(position);
        request(callback -> ApiClient.loadMicroLibItem(this, libId, detail.itemIdentify, detail.itemId, callback),
                body -> ApiResponseParser.loadItemContents(body, detail, memberId(), libId, libIdentifier));
    }

    private interface Request {
        void send(ResultCallback callback) throws Exception;
    }

    // Sends a request; its reply goes to the parser, which posts the result to the subscribers above.
    private void request(Request request, Consumer<String> parser) {
        progress.setVisibility(View.VISIBLE);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(String response, Map<String, String> params) {
                parser.accept(response);
            }

            @Override
            public void onError(Throwable e) {
                ErrorLogger.log(e);
                progress.setVisibility(View.GONE);
                showNetworkError();
            }
        };
        try {
            request.send(callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static int memberId() {
        return VVPApplication.instance.member == null ? 0 : VVPApplication.instance.member.id;
    }

    private void showCategories() {
        showPopup(MicroLibCateFragment.newInstance(libId, libIdentifier), FRAG_CATE);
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
        if (item == null) return;
        if (item.collected == 1) {
            FavDao.getInstance().asyncDeleteFav(item, libId, libIdentifier, memberId());
        } else {
            FavDao.getInstance().asyncAddFav(item, libId, libIdentifier, memberId());
        }
        item.collected = 1 - item.collected;
    }

    void onShareClick() {
        if (book == null) return;
        DialogHelper.showShareDialog(getSupportFragmentManager(), book);
    }

    void onBuyClick() {
        if (VVPApplication.instance.member == null || VVPApplication.instance.member.isTypeTwo()) {
            onPersonalClick();
            return;
        }
        if (book == null || book.periods == null) return;
        PeriodGoods goods = BookCatalog.findDefaultGoods(book.periods);
        if (goods == null) return;
        DialogHelper.showPayDialog(getSupportFragmentManager(), 0, book.type, 0, book.description, book.id, null, null, String.valueOf(goods.id),
                new BuyListener(this, getSupportFragmentManager(), book.identifier, book.id, book.description, book.type),
                goods, book.description, null, null, 0, false);
    }

    void onPersonalClick() {
        if (VVPApplication.instance.member == null || VVPApplication.instance.member.isTypeTwo()) {
            showPopup(new LoginMainFragment(), FRAG_LOGIN);
            return;
        }
        FragmentNavigator.showFavorite(getSupportFragmentManager(), FRAG_FAVORITE, () -> loadLibrary(false), R.id.container_micro_lib);
    }

    // The log-in choices opened by the personal button: "Account" opens the log-in screen over them, a log-in closes both.
    @Override
    public void onVvpLogin() {
        showPopup(LoginFragment.newInstance(), LoginFragment.LOGIN_FLOW);
    }

    @Override
    public void onSuccess() {
        getSupportFragmentManager().popBackStack(FRAG_LOGIN, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onFailed(boolean needLog) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onKicked(Member member) {
        showToast(R.string.sts_12025);
    }

    @Override
    public void onRetry() {
    }
}
