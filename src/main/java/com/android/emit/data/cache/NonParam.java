/*
 * Enum with exactly one constant, so INSTANCE is its only possible value.
 */
package com.android.emit.data.cache;

public enum NonParam {
  INSTANCE
}
