/*
 * Fills in light entity keys from a stylesheet file beside the map and adds extra lights that the
 * stylesheet describes. process reads the ".lss" file into LightStylesheet, which hands each named
 * block to LightClass for parsing. processNodes then walks the whole tree and calls applyStyles on
 * each light entity whose "_lightclass" names a known style. applyStyles fills only keys the
 * entity lacks, may shift the origin along the spot direction, and builds one new light per nested
 * block. The new lights, the counter and the unknown-name set are instance state that reset clears
 * at the start of each run.
 */
package czg.leveltools.q1;

import czg.leveltools.AbstractNodeProcessStep;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.properties.PropertyMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.vecmath.Vector3d;

public class Q1LightStylesheetWorker extends AbstractNodeProcessStep<Q1MapNode> {

    private BuildContext context;
    private LightStylesheet styleSheet = null;
    /**
     * Lights built for nested style blocks; they are attached to the root node only after the tree
     * walk has finished.
     */
    private Vector<Q1Entity> newLights = new Vector<>();
    /**
     * Counts each key applyStyles writes: keys that were missing, plus every origin shift.
     */
    private int overriddenKeys = 0;
    /**
     * Unmatched style names in their original case, so "Torch" and "torch" are reported separately
     * even though the lookup ignores case.
     */
    private Set<String> unknownStyles = new HashSet<String>(16);

    @Override
    public Q1MapNode process(Q1MapNode target, BuildContext context) {
        // Must be set before the stylesheet is built, because LightStylesheet reports parse
        // failures through context.err.
        this.context = context;
        reset();

        // If the file cannot be opened, FileReader throws, the catch below prints a message and
        // the map is returned unchanged.
        File styleSheetFile = context.getFileWithExtension("lss");

        try {
            styleSheet = new LightStylesheet(styleSheetFile);
            processNodes(target, context);

            // New lights go under the root node, not under the styled light's parent, and the walk
            // above never visits them.
            for (Q1Entity entity : newLights) {
                target.addChild(entity);
            }

            for (String unknown : unknownStyles) {
                context.err.println("Unknown light class\"" + unknown + "\".");
            }
            context.out.println("Read " + styleSheet.classMap.size() + " styles.");
            context.out.println("Overrode " + overriddenKeys + " keys.");
            context.out.println("Added " + newLights.size() + " lights.");
        } catch (IOException ex) {
            context.out.println("Did not read stylesheet from " + styleSheetFile.getAbsolutePath());
        }

        this.context = null;
        return target;
    }

    /**
     * Depth-first walk that handles a node before its children. Only entities whose class name
     * starts with "light" and that have "_lightclass" are styled, and the name is lower-cased to
     * match the stylesheet keys, which are lower-cased as they are read.
     */
    private void processNodes(Q1MapNode target, BuildContext context) {
        for (Q1MapNode node : target) {
            if (node instanceof Q1Entity) {
                Q1Entity entity = (Q1Entity) node;
                if (entity.getClassName().startsWith("light")) {
                    String lightClassName = entity.getKey("_lightclass");
                    if (lightClassName != null) {
                        LightClass lightClass = styleSheet.getLightClass(lightClassName.toLowerCase());
                        if (lightClass != null) {
                            // the styled light itself keeps its original origin
                            String oldOrigin = entity.getKey("origin");
                            applyStyles(entity, lightClass);
                            // applyStyles may have shifted "origin"; restoring it here means only
                            // the spawned lights, which copied the shifted value, keep that shift.
                            entity.putKey("origin", oldOrigin);
                        } else {
                            unknownStyles.add(lightClassName);
                        }
                    }
                }
            }

            processNodes(node, context);
        }
    }

