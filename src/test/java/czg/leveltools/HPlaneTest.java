/*
 * Checks that HPlane.getIntersection returns the single point shared by three planes.
 */
package czg.leveltools;

import static org.junit.jupiter.api.Assertions.*;

import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

class HPlaneTest
{
	@Test
	void threePlanesMeetAtTheirSharedPoint()
	{
		Vector3d p = new HPlane(0, 0, 1, 3).getIntersection(new HPlane(1, 0, 0, 1), new HPlane(0, 1, 1, 2));

		// epsilonEquals allows for rounding up to 1e-6, and the message shows the actual point.
		assertTrue(p.epsilonEquals(new Vector3d(1, -0.171572875, 3), 1e-6), p.toString());
	}
}
