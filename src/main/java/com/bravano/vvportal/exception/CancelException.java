/*
 * Checked exception created with neither a message nor a cause.
 */
package com.bravano.vvportal.exception;

public class CancelException extends Exception {
    public CancelException() {
        super();
    }

}
