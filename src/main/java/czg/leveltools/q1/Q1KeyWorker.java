/*
 * Rewrites one key on selected entities of a Quake 1 map tree with a pluggable string task.
 * process walks the tree recursively. For each entity whose class name is in the search list, or
 * for every entity when the list is blank, it passes the key's value through the task and stores
 * the result under the same key. Settings live in a PropertyMap whose listeners write the search
 * fields and, when the task index changes, create the matching task class by reflection;
 * getProperties merges these settings with the task's own.
 */
package czg.leveltools.q1;

import czg.Utils;
import czg.leveltools.AbstractNodeProcessStep;
import czg.leveltools.AbstractStringTask;
import czg.leveltools.BuildContext;
import czg.leveltools.MapFormat;
import czg.properties.Property;
import czg.properties.PropertyListener;
import czg.properties.PropertyMap;
import czg.properties.PropertyMapListener;
import czg.properties.PropertyType;

import java.util.Vector;

public class Q1KeyWorker extends AbstractNodeProcessStep<Q1MapNode>
{
    private AbstractStringTask task;

    /**
     * Property values cached while processing.
     */
    private String searchEntity = null, searchKey = null;

    /**
     * The fields are loaded from the properties only when both are null on entry, and they are
     * cleared again before the children are visited, so each child entity reached in that state
     * loads them afresh.
     */
    @Override
    public Q1MapNode process(Q1MapNode target, BuildContext context)

    {
        // Update cache only for the first (root) call.
        if ( target instanceof Q1Entity )
        {
            final boolean first = (searchEntity == null && searchKey == null);

            if ( first )
            {
                searchEntity = (String) getProperties().getPropertyValue("searchEntity");
                searchKey = (String) getProperties().getPropertyValue("searchKey");
            }

            Q1Entity entity = (Q1Entity) target;
            String value = null;

            if ( searchEntity == null || searchEntity.length() <= 0 )
            {
                // With no entity filter every entity is checked. putKey stores keys in lower case,
                // so a searchKey with capitals finds no value.
                value = entity.getKey(searchKey);
            }
            else if ( entity.hasClassName() )
            {
                // Find any of the class names matching that of the entity.
                String[] searchEntityList = Utils.explode(searchEntity);

                for (String className : searchEntityList)
                {
                    if ( className.equals(entity.getClassName()) )
                    {
                        value = entity.getKey(searchKey);
                    }
                }
            }

            if ( value != null )
            {
                // The result replaces the old value under searchKey; entities that lack the key
                // are left untouched.
                entity.putKey(searchKey, task.process(value, null));
            }

            // Clear cache only for the first (root) call.
            if ( first )
            {
                searchEntity = null;
                searchKey = null;
            }
        }

        // Recurse into all children of the current Q1MapNode.
        for (Q1MapNode node : target)
        {
            process(node, context);
        }

        return target;
    }

    public AbstractStringTask getTask()
    {
        return task;
    }

    /**
     * The given instance is not kept: its class name is looked up in TASKS, and the index is
     * written to the task property, whose listener builds a fresh instance. A class that TASKS
     * does not list changes nothing.
     */
    public void setTask(AbstractStringTask task)
    {
        String s = task.getClass().getName();

        for ( int i = 0; i < TASKS.length; i++ )
        {
            if ( TASKS[i].equals(s) )
            {
                getProperties().setPropertyValue("task", i);
                return;
            }
        }
    }

    public String getSearchKey()
    {
        return searchKey;
    }

    /**
     * Like setSearchEntity, this goes through the property, whose listener writes the field.
     */
    public void setSearchKey(String searchKey)
    {
        getProperties().setPropertyValue("searchKey", searchKey);
    }

    public String getSearchEntity()
    {
        return searchEntity;
    }

    public void setSearchEntity(String searchEntity)
    {
        getProperties().setPropertyValue("searchEntity", searchEntity);
    }

