/*
 * Declares a run-time annotation with no members for type uses and type parameters, so it is
 * always written bare, with no arguments or parentheses.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.BoundKind;
import meta.TypeQualifierDefault;
import meta.TypeUseExplicitBounds;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeQualifierDefault({Tags.class, NamedQualifier.class})
@TypeUseExplicitBounds({BoundKind.EXPLICIT_LOWER_BOUND, BoundKind.EXPLICIT_UPPER_BOUND})
public @interface QualifierGroup {}
