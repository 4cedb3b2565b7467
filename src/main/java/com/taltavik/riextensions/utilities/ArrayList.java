/*
 * Wraps a Vector in a small list API: each method passes straight through to the matching Vector
 * call on the public items field.
 */
package com.taltavik.riextensions.utilities;

import java.util.Vector;

public class ArrayList
{
    public Vector items = new Vector();

    public void add(Object obj)
    {
        items.addElement(obj);
    }

    public void removeAt(int index)
    {
        items.removeElementAt(index);
    }

    public Object get(int index)
    {
        return items.elementAt(index);
    }

    public boolean contains(Object obj)
    {
        return items.contains(obj);
    }

    public int size()
    {
        return items.size();
    }
}
