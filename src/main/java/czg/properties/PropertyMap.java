/*
 * Gathers named Property objects into a hash map keyed by name. It can be built empty, merged from
 * several maps, or copied from an owner's map. Values are read and written through each Property,
 * so default fallback and change listeners apply. Adding a property notifies the map's own
 * listeners.
 */
package czg.properties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A map, storing a very specific whitelisted set of properties.
 */
public class PropertyMap extends HashMap<String, Property> implements Iterable<Property> 
{
  private static final long serialVersionUID = 2409280527245792757L;

  public PropertyMap() 
  {
    super();
  }
  
  /**
   * Maps are merged in argument order, so on a duplicate name the later map's Property wins; null
   * maps are skipped.
   */
  public PropertyMap(PropertyMap... propertyMaps)
  {
    for (PropertyMap map : propertyMaps)
      if (map != null)
        putAll(map);
  }
  
  public PropertyMap(PropertyOwner base) 
  {
    this(base.getProperties());
  }
  
  /**
   * Names that are absent are skipped. The result holds the same Property instances, not copies.
   */
  public PropertyMap getSubMap(String... names)
  {
    PropertyMap res = new PropertyMap();
    
    for (String name : names)
    {
      Property p = get(name);
      if (p != null)
        res.put(name, p);
    }
    
    return res;
  }
  
  public Object getPropertyValue(String name)
  {
    if (name == null)
      return null;
    
    // getCurrentValue falls back to the type default when no value was set; an unknown name gives
    // null.
    if (containsKey(name))
      return get(name).getCurrentValue();
    return null;
  }
  
  public Object setPropertyValue(String name, Object value)
  {
    if (name == null)
      return null;
    
    Property p = get(name);
    
    // A fresh UNEDITABLE Property is made for an unknown name but is not put into this map. Its
    // previous value is null, so the call returns null.
    if (p == null)
    {
      p = new Property();
      p.setName(name);
      p.setFriendlyName("Unknown property \"" + name + "\"");
      p.setDescription("Someone please notify the creator of this thing that he is a clod!");
      p.setType(PropertyType.UNEDITABLE);
    }
    
    p.updateValue(value);
    return p.getPreviousValue();
  }
  
  /**
   * Only this method tells the PropertyMapListeners; plain put and removeProperty do not.
   */
  public void putProperty(Property p)
  {
    put(p.getName(), p);
    for (PropertyMapListener l : listeners)
      l.propertySetChanged(this);
  }
  
  public void removeProperty(Property p)
  {
    remove(p.getName());
  }

  private Vector<PropertyMapListener> listeners = new Vector<>();
  public void addPropertySetListener(PropertyMapListener psl)
  {
    listeners.add(psl);
  }

  @Override
  public Iterator<Property> iterator()
  {
    return values().iterator();
  }
}
