package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binary-retained marker for classes.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@m.e_2(m.a_2.BINARY)
@m.f_2(allowedTargets = m.b_2.CLASS)
public @interface ClassMarker {

}
