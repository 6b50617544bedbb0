/*
 * Member-less runtime marker for type uses and type parameters, with g0_2 given i0_2.RECEIVER and
 * i0_2.RETURN, plus a w_2 meta-annotation.
 */
package app.annotation.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.g0_2;
import k1.i0_2;
import k1.w_2;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@g0_2({i0_2.RECEIVER, i0_2.RETURN})
@w_2
public @interface ReceiverReturnMarker {
}
