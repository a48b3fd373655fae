/*
 * Stores a Quake 1 face as three plane points plus texture alignment; the normal is derived from
 * the points, flip reverses it, and snap rounds the points to a grid.
 */
package czg.leveltools.q1;

import javax.vecmath.Vector3d;

public class Q1Face
{
    public Vector3d p1 = new Vector3d();
    public Vector3d p2 = new Vector3d();
    public Vector3d p3 = new Vector3d();

    public String texture;
    public int shiftX;
    public int shiftY;
    public int rotate;
    public double scaleX;
    public double scaleY;

    /**
     * Swapping p1 and p3 reverses the winding, so getNormal then returns the negated normal.
     */
    public void flip()
    {
        Vector3d temp = p1;
        p1 = p3;
        p3 = temp;
    }

    public void snap()
    {
        snap(1.0);
    }

    /**
     * Rounds each coordinate to a multiple of s: with s = 8, x = 13 gives round(1.625) = 2, so 16.
     */
    public void snap(double s)
    {
        p1.x = Math.round(p1.x / s) * s;
        p1.y = Math.round(p1.y / s) * s;
        p1.z = Math.round(p1.z / s) * s;
        p2.x = Math.round(p2.x / s) * s;
        p2.y = Math.round(p2.y / s) * s;
        p2.z = Math.round(p2.z / s) * s;
        p3.x = Math.round(p3.x / s) * s;
        p3.y = Math.round(p3.y / s) * s;
        p3.z = Math.round(p3.z / s) * s;
    }

    /**
     * Normalized (p2 - p1) × (p3 - p1); null when the points are collinear or coincide.
     */
    public Vector3d getNormal()
    {
        Vector3d r = new Vector3d();
        Vector3d u = new Vector3d(p2);
        Vector3d v = new Vector3d(p3);

        u.sub(p1);
        v.sub(p1);

        r.cross(u, v);

        if (r.length() == 0.0)
        {
            return null;
        }

        r.normalize();

        return r;
    }
}
