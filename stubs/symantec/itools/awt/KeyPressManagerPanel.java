package symantec.itools.awt;

import java.awt.Button;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Stand-in for Symantec's KeyPressManagerPanel, which no registry serves. It has only what
 * MessageDialog calls: Enter pressed in the panel or in a component added to it activates the
 * default button, and Escape the cancel button, as a click on that button would.
 */
public class KeyPressManagerPanel extends Panel
{
	Button defaultButton;
	Button cancelButton;
	KeyAdapter keys = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER) press(defaultButton);
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) press(cancelButton);
		}
	};

	public KeyPressManagerPanel()
	{
		addKeyListener(keys);
	}

	// Key events go to the focused component, so each component added hears them for the panel.
	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);
		comp.addKeyListener(keys);
	}

	public void setDefaultButton(Button button)
	{
		defaultButton = button;
	}

	public void setCancelButton(Button button)
	{
		cancelButton = button;
	}

	void press(Button button)
	{
		if (button != null && button.isEnabled())
			button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}
}
