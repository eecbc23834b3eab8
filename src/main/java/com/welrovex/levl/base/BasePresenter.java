/*
 * Common type of presenters, each set going by start().
 */
package com.welrovex.levl.base;

public interface BasePresenter {
    void start();
}
