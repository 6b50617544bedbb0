/*
 * Runtime-retained, documented annotation for methods and constructors with no elements; its
 * nested EffectKind enum is not an element.
 */
package methodannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodEffect {

    enum EffectKind {
        SIDE_EFFECT_FREE,
        DETERMINISTIC
    }

}
