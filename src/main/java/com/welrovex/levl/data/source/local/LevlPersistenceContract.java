/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrovex.levl.data.source.local;

public class LevlPersistenceContract {
}
