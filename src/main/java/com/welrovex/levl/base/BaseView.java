/*
 * Common type of views, each handed its presenter by setPresenter.
 */
package com.welrovex.levl.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
