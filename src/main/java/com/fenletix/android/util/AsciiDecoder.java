/*
 * Converts a byte array to a String by reading each byte as US-ASCII, passing null through as
 * null.
 */
package com.fenletix.android.util;

import java.nio.charset.StandardCharsets;

public final class AsciiDecoder {

  private AsciiDecoder() {
    // Suppress constructor
  }

  public static String decodeAscii(final byte[] value) {
    return value != null ? new String(value, StandardCharsets.US_ASCII) : null;
  }

}
