/*
 * Runtime type-use annotation whose three members, className, methodName and params, have no
 * defaults, so every use must set all three; f0_2 lists ParamTypeMarker.
 */
package app.annotation.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(value = {
        ParamTypeMarker.class
})
public @interface MethodSignature {
    String[] className();
    String[] methodName();
    int[] params();
}
