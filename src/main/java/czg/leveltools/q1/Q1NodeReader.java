/*
 * Parses map text into a node tree: a plain root node holds one node per top-level brace block,
 * and blocks nested inside those become their children. readNode calls itself for each '{' line
 * and returns at the matching '}', so each call consumes exactly one block. A block's type is
 * fixed by its first non-empty line: one starting with '(' makes a brush of face lines, and
 * anything else makes an entity of quoted key/value lines. The allowFloatingPoint property decides
 * whether face coordinates may be decimals.
 */
package czg.leveltools.q1;

import czg.leveltools.AbstractNodeReaderStep;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.properties.Property;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyType;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Scanner;

/**
 * Quake 1 standard node reader
 *
 */
public class Q1NodeReader extends AbstractNodeReaderStep<Q1MapNode> {

    private static final char START_NODE = '{';
    private static final char END_NODE = '}';
    private static final String CLASSNAME = "classname";

    public Q1NodeReader() {
    }

    @Override
    public Q1MapNode readStream(BufferedReader br, BuildContext context) throws IOException {
        return readNode(br, null);
    }

    /**
     * Only the top call (parent null) creates its node up front. Nested calls start with res null
     * and create it on the first content line, so an empty block returns null and is not added. A
     * '{' met while res is still null yields a plain node that is then dropped. The brace tests
     * run on the untrimmed line, with '{' checked first.
     */
    private Q1MapNode readNode(BufferedReader br, Q1MapNode parent) throws IOException {
        Q1MapNode res;
        if (parent == null) {
            res = new Q1MapNode();
        } else {
            res = null;
        }

        String line = br.readLine();
        while (line != null) {
            if (line.indexOf(START_NODE) >= 0) {
                Q1MapNode c = readNode(br, res);
                if (c != null && res != null) {
                    res.addChild(c);
                }
            } else if (line.indexOf(END_NODE) >= 0) {
                return res;
            } else {
                line = line.trim();

                if (line.length() == 0) {
                    // skip empty line
                } else {

                    if (res == null) {
                        if (line.charAt(0) == '(') {
                            // brush
                            res = new Q1Brush();
                        } else {
                            res = new Q1Entity();
                        }
                    }

                    if (res instanceof Q1Brush) {
                        Q1Brush brush = (Q1Brush) res;
                        try {
                            Q1Face f = new Q1Face();
                            // Whitespace and parentheses both separate tokens. So "( 0 0 0 ) ( 64
                            // 0 0 ) ( 0 64 0 ) TEX 0 0 0 1 1" yields nine coordinates, the texture,
                            // three ints and two doubles. The "allowFloatingPoint" setting decides
                            // whether the coordinates may be decimals; when it is off, a non-integer
                            // coordinate makes the whole face fail, and it is skipped.
                            boolean allowFloatingPoint = isAllowingFloatingPoints();
                            // The locale from getDefaultLocale decides which decimal separator
                            // nextDouble accepts.
                            Scanner s = new Scanner(line).useDelimiter("[\\s\\(\\)]+").useLocale(getDefaultLocale());
                            f.p1.x = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p1.y = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p1.z = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p2.x = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p2.y = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p2.z = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p3.x = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p3.y = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.p3.z = allowFloatingPoint ? s.nextDouble() : s.nextInt();
                            f.texture = s.next();
                            f.shiftX = s.nextInt();
                            f.shiftY = s.nextInt();
                            f.rotate = s.nextInt();
                            f.scaleX = s.nextDouble();
                            f.scaleY = s.nextDouble();
                            brush.addFace(f);
                            s.close();
                        } catch (Exception ex) {
                            // malformed face lines are skipped
                        }
                    } else if (res instanceof Q1Entity) {
                        Q1Entity entity = (Q1Entity) res;
                        try {
                            // Splitting on '"' turns "classname" "light" into classname, the
                            // single space between the quoted parts, and light; Scanner skips the
                            // leading quote.
                            Scanner s = new Scanner(line).useDelimiter("\"");
                            String key = s.next();
                            s.next(); //space
                            String value = s.next();
                            // classname is stored as the entity's class name rather than as a key,
                            // and the writer emits it on its own line ahead of the other keys.
                            if (CLASSNAME.equals(key)) {
                                entity.setClassName(value);
                            } else {
                                entity.putKey(key, value);
                            }
                            s.close();
                        } catch (Exception ex) {
                            // malformed key/value lines are skipped
                        }
                    }
                }
            }
            line = br.readLine();
        }
        // Reaching the end of input returns whatever was built; for the top call this is the
        // normal exit, because each child call consumes its own '}'.
        return res;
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
     * Holds the single allowFloatingPoint option, default false, which is read again for every
     * face line.
     */
    private final PropertyMap properties = new PropertyMap() {
        {
            Property p = new Property();
            p.setName("allowFloatingPoint");
            p.setFriendlyName("Allow floating point coordinates");
            p.setType(PropertyType.BOOLEAN);
            p.setDefaultValue(false);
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
        return null;
    }

    @Override
    public MapFormat getOutputMapFormat() {
        return Q1Format.getInstance();
    }
}
