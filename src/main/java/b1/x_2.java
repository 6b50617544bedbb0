/*
 * Documented annotation kept at runtime for type uses and type parameters; its m_2 value defaults
 * to one, and k1.f0_2 names j_2.
 */
package b1;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@k1.f0_2(j_2.class)
public @interface x_2 {

    m_2 value() default m_2.one;
}
