// Stand-in for barteksc's android-pdf-viewer (com.github.barteksc.pdfviewer.PDFView), which no
// registry serves. A PDF renderer is not rebuilt: the view shows the file's name and counts its
// pages from the document's page objects.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plain view standing in for the PDF viewer; configured with fromFile(..)...load(). */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file != null) {
            canvas.drawText(file.getName(), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    /** Collects the options of fromFile(..) and applies them in load(). */
    public class Configurator {
        private final File file;
        private int defaultPage;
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

        /** Shows the file; one that cannot be read as a PDF is logged and leaves the view empty. */
        public void load() {
            int pages = 0;
            try {
                // Reads the whole file on the calling thread, where the library decodes the
                // document in the background. Pages are counted by matching page objects in the
                // raw text, not by parsing the document.
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (text.startsWith("%PDF-")) {
                    for (Matcher m = PAGE.matcher(text); m.find(); ) {
                        pages++;
                    }
                }
            } catch (IOException e) {
                pages = 0;
            }
            if (pages == 0) {
                Log.e("PDFView", "not a PDF: " + file);
                return;
            }
            PDFView.this.file = file;
            invalidate();
            if (onPageChangeListener != null) {
                // Called once per load, with the requested page capped to the last one. No later
                // page changes follow, since nothing scrolls.
                onPageChangeListener.onPageChanged(Math.min(defaultPage, pages - 1), pages);
            }
        }
    }
}
