/*
 * Shows a modal dialog in which the user edits the value held by ELIDataStore.getEditLpn, either
 * by typing into a text field or by clicking buttons built from the values of
 * ELIDataStore.plain2cyr. The lazy getters build each component once, so the OK handler, the
 * keyboard buttons and the display panel all share the one field returned by getTfLpn. OK writes a
 * non-blank entry back through ELIDataStore.setEditLpn and disposes the dialog, while Cancel goes
 * to cancelAction without storing anything.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELIUpperCaseTextField;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ELICyrillic extends ELIDialog {

	private JPanel jContentPane = null;
	private JPanel jButtonPanel = null;
	private JButton btOk = null;
	private JButton btCancel = null;
	private JPanel jPanelDisplay = null;
	private JPanel jPanelKeyboard = null;
	private JLabel lLpn = null;
	private JTextField tfLpn = null;

	public ELICyrillic(JDialog parent) {
		super(parent);
		initialize();
		// Runs after initialize, which has already packed the dialog to its final size.
		centerOnParent();
		setHelpTopic("ELICyrillic");
	}

	private void initialize() {
		this.setTitle(ELIDataStore.getText("eli.client.cyrillic.title"));
		this.setContentPane(getJContentPane());
		this.setResizable(false);
		// Because the dialog is modal, showing it blocks the caller until it is disposed, so the
		// caller can read ELIDataStore.getEditLpn afterwards to see what OK stored.
		this.setModal(true);
		this.pack();
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			// The display panel sits at cell (3,1) and is the only child with weight, so it takes
			// all extra space. The getPanel5 components at (3,0), (0,1), (4,1), (3,2) and (3,4)
			// surround it, and the button panel at (3,3) is anchored to the east edge.
			jContentPane = getPanel();
			jContentPane.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 3;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints3.gridx = 4;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints4.gridx = 3;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints5.gridx = 3;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints6.gridx = 3;
			gridBagConstraints6.gridy = 4;
			gridBagConstraints7.gridx = 3;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.weighty = 1.0D;
			jContentPane.add(getPanel5(), gridBagConstraints1);
			jContentPane.add(getPanel5(), gridBagConstraints2);
			jContentPane.add(getPanel5(), gridBagConstraints3);
			jContentPane.add(getPanel5(), gridBagConstraints4);
			jContentPane.add(getButtonPanel(), gridBagConstraints5);
			jContentPane.add(getPanel5(), gridBagConstraints6);
			jContentPane.add(getPanelDisplay(), gridBagConstraints7);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (jButtonPanel == null) {
			jButtonPanel = getPanel();
			jButtonPanel.add(getBtOk(), null);
			jButtonPanel.add(getBtCancel(), null);
			jButtonPanel.add(getBtHelp(), null);
		}
		return jButtonPanel;
	}

	/**
	 * This method initializes btOk.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtOk() {
		if (btOk == null) {
			btOk = new JButton();
			btOk.setText(ELIDataStore.getText("eli.client.button.ok"));
			setSizes(btOk);
			addKeyListener(btOk);
			btOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Null or whitespace-only text shows an info message naming the field and
					// keeps the dialog open; for example "   " trims to length 0. Any other text
					// is stored exactly as typed, without trimming.
					if (getTfLpn().getText() == null
							|| getTfLpn().getText().trim().length() == 0) {
						ELIMessageBox.info(ELICyrillic.this, ELIDataStore.getText("eli.client.label.lpn")
								+ " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));
						return;
					}
					ELIDataStore.setEditLpn(getTfLpn().getText());
					ELICyrillic.this.dispose();
				}
			});
		}
		return btOk;
	}

	/**
	 * This method initializes btCancel.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtCancel() {
		if (btCancel == null) {
			btCancel = new JButton();
			btCancel.setText(ELIDataStore.getText("eli.client.button.cancel"));
			setSizes(btCancel);
			addKeyListener(btCancel);
			btCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelAction();
				}
			});
		}
		return btCancel;
	}

	/**
	 * This method initializes jPanelDisplay.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelDisplay() {
		if (jPanelDisplay == null) {
			// Row 1 holds the label at (0,1), a getPanel5 component at (1,1) and the text field at
			// (2,1), which alone stretches horizontally. A getPanel component at (2,2) lies
			// between the field and the keyboard at row 3, which spans all three columns.
			lLpn = new JLabel();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			jPanelDisplay = getPanel();
			jPanelDisplay.setLayout(new GridBagLayout());
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridy = 1;
			lLpn.setText(ELIDataStore.getText("eli.client.label.lpn") + ":");
			lLpn.setFont(new java.awt.Font("MS Sans Serif", Font.PLAIN, 12));
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints12.gridx = 2;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.weightx = 1.0D;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 3;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.weightx = 0;
			gridBagConstraints13.gridwidth = 3;
			gridBagConstraints14.gridx = 2;
			gridBagConstraints14.gridy = 2;
			// The outer titled border carries the frame caption, and the inner empty border adds 2
			// pixels of padding on each side.
			jPanelDisplay
					.setBorder(BorderFactory
							.createCompoundBorder(
									BorderFactory
											.createTitledBorder(
													null,
													ELIDataStore.getText("eli.client.cyrillic.frame"),
													TitledBorder.DEFAULT_JUSTIFICATION,
													TitledBorder.DEFAULT_POSITION,
													new java.awt.Font(
															"MS Sans Serif",
															java.awt.Font.PLAIN,
															12),
													java.awt.Color.black),
									BorderFactory.createEmptyBorder(2, 2, 2, 2)));
			jPanelDisplay.add(lLpn, gridBagConstraints10);
			jPanelDisplay.add(getPanel5(), gridBagConstraints11);
			jPanelDisplay.add(getTfLpn(), gridBagConstraints12);
			jPanelDisplay.add(getPanelKeyboard(), gridBagConstraints13);
			jPanelDisplay.add(getPanel(), gridBagConstraints14);
		}
		return jPanelDisplay;
	}

	/**
	 * This method initializes tfLpn.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfLpn() {
		if (tfLpn == null) {
			tfLpn = new ELIUpperCaseTextField();
			// The field starts with the value currently held in ELIDataStore, so each opening of
			// the dialog continues editing that value.
			tfLpn.setText(ELIDataStore.getEditLpn());
			addKeyListener(tfLpn);
		}
		return tfLpn;
	}

	/**
	 * This method initializes jPanelKeyboard.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelKeyboard() {
		if (jPanelKeyboard == null) {
			GridLayout gridLayout = new GridLayout();
			jPanelKeyboard = getPanel();
			jPanelKeyboard.setLayout(gridLayout);
			// Because rows is non-zero, GridLayout ignores the 6 and derives the column count from
			// the number of buttons. With 30 entries the grid is 5 by 6; with 33 entries it
			// becomes 5 rows of 7 columns.
			gridLayout.setRows(5);
			gridLayout.setColumns(6);
			gridLayout.setHgap(2);
			gridLayout.setVgap(2);
			// Adds one button per map value, in the map's iteration order. Every value must be a
			// Character, since getNewButton casts it.
			for (Iterator i = ELIDataStore.plain2cyr.entrySet()
					.iterator(); i.hasNext();) {
				jPanelKeyboard
						.add(getNewButton(((Map.Entry) i.next()).getValue()));
			}
		}
		return jPanelKeyboard;
	}

	private JButton getNewButton(final Object text) {
		JButton jButton = new JButton();
		// A value that is not a Character throws ClassCastException here, before the button is
		// returned.
		jButton.setText("" + (Character) text);
		jButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The character is inserted at the caret, and any selection is left in place. For
				// example, text "AB" with the caret at 1 and character X becomes "AXB", with the
				// caret moved to 2, just after the inserted character.
				int pos = getTfLpn().getCaretPosition();
				getTfLpn().setText(
						getTfLpn().getText().substring(0, pos) + text
								+ getTfLpn().getText().substring(pos));
				getTfLpn().setCaretPosition(pos + 1);
				// Clicking the button took focus away from the field, so focus is handed back and
				// typing can continue at the new caret.
				getTfLpn().requestFocus();
			}

		});
		return jButton;
	}

}
