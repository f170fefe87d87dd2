// Replacement for the maker's retrofit fork: marks an HTTP GET method; the value is a path joined to the endpoint (or empty with @Url).
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface GET {
    String value() default "";
}
