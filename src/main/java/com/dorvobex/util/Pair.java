/*
 * Holds two final values. equals compares both with null-safe equality, and hashCode gives 31
 * times a's hash plus b's hash, with null counting as 0. Equal pairs therefore hash alike, so a
 * Pair works as a map key.
 */
package com.dorvobex.util;

/**
 * Two values held together; equal when both values are equal.
 */
public class Pair<A, B> {
    public final A a;
    public final B b;

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair that = (Pair) o;
        return (a == null ? that.a == null : a.equals(that.a)) && (b == null ? that.b == null : b.equals(that.b));
    }

    @Override
    public int hashCode() {
        return 31 * (a == null ? 0 : a.hashCode()) + (b == null ? 0 : b.hashCode());
    }
}
