/*
 * Shows a dialog with two tabs, an ELIExtrasCheck and an ELIExtrasProxy, each created with this
 * dialog as its owner, plus Close and Help buttons. A change listener keeps aktTab equal to the
 * selected tab index. helpAction uses that index to switch to the help topic supplied by the
 * visible tab, then delegates to the inherited help handling. Both the Escape key and the Close
 * button end in cancelAction.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIRes;
import at.talretra.eln.ui.components.ELIDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ELIExtras extends ELIDialog implements ELIRes {

	private JPanel jContentPane = null;

	private JPanel jButtonPanel = null;

	private JButton btClose = null;

	private JTabbedPane jTabbedPane = null;
	
	private ELIExtrasCheck eec = null;
	
	private ELIExtrasProxy eep = null;
	
	/**
	 * Starts at 0, which matches the first tab that JTabbedPane selects by default, so helpAction
	 * works before any tab change.
	 */
	private int aktTab = 0;

	public ELIExtras(JDialog parent) {
		super(parent);
		initialize();
	}
	
	private void initialize() {
		this.setTitle(ELIDataStore.getText("eli.client.extras.title"));
		this.setContentPane(getJContentPane());
		// "ELIExtras" remains the help topic until helpAction replaces it with a tab's topic.
		this.setHelpTopic("ELIExtras");
		this.setResizable(false);
		this.pack();
		centerOnParent();
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			jContentPane = getPanel();
			jContentPane.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.weighty = 1.0D;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			// The two getPanel(6) components sit diagonally at (0,0) and (2,2) around the tabbed
			// pane at (1,1). The tabbed pane alone carries weight and fills its cell, and the
			// button panel at (1,3) is anchored east.
			jContentPane.add(getPanel(6), gridBagConstraints1);
			jContentPane.add(getJTabbedPane(), gridBagConstraints4);
			jContentPane.add(getPanel(6), gridBagConstraints3);
			jContentPane.add(getButtonPanel(), gridBagConstraints5);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			// The tab pages are kept in eec and eep so that helpAction can ask them for their help
			// topics; both fields are assigned only here.
			jTabbedPane.addTab(ELIDataStore.getText("eli.client.extras.label.checks"), null, eec = new ELIExtrasCheck(this), null);
			jTabbedPane.addTab(ELIDataStore.getText("eli.client.extras.label.proxy"), null, eep = new ELIExtrasProxy(this), null);
			jTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					aktTab = jTabbedPane.getSelectedIndex();
				}
			});
			jTabbedPane.addKeyListener(new KeyAdapter(){
				/* (non-Javadoc)
				 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
				 */
				public void keyReleased(KeyEvent e) {
					// Escape counts only when no modifier keys are held, so Shift+Escape or
					// Ctrl+Escape do nothing. F1 triggers help whatever modifiers are held, and
					// both keys act on key release.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE
							&& e.getModifiers() == 0) {
						cancelAction();
					}
					if (e.getKeyCode() == KeyEvent.VK_F1) {
						helpAction();
					}
				}
			});
		}
		return jTabbedPane;
	}
	
	/**
	 * This method initializes jButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (jButtonPanel == null) {
			jButtonPanel = new JPanel();
			jButtonPanel.add(getBtClose(), null);
			jButtonPanel.add(getBtHelp(), null);
		}
		return jButtonPanel;
	}

	/**
	 * This method initializes btClose	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtClose() {
		if (btClose == null) {
			btClose = new JButton();
			btClose.setText(ELIDataStore.getText("eli.client.extras.button.close"));
			setSizes(btClose);
			btClose.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelAction();
				}
			});
		}
		return btClose;
	}
	
	/**
	 * Handles the help-key. 
	 * 
	 */
	protected void helpAction() {
		// The tab is identified by comparing its title with the same localized texts used when the
		// tabs were added. If neither title matches, the previous topic stays in place. If both
		// labels were the same text, the second branch runs last and the proxy topic wins.
		if (ELIDataStore.getText("eli.client.extras.label.checks")
				.equals(jTabbedPane.getTitleAt(aktTab))) {
			setHelpTopic(eec.getHelpTopic());
		}
		if (ELIDataStore.getText("eli.client.extras.label.proxy")
				.equals(jTabbedPane.getTitleAt(aktTab))) {
			setHelpTopic(eep.getHelpTopic());
		}

		super.helpAction();
	}

}
