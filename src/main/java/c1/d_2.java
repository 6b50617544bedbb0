/*
 * Documented annotation kept at runtime, allowed only on type uses, with an empty k1.f0_2 list;
 * a_2 names it.
 */
package c1;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@f0_2({ })
public @interface d_2 { }
