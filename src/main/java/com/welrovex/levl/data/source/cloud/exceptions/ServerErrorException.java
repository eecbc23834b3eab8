/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.welrovex.levl.data.source.cloud.exceptions;

public class ServerErrorException extends Exception {
    //Parameterless Constructor
    public ServerErrorException() {}
}
