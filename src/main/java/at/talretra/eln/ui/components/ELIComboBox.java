/*
 * Combo box that both constructors give a text-field border with one pixel of inner padding.
 */
package at.talretra.eln.ui.components;

import javax.swing.JComboBox;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

public class ELIComboBox  extends JComboBox {
	public ELIComboBox(Object[] obj){
		super(obj);
		setBorder();
	}

	public ELIComboBox() {
		super();
		setBorder();
	}
	/**
	 * Private no-argument overload; it calls the inherited setBorder(Border).
	 */
	private void setBorder(){
		setBorder(new CompoundBorder(BasicBorders.getTextFieldBorder(), new EmptyBorder(1,1,1,1)));
	}
}
