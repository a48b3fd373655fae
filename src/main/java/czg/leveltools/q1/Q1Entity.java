package czg.leveltools.q1;

import java.util.HashMap;
import java.util.Map;

/**
 * A Quake entity: an optional class name and a map of keys, each key holding one value.
 */
public class Q1Entity extends Q1MapNode
{
    private String className = null;
    private HashMap<String, String> keys = new HashMap<String, String>();

    /**
     * Provides information if the entitiy's class name has been set or not.
     */
    public boolean hasClassName()
    {
        if ( className != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the entitiy's class name.
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * Sets the entitiy's class name.
     *
     * @param className The entity's class name.
     */
    public void setClassName(String className)
    {
        this.className = className;
    }

    public int getNumKeys()
    {
        return keys.size();
    }

    public Iterable<String> getKeys()
    {
        return keys.keySet();
    }

    public Iterable<String> getValues()
    {
        return keys.values();
    }

    public Iterable<Map.Entry<String, String>> getKeyPairs()
    {
        return keys.entrySet();
    }

    public String getKey(String key)
    {
        return keys.get(key);
    }

    public void putKey(String key, String value)
    {
        // Keys are stored lowercased, so getKey only finds them by their lowercase name; putting
        // an existing key replaces its value.
        keys.put(key.toLowerCase(), value);
    }
}
