// Replacement for the maker's retrofit fork: parameter annotation marking a boolean; true adds the network layer's common URL parameters.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented @Target(ElementType.PARAMETER) @Retention(RetentionPolicy.RUNTIME)
public @interface AddCommonParam {
}
