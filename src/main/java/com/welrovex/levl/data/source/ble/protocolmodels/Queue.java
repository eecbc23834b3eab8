/*
 * Provides a FIFO buffer of items over a synchronized list. pushItems appends at the back, and
 * popItems removes and returns up to maxCount items from the front, or null when the queue is
 * empty. popAllItems drains the whole list in one popItems call.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Queue<E> {
    List<E> queue;

    public Queue() {
        this.queue = Collections.synchronizedList(new ArrayList<E>());
    }

    /**
     * Replaces the list with the caller's list as given, without the synchronized wrapper the
     * constructor uses.
     */
    public void setQueue(ArrayList<E> queue) {
        this.queue = queue;
    }

    public List<E> getQueue() {
        return this.queue;
    }

    public void pushItems(ArrayList<E> items) {
        this.queue.addAll(items);
    }


    /**
     * E.g. with 5 items and maxCount 3, the first three are returned and two remain; maxCount 0 on
     * a non-empty queue returns an empty list.
     */
    public ArrayList<E> popItems(int maxCount) {
        ArrayList<E> listToReturn = null;

        int count = this.queue.size();
        if (count > 0) {
            if (count >= maxCount) {
                count = maxCount;
            }
            listToReturn = new ArrayList(this.queue.subList(0, count));
            // remove only the popped leading items, not later equal ones
            this.queue.subList(0, count).clear();
        }
        return listToReturn;
    }

    public ArrayList<E> popAllItems() {
        return popItems(this.queue.size());
    }
}
