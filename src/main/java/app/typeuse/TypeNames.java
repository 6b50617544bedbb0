package app.typeuse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k1.f0_2;
import k1.h;

/**
 * Annotation describing a type name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2({})
@h
public @interface TypeNames {

    /**
     * Returns the annotation's value.
     */
    String[] value() default {};

}
