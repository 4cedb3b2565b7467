/*
 * Holds an error message for reporting; the constructor stores the message it receives.
 */
package com.taltavik.platform;

public class ErrorReport {
    public String message;
    public Exception exception;

    public ErrorReport(String message, Throwable exception) {
        this.message = message;
    }
}
