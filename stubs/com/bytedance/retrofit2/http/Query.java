// Replacement for the maker's retrofit fork: a URL query parameter (URL-encoded; a null value is left out).
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface Query {
    String value();
}
