package app.parcel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only marker for properties.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({})
@m.e_2(m.a_2.SOURCE)
@m.f_2(allowedTargets = m.b_2.PROPERTY)
public @interface SourceMarker {

}
