/*
 * Package-private, final unchecked AndroidRuntimeException that only passes its message to the
 * superclass.
 */
package com.selvolio.mobile.application.support;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException {

    public SuperNotCalledException(String msg) {
        super(msg);
    }
}
