/*
 * Checked exception for quote protocol failures; the packing and parsing code here catches it and
 * then logs or prints it.
 */
package com.selvolio.mobile.network.quote.error;

public class QuoteAcyException extends Exception {
    private static final long serialVersionUID = -1150705199341638729L;

    public QuoteAcyException(java.lang.String message) {
        super(message);
    }

    public QuoteAcyException(java.lang.String message, Exception cause) {
        super(message, cause);
    }

}
