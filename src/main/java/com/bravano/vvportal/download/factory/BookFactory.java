package com.bravano.vvportal.download.factory;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.model.Book2;

public class BookFactory {
    private static final BookFactory instance = new BookFactory();

    public static BookFactory getInstance() {
        return instance;
    }

    public Book2 createBook(ViewerAccessor viewer, BookshelfAccessor bookshelf, int bookId, int bookType, boolean isAuto, boolean isUrgent) {
        Book2 book = BookItemFactory.getInstance().getBook(bookshelf, viewer, bookId);
        if (book == null) throw new IllegalStateException("book " + bookId + " is not on the shelf");
        if (book.type == 0 && bookType != 0) book.type = bookType;
        book.isAuto = isAuto;
        book.isUrgent = isUrgent;
        book.userToken = book.bookUrl = book.identifier;
        book.deviceId = book.companyIdentifier;
        return book;
    }
}
