/*
 * Holds one Quake 1 brush's faces in the order they are added; the converter fills it with
 * addFace, and readers walk it with enumerateFaces.
 */
package czg.leveltools.q1;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

public class Q1Brush extends Q1MapNode {
   private Vector<Q1Face> faces = new Vector<Q1Face>();
   
   public int getNumFaces() {
      return faces.size();
   }
   
   public Enumeration<Q1Face> enumerateFaces() {
      return faces.elements();
   }
   
   public void addFace(Q1Face face) {
      faces.add(face);
   }
   
   public void addFaces(Collection<Q1Face> newFaces) {
      faces.addAll(newFaces);
   }
}
