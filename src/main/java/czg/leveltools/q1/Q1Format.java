/*
 * Holds the single shared MapFormat descriptor for Quake 1 map files.
 */
package czg.leveltools.q1;

import czg.leveltools.MapFormat;

public class Q1Format
{
    private static MapFormat INSTANCE = new MapFormat("q1map", "map", "Quake 1 Map Format", null);

    public static MapFormat getInstance()
    {
        return INSTANCE;
    }
}
