/*
 * Turns a parsed XMP map tree into a Quake 1 map tree whose root holds the worldspawn entity
 * followed by every other entity at the same level. convert sets up the root and worldspawn, then
 * convertNode walks the source tree and decides which entity receives each node's brushes. Named
 * nodes become entities through buildEntity, brushes go through convertBrush, and each face goes
 * through convertFace, which rebuilds the plane as three points. The build context is held only
 * while convert runs, because the brush and face steps print their messages to it.
 */
package czg.leveltools.converters;

import czg.leveltools.AbstractNodeConverterStep;
import czg.leveltools.BuildContext;
import czg.leveltools.Line3d;
import czg.leveltools.MapFormat;
import czg.leveltools.q1.Q1Brush;
import czg.leveltools.q1.Q1Entity;
import czg.leveltools.q1.Q1Face;
import czg.leveltools.q1.Q1Format;
import czg.leveltools.q1.Q1MapNode;
import czg.leveltools.xmp.XMPBrush;
import czg.leveltools.xmp.XMPFace;
import czg.leveltools.xmp.XMPFormat;
import czg.leveltools.xmp.XMPNode;
import czg.leveltools.xmp.XMPSplineBrush;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * Per-conversion state lives in instance fields, so an instance runs one conversion at a time.
 */
