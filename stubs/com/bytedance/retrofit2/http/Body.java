// Replacement for the maker's retrofit fork: parameter annotation marking the request body: a TypedByteArray is sent as is, anything else through the converter (JSON).
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface Body {
}