    /**
     * Writes each style value only when the entity lacks that key and the value differs from its
     * unset marker: 0 for the ints, 0.0 for attenuationScale, -1 for attenuationStyle and
     * animStyle, and null for spotAngle. So keys already in the map always win. Brightness goes to
     * "light", attenuation style to "delay", attenuation scale to "wait", animation style to
     * "style", spot angle to "mangle" and spot width to "angle".
     */
    private void applyStyles(Q1Entity light, LightClass lightClass) {
        String value = light.getKey("light");
        if (value == null && lightClass.brightness != 0) {
            light.putKey("light", Integer.toString(lightClass.brightness));
            overriddenKeys++;
        }

        value = light.getKey("delay");
        if (value == null && lightClass.attenuationStyle != -1) {
            light.putKey("delay", Integer.toString(lightClass.attenuationStyle));
            overriddenKeys++;
        }

        value = light.getKey("wait");
        if (value == null && lightClass.attenuationScale != 0.0) {
            light.putKey("wait", Double.toString(lightClass.attenuationScale));
            overriddenKeys++;
        }

        value = light.getKey("style");
        if (value == null && lightClass.animStyle != -1) {
            light.putKey("style", Integer.toString(lightClass.animStyle));
            overriddenKeys++;
        }

        value = light.getKey("mangle");
        if (value == null && lightClass.spotAngle != null) {
            light.putKey("mangle", lightClass.spotAngle.x + " " + lightClass.spotAngle.y + " " + lightClass.spotAngle.z);
            overriddenKeys++;
        }

        value = light.getKey("angle");
        if (value == null && lightClass.spotWidth != 0) {
            light.putKey("angle", Integer.toString(lightClass.spotWidth));
            overriddenKeys++;
        }

        value = light.getKey("origin");
        // Runs after "mangle" may have been filled above, so a style's own spot angle sets the
        // direction. origin and mangle must be three values separated by single spaces, or
        // parseVector throws NumberFormatException out of process.
        if (value != null && lightClass.spotOriginOffset != 0) {
            Vector3d origin = parseVector(value);
            value = light.getKey("mangle");
            Vector3d angles;
            if (value == null) {
                // Yaw 0 and pitch -90 point straight down. Example: origin "0 0 64" with offset 16
                // becomes roughly "0.0 0.0 48.0", since cos(-90°) is only nearly zero.
                angles = new Vector3d(0.0, -90.0, 0.0);
            } else {
                angles = parseVector(value);
            }
            Vector3d offset = getVectorFromAngles(angles.x, angles.y);
            offset.normalize();
            offset.scale(lightClass.spotOriginOffset);
            origin.add(offset);

            light.putKey("origin", origin.x + " " + origin.y + " " + origin.z);
            overriddenKeys++;
        }

        // One "light" per nested block. It copies targetname and spawnflags and takes the origin
        // as shifted above, then is styled recursively, so deeper blocks spawn lights too.
        for (LightClass childClass : lightClass.children) {
            Q1Entity newChild = new Q1Entity();
            newChild.setClassName("light");

            value = light.getKey("targetname");
            if (value != null) {
                newChild.putKey("targetname", value);
            }

            value = light.getKey("spawnflags");
            if (value != null) {
                newChild.putKey("spawnflags", value);
            }

            value = light.getKey("mangle");
            if (value != null) {
                // The parent's mangle is copied only for "spotangle: inherit"; otherwise the
                // child's own spotAngle, if set, applies in the recursive call.
                if (childClass.inheritSpotAngle) {
                    newChild.putKey("mangle", value);
                }
            }

            newChild.putKey("origin", light.getKey("origin"));

            applyStyles(newChild, childClass);

            newLights.add(newChild);
        }

    }

    @Override
    public PropertyMap getProperties() {
        return null;
    }

    @Override
    public String getName() {
        return "q1LightStylesheetWorker";
    }

    @Override
    public String getFriendlyName() {
        return "Quake 1 Light Stylesheet Worker";
    }

    @Override
    protected void reset() {
        newLights.clear();
        overriddenKeys = 0;
        unknownStyles.clear();
    }

    /**
     * @return path of icon
     */
    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public MapFormat getInputMapFormat() {
        return Q1Format.getInstance();
    }

    private class LightClass {

        int spotOriginOffset = 0;
        Vector3d spotAngle = null;
        boolean inheritSpotAngle = false;
        int spotWidth = 0;
        int brightness = 0;
        double attenuationScale = 0.0;
        int attenuationStyle = -1;
        int animStyle = -1;
        LightClass[] children = new LightClass[0];

