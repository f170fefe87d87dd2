// Replacement for the maker's retrofit fork: fixed "Name: value" headers of a method.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface Headers {
    String[] value();
}
