// Replacement for the maker's retrofit fork: parameter annotation marking a List<Header> added to the request headers.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface HeaderList {
}
