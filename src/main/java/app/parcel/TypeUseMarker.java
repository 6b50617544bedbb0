/*
 * CLASS-retention type-use marker, so runtime reflection cannot read it; m.e_2 gets m.a_2.BINARY
 * and allowedTargets is m.b_2.TYPE.
 */
package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE_USE)
@m.e_2(m.a_2.BINARY)
@m.f_2(allowedTargets = m.b_2.TYPE)
public @interface TypeUseMarker {
}
