/*
 * Keeps data shared between other fragments and answers their data requests, which arrive as
 * broadcasts. ActionReceiver, registered in onCreate and unregistered in onDestroy, sends each
 * request action to a handler. Most handlers run a database query on the application executor and
 * release the database managers in finally, then send a reply broadcast. Some replies carry the
 * result in extras. The book-set, page and category replies carry only flags, and their listeners
 * read shelfBooks, pageCache or categories through getters, which the worker thread fills before
 * it sends the reply. The remaining fields are plain holders that outlive activity recreation.
 */
package com.bravano.vvportal.fragment.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.dao.ShelfRecordDao;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.MicroLibDetail;
import com.bravano.vvportal.reader.model.SearchResult;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.BookRecord;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.ItemWrapper;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.OrderGroup;
import com.bravano.vvportal.model.Section;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.model.SeriesItem;
import com.bravano.vvportal.task.LongTask;
import com.bravano.vvportal.task.QueryCountTask;
import com.bravano.vvportal.task.RecordSyncTask;
import com.bravano.vvportal.task.SyncStatusTask;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用来存储fragment间共享的数据
 */
public class DataFragment extends BaseFragment {
    //EXPLAIN 每页数据
    private SparseArray<ArrayList<Channel>> pageCache;
    /**
     * Emptied in place by clearCaches. It can be replaced or set to null through setFlagMap, and
     * getFlagMap recreates an empty map when it is null.
     */
    private Map<String, Boolean> flagMap = new HashMap<>();
    private List<Channel> bookSets;
    //EXPLAIN 微图书 设置搜索结果
    private List<SearchResult> searchResults = new ArrayList<>();

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by every later reader.
     */
    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * The four callback fields are only stored and returned here; nothing in this class calls
     * them.
     */
    private LongTask bookSetCallback;
    private RecordSyncTask recordCallback;
    private SyncStatusTask seriesCallback;
    private QueryCountTask categoryCallback;
    private ArrayList<Book2> recordList;
    private Bitmap coverBitmap;
    /**
     * Keyed by series tag, each inner map holds lists keyed by a string. getPageData creates
     * missing inner maps on demand, and clearCaches empties the outer map.
     */
    private Map<String, Map<String, List<MicroLibDetail>>> pageDataMap = new HashMap<>();
    private List<MicroLibDetail> microlibList;
    /**
     * Emptied in place by clearCaches; getPagerPositions recreates it if setPagerPositions stored
     * null.
     */
    private Map<String, Integer> pagerPositions = new HashMap<>();
    private SparseIntArray bookSetFlags;
    /**
     * Flags per series tag, read and written through getSeriesFlags and putSeriesFlags; created in
     * onCreate, so those two methods must not run before it.
     */
    private HashMap<String, SparseIntArray> seriesFlagMap;
    private List<Section> categories;
    /**
     * Written from an executor thread by onBookSetRequest just before the "return_book_set_data"
     * reply. Its listeners should therefore read it through getShelfBooks after that reply
     * arrives.
     */
    private ArrayList<Channel> shelfBooks;
    private ArrayList<Book2> purchaseList;
    private BookAttributes purchaseState;
    private SeriesItem shelfState;

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two are created here and not where they are declared, so getPageBooks,
        // putSeriesFlags and getSeriesFlags depend on onCreate having run first.
        pageCache = new SparseArray<>();
        seriesFlagMap = new HashMap<>();
        // A retained instance survives activity recreation without running onCreate again. The
        // cached fields persist, and the receiver is registered only once per real instance.
        setRetainInstance(true);
        registerReceiver();
    }

    /**
     * Builds the ActionReceiver and subscribes it to the ten request actions it dispatches. The
     * receiver is kept in a field so that onDestroy can unregister the same object.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        receiver = new ActionReceiver();
        filter.addAction("get_book_set_data");
        filter.addAction("get_rec_data");
        filter.addAction("get_category_data");
        filter.addAction("get_service_data");
        filter.addAction("bs_get_data");
        filter.addAction("bs_series_get_data");
        filter.addAction("per_get_purchase");
        filter.addAction("per_get_msg");
        filter.addAction("search_get_keyword");
        filter.addAction("search_get_record");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when no member is logged in, so no "bs_return_data" reply is sent in that case.
     * The user id is read on the calling thread before the task is queued.
     */
    private void loadShelfInBackground(boolean needLoad) {
        Member member = VVPApplication.instance.member;
        if (member != null) {
            int userID = member.id;
            VVPApplication.instance.executor.execute(() -> {
                final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                final ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    // The map is a raw ArrayList map, so the "shelf" and "record" lookups below
                    // are unchecked casts. A missing key gives null, which is then sent as a null
                    // extra.
                    HashMap<String, ArrayList> map = ShelfRecordDao.getInstance().getShelfAndRecords(bookshelfAccessor, viewerAccessor, userID);
                    ArrayList<ItemKey> shelf = map.get("shelf");
                    if (shelf != null) {
                        // Sorts newest first: with timestamps 100 and 200, Long.compare(200, 100)
                        // is positive for o1 = 100, so the item with 200 comes first.
                        Collections.sort(shelf, (o1, o2) -> Long.compare(o2.timestamp, o1.timestamp));
                    }
                    ArrayList<Book2> recordList = map.get("record");
                    broadcastBookSetData(needLoad, shelf, recordList);
                } catch (Exception e) {
                    // On failure the error is only logged and no reply is broadcast, so a waiting
                    // listener gets nothing.
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            });
        }
    }

    private ActionReceiver receiver;

    /**
     * A null action and any action not listed are ignored. "per_get_purchase" goes to
     * onPersonalGet, which loads order groups, and "per_get_msg" goes to onPurchaseGet, which
     * loads purchase messages.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "get_book_set_data":
                        onBookSetRequest(intent);
                        break;
                    case "get_rec_data":
                        onRecommendGet(intent);
                        break;
                    case "get_category_data":
                        onCategoryGet(intent);
                        break;
                    case "get_service_data":
                        onServiceGet(intent);
                        break;
                    case "bs_get_data":
                        onBookSetGet(intent);
                        break;
                    case "per_get_purchase":
                        onPersonalGet(intent);
                        break;
                    case "per_get_msg":
                        onPurchaseGet(intent);
                        break;
                    case "bs_series_get_data":
                        onSeriesGet(intent);
                        break;
                    case "search_get_keyword":
                        onKeywordGet();
                        break;
                    case "search_get_record":
                        onRecordGet();
                        break;
                }
            }
        }
    }

    private void onBookSetRequest(final Intent intent) {
        // Defaults to true, so a request without this extra always reloads from the database.
        final boolean requestDB = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean clearPager = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        // The cached list is reused only when the caller passes false for WHETHER_GET_DB_DATA and
        // shelfBooks already holds items; an empty cache forces a reload.
        if (requestDB || shelfBooks == null || shelfBooks.isEmpty()) {
            VVPApplication.instance.executor.execute(() -> {
                final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                final ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    // Replaces the field from the worker thread; the reply sent next carries only
                    // the pager and scroll flags.
                    shelfBooks = BookItemFactory.getInstance().getChannelsByType(bookshelfAccessor, viewerAccessor, 5);
                    broadcastBookSetFlags(clearPager, withScrollRv);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            });
        } else {
            broadcastBookSetFlags(clearPager, withScrollRv);
        }
    }

    /**
     * Loads the channel list for one page id into pageCache and replies on an action built from
     * the caller's tag. The cache is used only when WHETHER_GET_DB_DATA is false and that page
     * already has items.
     */
    private void onRecommendGet(Intent intent) {
        final boolean requestDB = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean clearPager = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        final String volleyTag = intent.getStringExtra("PAGE_DATA_PAGE_VOLLEY_TAG");
        final int flagId = intent.getIntExtra("PAGE_DATA_ID", -1);
        final int app_id = intent.getIntExtra("CHANNEL_APP_ID", -1);
        ArrayList<Channel> pageBooks = getPageBooks(flagId);
        if (requestDB || pageBooks == null || pageBooks.isEmpty()) {
            // With the default id -1 and nothing cached, neither a load nor a reply happens. The
            // request is silently dropped.
            if (flagId != -1) {
                VVPApplication.instance.executor.execute(() -> {
                    BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                    ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                    try {
                        ArrayList<Channel> books = BookItemFactory.getInstance().getPageChannels(bookshelfAccessor, viewerAccessor, flagId, app_id);
                        // Overwrites any earlier list stored under this page id.
                        pageCache.put(flagId, books);
                        // The reply action is "return_page_data" followed by the tag, so only
                        // listeners that registered for that exact tag receive it. A missing tag
                        // yields the suffix "null" through string concatenation.
                        broadcastPageData(clearPager, withScrollRv, volleyTag);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    } finally {
                        BookshelfDbManager.getInstance().release();
                        ViewerDbManager.getInstance().release();
                    }
                });
            }
        } else {
            broadcastPageData(clearPager, withScrollRv, volleyTag);
        }
    }

    /**
     * Same cache rule as onBookSetRequest, but it uses only the bookshelf database and stores the
     * result in categories, which listeners read after "return_category_data".
     */
    private void onCategoryGet(Intent intent) {
        final boolean requestDB = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        if (requestDB || categories == null || categories.isEmpty()) {
            VVPApplication.instance.executor.execute(() -> {
                final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    categories = BookItemFactory.getInstance().getSections(bookshelfAccessor, -1);
                    broadcastCategoryData(withScrollRv);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            });
        } else {
            broadcastCategoryData(withScrollRv);
        }
    }

    /**
     * Never cached: every request queries again. The member check runs on the worker thread, so
     * without a logged-in member the task ends without a reply.
     */
    private void onServiceGet(Intent intent) {
        final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        VVPApplication.instance.executor.execute(() -> {
            final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                if (VVPApplication.instance.member != null) {
                    broadcastServiceData(BookItemFactory.getInstance().getServiceRecords(bookshelfAccessor, VVPApplication.instance.member.id), withScrollRv);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    private void onBookSetGet(Intent intent) {
        // The flag is not used for loading; it is only echoed back in the "bs_return_data" reply.
        boolean needLoad = intent.getBooleanExtra("KEY_BS_UPDATE_FLAG", false);
        loadShelfInBackground(needLoad);
    }

    /**
     * Handles "per_get_purchase" and replies on "per_return_purchase" with the order groups as an
     * extra. The local list shadows the purchaseList field, which this method leaves unchanged.
     */
    private void onPersonalGet(Intent intent) {
        final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        VVPApplication.instance.executor.execute(() -> {
            final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            final ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                ArrayList<OrderGroup> purchaseList = BuyRecordManager.getInstance().loadBuyGroups(bookshelfAccessor, viewerAccessor);
                broadcastPurchaseData(purchaseList, withScrollRv);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Handles "per_get_msg" and replies on "per_return_msg". The member's id and type are captured
     * before queueing, and nothing happens when no member is logged in.
     */
    private void onPurchaseGet(Intent intent) {
        Member member = VVPApplication.instance.member;
        if (member != null) {
            final int userID = member.id;
            final int permission = member.type;
            final boolean withScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
            VVPApplication.instance.executor.execute(() -> {
                final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
                final ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
                try {
                    ArrayList<ItemWrapper> purchaseMsgs = BookItemFactory.getInstance().getPurchaseMessages(bookshelfAccessor, viewerAccessor, userID, permission);
                    broadcastPersonalMsg(purchaseMsgs, withScrollRv);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                    ViewerDbManager.getInstance().release();
                }
            });
        }
    }

    private void onSeriesGet(Intent intent) {
        // -1 marks a missing series id, and such a request is ignored.
        final int seriesID = intent.getIntExtra("KEY_BOOKSHELF_SERIES_ID", -1);
        final boolean payedByCurrentChannel = intent.getBooleanExtra("KEY_BOOKSHELF_SERIES_PAY_STATUS", false);
        if (seriesID != -1) {
            loadSeriesInBackground(seriesID, payedByCurrentChannel);
        }
    }

    /**
     * Always queries again; replies on "search_return_keyword" with the list as an extra.
     */
    private void onKeywordGet() {
        VVPApplication.instance.executor.execute(() -> {
            final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ArrayList<String> keywords = BookItemFactory.getInstance().getSearchKeywords(bookshelfAccessor);
                broadcastKeywords(keywords);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    /**
     * Always queries again; replies on "search_return_record" with the list as an extra.
     */
    private void onRecordGet() {
        VVPApplication.instance.executor.execute(() -> {
            final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ArrayList<String> records = BookItemFactory.getInstance().getSearchRecords(bookshelfAccessor);
                broadcastRecords(records);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    //EXPLAIN 在后台加载系列数据
    private void loadSeriesInBackground(final int seriesID, final boolean payedByCurrentChannel) {
        VVPApplication.instance.executor.execute(() -> {
            final BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            final ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                // The purchased series book ids are loaded first because loadSeries takes them as
                // an argument.
                ArrayList<String> purchaseSet = BuyRecordManager.getInstance().loadSeriesBookIds(bookshelfAccessor);
                Series series = BookItemFactory.getInstance().loadSeries(bookshelfAccessor, viewerAccessor, seriesID, true, payedByCurrentChannel, purchaseSet, true, -1);
                broadcastSeriesData(series);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    /**
     * Reply for "bs_series_get_data". The Series object itself travels as the KEY_DATA_FRAG_DATA
     * extra.
     */
    private void broadcastSeriesData(Series series) {
        Intent intent = new Intent("bs_series_return_data");
        intent.putExtra("KEY_DATA_FRAG_DATA", series);
        BroadcastHelper.sendBroadcast(intent);
    }

    private void broadcastPersonalMsg(ArrayList<ItemWrapper> purchaseMsgList, boolean withScrollRv) {
        Intent intent = new Intent("per_return_msg");
        intent.putExtra("KEY_DATA_FRAG_DATA", purchaseMsgList);
        intent.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        BroadcastHelper.sendBroadcast(intent);
    }

    private void broadcastPurchaseData(ArrayList<OrderGroup> purchaseList, boolean withScrollRv) {
        Intent intent = new Intent("per_return_purchase");
        intent.putExtra("KEY_DATA_FRAG_DATA", purchaseList);
        intent.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Carries no data: listeners read getShelfBooks for the list.
     */
    private void broadcastBookSetFlags(boolean clearPager, boolean withScrollRv) {
        Intent intentReturn = new Intent("return_book_set_data");
        intentReturn.putExtra("WHETHER_CLEAR_PAGER_POSITION", clearPager);
        intentReturn.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    /**
     * Shelf items go under KEY_DATA_FRAG_DATA and reading records under KEY_DATA_FRAG_DATA_2;
     * either may be null.
     */
    private void broadcastBookSetData(boolean needLoad, ArrayList<ItemKey> shelf, ArrayList<Book2> records) {
        Intent intentReturn = new Intent("bs_return_data");
        intentReturn.putExtra("KEY_DATA_FRAG_DATA", shelf);
        intentReturn.putExtra("KEY_DATA_FRAG_DATA_2", records);
        intentReturn.putExtra("KEY_BS_UPDATE_FLAG", needLoad);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    private void broadcastKeywords(ArrayList<String> keywords) {
        Intent intentReturn = new Intent("search_return_keyword");
        intentReturn.putExtra("KEY_DATA_FRAG_DATA", keywords);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    private void broadcastRecords(ArrayList<String> records) {
        Intent intentReturn = new Intent("search_return_record");
        intentReturn.putExtra("KEY_DATA_FRAG_DATA", records);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    /**
     * Carries no data: listeners read getPageBooks with their own page id.
     */
    private void broadcastPageData(boolean clearPager, boolean withScrollRv, String pageVolleyTag) {
        Intent intentReturn = new Intent("return_page_data" + pageVolleyTag);
        intentReturn.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        intentReturn.putExtra("WHETHER_CLEAR_PAGER_POSITION", clearPager);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    /**
     * Carries no data: listeners read the categories field through this fragment.
     */
    private void broadcastCategoryData(boolean withScrollRv) {
        Intent intentReturn = new Intent("return_category_data");
        intentReturn.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    /**
     * The service records are sent as a list of lists in KEY_DATA_FRAG_DATA.
     */
    private void broadcastServiceData(ArrayList<ArrayList<BookRecord>> serviceRecordsList, boolean withScrollRv) {
        Intent intentReturn = new Intent("return_service_data");
        intentReturn.putExtra("KEY_DATA_FRAG_DATA", serviceRecordsList);
        intentReturn.putExtra("WHETHER_SCROLL_RV", withScrollRv);
        BroadcastHelper.sendBroadcast(intentReturn);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver stored by registerReceiver. Because the instance is retained,
        // this runs only when the fragment is really destroyed and not on a configuration change.
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Drops only the cover bitmap; every other cached field stays as it is.
     */
    public void clearPageData() {
        coverBitmap = null;
    }

    /**
     * Empties three maps in place, so references that callers already hold also see them empty.
     * pageCache, seriesFlagMap, categories and shelfBooks are not touched. The null checks cover
     * maps that were set to null through their setters.
     */
    public void clearCaches() {
        if (pageDataMap != null) {
            pageDataMap.clear();
        }
        if (pagerPositions != null) {
            pagerPositions.clear();
        }
        if (flagMap != null) {
            flagMap.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public SparseIntArray getBookSetFlags() {
        return bookSetFlags;
    }

    public void setBookSetFlags(SparseIntArray bookSetFlags) {
        this.bookSetFlags = bookSetFlags;
    }

    public void setBookAttributes(BookAttributes purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setShelfState(SeriesItem shelfState) {
        this.shelfState = shelfState;
    }

    public void setBookSetCallback(LongTask bookSetCallback) {
        this.bookSetCallback = bookSetCallback;
    }

    public void setRecordCallback(RecordSyncTask recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setSeriesCallback(SyncStatusTask seriesCallback) {
        this.seriesCallback = seriesCallback;
    }

    public void setCategoryCallback(QueryCountTask categoryCallback) {
        this.categoryCallback = categoryCallback;
    }

    /**
     * Replaces any flags already stored under the same tag.
     */
    public void putSeriesFlags(String currSeriesTag, SparseIntArray flags) {
        seriesFlagMap.put(currSeriesTag, flags);
    }

    public void setPurchaseList(ArrayList<Book2> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public void setBookSets(List<Channel> bookSets) {
        this.bookSets = bookSets;
    }

    public void setFlagMap(Map<String, Boolean> flagMap) {
        this.flagMap = flagMap;
    }

    /**
     * Stores the map under the tag and replaces any earlier one; note that the tag is the second
     * argument.
     */
    public void putPageData(Map<String, List<MicroLibDetail>> pageData, String currSeriesTag) {
        pageDataMap.put(currSeriesTag, pageData);
    }

    public BookAttributes getPurchaseState() {
        return purchaseState;
    }

    public void setRecordList(ArrayList<Book2> recordList) {
        this.recordList = recordList;
    }

    public void setMicrolibList(List<MicroLibDetail> microlibList) {
        this.microlibList = microlibList;
    }

    public void setPagerPositions(Map<String, Integer> pagerPositions) {
        this.pagerPositions = pagerPositions;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public LongTask getBookSetCallback() {
        return bookSetCallback;
    }

    public SyncStatusTask getSeriesCallback() {
        return seriesCallback;
    }

    /**
     * Never returns null: for an unknown tag it stores and returns a new empty map, so the caller
     * can fill it in place and the data stays cached.
     */
    public Map<String, List<MicroLibDetail>> getPageData(String currSeriesTag) {
        Map<String, List<MicroLibDetail>> map = pageDataMap.get(currSeriesTag);
        if (map == null) {
            map = new HashMap<>();
            pageDataMap.put(currSeriesTag, map);
        }
        return map;
    }

    public ArrayList<Book2> getPurchaseList() {
        return purchaseList;
    }

    /**
     * Returns null for a tag that was never stored.
     */
    public SparseIntArray getSeriesFlags(String currSeriesTag) {
        return seriesFlagMap.get(currSeriesTag);
    }

    /**
     * Returns null for a page id that has not been loaded yet.
     */
    public ArrayList<Channel> getPageBooks(int id) {
        return pageCache.get(id);
    }

    public RecordSyncTask getRecordCallback() {
        return recordCallback;
    }

    public QueryCountTask getCategoryCallback() {
        return categoryCallback;
    }

    public List<Channel> getBookSets() {
        return bookSets;
    }

    public List<MicroLibDetail> getMicrolibList() {
        return microlibList;
    }

    public Map<String, Boolean> getFlagMap() {
        // Recreated lazily because setFlagMap may have stored null; the new map is kept, so later
        // calls return the same instance.
        if (flagMap == null) {
            flagMap = new HashMap<>();
        }
        return flagMap;
    }

    public Map<String, Integer> getPagerPositions() {
        if (pagerPositions == null) {
            pagerPositions = new HashMap<>();
        }
        return pagerPositions;
    }

    public ArrayList<Book2> getRecordList() {
        return recordList;
    }

    public SeriesItem getShelfState() {
        return shelfState;
    }

    /**
     * Stays null until the first book-set load finishes on the executor.
     */
    public ArrayList<Channel> getShelfBooks() {
        return shelfBooks;
    }
}
