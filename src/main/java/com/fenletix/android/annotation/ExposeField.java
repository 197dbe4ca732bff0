/*
 * Runtime-retained field annotation with two independent flags, both true by default, that let
 * reflective code include a field when writing, when reading, or both.
 */
package com.fenletix.android.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as exposed for serialization and deserialization.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExposeField {
    boolean serialize() default true;
    boolean deserialize() default true;
}
