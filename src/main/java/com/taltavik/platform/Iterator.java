/*
 * Wraps a java.util.Iterator in moveNext/getCurrent style: moveNext advances and caches the
 * element in current, returning false at the end while current keeps the last element. next does
 * the same but throws at the end, as the delegate does.
 */
package com.taltavik.platform;

public class Iterator<E> {

    public java.util.Iterator<E> delegate;
    public E current;

    /**
     * Wraps the given iterator
     */
    public Iterator(java.util.Iterator<E> delegate) {
        this.delegate = delegate;
    }

    public E getCurrent()
    {
        return current;
    }

    public boolean moveNext() {
        if (delegate.hasNext()) {
            current=delegate.next();
            return true;
        }
        return false;
    }

    public void removeCurrent() {
        delegate.remove();
    }

    public boolean hasNext() {
        return delegate.hasNext();
    }

    /**
     * Advances like moveNext() and returns the new current element.
     */
    public E next() {
        current = delegate.next();
        return current;
    }

}
