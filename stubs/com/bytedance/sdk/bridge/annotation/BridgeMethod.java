// Stand-in for the maker's bridge annotations: names a method that web pages may call.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    /** "public" or "protected"; not checked by the dispatcher: the tree's methods check the page themselves. */
    String privilege() default "public";

    /** "SYNC" or "ASYNC"; either way a returned result is sent, and a void method answers through its context. */
    String sync() default "ASYNC";
}
