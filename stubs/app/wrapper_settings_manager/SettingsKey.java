// Stand-in for the maker's settings library: names the storage group and manager key of a settings interface.
package app.wrapper_settings_manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SettingsKey {
    String group();

    String key() default "";
}
