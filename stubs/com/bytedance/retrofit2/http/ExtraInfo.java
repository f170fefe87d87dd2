// Replacement for the maker's retrofit fork: parameter annotation marking an object carried with the request; a RequestContext there sets the call's timeouts.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface ExtraInfo {
}
