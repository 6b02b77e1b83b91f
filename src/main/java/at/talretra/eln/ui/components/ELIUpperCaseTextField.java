/*
 * Provides a text field whose document converts each inserted string to upper case before storing
 * it.
 */
package at.talretra.eln.ui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class ELIUpperCaseTextField extends ELITextField {
	/**
	 * Typed or pasted text is inserted in upper case.
	 */
	protected Document createDefaultModel() {
		return new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// A null string is passed on as null, and the default locale drives the
				// conversion.
				super.insertString(offs, str == null ? null : str.toUpperCase(), a);
			}
		};
	}
}
