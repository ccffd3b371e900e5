package com.dorvobex.guice;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Selects the two-thread executor bound in DorvoBexModule; runtime retention lets Guice read it.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ImageLoading {}
