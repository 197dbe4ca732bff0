/*
 * Unchecked exception for affiliate linking failures, with or without an underlying cause.
 */
package com.fenletix.android.exception;

public class AffiliateLinkingException extends FenletixBaseException {

    public AffiliateLinkingException() {
    }

    public AffiliateLinkingException(Throwable throwable) {
        super(throwable);
    }

}
