/*
 * Carries one version number, as a double, on a field or type, retained at runtime for reflective
 * lookup as an upper bound.
 */
package com.fenletix.android.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks fields that are available until given version
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface UntilVersion {
    double value();

}
