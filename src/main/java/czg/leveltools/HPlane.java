/*
 * A plane given by a unit normal n and a distance d, holding the points p with n·p = d, that can
 * be intersected with a line, with another plane, or with two planes to get a point.
 */
package czg.leveltools;

import javax.vecmath.Vector3d;

public class HPlane {
	public Vector3d n;

	public double d;

	public HPlane(double x, double y, double z, double d) {
		n = new Vector3d(x, y, z);
		n.normalize();
		this.d = d;
	}
	
	public Vector3d getIntersection(HPlane pl1, HPlane pl2)
	{
		Line3d l = pl1.getIntersection(pl2);
		
		if(l == null) return null;
		
		return getIntersection(l);
	}
	
	public Line3d getIntersection(HPlane pl2)
	{
		Vector3d v3 = new Vector3d();
		v3.cross(n, pl2.n);
		v3.normalize();
		
		// The point n·d lies on this plane, and a line through it along n × v3 stays in this plane
		// and crosses the other plane at a point on both.
		Vector3d p = new Vector3d(n);
		p.scale(d);
		
		Vector3d v1a = new Vector3d();
		v1a.cross(n, v3);
		
		Line3d l1 = new Line3d(v1a).translateNew(p);
		
		 Vector3d p2 = pl2.getIntersection(l1);
		 
		 return p2 == null ? null : new Line3d(v3).translateNew(p2);
	}

	public Vector3d getIntersection(Line3d l) {
		Vector3d p = null;
		Vector3d v = new Vector3d(l.getStart());
		Vector3d lvect = new Vector3d(l.getVector());
		double numer = d - n.dot(v);
		double denom = n.dot(lvect);

		// A near-zero denominator means the line runs parallel to the plane, so null is returned.
		if (Math.abs(denom) > 0.0000001) {
			double lambda = numer / denom;

			// position along l
			p = new Vector3d(l.getStart());
			lvect.scale(lambda);
			p.add(lvect);
		}

		return p;
	}
	
	public boolean intersects(Line3d l)
	{
		if (getIntersection(l) != null)
			return true;
		else
			return false;
	}
}
