package com.valletro.aphrodite.ui.search.SearchBean;

import com.aphrodite.model.pb.PageData;

/**
 * One row of the search results: a group title, a user or a room. Only the field of its type is
 * set.
 */
public class SearchBean {
    /**
     * The type decides which of title, user or room is read. The other two are not set.
     */
    public SearchType type;
    public String title;
    public PageData.UserSearchItem user;
    public PageData.RoomSearchItem room;

    /** The row types; each code is the adapter's view type. */
    public enum SearchType {
        /**
         * These codes are used as the adapter's view types, so they must stay distinct.
         */
        TITLE(0),
        USER(1),
        ROOM(2);

        private final int code;

        SearchType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