    /*
     * Build a list of pluggable tasks that this class supports, and what they
     * are called.
     */
    private static final String[] TASKS =
    {
        "czg.leveltools.RegexReplaceTask",};
    /**
     * TASKS and TASKS_READABLE run in parallel: index i names a class and its label, and the task
     * property stores that index.
     */
    private static final String[] TASKS_READABLE =
    {
        "Regular expression find and replace",};
    /**
     * An anonymous PropertyMap whose initializer registers the three settings; each listener
     * copies the new value into this worker or rebuilds the task.
     */
    private PropertyMap properties = new PropertyMap()
    {

        {
            Property p = new Property();
            p.setName("searchEntity");
            p.setFriendlyName("Entities to search for");
            p.setDescription(
                "A comma-separated list of entities to search for. Leave blank to search for all entities.");
            p.setType(PropertyType.STRING);
            p.addPropertyListener(new PropertyListener()
            {
                @Override
                public void propertyChanged(Property p)
                {
                    searchEntity = (String) p.getCurrentValue();
                }
            });
            putProperty(p);

            p = new Property();
            p.setName("searchKey");
            p.setFriendlyName("Search for key");
            p.setDescription(
                "The name of the key this task should search for and act upon.");
            p.setType(PropertyType.STRING);
            p.addPropertyListener(new PropertyListener()
            {
                @Override
                public void propertyChanged(Property p)
                {
                    searchKey = (String) p.getCurrentValue();
                }
            });
            putProperty(p);

            p = new Property();
            p.setName("task");
            p.setFriendlyName("Task");
            p.setDescription(
                "The type of task that should be run on the found key.");
            p.setType(PropertyType.SELECTION_INDEX);
            p.setEditorData(TASKS_READABLE);
            p.setDefaultValue(0);
            p.addPropertyListener(new PropertyListener()
            {
                @Override
                public void propertyChanged(Property p)
                {
                    updateSelectedTask();
                }
            });
            putProperty(p);
        }
    };

    /**
     * Checks what type of filter should run, and instansiate it.
     */
    private void updateSelectedTask()
    {
        // Loads the class at the selected index, requires it to extend AbstractStringTask and
        // creates it with its no-argument constructor. Listeners are then notified, because
        // getProperties now includes the new task's settings. If one of the caught exceptions
        // occurs, the previous task stays.
        int tIndex = (Integer) getProperties().getPropertyValue("task");
        try
        {
            task = Class.forName(TASKS[tIndex]).asSubclass(AbstractStringTask.class).
                newInstance();
            firePropertyMapListeners();
        }
        catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
        {
        }
    }

    @Override
    public PropertyMap getProperties()
    {
        // Each call builds a new merged map from this step's settings and the current task's,
        // passing null while no task exists.
        PropertyMap taskMap = (task == null ? null : task.getProperties());
        return new PropertyMap(properties, taskMap);
    }

    private void firePropertyMapListeners()
    {
        for (PropertyMapListener listener : listeners)
        {
            listener.propertySetChanged(getProperties());
        }
    }

    private Vector<PropertyMapListener> listeners = new Vector<PropertyMapListener>();

    @Override
    public void addPropertyMapListener(PropertyMapListener l)
    {
        listeners.add(l);
    }

    @Override
    public PropertyMap getFaultyProperties()
    {
        // Reports searchKey while its field is null, and task while no task has been created.
        PropertyMap faulty = new PropertyMap();
        if ( getSearchKey() == null )
        {
            faulty.putProperty(getProperties().get("searchKey"));
        }
        if ( getTask() == null )
        {
            faulty.putProperty(getProperties().get("task"));
        }
        return faulty;
    }

    /**
     * Fixed identifier and display name of this step.
     */
    @Override
    public String getName()
    {
        return "q1KeyWorker";
    }

    @Override
    public String getFriendlyName()
    {
        return "Quake 1 Key Editor";
    }

    /**
     * Input and output are both the Quake 1 format.
     */
    @Override
    public MapFormat getInputMapFormat()
    {
        return Q1Format.getInstance();
    }

    @Override
    public MapFormat getOutputMapFormat()
    {
        return Q1Format.getInstance();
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
