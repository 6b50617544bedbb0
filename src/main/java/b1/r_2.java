/*
 * Documented annotation kept at runtime for type uses and type parameters; its k1.f0_2 is empty,
 * k1.e_2 names LOWER_BOUND, and k1.g0_2 lists both explicit bounds.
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
@k1.e_2(k1.i0_2.LOWER_BOUND)
@k1.f0_2({})
@k1.g0_2({k1.i0_2.EXPLICIT_LOWER_BOUND, k1.i0_2.EXPLICIT_UPPER_BOUND})
public @interface r_2 { }
