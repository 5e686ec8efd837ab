package com.bravano.vvportal.viewer.pdf;

import android.os.AsyncTask;
import android.util.Pair;

import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookInfo;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.viewer.questionbank.data.bank.QuestionBankSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfLoader extends AsyncTask<Void, Void, Integer> {

    public interface Callback {
        void onBookInfoLoaded(BookInfo bookInfo, Object detailPageList, int status, boolean isFromServer,
                              HashMap<Integer, Boolean> questionDownloadStates, HashMap<String, QuestionBankSection> questionBankSections);
    }

    private final WeakReference<Callback> callback;
    private final int bookId;
    private final String identifier;
    private final boolean fromServer;
    private BookInfo bookInfo;
    private ArrayList<BookMenuItem> menuItems;

    public PdfLoader(Callback callback, int bookId, String identifier, boolean fromServer) {
        this.callback = new WeakReference<>(callback);
        this.bookId = bookId;
        this.identifier = identifier;
        this.fromServer = fromServer;
    }

    public PdfLoader(Callback callback, int bookId, int status, boolean fromServer) {
        this(callback, bookId, (String) null, fromServer);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        BookshelfAccessor shelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            Book2 book = BookItemFactory.getInstance().getBook(shelf, viewer, bookId);
            if (book == null) return -1;
            bookInfo = new BookInfo();
            bookInfo.id = bookId;
            bookInfo.identifier = book.identifier != null ? book.identifier : identifier;
            bookInfo.companyId = book.companyId;
            bookInfo.type = book.totalPages;
            bookInfo.isPurchased = book.purchased;
            Pair<ArrayList<BookMenuItem>, HashMap<Integer, Integer>> menu = BookDao.getInstance().queryBookMenu(viewer, bookId);
            if (menu != null) menuItems = menu.first;
            return 1;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return -1;
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        Callback c = callback.get();
        if (c != null && !isCancelled())
            c.onBookInfoLoaded(bookInfo, menuItems, status, fromServer, new HashMap<Integer, Boolean>(), new HashMap<String, QuestionBankSection>());
    }
}
