/*
 * Source-retention type-use marker, so reflection never sees it; m.e_2 gets m.a_2.SOURCE and m.f_2
 * sets allowedTargets to m.b_2.TYPE.
 */
package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE_USE)
@m.e_2(m.a_2.SOURCE)
@m.f_2(allowedTargets = m.b_2.TYPE)
public @interface SourceTypeMarker {

}
