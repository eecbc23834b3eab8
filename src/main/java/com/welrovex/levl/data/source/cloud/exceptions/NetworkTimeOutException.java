/*
 * Checked exception for network timeouts, with constructors matching Exception's: none, a message,
 * a message with a cause, or a cause alone.
 */
package com.welrovex.levl.data.source.cloud.exceptions;

public class NetworkTimeOutException extends Exception {
    //Parameterless Constructor
    public NetworkTimeOutException() {}

    //Constructor that accepts a message
    public NetworkTimeOutException(String message)
    {
        super(message);
    }
    public NetworkTimeOutException(String message, Throwable cause) {
        super(message, cause);
    }
    public NetworkTimeOutException(Throwable cause) {
        super(cause);
    }
}
