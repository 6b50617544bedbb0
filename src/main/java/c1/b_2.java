/*
 * Documented annotation kept at runtime for type parameters and type uses; k1.e_2 lists
 * UPPER_BOUND and LOWER_BOUND for Void, k1.f0_2 is empty, and k1.h is present.
 */
package c1;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;
import k1.h;
import k1.i0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@k1.e_2(types = Void.class, value = {i0_2.UPPER_BOUND, i0_2.LOWER_BOUND})
@f0_2({ })
@h
public @interface b_2 { }
