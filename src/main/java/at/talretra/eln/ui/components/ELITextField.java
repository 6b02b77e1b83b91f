/*
 * Text field whose constructor wraps the basic text-field border around one pixel of empty padding
 * on every side.
 */
package at.talretra.eln.ui.components;

import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

public class ELITextField extends JTextField {
	public ELITextField(){
		setBorder(new CompoundBorder(BasicBorders.getTextFieldBorder(), new EmptyBorder(1,1,1,1)));
	}
}
