// Stand-in for barteksc's android-pdf-viewer (com.github.barteksc.pdfviewer.listener), which no registry serves.
package com.github.barteksc.pdfviewer.listener;

/** Told the shown page (0-based) and the page count whenever the page changes. */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
