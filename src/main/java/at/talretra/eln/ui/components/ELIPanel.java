package at.talretra.eln.ui.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base for panels placed inside an ELIDialog. Escape and F1 are forwarded to the owning dialog.
 */
public abstract class ELIPanel extends JPanel {
	/** The parent dialog */
	protected ELIDialog parent = null;
	/** The help topic for this panel */
	private String helpTopic = null;
	
	/**
	 *  Create a new Panel with the given parent.
	 */
	public ELIPanel( ELIDialog parent ){
		this.parent = parent;
	}
	
    protected JPanel getPanel(){
    	return new JPanel();
    }
	
    /**
     * Return the chapter for this screen in the online help
     * @return the chapter for this screen
     */
	public abstract String getHelpTopic();
	
    /**
     * Adds a KeyAdapter to a JComponent
     * @param c the JComponent to receive a KeyListener
     */
    protected void addKeyListener( JComponent c ){
   	c.addKeyListener(new KeyAdapter(){
   		public void keyReleased(KeyEvent e) {
   			if ( KeyEvent.VK_ESCAPE == e.getKeyCode() && e.getModifiers() == 0 ) {
   				// parent must not be null, or pressing Escape or F1 throws here. Escape with any
   				// modifier held is ignored.
   				parent.cancelAction();
   			}
   			if ( KeyEvent.VK_F1 == e.getKeyCode() ) {
   				parent.helpAction();
   			}
   		}
   	});
    }

   /**
    * Set the size of a Button to int width = strlen(text) + 40px
    * @param bt
    */
   public void setSizes( JButton bt ){
   	// calculate the minimum width
   	FontMetrics fm = this.getFontMetrics( (new JButton()).getFont() );
   	// Same rule as ELIDialog.setSizes: text width plus 40, at least 100, height 25.
   	int width = fm.stringWidth( bt.getText() );
   	width += 40;
   	if ( width < 100 ) {
   		width = 100;
   	}
   	bt.setMinimumSize( new Dimension( width, 25  ));
   	bt.setPreferredSize( new Dimension( width, 25 ));
   }

}
