package com.bravano.vvportal.loading;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.BookDataLoader;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.book.BookExpandDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.model.IntPair;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.epubx.activity.EPubX2Activity;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.core.MediaPlaylist;
import com.bravano.vvportal.reader.BaseBookState;
import com.bravano.vvportal.settings.EpubSettings;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.viewer.activity.EpubActivity;
import com.bravano.vvportal.viewer.epub.state.EpubBookState;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.bravano.vvportal.viewer.pdf.state.BookState;
import com.bravano.vvportal.viewer.questionbank.db.QuestionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Between the shelf/store and a reader: loads the book's record and its reading files' info from the server,
// then starts the reader of the book's type and closes itself.
public class ViewerLoadingActivity extends BaseActivity {
    private static final int EPUBX_KIND = 2;

    private int bookId;
    private int bookType;
    private int lessonId;
    private boolean openPlaylist;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_loading);
        tvMessage = findViewById(R.id.tv_viewer_loading);
        Intent intent = getIntent();
        bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        lessonId = intent.getIntExtra("KEY_BOOK_LESSON_ID", -1);
        openPlaylist = intent.getBooleanExtra("KEY_OPEN_MEDIA_PLAYLIST", false);
        if (bookId == -1) {
            finish();
            return;
        }
        tvMessage.setText(R.string.viewer_loading);
        VVPApplication.instance.executor.execute(this::prepare);
    }

    private void prepare() {
        Book2 book;
        BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            book = BookItemFactory.getInstance().getBook(bookshelf, viewer, bookId);
        } catch (Exception e) {
            ErrorLogger.log(e);
            book = null;
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
        if (book == null) {
            runOnUiThread(this::onLoadFailed);
            return;
        }
        if (bookType == -1) {
            bookType = book.type;
        }
        if (ApiClient.isNetworkAvailable()) {
            ApiClient.loadBookInfoById(book.id, book.companyIdentifier, book.identifier, new BookInfoCallback(book));
        } else if (hasNoFiles(book)) {
            // never downloaded: nothing to read offline, the download's no-network warning instead
            ItemKey key = new ItemKey(1, System.currentTimeMillis(), 0, book, false);
            runOnUiThread(() -> {
                DownloadController.startDownloadOrWarn(key);
                finish();
            });
        } else {
            Book2 offline = book;
            MediaPlaylist course = loadCourse(offline);
            runOnUiThread(() -> startReader(offline, course));
        }
    }

    private boolean hasNoFiles(Book2 book) {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return BookDao.getInstance().queryBookInfo(viewer, book.id) == null;
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    private void onBookInfo(Book2 book, String response, Map<String, String> params) {
        BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            BookDataLoader.loadBookInfo(bookshelf, viewer, response, book, params);
            Book2 loaded = BookItemFactory.getInstance().getBook(bookshelf, viewer, book.id);
            Book2 current = loaded != null ? loaded : book;
            MediaPlaylist course = loadCourse(current);
            runOnUiThread(() -> startReader(current, course));
        } catch (Exception e) {
            ErrorLogger.log(e);
            runOnUiThread(this::onLoadFailed);
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    // the lessons of a course book, for the multimedia screen (read here, off the main thread)
    private MediaPlaylist loadCourse(Book2 book) {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            return BookDao.getInstance().queryMultimediaBook(viewer, book.id, book.type, false, false);
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    private void onLoadFailed() {
        showLoadError();
        finish();
    }

    private boolean isEpubX(int id) {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            IntPair expand = BookExpandDao.getInstance().loadBookExpand(viewer, id);
            return expand != null && expand.first == EPUBX_KIND;
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    private void fillState(BaseBookState state, Book2 book) {
        Member member = VVPApplication.instance.member;
        state.bookId = book.id;
        state.book = book;
        state.bookType = bookType;
        state.lessonId = lessonId;
        state.userId = member == null ? -1 : member.id;
        state.memberId = state.userId;
        state.openTime = System.currentTimeMillis();
    }

    // the PDF reader's pages, trial limit, page files, bookmarks and catalog, and for its page links the media (PageLoader
    // hands questionGroupMap to BookDao.loadBookLinks as the media map), questions and link styles, as the download left them
    private void fillPdfState(BookState state) {
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            BookConfig config = BookDao.getInstance().queryBookInfo(viewer, state.bookId);
            if (config != null) {
                state.pageCount = config.pageCount;
                state.availablePageCount = config.pageCount;
                state.trialPageLimit = config.freePage;
                state.bookCode = config.mergeName;
                state.description = config.bookHash;
                state.isVerticalMode = config.display == 2;
                state.scrollX = config.pageCount;
            }
            state.urlPattern = CacheDirectories.getHdImagePath(state.bookId);
            state.markedPages = BookDao.getInstance().queryBookmarkPages(viewer, state.bookId, state.memberId);
            state.selectedPages = state.markedPages;
            Pair<ArrayList<BookMenuItem>, HashMap<Integer, Integer>> menu = BookDao.getInstance().queryBookMenu(viewer, state.bookId);
            state.menuItems = menu.first;
            state.pageIndexMap = menu.second;
            state.hasMenu = !menu.first.isEmpty();
            state.questionGroupMap = BookDao.getInstance().queryMediaMap(viewer, state.bookId);
            state.questionSetMap = QuestionDao.getInstance().loadQuestions(viewer, state.bookId);
            state.itemHolderMap = BookDao.getInstance().queryBookLinkSettings(viewer, state.bookId);
        } finally {
            ViewerDbManager.getInstance().release();
        }
    }

    private BookInfo toBookInfo(Book2 book) {
        BookInfo info = new BookInfo();
        info.id = book.id;
        info.identifier = book.identifier;
        info.companyId = book.companyId;
        info.type = book.type;
        info.isPurchased = book.purchased;
        return info;
    }

    private void startReader(Book2 book, MediaPlaylist course) {
        if (isFinishing()) {
            return;
        }
        Intent intent;
        if (StatusChecks.isZeroOrType12(bookType)) {
            BookState state = new BookState();
            fillState(state, book);
            state.bookInfo = toBookInfo(book);
            fillPdfState(state);
            intent = new Intent(this, BookActivity.class);
            intent.putExtra("KEY_PDF_STATE_DATA", state);
        } else if (StatusChecks.isType1(bookType)) {
            if (isEpubX(book.id)) {
                EpubBookState state = new EpubBookState();
                state.bookId = book.id;
                state.book = toBookInfo(book);
                state.textSize = EpubSettings.getFontSize();
                intent = new Intent(this, EPubX2Activity.class);
                intent.putExtra("KEY_EPUBX_STATE_DATA", state);
            } else {
                EpubState state = new EpubState();
                fillState(state, book);
                state.bookInfo = toBookInfo(book);
                intent = new Intent(this, EpubActivity.class);
                intent.putExtra("KEY_EPUB_STATE_DATA", state);
            }
        } else if (StatusChecks.isMediaBook(bookType) || StatusChecks.isColumn(bookType)
                || StatusChecks.isCourse(bookType)) {
            intent = new Intent(this, MultimediaActivity.class);
            intent.putExtra(MultimediaActivity.KEY_BOOK, book);
            intent.putExtra(MultimediaActivity.KEY_COURSE, course);
            intent.putExtra("KEY_BOOK_ID", book.id);
            intent.putExtra("KEY_BOOK_LESSON_ID", lessonId);
            intent.putExtra("KEY_OPEN_MEDIA_PLAYLIST", openPlaylist);
        } else {
            onLoadFailed();
            return;
        }
        startActivity(intent);
        finish();
    }

    class BookInfoCallback implements ResultCallback {
        private final Book2 book;

        BookInfoCallback(Book2 book) {
            this.book = book;
        }

        @Override
        public void onResult(String response, Map<String, String> params) {
            VVPApplication.instance.executor.execute(() -> onBookInfo(book, response, params));
        }

        @Override
        public void onError(Throwable error) {
            ErrorLogger.log(error);
            runOnUiThread(ViewerLoadingActivity.this::onLoadFailed);
        }
    }
}
