// Replacement for the maker's retrofit fork: replaces {value} in the method's path with the URL-encoded argument.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface Path {
    String value();
}
