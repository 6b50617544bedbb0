/*
 * Declares an annotation for methods and constructors with two required string-array members;
 * without @Retention it keeps class retention, so run-time reflection cannot see it.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.MethodRef;
import meta.QualifierSpec;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@QualifierSpec(qualifier = Tags.class)
public @interface MethodSpec {
  @MethodRef("value")
  String[] methods();

  String[] value();
}