public class XmpToQ1Converter
        extends AbstractNodeConverterStep<XMPNode, Q1MapNode>
{
    /*
     * Convenience constants
     */
    private static final String NODE = "node";
    /**
     * Keys are lowercased before they are compared with these constants, so the key constants must
     * stay lowercase; class names are matched with equalsIgnoreCase instead.
     */
    private static final String LAYER = "layer";
    private static final String WORLDSPAWN = "worldspawn";
    private static final String BRUSH_PLANE_ = "brush_plane_";
    private static final String BRUSHFLAGS = "brushflags";
    private static final String ORIGIN = "origin";
    private static final String ANGLES = "angles";
    private static final String ANGLE = "angle";
    private static final String MANGLE = "mangle";
    private static final String ANGLEDIR = "angledir";
    private static final String MANGLEDIR = "mangledir";

    /**
     * Worldspawn key pairs starting with ogr_ are dropped, and ogier_ is cut from the front of
     * texture names.
     */
    private static final String OGR_ = "ogr_";
    private static final String OGIER_ = "ogier_";

    /**
     * State of the conversion in progress: the worldspawn entity and the
     * root of the resulting Quake 1 map.
     */
    private Q1Entity worldspawn;
    private Q1MapNode mapRoot;

    /**
     * Set only during convert; convertBrush and convertFace print through it, so they must not run
     * outside convert.
     */
    private BuildContext context;

    @Override
    public Q1MapNode convert(XMPNode from, BuildContext context)
    {
        this.context = context;

        mapRoot = new Q1MapNode();
        worldspawn = new Q1Entity();
        worldspawn.setClassName(WORLDSPAWN);
        // Worldspawn is added first, so it stays the root's first child and later entities are
        // appended after it.
        mapRoot.addChild(worldspawn);

        convertNode(from, worldspawn);

        this.context = null;
        return mapRoot;
    }

    /**
     * Routes each direct child's brushes into an entity: worldspawn and layer nodes feed
     * worldspawn, node and class-less nodes feed parentEntity, and other named nodes start a new
     * entity. Brushes and spline brushes are converted without looking at their children, while
     * other nodes with children are recursed into with the chosen entity as parent.
     */
    private void convertNode(XMPNode node_source, Q1Entity parentEntity)
    {
        Q1Entity targetEntity = parentEntity;

        for (XMPNode e : node_source)
        {
            // Do not convert disabled nodes.
            if ( e.isExcluded() )
            {
                continue;
            }

            if ( WORLDSPAWN.equalsIgnoreCase(e.getClassName()) )
            {
                targetEntity = worldspawn;

                // Also, convert some key pairs of the worldspawn node.
                for ( Map.Entry<String, String> entry : e.getKeyPairs() )
                {
                    // Keys are lowercased here and again by putKey, so worldspawn keys that differ
                    // only in case overwrite one another, and the later one wins.
                    String key = entry.getKey().toLowerCase();
                    String value = entry.getValue();

                    // Get rid of XMP-specific key pairs.
                    if ( key.equals(BRUSHFLAGS) ) continue;
                    if ( key.startsWith(OGR_) ) continue;

                    worldspawn.putKey(key, value);
                }
            }
            // Layers are always part of worldspawn.
            else if ( LAYER.equalsIgnoreCase(e.getClassName()) )
            {
                targetEntity = worldspawn;
            }
            // Nodes need just to pass their children to the parent entity.
            // That is, ignore any textual entity information.
            else if ( NODE.equalsIgnoreCase(e.getClassName()) )
            {
                targetEntity = parentEntity;
            }
            // Neither worldspawn, nor a node, and the node has a class name.
            // Make a new entity node.
            else if ( e.hasClassName() )
            {
                // buildEntity attaches the new entity directly to mapRoot, so entities nested in
                // the XMP tree come out flat at root level, while their brushes stay with them.
                targetEntity = buildEntity(e);

                // No entity was built, so skip the node and its children.
                if ( targetEntity == null )
                {
                    continue;
                }
            }
            // Without a class name the node belongs to the parent entity.
            else
            {
                targetEntity = parentEntity;
            }

            // At this point, <code>targetEntity</code> is the entity to which
            // the node's contents should belong.
            if ( e instanceof XMPBrush )
            {
                XMPBrush brush = (XMPBrush) e;
                Q1Brush b = convertBrush(brush);
                if ( b != null )
                    targetEntity.addChild(b);
            }
            else if ( e instanceof XMPSplineBrush )
            {
                XMPSplineBrush brush = (XMPSplineBrush) e;
                targetEntity.addChildren(convertSplineBrush(brush));
            }
            // Recurse into the children of this node.
            else if ( e.hasChildren() )
            {
                convertNode(e, targetEntity);
            }
        }
    }

    /**
     * Builds an entity from a named node, renaming its class and translating its key pairs, and
     * returns null without a class name. The entity joins mapRoot before anything is checked.
     * Pairs are handled in getKeyPairs order, which matters because angledir, or rotate on
     * path_rotate, turns off the angles conversion only for the pairs that come after it.
     */
    private Q1Entity buildEntity(XMPNode node)
    {
        Q1Entity target = new Q1Entity();
        mapRoot.addChild(target);

        boolean fixAngles = true;

        if ( node.hasClassName() )
        {
            // Class names are exported in lowercase, with a few renamings.
            String className = node.getClassName().toLowerCase();

            if ( className.equals("item_armorinv") )
                className = "item_armorInv";
            else if ( className.equals("info_notnull2") )
                className = "info_notnull";
            else if ( className.equals("dummy_light") )
                className = "light";

            target.setClassName(className);

            Vector<Map.Entry<String, String>> faceList = new Vector<Map.Entry<String, String>>();

            for ( Map.Entry<String, String> entry : node.getKeyPairs() )
            {
                String key = entry.getKey().toLowerCase();
                String value = entry.getValue();

                if ( key.equals(ORIGIN) )
                {
                    value = value.replaceAll(",", " ");
                }
                else if ( key.equals(BRUSHFLAGS) )
                {
                    continue;
                }
                else if ( key.equals(MANGLEDIR) )
                {
                    key = MANGLE;
                }
                else if ( key.equals(ANGLEDIR) )
                {
                    key = ANGLE;

                    // An explicit direction disables the "angles" conversion
                    // for the remaining key pairs.
                    fixAngles = false;
                }
                // Quake seems to use <code>angles</code> for rotation.
                else if ( key.equals("rotate")
                        && target.getClassName().equals("path_rotate") )
                {
                    key = ANGLES;
                    fixAngles = false;
                }
                else if ( fixAngles && key.equals(ANGLES) )
                {
                    // Only the text after the last comma is kept and negated: "0,0,90" gives
                    // "-90.0". Without a comma, lastIndexOf returns -1, so "90" also gives
                    // "-90.0".
                    key = ANGLE;
                    double angle =
                            Double.parseDouble(value
                                    .substring(value.lastIndexOf(',') + 1));
                    // Use the negated last component as the Quake angle.
                    value = Double.toString(angle * -1);
                }
                else if ( key.startsWith(BRUSH_PLANE_) )
                {
                    // Plane keys are not written as entity keys; they are collected and turned
                    // into a brush below.
                    faceList.add(entry);
                    continue;
                }

                target.putKey(key.toLowerCase(), value);
            }

            // Build a brush from the brush planes stored as key pairs.
            if ( faceList.size() > 3 )
            {
                // At least four planes are needed, the same minimum convertBrush accepts. The
                // entries are copied into a fresh node and wrapped as an XMPBrush so the normal
                // brush path can read them.
                XMPNode brushNode = new XMPNode();
                for ( Map.Entry<String, String> e : faceList )
                {
                    brushNode.putKeyPair(e);
                }

                Q1Brush b = convertBrush(new XMPBrush(brushNode));
                if ( b != null )
                    target.addChild(b);
            }

            return target;
        }

        return null;
    }

    /**
     * Returns null for fewer than four faces. Faces that convertFace rejects are logged and left
     * out without a second count check, so the result can hold fewer faces than the source.
     */
    private Q1Brush convertBrush(XMPBrush brush)
    {
        if ( brush.getNumFaces() < 4 )
        {
            context.out.println("Brush only has " + brush.getNumFaces()
                    + " faces before conversion. Brush dropped.");
            return null;
        }

        Q1Brush b = new Q1Brush();

        Enumeration<XMPFace> e = brush.enumerateFaces();
        while (e.hasMoreElements())
        {
            XMPFace face = e.nextElement();

            Q1Face q1Face = convertFace(face);
            if ( q1Face == null )
            {
                context.out.println("Dropped face :(");
                context.out.println(face.n + " * " + face.d);
                context.out.println();
            }
            else
                b.addFace(q1Face);
        }

        return b;
    }

    private Collection<Q1Brush> convertSplineBrush(XMPSplineBrush brush)
    {
        // Spline brushes are not converted; the result is always empty.
        return new Vector<Q1Brush>();
    }

    /**
     * DIST sets the length of the axis lines and the spacing of the traces. Each TRACES row holds
     * the axis line plus two copies shifted by the other axes' end points in cyclic order; for X
     * the lines run at (y, z) = (0, 0), (2048, 0) and (0, 2048).
     */
    private static final double DIST = 2048.0;
    private static final double HALF_PI = Math.PI / 2;

    // A line along each positive axis, of length DIST
    private static final Line3d[] AXES = new Line3d[] {

        new Line3d(new Vector3d(DIST, 0, 0)),
        new Line3d(new Vector3d(0, DIST, 0)),
        new Line3d(new Vector3d(0, 0, DIST))
    };

    // Three parallel trace lines for each axis, used to find plane points
    private static final Line3d[][] TRACES = new Line3d[][] {

        {
            AXES[0],
            AXES[0].translateNew(AXES[1].getEnd()),
            AXES[0].translateNew(AXES[2].getEnd())
        },
        {
            AXES[1],
            AXES[1].translateNew(AXES[2].getEnd()),
            AXES[1].translateNew(AXES[0].getEnd())
        },
        {
            AXES[2],
            AXES[2].translateNew(AXES[0].getEnd()),
            AXES[2].translateNew(AXES[1].getEnd())
        }
    };

    /**
     * Rebuilds a face plane from three points on the traces of the axis most nearly parallel to
     * its normal, copies the texture alignment, and makes the winding match the original normal.
     * Returns null when no axis qualifies or the points give no normal.
     */
    private Q1Face convertFace(XMPFace face)
    {
        double[] angles = new double[3];

        for (int i = 0; i < 3; i++)
        {
            if (face.intersects(AXES[i]))
            {
                // angle yields 0 to pi; % PI folds pi to 0, and |a - pi/2| scores closeness to the
                // axis up to pi/2. Example: normal (0, 0, -1) against Z gives pi, which folds to 0
                // and scores pi/2; against X it gives pi/2 and scores 0.
                angles[i] = face.n.angle(AXES[i].getDirection());
                angles[i] %= Math.PI;
                angles[i] -= HALF_PI;
                angles[i] = Math.abs(angles[i]);
            }
            else
            {
                angles[i] = -1.0;
            }
        }

        int axisToUse = -1;
        double currentBestAngle = 0.0;

        for (int i = 0; i < 3; i++)
        {
            // Strict > against a start of 0 never picks an axis that scores exactly 0; on a tie
            // the lower axis index wins.
            if ( angles[i] >= 0 && angles[i] > currentBestAngle )
            {
                currentBestAngle = angles[i];
                axisToUse = i;
            }
        }

        if (axisToUse < 0)
        {
            return null;
        }

        // The chosen axis scores above 0, so it is not perpendicular to the normal and no trace
        // runs parallel to the plane; each trace gives one point.
        Vector3d p1 = face.getIntersection(TRACES[axisToUse][0]);
        Vector3d p2 = face.getIntersection(TRACES[axisToUse][1]);
        Vector3d p3 = face.getIntersection(TRACES[axisToUse][2]);

        Q1Face q1Face = new Q1Face();
        q1Face.p1 = p1;
        q1Face.p2 = p2;
        q1Face.p3 = p3;

        if (q1Face.getNormal() == null)
        {
            context.err.println("Face with no normal!");
            context.err.println(p1 + " " + p2 + " " + p3);
            context.err.println("Texture: " + face.texture);
            return null;
        }

        q1Face.texture = face.texture;

        if (q1Face.texture.startsWith(OGIER_))
        {
            q1Face.texture = q1Face.texture.substring(OGIER_.length());
        }

        // The int casts truncate toward zero, so 12.7 becomes 12 and -3.5 becomes -3; the scales
        // keep their fractions.
        q1Face.shiftX = (int) face.shiftX;
        q1Face.shiftY = (int) face.shiftY;
        q1Face.rotate = (int) face.rotate;
        q1Face.scaleX = face.scaleX;
        q1Face.scaleY = face.scaleY;

        // The trace order can wind the points against the original normal. flip swaps p1 and p3,
        // which negates the normal, and a message is printed only if they still differ.
        if (!q1Face.getNormal().epsilonEquals(face.n, 0.0001))
        {

            q1Face.flip();

            if (!q1Face.getNormal().epsilonEquals(face.n, 0.0001))
            {

                context.out.println(
                                    "Got normal " + q1Face.getNormal() + " original was "
                                    + face.n + " (Flipped it to fix)");

            }
        }

        return q1Face;
    }

    @Override
    public MapFormat getInputMapFormat()
    {
        return XMPFormat.getInstance();
    }

    @Override
    public MapFormat getOutputMapFormat()
    {
        return Q1Format.getInstance();
    }

    /**
     * No settings: the property methods return null, and listener registration and reset do
     * nothing.
     */
    @Override
    public PropertyMap getProperties()
    {
        return null;
    }

    @Override
    public void addPropertyMapListener(PropertyMapListener l)
    {
    }

    @Override
    public PropertyMap getFaultyProperties()
    {
        return null;
    }

    @Override
    protected void reset()
    {
    }

    @Override
    public String getIconPath()
    {
        return null;
    }
}
