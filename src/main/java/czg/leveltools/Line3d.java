package czg.leveltools;

import javax.vecmath.Vector3d;

public class Line3d {
	private Vector3d start;

	private Vector3d end;

	/**
	 * Both points are copied, so later changes to the arguments do not move this line.
	 */
	public Line3d(Vector3d start, Vector3d end) {
		this.start = new Vector3d(start);
		this.end = new Vector3d(end);
	}

	/** Create a line at origin with the direction and length given. */
	public Line3d(Vector3d dir) {
		this(new Vector3d(), dir);
	}

	public Line3d(Line3d orig) {
		this(orig.start, orig.end);
	}

	public Vector3d getStart() {
		return start;
	}

	/**
	 * The given vector is stored itself, not copied, and translate later changes it in place.
	 */
	public void setStart(Vector3d vector) {
		this.start = vector;
	}

	public Vector3d getEnd() {
		return end;
	}

	public void setEnd(Vector3d vector) {
		this.end = vector;
	}

	/**
	 * This is end minus start at full length. getDirection normalizes the same difference.
	 */
	public Vector3d getVector() {
		Vector3d res = new Vector3d(end);
		res.sub(start);
		return res;
	}

	public Vector3d getDirection() {
		Vector3d res = new Vector3d(end);
		res.sub(start);
		res.normalize();
		return res;
	}

	/** Translate this vector by dist. Modifies this Line. */
	public void translate(Vector3d dist) {
		start.add(dist);
		end.add(dist);
	}

	/** Return a translated version of this line. */
	public Line3d translateNew(Vector3d dist) {
		Line3d r = new Line3d(this);
		r.translate(dist);
		return r;
	}

	/** Return a translated version of this line. */
	public Line3d translateNew(double dist) {
		return translateNew(new Vector3d(dist, dist, dist));
	}

	public String toString() {
		return getVector().toString() + " from " + start;
	}
}
