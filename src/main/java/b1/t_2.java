/*
 * Documented annotation kept at runtime that holds one required Class value.
 */
package b1;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface t_2 {
    Class<?> value();
}
