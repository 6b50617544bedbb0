/*
 * Declares a repeatable annotation for methods and constructors that reflection can read at run
 * time. When one element carries it more than once, the repeats are gathered into the nested
 * MethodConditions container.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ConditionMarker;
import meta.MethodRef;
import meta.QualifierMarker;

@Documented
@Repeatable(MethodCondition.MethodConditions.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@QualifierMarker(qualifier = Tags.class)
@ConditionMarker
public @interface MethodCondition {
  // None of the three members has a default, so every use must set methods, result and expression.
  @MethodRef("value")
  String[] methods();

  boolean result();

  String[] expression();

  /**
   * Container for repeated {@link MethodCondition} annotations.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  @QualifierMarker(qualifier = Tags.class)
  @ConditionMarker
  @interface MethodConditions {
    MethodCondition[] value();
  }
}
