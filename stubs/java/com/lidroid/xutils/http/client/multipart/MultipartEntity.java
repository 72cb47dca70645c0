// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http.client.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data body made of text parts and file parts. Text parts are encoded in the
 * charset given when the body is written (the RequestParams charset); file parts are sent as
 * application/octet-stream with their file name.
 */
public class MultipartEntity {

    /** Progress of {@link #writeTo}; return false to abort the write. */
    public interface ProgressListener {
        boolean onProgress(long total, long current);
    }

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final class Part {
        final String name;
        final String value;
        final File file;

        Part(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }

    private final List<Part> parts = new ArrayList<Part>();
    private final String boundary;

    public MultipartEntity() {
        StringBuilder sb = new StringBuilder("----xutils");
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    /** Adds a text part. */
    public void addPart(String name, String value) {
        // The value here is a plain string, unlike xUtils, whose addPart takes a ContentBody such
        // as a StringBody or FileBody.
        parts.add(new Part(name, value == null ? "" : value, null));
    }

    /** Adds a file part (filename = the file's name, type application/octet-stream). */
    public void addPart(String name, File file) {
        if (file == null) {
            throw new IllegalArgumentException("file may not be null");
        }
        parts.add(new Part(name, null, file));
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    private static String quote(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "");
    }

    private byte[] header(Part part, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(quote(part.name)).append('"');
        if (part.file != null) {
            sb.append("; filename=\"").append(quote(part.file.getName())).append('"');
            sb.append("\r\nContent-Type: application/octet-stream");
            sb.append("\r\nContent-Transfer-Encoding: binary");
        } else {
            sb.append("\r\nContent-Type: text/plain; charset=").append(charset);
            sb.append("\r\nContent-Transfer-Encoding: 8bit");
        }
        sb.append("\r\n\r\n");
        return sb.toString().getBytes(charset);
    }

    private byte[] trailer() {
        try {
            return ("--" + boundary + "--\r\n").getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Number of bytes {@link #writeTo} will write with this charset. */
    public long getContentLength(String charset) throws UnsupportedEncodingException {
        long length = 0;
        for (Part part : parts) {
            length += header(part, charset).length;
            length += part.file != null ? part.file.length() : part.value.getBytes(charset).length;
            length += 2; // CRLF after the content
        }
        return length + trailer().length;
    }

    /** Writes the whole body; returns false when the listener aborted it. */
    public boolean writeTo(OutputStream out, String charset, ProgressListener listener) throws IOException {
        long total = getContentLength(charset);
        long current = 0;
        byte[] crlf = {'\r', '\n'};
        for (Part part : parts) {
            byte[] head = header(part, charset);
            out.write(head);
            current += head.length;
            if (part.file != null) {
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (listener != null && !listener.onProgress(total, current)) {
                            return false;
                        }
                    }
                } finally {
                    in.close();
                }
            } else {
                byte[] value = part.value.getBytes(charset);
                out.write(value);
                current += value.length;
            }
            out.write(crlf);
            current += 2;
            if (listener != null && !listener.onProgress(total, current)) {
                return false;
            }
        }
        byte[] end = trailer();
        out.write(end);
        current += end.length;
        if (listener != null) {
            listener.onProgress(total, current);
        }
        out.flush();
        return true;
    }
}
