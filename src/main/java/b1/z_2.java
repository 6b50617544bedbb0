/*
 * Annotation for type uses and type parameters with no elements; s_2 ties it to x_2 with prefix
 * kilo, and k1.f0_2 names j_2.
 */
package b1;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@s_2(prefix = m_2.kilo, quantity = x_2.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@k1.f0_2(j_2.class)
public @interface z_2 { }
