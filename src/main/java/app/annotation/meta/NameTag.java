/*
 * Runtime type-use annotation with a required String array value that a single string can fill, as
 * in @NameTag("a"); f0_2 lists ReturnTypeMarker.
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
        ReturnTypeMarker.class
})
public @interface NameTag {
    String[] value();
}
