package czg.leveltools;

import java.util.Locale;

import javax.vecmath.Vector3d;

public class VecUtils
{
    public static final Locale LOCALE = new Locale("en");

    /**
     * Formats <code>v</code> in a neat string.
     */
    public static String toString(Vector3d v)
    {
        // Components are cast to int, which truncates toward zero: 1.9 prints as 1 and -1.9 as -1.
        return "( " + (int)v.x + " " + (int)v.y + " " + (int)v.z + " )";
    }

    /**
     * Formats <code>v</code> in a neat string containing doubles with full
     * precision.
     */
    public static String toDoubleString(Vector3d v)
    {
        // The fixed English locale keeps the decimal separator a '.' whatever the default locale
        // is.
        return String.format(LOCALE, "( %.9f %.9f %.9f )", v.x, v.y, v.z);
    }

    /**
     * Checks if all components of this vector has no fraction.
     */
    public static boolean isIntegral(Vector3d v)
    {
        if (getNumIntegrals(v) == 3) return true;
        return false;
    }

    /**
     * Returns the number of components in the vector that are integer.
     */
    public static int getNumIntegrals(Vector3d v)
    {
        int n = 0;
        // A component counts when floor leaves it unchanged; NaN never counts, infinities do.
        if (Math.floor(v.x) == v.x) n++;
        if (Math.floor(v.y) == v.y) n++;
        if (Math.floor(v.z) == v.z) n++;
        return n;
    }

    /**
     * Checks if this vector has exactly two zero components.
     */
    public static boolean isAxisParalell(Vector3d v)
    {
        if (getNumZeros(v) == 2) return true;
        return false;
    }

    /**
     * Returns the number of components in the vector that are zero.
     */
    public static int getNumZeros(Vector3d v)
    {
        int n = 0;
        // -0.0 also compares equal to 0.0 and counts as zero.
        if (0.0 == v.x) n++;
        if (0.0 == v.y) n++;
        if (0.0 == v.z) n++;
        return n;
    }

    /**
     * Checks if this vector has zero length.
     */
    public static boolean isZero(Vector3d v)
    {
        if (v.length() == 0.0) return true;
        return false;
    }
}
