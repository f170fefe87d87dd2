// Replacement for the maker's retrofit fork: parameter annotation marking a Map sent as a form-encoded (application/x-www-form-urlencoded) body.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface FieldMap {
}
