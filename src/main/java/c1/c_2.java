/*
 * Documented annotation kept at runtime whose empty @Target means it cannot be written on any
 * source element; k1.f0_2 names a_2.
 */
package c1;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;
import k1.h;
import k1.q_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ })
@f0_2(a_2.class)
@h
@q_2
public @interface c_2 { }
