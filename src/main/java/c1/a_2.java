/*
 * Documented annotation kept at runtime, allowed only on type uses, and meta-annotated with
 * k1.f0_2 naming d_2.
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
@f0_2(d_2.class)
public @interface a_2 { }
