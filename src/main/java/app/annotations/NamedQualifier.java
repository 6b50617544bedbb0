/*
 * Declares a run-time type-use annotation whose single required string can be written unnamed, as
 * in @NamedQualifier("x").
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.TypeQualifierDefault;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeQualifierDefault(Tags.class)
public @interface NamedQualifier {
  String value();
}
