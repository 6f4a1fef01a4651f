/*
 * A checked exception with no added state. Its four constructors pass the message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.selvolio.mobile.network.shares.error;

/**
 * 请求上游连接时，出现了异常
 * 
 */
public class AcyException extends Exception {
    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 5553572469996816571L;

    public AcyException() {
        super();
    }

    public AcyException(String message, Throwable cause) {
        super(message, cause);
    }

    public AcyException(String message) {
        super(message);
    }

    public AcyException(Throwable cause) {
        super(cause);
    }
}
