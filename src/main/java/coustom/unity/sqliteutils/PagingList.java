/*
 * One page of query results as a list, plus the requested page index and size and the count of
 * matching rows across all pages; the constructor is package-private, so pages are built inside
 * this package, as pagingQuery does.
 */
package coustom.unity.sqliteutils;

import java.util.ArrayList;

/**
 * 分页查询的一页数据
 */
public class PagingList<T> extends ArrayList<T> {
    private final int pageIndex;
    private final int pageSize;
    private final int total;

    PagingList(int pageIndex, int pageSize, int total) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
}
