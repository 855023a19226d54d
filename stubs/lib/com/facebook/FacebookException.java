// Stand-in for the Facebook SDK (not served by the package registry): the error a share dialog reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
