package com.lordarex.sdk.core.encryption;

import java.io.IOException;

/**
 * The <tt>CEStreamExhausted</tt> is a kind of <tt>IOException</tt>. It is thrown when no more content
 * can be read from the input stream.
 */
public class CEStreamExhausted extends IOException {

}
