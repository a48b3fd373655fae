package czg.properties;

import czg.properties.gui.PropertyTypeEditor;

public enum PropertyType
{ 
  STRING,
  INTEGER,
  FLOAT,
  BOOLEAN,
  /**
   * A single integer value. This is for selection, indicating the index of the selected item.
   */
  SELECTION_INDEX,
  
  /**
   * A value which cannot be edited, just viewed.
   */
  UNEDITABLE;
  
  /**
   * The lookup is repeated on every call, and a new constant also needs a case in
   * Property.getDefaultValue.
   */
  public PropertyTypeEditor getEditor()
  {
    return PropertyTypeEditor.getEditorForType(this);
  }
}
