package czg.properties;

import java.util.Vector;

/**
 * A property, the basic common mean of setting values between different modules.
 */
public class Property
{
  /** The name the property was registered under in the owner's PropertyMap and which can be used to retrieve it. */
  private String        name;
  
  /** A nice readable name for the property. */
  private String        friendlyName;
  
  /** A description, explaining what impact the property has. [and possibly how to use it] */
  private String        description;
  
  /** The type of the property, indicating how to display and process it's value. */
  private PropertyType   valueType;
  
  /** Data specific to the editor used. */
  private Object       editorData;
  
  /**
   * A null currentValue means the default applies, and a null defaultValue means a fallback chosen
   * by the value type applies.
   */
  private Object        defaultValue;
  private Object        currentValue;
  private Object        previousValue;
  
  private Vector<PropertyListener> listeners   = new Vector<>();
  
  /**
   * Passing null to updateValue therefore shows the default again instead of null.
   */
  public Object getCurrentValue()
  {
    if (currentValue != null)
      return currentValue;
    return getDefaultValue();
  }
  
  public Object getDefaultValue()
  {
    if (defaultValue == null)
    {
      // The type must be set before reading a value while no default is set, since switching on a
      // null enum throws NullPointerException.
      switch (valueType) 
      {
        case BOOLEAN:
          return false;
        case FLOAT:
          return 0.0f;
        case INTEGER:
          return 0;
        case STRING:
          return "";
        case SELECTION_INDEX:
          return 0;
        case UNEDITABLE:
          return "";
      // This is reached only for a constant with no case above, and then null is returned.
      default:
        break;
      }
    }
    return defaultValue;
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public String getFriendlyName()
  {
    return friendlyName;
  }
  
  public String getName()
  {
    return name;
  }
  
  public Object getPreviousValue()
  {
    return previousValue;
  }
  
  public PropertyType getValueType()
  {
    return valueType;
  }
  
  /**
   * The previous value is the raw stored one, so it is null after the first update even if a
   * default was showing. Listeners run synchronously, in the order they were added, after both
   * fields are set.
   */
  public void updateValue(Object currentValue)
  {
    setPreviousValue(this.currentValue);
    this.currentValue = currentValue;
    
    for (PropertyListener l : listeners)
      l.propertyChanged(this);
  }
  
  public void setDefaultValue(Object defaultValue)
  {
    this.defaultValue = defaultValue;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setFriendlyName(String friendlyName)
  {
    this.friendlyName = friendlyName;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  /**
   * This does not notify listeners.
   */
  public void setPreviousValue(Object previousValue)
  {
    this.previousValue = previousValue;
  }
  
  public void setType(PropertyType valueType)
  {
    this.valueType = valueType;
  }
  
  public void addPropertyListener(PropertyListener psl)
  {
    listeners.add(psl);
  }
  
  public Object getEditorData()
  {
    return editorData;
  }

  public void setEditorData(Object editorData)
  {
    this.editorData = editorData;
  }

}
