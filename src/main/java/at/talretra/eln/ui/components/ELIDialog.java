package at.talretra.eln.ui.components;

import at.talretra.eln.resources.ELIRes;
import at.talretra.eln.ui.ELIHelp;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class ist the base for all Dialogs in the eli-ui.
 */
public abstract class ELIDialog extends JDialog implements ELIRes {
	/** The parent Window */
	private Window parent = null;
	/** The help topic for this dialog */
	private String helpTopic = null;
	/** The help button of the dialog */
	private JButton btHelp = null;
	
	
	public ELIDialog(){
		super();
	}
	
	public ELIDialog(JFrame parent){
		super(parent);
		this.parent = parent;
		
	}
	public ELIDialog(JDialog parent){
		super(parent);
		this.parent = parent;
		
	}
	
	/**
	 * Set the size of a Button to int width = strlen(text) + 40px
	 * @param bt
	 */
	public void setSizes( JButton bt ){
		// calc minimum width
		FontMetrics fm = this.getFontMetrics( (new JButton()).getFont() );
		// Width is the text width plus 40, with a floor of 100 and a fixed height of 25. Text 50px
		// wide gives 100; text 90px wide gives 130.
		int width = fm.stringWidth( bt.getText() );
		width += 40;
		if ( width < 100 ) {
			width = 100;
		}
		bt.setMinimumSize( new Dimension( width, 25  ));
		bt.setPreferredSize( new Dimension( width, 25 ));
	}

	/**
	 * Adds a KeyAdapter to a JComponent
	 * @param c the JComponent to receive a KeyListener
	 */
	protected void addKeyListener( JComponent c ){
		c.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				// Escape with any modifier held is ignored. F1 opens help whatever modifiers are
				// pressed.
				if ( KeyEvent.VK_ESCAPE == e.getKeyCode() && e.getModifiers() == 0 ) {
					cancelAction();
				}
				if ( KeyEvent.VK_F1 == e.getKeyCode() ) {
					helpAction();
				}
			}
		});
	}
	
	/**
	 * Center the Dialog on the monitor
	 */
	public void centerOnScreen(){
		Dimension dim = getToolkit().getScreenSize();
		Rectangle bounds = getBounds();
		// Uses the current bounds, so call this after pack or setSize. Otherwise the dialog is
		// centred by its old size or by zero size.
		setLocation((dim.width -  bounds.width) / 2, (dim.height - bounds.height) / 2);
		requestFocus();
	}
	
	/**
	 * Center the Dialog on the Owner
	 */
	public void centerOnParent(){
		// A dialog built without a JFrame or JDialog owner stays where it is.
		if ( parent == null ) {
			return;
		}
		// getLocationOnScreen throws if the owner is not showing on screen.
		Point pt = parent.getLocationOnScreen();
		Dimension dim = parent.getSize();
		Dimension ownDim = this.getSize();
		// Example: an owner 800 wide at x=100 and a dialog 400 wide give x = (800-400)/2 + 100 =
		// 300. A dialog larger than its owner gets a smaller offset, which can be negative.
		int x = (dim.width - ownDim.width )/ 2;
		x += pt.x;
		int y = (dim.height - ownDim.height )/ 2;
		y += pt.y;
		setLocation( x, y );
	}
    
	public JPanel getPanel5(){
		return getPanel(5);
	}
	
	public JPanel getPanel( int dim ){
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension( dim, dim ));
		return p;
	}
	
    public JPanel getPanel(){
    	return new JPanel();
    }
    
    /**
     * Gets a Button with the help icon
     * @return the help button
     */
    protected JButton getBtHelp(){
		// The button is created once and cached. The key and action listeners are added only on
		// the first call.
		if ( btHelp == null ) {
			btHelp = new JButton();
			btHelp.setPreferredSize(new Dimension(14,25));
			btHelp.setIcon(new ImageIcon(ClassLoader.getSystemResource("help.gif")));
			// add a Keylistener
			addKeyListener(btHelp);
			// add an ActionListener
			btHelp.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					helpAction();
				}
			});
		}
		return btHelp;
	}
    
    /**
     * Show the help Window with the help topic of the dialog
     *
     */
    protected void helpAction(){
    	// If no help topic was set, null is passed to ELIHelp.
    	new ELIHelp(this, getHelpTopic()).show();
    }
	
	/**
	 * @return Returns the helpTopic.
	 */
	public String getHelpTopic() {
		return helpTopic;
	}
	/**
	 * @param helpTopic The helpTopic to set.
	 */
	public void setHelpTopic(String helpTopic) {
		this.helpTopic = helpTopic;
	}
	
	/**
	 * Called when the escape key is typed on the dialog. 
	 * Simple dispose the dialog.
	 */
	protected void cancelAction(){
		// Escape from any component registered through addKeyListener ends up here. Subclasses
		// override this to do more than dispose.
		dispose();
	}
}
