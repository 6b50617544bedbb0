/*
 * Documented annotation kept at runtime for type uses and type parameters, with an empty k1.f0_2
 * list, plus k1.h and k1.q_2.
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
@k1.f0_2({})
@k1.h
@k1.q_2
public @interface u_2 { }
