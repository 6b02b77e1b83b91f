package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal message dialog sized to the width of its single-line text.
 */
public class ELIMessageBox extends ELIDialog {

	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JPanel jButtonPanel = null;
	private JButton btOk = null;
	private JButton btCancel = null;

	private String text=null;
	private int mode = 0;

	private boolean choice=false;

	/**
	 * Creates the message box in the given mode (MSG_INFO, MSG_CHOICE or MSG_ERROR).
	 */
	public ELIMessageBox(JDialog parent, String text, int mode) {
		super(parent);
		this.mode = mode;
		this.text = text;
		initialize();
		this.setModal(true);
		this.setResizable(false);
		
		centerOnParent();

		if (mode == MSG_INFO) {
			this.setTitle(ELIDataStore.getText("eli.client.msg.title.info"));
		} else if (mode == MSG_CHOICE) {
			this.setTitle(ELIDataStore.getText("eli.client.msg.title.choice"));
		} else if (mode == MSG_ERROR) {
			this.setTitle(ELIDataStore.getText("eli.client.msg.title.error"));
		}
	}

	/**
	 * Help-Method to show the info message box
	 * 
	 * @param parent
	 * @param text
	 */

	public static void info(JDialog parent, String text) {
		ELIMessageBox msg = new ELIMessageBox(parent, text, MSG_INFO);
		// show() blocks because the dialog is modal, so the helpers return only after it closes.
		msg.show();
	}

	/**
	 * Help-Method to show the choice message box
	 * 
	 * @param parent
	 * @param text
	 * @return
	 */
	public static boolean choice(JDialog parent, String text) {
		ELIMessageBox msg = new ELIMessageBox(parent, text, MSG_CHOICE);
		msg.show();
		// Read after the modal show() returns. The value is true only if OK was pressed.
		return msg.getChoice();
	}

	/**
	 * Help-Method, to show an error message box
	 * 
	 * @param parent
	 * @param text
	 */
	public static void error(JDialog parent, String text) {
		ELIMessageBox msg = new ELIMessageBox(parent, text, MSG_ERROR);
		msg.show();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
		// The content pane must exist first, because it creates jLabel and sets its text and font
		// before the width is read.
		this.setContentPane(getJContentPane());

		// dialog width follows the text width of the label
		int w =jLabel.getPreferredSize().width;
		
		if (mode == MSG_CHOICE) {
			// Choice boxes hold two buttons: a label of 250 gives 300, and 320 gives 350. For info
			// and error, 250 gives 300 and 280 gives 310. The height is fixed at 113, and the text
			// is not wrapped.
			w = (w > 280 ? w+30 : 300);
		} else {
			if (mode == MSG_INFO || mode == MSG_ERROR) {
				w = (w > 270 ? w+30 : 300);
			}
		}
		this.setSize(w, 113);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel = new JLabel() {
					// The preferred size is the raw text extent, ignoring insets and icon, so
					// initialize can size the dialog from the text alone.
					public Dimension getPreferredSize() {
						FontMetrics fm = getFontMetrics(getFont());
						return new Dimension(fm.stringWidth(getText()), fm.getAscent() +
								fm.getDescent());
					}
				};
			GridBagConstraints gridBagConstraints5below = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3right = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4left = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2top = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1Label = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsButtonpanel = new GridBagConstraints();
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());

			gridBagConstraints2top.gridx = 1;
			gridBagConstraints2top.gridy = 0;

			gridBagConstraints4left.gridx = 0;
			gridBagConstraints4left.gridy = 1;

			gridBagConstraints3right.gridx = 2;
			gridBagConstraints3right.gridy = 1;

			gridBagConstraints5below.gridx = 1;
			gridBagConstraints5below.gridy = 2;

			gridBagConstraints1Label.gridx = 1;
			gridBagConstraints1Label.gridy = 1;
			gridBagConstraints1Label.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraints1Label.weightx=1;
			
			jLabel.setText(this.text);
			
			jLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			 jLabel.setHorizontalAlignment(SwingConstants.CENTER);

			gridBagConstraintsButtonpanel.gridx = 1;
			gridBagConstraintsButtonpanel.gridy = 3;

		
			jContentPane.add(getPanel5(), gridBagConstraints2top);
			jContentPane.add(getPanel5(), gridBagConstraints4left);
			jContentPane.add(getPanel5(), gridBagConstraints3right);
			jContentPane.add(getPanel5(), gridBagConstraints5below);
		

			jContentPane.add(jLabel, gridBagConstraints1Label);
			jContentPane.add(getJButtonPanel(), gridBagConstraintsButtonpanel);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJButtonPanel() {
		if (jButtonPanel == null) {
			
			jButtonPanel = new JPanel();
			jButtonPanel.add(getBtOk(), null);
			// Only choice mode has a Cancel button.
			if (mode == MSG_CHOICE) {
				jButtonPanel.add(getBtCancel(), null);
			}
		}
		return jButtonPanel;
	}

	/**
	 * This method initializes btOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtOk() {
		if (btOk == null) {
			btOk = new JButton();
			btOk.setText(ELIDataStore.getText("eli.client.button.ok"));
			setSizes(btOk);
			btOk.setSelected(true);
			btOk.setDefaultCapable(true);
			this.getRootPane().setDefaultButton(btOk);
			this.addKeyListener(btOk);
			btOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					choice = true;

					ELIMessageBox.this.dispose();
				}
			});
		}
		return btOk;
	}

	/**
	 * This method initializes btCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtCancel() {

		if (btCancel == null) {
			btCancel = new JButton();
			btCancel.setText(ELIDataStore.getText("eli.client.button.cancel"));
			setSizes(btCancel);
			this.addKeyListener(btCancel);
			btCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					choice = false;
					cancelAction();

				}
			});
		}
		return btCancel;
	}

	/**
	 * Check, if the result is true (= ok) or false
	 * 
	 * @return
	 */
	public boolean getChoice() {
		return this.choice;
	}

	protected void helpAction() {
	}
	
	/**
	 * Only disposes; it also serves as Cancel for choice mode, after choice is set to false.
	 */
	protected void cancelAction(){
	
		this.dispose();
		
	}
	
}
