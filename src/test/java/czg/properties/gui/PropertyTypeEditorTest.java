/*
 * Builds Swing editors through a property's value type and checks that edits reach the property.
 * Choosing an entry in the task combo box stores its index and sets the worker's task. Typing in a
 * number field stores only text that parses as a number.
 */
package czg.properties.gui;

import static org.junit.jupiter.api.Assertions.*;

import czg.leveltools.RegexReplaceTask;
import czg.leveltools.xmp.XMPKeyWorker;
import czg.properties.Property;
import czg.properties.PropertyType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PropertyTypeEditorTest
{
	@Test
	void choosingATaskInTheComboBoxSetsTheKeyEditorsTask()
	{
		XMPKeyWorker worker = new XMPKeyWorker();
		Property task = worker.getProperties().get("task");

		JComboBox<?> combo = (JComboBox<?>) task.getValueType().getEditor().createComponent(task);
		assertEquals("Regular expression find and replace", combo.getItemAt(0));
		// The combo's action listener stores the selected index, and the assertion below shows the
		// change also reaches the worker.
		combo.setSelectedIndex(0);

		assertEquals(0, task.getCurrentValue());
		assertTrue(worker.getTask() instanceof RegexReplaceTask);
	}

	@Test
	void numberFieldsStoreTheirTextAsNumbers()
	{
		Property p = new Property();
		p.setType(PropertyType.INTEGER);
		JTextField field = (JTextField) p.getValueType().getEditor().createComponent(p);

		// setText replaces the document's text, which fires the field's undoable-edit listener,
		// and that listener parses "42".
		field.setText("42");
		assertEquals(Integer.valueOf(42), p.getCurrentValue());
		// "4x" does not parse, so the NumberFormatException is swallowed and 42 stays.
		field.setText("4x");
		assertEquals(Integer.valueOf(42), p.getCurrentValue());

		// A new component is needed because each editor's listener parses by the type it was
		// created for, so the old field would still parse integers.
		p.setType(PropertyType.FLOAT);
		((JTextField) p.getValueType().getEditor().createComponent(p)).setText("1.5");
		assertEquals(Float.valueOf(1.5f), p.getCurrentValue());
	}
}
