package com.adventnet.util;

import java.util.LinkedList;

/** First in, first out queue shared between the thread that fills it and the one that drains it. */
public class Queue {
    private LinkedList elements = new LinkedList();

    public synchronized void enQ(Object element) {
        elements.addLast(element);
    }

    /** The oldest element, taken out of the queue; null when the queue is empty. */
    public synchronized Object deQFirstElement() {
        if (elements.isEmpty()) {
            return null;
        }
        return elements.removeFirst();
    }

    public synchronized int size() {
        return elements.size();
    }

    public synchronized void removeAllElements() {
        elements.clear();
    }
}
