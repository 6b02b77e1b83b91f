package at.talretra.eln.comm;

/**
 * exception class for client gui
 */
public class ELIException extends Exception {
	private static final long serialVersionUID = -4340336137287334322L;
	// message text
	private String text = null;

	/**
	 * constructor
	 * 
	 * @param text
	 */
	public ELIException(String text) {
		super();
		this.text = text;
	}

	/**
	 * return message text
	 * 
	 * @return
	 */
	public String getMessage() {
		return text;
	}
}
