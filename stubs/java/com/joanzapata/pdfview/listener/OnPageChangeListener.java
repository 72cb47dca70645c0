// Stand-in for android-pdfview (com.joanzapata.pdfview.listener), which no registry serves.
package com.joanzapata.pdfview.listener;

/** Told the shown page (1-based) and the page count whenever the page changes. */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
