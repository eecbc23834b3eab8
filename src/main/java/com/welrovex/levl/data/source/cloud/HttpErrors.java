/*
 * Fixed message strings for a server-unavailable error and a network timeout.
 */
package com.welrovex.levl.data.source.cloud;

public class HttpErrors {
    public static final String SERVER_ERROR = "HTTP 503 Service Unavailable";
    public static final String NETWORK_TIME_OUT = "SERVER IS DOWN.TIME OUT! ";
}
