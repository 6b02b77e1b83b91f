/*
 * Password field drawn with the basic look-and-feel text-field border plus one pixel of empty
 * padding on each side.
 */
package at.talretra.eln.ui.components;

import javax.swing.JPasswordField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

public class ELIPasswordField extends JPasswordField {
	public ELIPasswordField(){
		setBorder(new CompoundBorder(BasicBorders.getTextFieldBorder(), new EmptyBorder(1,1,1,1)));
	}
}
