/*
 * Member-less runtime annotation for type uses and type parameters, meta-annotated with f0_2
 * naming NameTag and NameList, g0_2 given EXPLICIT_LOWER_BOUND and EXPLICIT_UPPER_BOUND, and q_2.
 */
package app.annotation.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;
import k1.g0_2;
import k1.i0_2;
import k1.q_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(value = {
        NameTag.class,
        NameList.class
})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@q_2
public @interface NameSet {
}
