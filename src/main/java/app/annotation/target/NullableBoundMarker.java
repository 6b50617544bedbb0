/*
 * Member-less runtime marker for type uses and type parameters, meta-annotated with
 * b0_2(s_2.NULL), e_2(i0_2.LOWER_BOUND), an empty f0_2 list and h; BoundMarker names it in f0_2.
 */
package app.annotation.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.b0_2;
import k1.e_2;
import k1.f0_2;
import k1.h;
import k1.i0_2;
import k1.s_2;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@b0_2(s_2.NULL)
@e_2(i0_2.LOWER_BOUND)
@f0_2({})
@h
public @interface NullableBoundMarker {
}
