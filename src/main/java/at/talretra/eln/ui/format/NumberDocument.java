package at.talretra.eln.ui.format;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that keeps only the ASCII digits 0-9. All other characters are dropped silently.
 */
public class NumberDocument extends PlainDocument {
	/**
	 * public void insertString( int offs, String str, AttributSet) 
	 *	Inserts some content into the document. The content is 
	 *  broken up into elements if necessary. When replacing 
	 *  existing text this would be represented as a remove 
	 *  followed by an insert.
	 */
	public void insertString( int offs, String inStr, AttributeSet a) 
	throws BadLocationException 	{
		if ( inStr == null ) {
			return;
		}
		char[] inNum = inStr.toCharArray();
		StringBuffer num = new StringBuffer();
		for ( int i = 0; i < inNum.length; i++ ) {
			// Pasting "12a3" inserts "123". Signs and decimal separators are removed too. Input
			// with no digits inserts an empty string.
			if (( inNum[i] >= '0' && inNum[i] <= '9' )) {
				num.append(inNum[i]);
			}
		}
		super.insertString(offs, num.toString(), a);
	}
}
