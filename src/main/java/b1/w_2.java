/*
 * Documented annotation kept at runtime, allowed on type uses and type parameters, and
 * meta-annotated with k1.f0_2 naming c_2.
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
@k1.f0_2(c_2.class)
public @interface w_2 { }
