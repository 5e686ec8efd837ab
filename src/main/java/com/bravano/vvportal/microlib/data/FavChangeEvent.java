package com.bravano.vvportal.microlib.data;

public class FavChangeEvent {
    public final int libraryId;
    public final int itemId;
    public final int memberId;
    public final boolean added;

    public FavChangeEvent(int libraryId, int itemId, int memberId, boolean added) {
        this.libraryId = libraryId;
        this.itemId = itemId;
        this.memberId = memberId;
        this.added = added;
    }
}
