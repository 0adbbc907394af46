// Stand-in for DataFixerUpper: a successful encode/decode result.
package com.mojang.serialization;

/**
 * Holds only successes, unlike DataFixerUpper's, which can also hold an error.
 */
public final class DataResult<R> {
    private final R result;

    private DataResult(R result) { this.result = result; }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result); }

    public R getOrThrow() { return result; }
}
