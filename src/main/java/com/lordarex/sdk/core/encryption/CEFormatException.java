package com.lordarex.sdk.core.encryption;

import java.io.IOException;

/**
 * This special <tt>IOException</tt> is thrown during the underlying input stream is inconsistent with the expected
 * content format.
 */
public class CEFormatException extends IOException {

    /**
     * Passes the message to IOException, so getMessage() returns it.
     */
    public CEFormatException(String message) {
        super(message);
    }
}
