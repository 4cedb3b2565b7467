/*
 * Checks the platform LinkedList's buffering. Between beginBuffering and endBuffering, add holds
 * items back, so size and contains see only what was already there, and endBuffering appends them
 * in the order they were added.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The entity lists' buffering: what is added while a list is being walked shows only once the
 * buffering ends, after the items already there.
 */
public class LinkedListBufferingTest {

    @Test
    public void itemsAddedWhileBufferingJoinAtTheEnd() {
        LinkedList<String> list = new LinkedList<>();
        list.add("player");
        list.beginBuffering();
        list.add("bullet");
        list.add("enemy");
        // Only "player" counts while buffering is on.
        assertEquals(1, list.size());
        assertFalse(list.contains("bullet"));
        list.endBuffering();
        assertEquals(3, list.size());
        // The buffered items follow the existing one, in the order they were added.
        assertEquals("bullet", list.get(1));
        assertEquals("enemy", list.get(2));
        // Once buffering is over, items go straight in.
        list.add("crate");
        assertEquals("crate", list.get(3));
    }
}
