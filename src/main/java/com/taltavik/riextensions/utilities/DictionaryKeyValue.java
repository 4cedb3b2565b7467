/*
 * Wraps a Hashtable as a key-value map with a lookup that returns a default, a put that logs when
 * it overwrites, and array snapshots of the keys and values.
 */
package com.taltavik.riextensions.utilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class DictionaryKeyValue<K, V>
{
    public Hashtable table = new Hashtable();

    public Object getOrDefault(Object key, Object defaultVal)
    {
        Object val = table.get(key);
        // Hashtable cannot hold null values, so a null from get only means the key is absent, and
        // the default is returned.
        if(val == null)
        {
            return defaultVal;
        }
        else
        {
            return val;
        }
    }

    public Object get(Object key)
    {
        return table.get(key);
    }

    public Object remove(Object key)
    {
        return table.remove(key);
    }

    public int size()
    {
        return table.size();
    }

    public boolean containsKey(Object key)
    {
        return table.containsKey(key);
    }

    /**
     * Hashtable throws NullPointerException on a null key or value; replacing an existing key is
     * only logged, not refused.
     */
    public void put(Object key,Object value)
    {
        if(table.containsKey(key))
        {
            Debug.log("DictionaryKeyValue: key ("+key+") exists already, replacing");
        }

        table.put(key,value);
    }

    public Object[] values()
    {
        // The array is sized before the enumeration is walked; its order follows the table's
        // internal layout, not insertion order.
        Enumeration e = table.elements();
        Object [] array = new Object[table.size()];
        int i = 0;
        while(e.hasMoreElements())
        {
            Object obj = e.nextElement();
            array[i++] = obj;
        }

        return array;
    }

    public void clear()
    {
        table.clear();
    }

    public Object [] keys()
    {
        Enumeration e = table.keys();
        Object [] array = new Object[table.size()];
        int i = 0;
        while(e.hasMoreElements())
        {
            Object obj = e.nextElement();
            array[i++] = obj;
        }

        return array;
    }
}
