/*
 * Writes a node tree back out as map text in the layout Q1NodeReader parses. writeNode recurses
 * through the tree. A plain node writes only its children. An entity writes a braced block holding
 * its classname line, its key/value lines and then its children. A brush writes a braced block
 * with one line per face.
 */
package czg.leveltools.q1;

import czg.leveltools.AbstractNodeWriterStep;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.leveltools.VecUtils;
import czg.properties.Property;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;

public class Q1NodeWriter extends AbstractNodeWriterStep<Q1MapNode> {

    private static final char START_NODE = '{';
    private static final char END_NODE = '}';
    private static final char WHITESPACE = ' ';
    private static final String CLASSNAME = "classname";

    public Q1NodeWriter() {
    }

    @Override
    public void writeStream(Q1MapNode root, BufferedWriter bw, BuildContext context) throws IOException {
        writeNode(bw, root, 0);
    }

    /**
     * level is the number of spaces before this node's braces; it is incremented after the indent
     * is built, so children sit one space deeper. Example: a top-level entity has no indent and
     * its key lines start with one space. Its brushes get one space before '{' and two before each
     * face line, counting the space in the format string.
     */
    private void writeNode(BufferedWriter bw, Q1MapNode node, int level) throws IOException {

        boolean allowFloatingPoint = (Boolean) getProperties().getPropertyValue("allowFloatingPoint");

        if (node instanceof Q1Entity) {
            // entity
            Q1Entity entity = (Q1Entity) node;
            char t[] = new char[level++];
            Arrays.fill(t, WHITESPACE);
            bw.write(t);
            bw.write(START_NODE);
            bw.write('\n');
            bw.flush();
            bw.write(t);
            // classname always comes first, ahead of the key pairs, matching how the reader keeps
            // it apart from them.
            String s = String.format(getDefaultLocale(), " \"%s\" \"%s\"\n", CLASSNAME, entity.getClassName());
            bw.write(s);
            bw.flush();
            Iterable<Map.Entry<String, String>> keys = entity.getKeyPairs();
            for (Map.Entry<String, String> entry : keys) {
                bw.write(t);
                s = String.format(getDefaultLocale(), " \"%s\" \"%s\"\n", entry.getKey(), entry.getValue());
                bw.write(s);
                bw.flush();
            }
            for (Q1MapNode child : entity) {
                writeNode(bw, child, level);
            }
            bw.write(t);
            bw.write(END_NODE);
            bw.write('\n');
            bw.flush();
        } else if (node instanceof Q1Brush) {
            // brush
            Q1Brush brush = (Q1Brush) node;
            char t[] = new char[level++];
            Arrays.fill(t, WHITESPACE);
            bw.write(t);
            bw.write(START_NODE);
            bw.write('\n');
            bw.flush();
            Enumeration<Q1Face> faces = brush.enumerateFaces();
            while (faces.hasMoreElements()) {
                Q1Face f = faces.nextElement();
                bw.write(t);
                String s
                        = String.format(getDefaultLocale(), " %s %s %s %S %d %d %d %.6f %.6f\n",
                                allowFloatingPoint ? VecUtils.toDoubleString(f.p1) : VecUtils.toString(f.p1),
                                allowFloatingPoint ? VecUtils.toDoubleString(f.p2) : VecUtils.toString(f.p2),
                                allowFloatingPoint ? VecUtils.toDoubleString(f.p3) : VecUtils.toString(f.p3),
                                f.texture, f.shiftX, f.shiftY, f.rotate, f.scaleX, f.scaleY);
                bw.write(s);
                bw.flush();
            }
            bw.write(t);
            bw.write(END_NODE);
            bw.write('\n');
            bw.flush();
        } else {
            // Nodes that are neither entities nor brushes, such as the reader's root, write no
            // braces and pass their level unchanged to their children.
            for (Q1MapNode child : node) {
                writeNode(bw, child, level);
            }
        }
    }

    /**
     * Are floating point values allowed for coordinates?
     *
     * @return True - floating point values are allowed, false - otherwise
     */
    public boolean isAllowingFloatingPoints() {
        return (Boolean) getProperties().getPropertyValue("allowFloatingPoint");
    }

    /**
     * Sets if floating point values are allowed for coordinates
     *
     * @param allowFloatingPoint True - floating point values are allowed, false
     * - otherwise
     */
    public void setAllowFloatingPoints(boolean allowFloatingPoint) {
        getProperties().setPropertyValue("allowFloatingPoint", allowFloatingPoint);
    }

    /**
     * A separate instance from the reader's map, so the reader's and the writer's
     * allowFloatingPoint settings are set independently.
     */
    private final PropertyMap properties = new PropertyMap() {
        {
            Property p = new Property();
            p.setName("allowFloatingPoint");
            p.setFriendlyName("Allow floating point coordinates");
            p.setType(PropertyType.BOOLEAN);
            p.setDefaultValue(false);
            p.setDescription("Allow floating point values to be used for coordinates in the map file.");
            putProperty(p);
        }
    };

    @Override
    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public void addPropertyMapListener(PropertyMapListener l) {
    }

    @Override
    public PropertyMap getFaultyProperties() {
        return null;
    }

    @Override
    protected void reset() {
    }

    /**
     * @return path of icon
     */
    @Override
    public String getIconPath() {
        return "czg/gui/gfx/sport_dd8ball.png";
    }

    @Override
    public MapFormat getInputMapFormat() {
        return Q1Format.getInstance();
    }
}
