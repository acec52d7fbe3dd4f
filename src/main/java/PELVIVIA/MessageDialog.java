/*
 * Shows a modal, read-only message in a dialog with absolute layout and a single OK button. The
 * text is rewrapped by FixString before it goes into the text area. Either constructor builds the
 * panel, button and text area, then registers an Action listener. Clicking OK, like closing the
 * window through handleEvent, hides and disposes the dialog. showText replaces the text later and
 * always wraps at 68 columns.
 */
package PELVIVIA;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import symantec.itools.awt.KeyPressManagerPanel;

//Message dialog box that allows multiline messages

public class MessageDialog extends Dialog
{
	//{{DECLARE_CONTROLS
	KeyPressManagerPanel keyPressManagerPanel1;
	TextArea textArea1;
	//}}
	Button okButton;

	public MessageDialog( Frame parent, String title, String message)
	{
		//Modal dialog
		super( parent, title, true);
		int w = 450, h = 310;
		setLayout( null);
		// The peer is created first so that insets() returns the real border sizes, and resize
		// then adds them so the inner area is exactly w by h.
		addNotify();
		resize( insets().left + insets().right + w, insets().top + insets().bottom + h);

		//{{INIT_CONTROLS
		keyPressManagerPanel1 = new symantec.itools.awt.KeyPressManagerPanel();
		keyPressManagerPanel1.setLayout( null);
		keyPressManagerPanel1.reshape( insets().left, insets().top, w, h);
		add( keyPressManagerPanel1);
		//}}

		okButton = new Button( "OK");
		// Centres a 60-pixel-wide button 45 pixels above the bottom; with w = 450 it starts at x =
		// 195.
		okButton.reshape(( w-60)/2, h - 45, 60, 25);
		keyPressManagerPanel1.add( okButton);

		//{{INIT_CONTROLS
		textArea1 = new TextArea();
		textArea1.setEditable(false);
		textArea1.reshape( 12, 12, w-20, h-60);
		keyPressManagerPanel1.add( textArea1);
		//}}

		setTitle( title);

		// OK takes both the default and the cancel role on the panel, so either role ends at the
		// same close path.
		keyPressManagerPanel1.setDefaultButton( okButton);
		keyPressManagerPanel1.setCancelButton( okButton);

		//{{REGISTER_LISTENERS
		Action lAction = new Action();
		okButton.addActionListener(lAction);
		//}}
		textArea1.setText(FixString(message,68));
	}

	public MessageDialog( Frame parent, String title, String message, int w, int h)
	{
		//Modal dialog
		super( parent, title, true);
		setLayout( null);
		addNotify();
		resize( insets().left + insets().right + w, insets().top + insets().bottom + h);

		//{{INIT_CONTROLS
		keyPressManagerPanel1 = new symantec.itools.awt.KeyPressManagerPanel();
		keyPressManagerPanel1.setLayout( null);
		keyPressManagerPanel1.reshape( insets().left, insets().top, w, h);
		add( keyPressManagerPanel1);
		//}}

		okButton = new Button( "OK");
		okButton.reshape(( w-60)/2, h - 45, 60, 25);
		keyPressManagerPanel1.add( okButton);

		//{{INIT_CONTROLS
		textArea1 = new TextArea();
		textArea1.setEditable(false);
		textArea1.reshape( 12, 12, w-20, h-60);
		keyPressManagerPanel1.add( textArea1);
		//}}

		setTitle( title);
		// This size-specific constructor wraps at 40 columns, narrower than the 68 used elsewhere.
		textArea1.setText(FixString(message,40));

		keyPressManagerPanel1.setDefaultButton( okButton);
		keyPressManagerPanel1.setCancelButton( okButton);
		
		//{{REGISTER_LISTENERS
		Action lAction = new Action();
		okButton.addActionListener(lAction);
		//}}
	}

	/**
	 * Wraps text at the last space once a line runs past width characters, and keeps existing
	 * newlines. A word with no space before it on its line is cut where it overflows. A null
	 * message is shown as the text "null".
	 */
	String FixString(String InString,int width)
	{
		String OutString = "";
		// The appended newline makes the newline branch always flush the last segment, so the
		// result always ends with a newline. For example, with width 5, "aaa bbb ccc" overflows at
		// index 6 and emits "aaa", then overflows at index 10 and emits "bbb", and the final
		// newline emits "ccc".
		InString = InString+"\n";
		int n = InString.length();int start = 0;int lastspace = -1;
		
		for (int i = 0; i < n; i++)
		{
			if (InString.charAt(i) ==  '\n')
			{
				for (int j = start; j <= i; j++)
					OutString = OutString + InString.charAt(j);
				start = i+1;
			}
			else if (i-start > width)
			{
				// Overflow fires once the line reaches width + 1 characters. If a space was seen
				// since start, the line ends just before that space and the space is dropped.
				int end = (lastspace < start) ? i : lastspace;
				for (int j = start; j < end; j++)
					OutString = OutString + InString.charAt(j);
				start = (lastspace < start) ? i : lastspace + 1;
				while (start < n && InString.charAt(start) == ' ') start++;	
				OutString += '\n'; 	
			}
			if (InString.charAt(i) == ' ') lastspace = i;
		}
		return OutString;
	}

	public boolean handleEvent( Event event)
	{
		// Closing the window takes the same hide-and-dispose path as OK, and every other event
		// goes to the Dialog default handling.
		if( event.id == Event.WINDOW_DESTROY)
		{
			hide();
			dispose();
			return true;
		}
		return super.handleEvent( event);
	}

	void okButton_Clicked()
	{
		hide();
		dispose();
	}

	public void showText(String message)
	{
		textArea1.setText(FixString(message,68));
	}

	class Action implements ActionListener
	{
		public void actionPerformed( ActionEvent event)
		{
			//{{REPORT_EVENTS
			// Member listener
			Object object = event.getSource();
			if( object == okButton)
				okButton_Clicked();
			//}}
		}
	}
}