        /**
         * Reads the shared reader until a line containing '}' or the end of input, leaving the
         * reader just past this block. Text after "//" is dropped. A line with '{' starts an
         * anonymous nested block parsed recursively, and it is checked before '}'. "key: value"
         * lines set fields, with keys matched case-insensitively; unknown keys are ignored, and a
         * bad number throws NumberFormatException.
         */
        LightClass(BufferedReader reader) throws IOException, NumberFormatException {
            String line = reader.readLine();
            while (line != null) {
                int commentIndex = line.indexOf("//");
                if (commentIndex >= 0) {
                    line = line.substring(0, commentIndex);
                }
                line = line.trim();

                if (line.length() > 0) {
                    if (line.indexOf('{') != -1) {
                        LightClass lightClass = new LightClass(reader);
                        LightClass newChildren[] = new LightClass[children.length + 1];
                        System.arraycopy(children, 0, newChildren, 0, children.length);
                        newChildren[children.length] = lightClass;
                        children = newChildren;
                    } else {
                        if (line.indexOf('}') != -1) {
                            return;
                        }

                        int sep = line.indexOf(':');

                        // sep > 0 skips lines with no colon or with an empty key, such as ":5".
                        if (sep > 0) {
                            String key = line.substring(0, sep).trim().toLowerCase();
                            String value = line.substring(sep + 1).trim();

                            if (key.equals("spotoriginoffset")) {
                                spotOriginOffset = Integer.parseInt(value);
                            } else if (key.equals("spotangle")) {
                                if (value.equalsIgnoreCase("inherit")) {
                                    inheritSpotAngle = true;
                                } else {
                                    spotAngle = parseVector(value);
                                }
                            } else if (key.equals("spotwidth")) {
                                spotWidth = Integer.parseInt(value);
                            } else if (key.equals("brightness")) {
                                brightness = Integer.parseInt(value);
                            } else if (key.equals("attenuationscale")) {
                                attenuationScale = Double.parseDouble(value);
                            } else if (key.equals("attenuationstyle")) {
                                attenuationStyle = Integer.parseInt(value);
                            } else if (key.equals("animstyle")) {
                                animStyle = Integer.parseInt(value);
                            }
                        }
                    }
                }

                line = reader.readLine();
            }
        }
    }

    /**
     * Maps lower-cased names to parsed blocks. A top-level line such as "torch {" starts a block,
     * and a later block with the same name replaces the earlier one.
     */
    private class LightStylesheet {

        private HashMap<String, LightClass> classMap = new HashMap<>();

        LightClass getLightClass(String name) {
            return classMap.get(name);
        }

        public LightStylesheet(File file) throws IOException {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                while (line != null) {
                    int commentIndex = line.indexOf("//");
                    if (commentIndex >= 0) {
                        line = line.substring(0, commentIndex);
                    }
                    line = line.trim();

                    if (line.length() > 0) {
                        int bracketStart = line.indexOf('{');
                        // A name is needed before '{'; a bare "{" line or any other top-level line
                        // is skipped.
                        if (bracketStart > 0) {
                            String name = line.substring(0, bracketStart).trim().toLowerCase();
                            try {
                                LightClass lightClass = new LightClass(reader);
                                classMap.put(name, lightClass);
                            } catch (NumberFormatException ex) {
                                context.err.println("Failed to parse light class " + name);
                            }
                        }
                    }

                    line = reader.readLine();
                }
            }
        }
    }

    /**
     * Converts yaw and pitch in degrees to a direction: yaw turns from +x in the x-y plane, and
     * pitch tilts toward +z. The length is already 1, because cos²p(cos²y+sin²y)+sin²p = 1. For
     * example, yaw 90 and pitch 0 give about (0, 1, 0).
     */
    private static Vector3d getVectorFromAngles(double yaw, double pitch) {
        Vector3d res = new Vector3d();

        double yawRad = yaw * Math.PI / 180;
        double pitchRad = pitch * Math.PI / 180;

        res.x = Math.cos(yawRad) * Math.cos(pitchRad);
        res.y = Math.sin(yawRad) * Math.cos(pitchRad);
        res.z = Math.sin(pitchRad);
        return res;
    }

    /**
     * Splits on single spaces, so "0 -90 0" parses, while a doubled space yields an empty part, a
     * count other than three and a NumberFormatException. A null string gives (0, 0, 0).
     */
    private static Vector3d parseVector(String s) {
        if (s == null) {
            return new Vector3d();
        }
        String components[] = s.split(" ");
        if (components.length == 3) {
            Vector3d vec = new Vector3d();
            vec.x = Double.parseDouble(components[0]);
            vec.y = Double.parseDouble(components[1]);
            vec.z = Double.parseDouble(components[2]);
            return vec;
        }
        throw new NumberFormatException("Failed to parse vector " + s);
    }

    @Override
    public MapFormat getOutputMapFormat() {
        return Q1Format.getInstance();
    }
}
