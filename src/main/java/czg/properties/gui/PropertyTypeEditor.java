package czg.properties.gui;

import czg.properties.Property;
import czg.properties.PropertyType;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Swing editor for properties of one type. Its components show a property's current value and
 * hand each edit to {@link Property#updateValue(Object)}, so the property's listeners fire.
 */
public class PropertyTypeEditor
{
  private final PropertyType type;
  
  private PropertyTypeEditor(PropertyType type)
  {
    this.type = type;
  }
  
  public static PropertyTypeEditor getEditorForType(PropertyType type)
  {
    return new PropertyTypeEditor(type);
  }
  
  /**
   * A SELECTION_INDEX property lists the String[] in its editor data and stores the selected index.
   */
  public JComponent createComponent(final Property p)
  {
    Object value = p.getCurrentValue();
    switch (type)
    {
      case BOOLEAN:
        final JCheckBox box = new JCheckBox(p.getFriendlyName(), (Boolean) value);
        box.addActionListener(e -> p.updateValue(box.isSelected()));
        return box;
      case SELECTION_INDEX:
        final JComboBox<String> combo = new JComboBox<>((String[]) p.getEditorData());
        combo.setSelectedIndex((Integer) value);
        combo.addActionListener(e -> p.updateValue(combo.getSelectedIndex()));
        return combo;
      case UNEDITABLE:
        return new JLabel(String.valueOf(value));
      default:
        final JTextField field = new JTextField(String.valueOf(value));
        // Called after each insertion or removal; text that is not yet a number is not stored.
        field.getDocument().addUndoableEditListener(e -> {
          String text = field.getText().trim();
          try
          {
            if (type == PropertyType.INTEGER)
              p.updateValue(Integer.valueOf(text));
            else if (type == PropertyType.FLOAT)
              p.updateValue(Float.valueOf(text));
            else
              p.updateValue(field.getText());
          }
          catch (NumberFormatException ex)
          {
          }
        });
        return field;
    }
  }
}
