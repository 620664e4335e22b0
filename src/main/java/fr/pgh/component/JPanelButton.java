package fr.pgh.component;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons, in the given order.
 */
public class JPanelButton extends JPanel {
	public JPanelButton(JButton[] buttons) {
		super(new FlowLayout(FlowLayout.RIGHT));
		for (JButton button : buttons) {
			this.add(button);
		}
	}
}
