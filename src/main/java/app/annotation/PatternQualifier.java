package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import y90.b0_2;
import y90.e_2;
import y90.f0_2;
import y90.i0_2;
import y90.s_2;

/**
 * Type qualifier for type uses and type parameters, placed under {@link NonNullQualifier}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@b0_2(s_2.STRING)
@e_2(i0_2.LOWER_BOUND)
@f0_2(NonNullQualifier.class)
public @interface PatternQualifier {}
