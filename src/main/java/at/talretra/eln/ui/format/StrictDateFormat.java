/*
 * Non-lenient date format whose parse accepts only input exactly as long as the pattern; it checks
 * the length first, then parses from position zero and demands no error and full use of the
 * string.
 */
package at.talretra.eln.ui.format;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StrictDateFormat extends SimpleDateFormat {
	private static final long serialVersionUID = 1L;

	public StrictDateFormat(String pattern){
		super(pattern);
		this.setLenient(false);
	}
	
	/**
	 * Parse the given date. The String must have the exact length of the pattern.
	 * @param dateString
	 * @return the parsed date
	 */
	public Date parse(String dateString) throws ParseException    {
			// With pattern dd.MM.yyyy (10 characters), 1.1.2020 is rejected here even though it
			// could be parsed.
			if ( dateString.length() != this.toPattern().length() ) {
				throw new ParseException("Input string wrong length!", 0);
			}

			ParsePosition pos = new ParsePosition(0);
	        Date result = super.parse(dateString, pos);
	        if (result == null || pos.getErrorIndex() != -1)  {
	            throw new ParseException("Dodgy date string!", pos.getIndex());
	        } else if (pos.getIndex() != toPattern().length())        {
	            throw new ParseException("Did not use entire string to parse date!", pos.getIndex());
	        }
	        return result;
	    }
	}
