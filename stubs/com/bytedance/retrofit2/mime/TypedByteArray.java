// Replacement for the maker's retrofit fork: a body held in memory with its mime type.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypedByteArray implements TypedInput {
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public String mimeType() {
        return mimeType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** The body decoded with the charset of its mime type, UTF-8 by default. */
    public String text() {
        Matcher m = mimeType == null ? null : CHARSET.matcher(mimeType);
        Charset cs = StandardCharsets.UTF_8;
        try {
            if (m != null && m.find()) cs = Charset.forName(m.group(1));
        } catch (RuntimeException ignored) {
        }
        return new String(bytes, cs);
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        return text();
    }
}
