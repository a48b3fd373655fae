/*
 * Walks an XMP node tree and rewrites one key's value on matching nodes, using a string task
 * chosen by index from TASKS. Settings live in a PropertyMap whose listeners copy new values into
 * the searchEntity, searchKey and task fields. getProperties merges that map with the selected
 * task's own properties. process edits the given node first, then recurses into each child in
 * order.
 */
package czg.leveltools.xmp;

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

/**
 * A task that lets you perform bulk-tasks on keys.
 * 
 *
 */
public class XMPKeyWorker extends AbstractNodeProcessStep<XMPNode> {
	
	/**
	 * Set only by updateSelectedTask; while it is null, getFaultyProperties reports the task
	 * property.
	 */
	private AbstractStringTask task;
	
	private String searchEntity = null;
	private String searchKey = null;
	
	

	@Override
	public XMPNode process(XMPNode target, BuildContext context) {
		
		boolean first = searchEntity == null && searchKey == null;
		
		if (first){ // Starting the process - get startingvalues.
			searchEntity = (String)getProperties().getPropertyValue("searchEntity");
			searchKey = (String)getProperties().getPropertyValue("searchKey");
		}
		
		String value = null;
		
		// A non-empty searchEntity limits the edit to nodes whose class name exactly equals one of
		// the names from Utils.explode. Nodes without a class name are skipped.
		if ((searchEntity != null && searchEntity.length() > 0)){
			if (target.hasClassName()){
				String[] searchEntityList = Utils.explode(searchEntity);
				
				for (String className : searchEntityList){
					if (className.equals(target.getClassName())){
						value = target.getValue(searchKey);
					}
				}
			}
		}
		else{ // SearchEntity set to blank means "valid for any type".
			value = target.getValue(searchKey);
		}
		
		// A node without the key yields null and is left untouched; otherwise the task's result
		// replaces the value under the same key.
		if (value != null){ // Found stuff to update
			target.putKey(searchKey, task.process(value, null));
		}
		
		if (first){
			searchEntity = null;
			searchKey = null;
		}
		
		for (XMPNode node: target){
			process(node, context);
		}
		
		return target;
	}

	public AbstractStringTask getTask() {
		return task;
	}

	/**
	 * Records only the index of the task's class name in TASKS; the task field itself is built by
	 * updateSelectedTask. A class not listed in TASKS leaves the property unchanged.
	 */
	public void setTask(AbstractStringTask task) {
		String s = task.getClass().getName();
		
		for (int i=0; i< TASKS.length; i++){
			if (TASKS[i].equals(s)){
				getProperties().setPropertyValue("task", i);
				return;
			}
		}
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		getProperties().setPropertyValue("searchKey", searchKey);
	}

	public String getSearchEntity() {
		return searchEntity;
	}

	public void setSearchEntity(String searchEntity) {
		getProperties().setPropertyValue("searchEntity", searchEntity);
	}
	
	/**
	 * Parallel to TASKS_READABLE: selection index i shown to the user names the class at TASKS[i].
	 */
	private static final String[] TASKS = {"czg.leveltools.RegexReplaceTask"};
	private static final String[] TASKS_READABLE = {"Regular expression find and replace"};

	
	/**
	 * The instance initializer registers the three properties, and each listener writes its new
	 * value straight into this worker's fields.
	 */
	private PropertyMap properties = new PropertyMap(){ {
		Property p = new Property();
		p.setName("searchEntity");
		p.setFriendlyName("Entities to search for");
		p.setDescription("A comma-separated list of entities to search for. Leave blank to search for all entities.");
		p.setType(PropertyType.STRING);
		p.addPropertyListener(new PropertyListener(){
			
			@Override
			public void propertyChanged(Property p) {
				searchEntity = (String)p.getCurrentValue();				
			}
			
		});
		putProperty(p);
		
		p = new Property();
		p.setName("searchKey");
		p.setFriendlyName("Search for key");
		p.setDescription("The name of the key this task should search for and act upon.");
		p.setType(PropertyType.STRING);
		p.addPropertyListener(new PropertyListener(){

			@Override
			public void propertyChanged(Property p) {
				searchKey = (String)p.getCurrentValue();				
			}
			
		});
		putProperty(p);
		
		p = new Property();
		p.setName("task");
		p.setFriendlyName("Task");
		p.setDescription("The type of task that should be run on the found key.");
		p.setType(PropertyType.SELECTION_INDEX);
		p.setEditorData(TASKS_READABLE);
		p.setDefaultValue(0);
		p.addPropertyListener(new PropertyListener(){

			@Override
			public void propertyChanged(Property p) {
				updateSelectedTask();			
			}
			
		});
		putProperty(p);
	}};
	
	/**
	 * Creates the selected class reflectively through its no-argument constructor, then notifies
	 * map listeners because getProperties now includes the new task's properties. If the lookup or
	 * construction fails, the previous task is kept and no notice is sent.
	 */
	private void updateSelectedTask(){
		int tIndex = (Integer)getProperties().getPropertyValue("task");
		
		try {
			task = Class.forName(TASKS[tIndex]).asSubclass(AbstractStringTask.class).newInstance();
			firePropertyMapListeners();
		} catch (InstantiationException | IllegalAccessException
				| ClassNotFoundException e) {
			// Something messed up, do nothing about it.
		}
	}
	

	@Override
	public PropertyMap getProperties() {
		// Builds a fresh combined map on each call, so task properties appear only once a task
		// exists.
		PropertyMap taskMap = (task == null) ? null : task.getProperties();
		 
		return new PropertyMap(properties, taskMap);
	}

	private void firePropertyMapListeners(){
		for (PropertyMapListener listener : listeners){
			listener.propertySetChanged(getProperties());
		}
	}
	
	private Vector<PropertyMapListener> listeners = new Vector<PropertyMapListener>();
	
	@Override
	public void addPropertyMapListener(PropertyMapListener l) {
		listeners.add(l);
		
	}

	@Override
	protected void reset() {
	}
	
	@Override
	public PropertyMap getFaultyProperties() {
		PropertyMap faulty = new PropertyMap();
		
		if (getSearchKey() == null){
			faulty.putProperty(getProperties().get("searchKey"));
		}
		
		if (getTask() == null){
			faulty.putProperty(getProperties().get("task"));
		}
		
		return faulty;
	}





	@Override
	public String getName() {
		return "xmpKeyWorker";
	}

	@Override
	public String getFriendlyName() {
		return "Ogier Nodelist Key Editor";
	}

	@Override
	public String getIconPath() {
		return null;
	}

	@Override
	public MapFormat getInputMapFormat() {
		return XMPFormat.getInstance();
	}

	@Override
	public MapFormat getOutputMapFormat() {
		return XMPFormat.getInstance();
	}
	

	
	
}
