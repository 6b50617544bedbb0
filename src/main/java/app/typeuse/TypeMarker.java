package app.typeuse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import k1.w_2;

/**
 * Marker qualifier tied to {@link TypeNames}.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@w_2(TypeNames.class)
public @interface TypeMarker {

}
