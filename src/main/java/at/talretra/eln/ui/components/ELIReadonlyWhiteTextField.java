/*
 * Read-only text field that keeps the inherited padded border but shows a white background.
 */
package at.talretra.eln.ui.components;

import java.awt.Color;

public class ELIReadonlyWhiteTextField extends ELITextField {
	public ELIReadonlyWhiteTextField(){
		setEditable(false);
		setBackground(Color.WHITE);
	}
}
