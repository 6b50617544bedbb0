/*
 * Declares a run-time type-use annotation whose string array defaults to empty, so a bare @Tags is
 * valid and one element needs no braces.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.TypeQualifierDefault;
import meta.TypeQualifierNicknameMarker;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeQualifierDefault({})
@TypeQualifierNicknameMarker
public @interface Tags {
  String[] value() default {};
}
