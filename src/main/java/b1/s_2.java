/*
 * Documented annotation kept at runtime, with a required annotation class called quantity and an
 * m_2 prefix that defaults to one.
 */
package b1;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface s_2 {

    m_2 prefix() default m_2.one;

    Class<? extends Annotation> quantity();
}
