/*
 * Applies a function to each element in iteration order and returns the results in a new list of
 * the same length.
 */
package com.dorvobex.util;

import com.google.inject.internal.Function;
import com.google.inject.internal.Lists;

import java.util.List;

public class Iterables {
	public static <T, V> List<V> map(Iterable<T> list, Function<T, V> function) {
		List<V> results = Lists.newArrayList();
		for (T t : list) {
			results.add(function.apply(t));
		}
		return results;
	}
}
