/*
 * Guice binding annotation choosing the SP2-format strinp provider; kept at runtime.
 */
package com.dorvobex.guice;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface BackCatalog {}
