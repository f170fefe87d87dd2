// Replacement for the maker's retrofit fork: a Map whose entries become URL query parameters (values via toString()).
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface QueryMap {
    /** Names and values are URL-encoded either way; true is what callers pass for raw values. */
    boolean encode() default false;
}
