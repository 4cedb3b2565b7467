package com.taltavik.platform;

import java.util.ListIterator;

public class LinkedList<T> {
	public java.util.LinkedList<T> items = new java.util.LinkedList<T>();
	/**
	 * While buffering, newly added items go to a temporary pending list instead of the container.
	 * Once buffering is turned off, the pending items are added to the container (see endBuffering()).
	 */
	public boolean buffering = false;
	/**
	 * Temporarily stores the data added to our container when buffering is on. New items are added to the list when
	 * buffering stops.
	 */
	public java.util.ArrayList<T> pending;
	/**
	 * While buffering, items are not visible to size(), get() or iteration until endBuffering().
	 */
	public void add(T item) {
		if (buffering) {
			pending.add(item);
		} else {
			items.add(item);
		}
	}

	/**
	 * remove, removeAt and contains act only on items, never on pending buffered additions.
	 */
	public void removeAt(int indx) {
		items.remove(indx);
	}

	public void remove(T item) {
		items.remove(item);
	}

	/**
	 * Buffers any new additions to our container until endBuffering() is called
	 */
	public void beginBuffering() {
		// A new pending list is made each time, so calling this twice drops items buffered by the
		// first call.
		buffering = true;
		pending = new java.util.ArrayList<>();
	}

	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		return items.toString();
	}

	public boolean contains(T o) {
		return items.contains(o);
	}

	/**
	 * Stops buffering and merges temporary list to our container.
	 */
	public void endBuffering() {
		// Must follow beginBuffering(); otherwise pending is null and addAll fails.
		buffering = false;
		items.addAll(pending);
		pending = null;

	}

	public ListIterator<T> listIterator() {
		return items.listIterator();
	}

	public T get(int index) {
		return items.get(index);
	}

	public T getFirst() {
		return items.getFirst();
	}

	/**
	 * Walks a snapshot of the items, so additions during the walk are not visited; remove() takes
	 * the current element out of the list itself.
	 */
	public java.util.Iterator<T> snapshotIterator() {
		final java.util.Iterator<T> snapshot = new java.util.ArrayList<T>(items).iterator();
		return new java.util.Iterator<T>() {
			T current;

			@Override
			public boolean hasNext() {
				return snapshot.hasNext();
			}

			@Override
			public T next() {
				return current = snapshot.next();
			}

			@Override
			public void remove() {
				items.remove(current);
			}
		};
	}

	public int indexOf(T item) {
		return items.indexOf(item);
	}
}
