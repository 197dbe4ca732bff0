/*
 * Unchecked subtype of the base exception that carries no message and no cause.
 */
package com.fenletix.android.exception;

public class RecycledImageException extends FenletixBaseException {
}
