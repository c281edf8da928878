/*
 * Works out how many pages are needed to show a total number of items at a fixed page size.
 */
package com.solvito.library.paginglistview;

public class PageUtil {

    public static int getTotalPage(int pageTotal, int pageSize) {
        int pageCount = 0;
        // A zero or negative total returns 0 before any division.
        if (pageTotal <= 0) {
            return pageCount;
        }
        // Rounds up with integer division, so 21 items at size 10 gives (21 + 9) / 10 = 3 and 20
        // gives 29 / 10 = 2; pageSize must be positive.
        pageCount = (pageTotal + pageSize - 1) / pageSize;
        return pageCount;
    }

}
