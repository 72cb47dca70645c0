// Stand-in for android-pdfview (com.joanzapata.pdfview.PDFView), which no registry serves. A PDF
// renderer is not rebuilt: the view shows the file's name and, after load(), reports the page
// shown of the number of page objects in the file.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plain view standing in for the PDF viewer; configured with fromFile(..)...load(). */
public class PDFView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int currentPage;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /** Starts configuring the view for a PDF file; nothing is shown until load(). */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file != null) {
            // Only the file name is drawn, whereas the library renders the PDF's pages.
            canvas.drawText(file.getName(), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    /** Collects the options of fromFile(..) and applies them in load(). */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * Shows the file. Throws IllegalArgumentException when the file is missing or unreadable.
         * A file without page objects counts as one page.
         */
        public void load() {
            if (file == null || !file.isFile() || !file.canRead()) {
                throw new IllegalArgumentException("PDF file not found: " + file);
            }
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                throw new IllegalArgumentException("PDF file not readable: " + file, e);
            }
            PDFView.this.file = file;
            // Pages are counted by matching page objects in the raw bytes rather than by decoding
            // the PDF as the library does.
            Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            pageCount = 0;
            while (page.find()) {
                pageCount++;
            }
            pageCount = Math.max(1, pageCount);
            currentPage = Math.max(1, Math.min(defaultPage, pageCount));
            invalidate();
            // The listener is told at once inside load(), whereas the library loads in the
            // background.
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
