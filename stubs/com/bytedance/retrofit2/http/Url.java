// Replacement for the maker's retrofit fork: parameter annotation marking the request URL; an absolute URL replaces the endpoint, a path is joined to it.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface Url {
}
