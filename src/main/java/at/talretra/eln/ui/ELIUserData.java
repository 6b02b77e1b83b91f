/*
 * Shows a modal dialog where the user edits the current user's ID, password, export format and
 * output directory, plus a two-column table of plates and nationalities. Every field and the table
 * start from ELIDataStore.getELIUser(). Rows are added or changed through an ELIKfz dialog, or
 * replaced by an import run through ELIProgress. Values pass to and from those dialogs through
 * static fields on ELIDataStore, which each action sets before show(), reads once show() returns,
 * and then clears. OK validates with checkInput, builds a fresh ELIUser from the widgets, saves it
 * to file, and closes the dialog only if the save succeeds.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIUser;
import at.talretra.eln.ui.components.ELIComboBox;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELIPasswordField;
import at.talretra.eln.ui.components.ELITextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * MODE_NEW, MODE_EDIT, MODE_GET_LPNS, getPanel, getPanel5, setSizes, addKeyListener, getBtHelp and
 * cancelAction are not declared here and there is no static import, so they come from the
 * ELIDialog hierarchy.
 */
public class ELIUserData extends ELIDialog {

	private JPanel jContentPane = null;
	private JLabel lUserid = null;
	private JTextField tfUser = null;
	private JLabel lPassword = null;
	private JTextField tfPassword = null;
	private JLabel lFormat = null;
	private JLabel lDir = null;
	private JTextField tfDirectory = null;
	private JComboBox cbFormat = null;
	private JPanel jKFZDataPanel = null;
	private JButton btNew = null;
	private JTable jTable = null;
	private JScrollPane jScrollPane = null;
	private JButton btEdit = null;
	private JButton btDelete = null;
	private JButton btImport = null;
	private JPanel jKFZDataButtonPanel = null;
	private JPanel jButtonPanel = null;
	private JPanel jUserData = null;
	private JButton btOk = null;
	private JButton btCancel = null;
	/**
	 * MODE_NEW gives the "new" title and MODE_EDIT the "edit" title. Any other value leaves the
	 * title unset.
	 */
	private int mode = 0;

	/**
	 * mode must be assigned before initialize(), which picks the title from it. initialize() calls
	 * pack(), so the dialog has its real size before centerOnParent() places it.
	 */
	public ELIUserData(int mode, JDialog parent) {
		super(parent);

		this.mode = mode;
		setModal(true);
		initialize();
		centerOnParent();
		setHelpTopic("ELIUserData");
	}

	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setResizable(false);

		// MODE_NEW and MODE_EDIT differ only in the title; the fields are filled from the current
		// user in both cases.
		if (mode == MODE_NEW) {
			setTitle(ELIDataStore.getText("eli.client.user.title.new"));
		} else if (mode == MODE_EDIT) {
			setTitle(ELIDataStore.getText("eli.client.user.title.edit"));
		}

		// pack() sizes the non-resizable dialog from the preferred sizes of the layout built in
		// getJContentPane.
		pack();
	}

	/**
	 * Built once and cached. Everything sits in grid column 1: the user-data frame in row 1
	 * (stretches horizontally), the plate frame in row 3 (takes all extra width and height), and
	 * the OK/Cancel/Help row in row 5, anchored right. getPanel5() components fill the cells
	 * around them at (0,1), (1,2), (2,2), (1,4) and (1,6).
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraint10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
			lDir = new JLabel();
			lFormat = new JLabel();
			lPassword = new JLabel();
			lUserid = new JLabel();
			GridBagConstraints gridBagConstraint17 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint5 = new GridBagConstraints();

			jContentPane = getPanel();
			jContentPane.setLayout(new GridBagLayout());
			gridBagConstraint1.gridx = 1;
			gridBagConstraint1.gridy = 0;
			gridBagConstraint1.weighty = 0.0D;
			gridBagConstraint1.weightx = 0.0D;
			gridBagConstraint1.fill = GridBagConstraints.NONE;
			gridBagConstraint17.gridx = 0;
			gridBagConstraint17.gridy = 1;
			lUserid.setText(ELIDataStore.getText("eli.client.label.userid")
					+ ":");
			lUserid.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			lPassword.setText(ELIDataStore
					.getText("eli.client.user.label.password")
					+ ":");
			lPassword.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			lFormat.setText(ELIDataStore.getText("eli.client.label.format")
					+ ":");
			lFormat.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			lDir.setText(ELIDataStore.getText("eli.client.label.dir") + ":");
			lDir.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			gridBagConstraint9.gridx = 1;
			gridBagConstraint9.gridy = 2;
			gridBagConstraint9.weighty = 0.0D;
			gridBagConstraint4.gridx = 1;
			gridBagConstraint4.gridy = 3;
			gridBagConstraint4.weightx = 1.0D;
			gridBagConstraint4.fill = GridBagConstraints.BOTH;
			gridBagConstraint4.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint4.weighty = 1.0D;
			gridBagConstraint6.gridx = 1;
			gridBagConstraint6.gridy = 4;
			gridBagConstraint7.gridx = 1;
			gridBagConstraint7.gridy = 6;
			gridBagConstraint5.gridx = 1;
			gridBagConstraint5.gridy = 5;
			gridBagConstraint5.anchor = GridBagConstraints.EAST;
			gridBagConstraint10.gridx = 1;
			gridBagConstraint10.gridy = 1;
			gridBagConstraint10.fill = GridBagConstraints.BOTH;
			gridBagConstraint10.weightx = 1.0D;
			gridBagConstraint11.gridx = 2;
			gridBagConstraint11.gridy = 2;
			// Adding in this order does not affect placement; each component's position comes only
			// from its own constraints.
			jContentPane.add(getPanel5(), gridBagConstraint11);
			jContentPane.add(getUserData(), gridBagConstraint10);
			jContentPane.add(getPanel(), gridBagConstraint1);
			jContentPane.add(getPanel5(), gridBagConstraint17);
			jContentPane.add(getPanel5(), gridBagConstraint9);
			jContentPane.add(getKFZDataPanel(), gridBagConstraint4);
			jContentPane.add(getPanel5(), gridBagConstraint6);
			jContentPane.add(getPanel5(), gridBagConstraint7);
			jContentPane.add(getButtonPanel(), gridBagConstraint5);
		}
		return jContentPane;
	}

	/**
	 * Each text field is created once and starts with the stored user's value. The OK handler
	 * reads tfUser, tfPassword and tfDirectory directly, so it depends on these getters having run
	 * during layout.
	 */
	private JTextField getTfUser() {
		if (tfUser == null) {
			tfUser = new ELITextField();
			tfUser.setText(ELIDataStore.getELIUser().getUserID());
			addKeyListener(tfUser);
		}
		return tfUser;
	}

	/**
	 * An ELIPasswordField is held as a JTextField, so checkInput, the import and OK all read it
	 * with the same getText() call.
	 */
	private JTextField getTfPassword() {
		if (tfPassword == null) {
			tfPassword = new ELIPasswordField();
			tfPassword.setText(ELIDataStore.getELIUser().getPassword());
			addKeyListener(tfPassword);
		}
		return tfPassword;
	}

	private JTextField getTfDirectory() {
		if (tfDirectory == null) {
			tfDirectory = new ELITextField();
			tfDirectory.setText(ELIDataStore.getELIUser().getDirectory());
			addKeyListener(tfDirectory);
		}
		return tfDirectory;
	}

	/**
	 * The three labels are inserted at fixed indexes 0–2, and OK maps them back to the codes PDF,
	 * PDF_STRECKE and CSV by exact label comparison. A stored format is matched ignoring case, so
	 * "pdf" selects the PDF label. A null or unknown format, such as "XML", falls through to the
	 * CSV label.
	 */
	private JComboBox getCbFormat() {
		if (cbFormat == null) {
			cbFormat = new ELIComboBox();
			// The small preferred width does not limit the box, because its cell in getUserData
			// fills horizontally with weightx 1.
			cbFormat.setPreferredSize(new Dimension(31, 20));
			addKeyListener(cbFormat);
			cbFormat.insertItemAt("Portable Document Format (PDF)", 0);
			cbFormat.insertItemAt("Strecken Format (PDF)", 1);
			cbFormat.insertItemAt("Comma Separated Value (CSV)", 2);
			if ("PDF".equalsIgnoreCase(ELIDataStore.getELIUser().getFormat())) {
				cbFormat.setSelectedItem("Portable Document Format (PDF)");
			} else if ("PDF_STRECKE".equalsIgnoreCase(ELIDataStore
					.getELIUser().getFormat())) {
				cbFormat.setSelectedItem("Strecken Format (PDF)");
			} else if ("CSV".equalsIgnoreCase(ELIDataStore.getELIUser()
					.getFormat())) {
				cbFormat.setSelectedItem("Comma Separated Value (CSV)");
			} else {
				cbFormat.setSelectedItem("Comma Separated Value (CSV)");
			}
		}
		return cbFormat;
	}

	/**
	 * The scroll pane at (0,0) takes all extra space in both directions. The button column at
	 * (1,0) has zero weight and only stretches vertically, so resizing never widens the buttons.
	 */
	private JPanel getKFZDataPanel() {
		if (jKFZDataPanel == null) {
			GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint12 = new GridBagConstraints();

			jKFZDataPanel = getPanel();
			jKFZDataPanel.setLayout(new GridBagLayout());
			jKFZDataPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(null, ELIDataStore
							.getText("eli.client.user.frame.kfzdata"),
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, new Font(
									"MS Sans Serif", Font.PLAIN, 12),
							Color.black), BorderFactory.createEmptyBorder(2, 2,
							2, 2)));
			// This preferred size sets the frame's starting size, which is then the only panel in
			// the content pane with vertical weight.
			jKFZDataPanel.setPreferredSize(new Dimension(290, 245));
			gridBagConstraint12.gridx = 0;
			gridBagConstraint12.gridy = 0;
			gridBagConstraint12.weightx = 1.0D;
			gridBagConstraint12.weighty = 1.0D;
			gridBagConstraint12.fill = GridBagConstraints.BOTH;
			gridBagConstraint12.ipadx = 0;
			gridBagConstraint12.ipady = 0;
			gridBagConstraint1.gridx = 1;
			gridBagConstraint1.gridy = 0;
			gridBagConstraint1.weightx = 0.0D;
			gridBagConstraint1.weighty = 0.0D;
			gridBagConstraint1.fill = GridBagConstraints.VERTICAL;
			jKFZDataPanel.add(getJScrollPane(), gridBagConstraint12);
			jKFZDataPanel.add(getKFZDataButtonPanel(), gridBagConstraint1);
		}
		return jKFZDataPanel;
	}

	private JButton getBtNew() {
		if (btNew == null) {
			btNew = new JButton();
			btNew.setText(ELIDataStore.getText("eli.client.button.new") + "...");
			setSizes(btNew);
			addKeyListener(btNew);
			btNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// After ELIKfz returns, a row is added only if both editLpn and editNat were
					// set. If either is null, nothing is added and both are cleared below.
					new ELIKfz(MODE_NEW, ELIUserData.this).show();
					if (ELIDataStore.getEditLpn() != null
							&& ELIDataStore.getEditNat() != null) {
						// Duplicates are found with exact, case-sensitive equals on column 0, so
						// "W 123" and "w 123" both get in. On a match, the entry is dropped with a
						// message and the values are cleared before returning.
						for (int i = 0; i < jTable.getRowCount(); i++) {
							if (jTable.getValueAt(i, 0).equals(
									ELIDataStore.getEditLpn())) {
								ELIMessageBox.info(ELIUserData.this,
										ELIDataStore
												.getText("eli.client.text.duplicatelpn"));
								ELIDataStore.setEditLpn(null);
								ELIDataStore.setEditNat(null);
								return;
							}
						}
						((DefaultTableModel) jTable.getModel())
								.insertRow(
										jTable.getRowCount(),
										new Object[] {
												ELIDataStore.getEditLpn(),
												ELIDataStore.getEditNat() });
					}
					// Clearing here, and on the duplicate path, stops a later New or Edit from
					// reading this action's values.
					ELIDataStore.setEditLpn(null);
					ELIDataStore.setEditNat(null);
				}
			});
		}
		return btNew;
	}

	/**
	 * Built once. The column header texts are the same localized strings used in getColumn()
	 * below, so those lookups depend on getText returning the same text each time.
	 */
	private JTable getJTable() {
		if (jTable == null) {
			String[] colNames = {
					ELIDataStore.getText("eli.client.label.lpn"),
					ELIDataStore.getText("eli.client.label.nationality") };
			jTable = new javax.swing.JTable(new DefaultTableModel(colNames, 0) {
				// No cell can be edited in place; changes go only through ELIKfz, Delete or
				// Import.
				public boolean isCellEditable(int row, int colum) {
					return false;
				}
			});
			// One renderer serves both columns: black background with white text for the selected
			// row, white with black text otherwise, and a 2-pixel left inset.
			TableCellRenderer tcr = new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table,

						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {

					Component c = super.getTableCellRendererComponent(table,
							value, isSelected, hasFocus, row, column);

					JLabel l = (JLabel) c;
					l.setBorder(new EmptyBorder(0, 2, 0, 0));
					l.setBackground(isSelected ? Color.black : Color.white);
					l.setForeground(isSelected ? Color.white : Color.black);
					return c;

				}

			};
			jTable.getColumn(ELIDataStore.getText("eli.client.label.lpn"))
					.setCellRenderer(tcr);
			jTable.getColumn(
					ELIDataStore.getText("eli.client.label.nationality"))
					.setCellRenderer(tcr);
			// the nationality column stays in the model but is hidden
			jTable.getColumn(
					ELIDataStore.getText("eli.client.label.nationality"))
					.setMinWidth(0);
			jTable.getColumn(
					ELIDataStore.getText("eli.client.label.nationality"))
					.setMaxWidth(0);
			jTable.getColumn(
					ELIDataStore.getText("eli.client.label.nationality"))
					.setPreferredWidth(0);
			jTable.getColumn(
					ELIDataStore.getText("eli.client.label.nationality"))
					.setResizable(false);
			// The table never takes keyboard focus, so it is worked with the mouse and the side
			// buttons.
			jTable.setFocusable(false);
			jTable.setBorder(new EmptyBorder(0, 0, 0, 0));
			jTable.setShowVerticalLines(false);
			jTable.setRowSelectionAllowed(true);
			jTable.setIntercellSpacing(new java.awt.Dimension(0, 0));
			// With single selection, getSelectedRow() in Edit and Delete names the one row the
			// user picked.
			jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double click edits the row under the pointer, the same as selecting it and
					// pressing Edit.
					if (e.getClickCount() >= 2) {
						editLpnAction(jTable.rowAtPoint(e.getPoint()));
					}
				}
			});
			// Each stored entry is added at the bottom, so the table shows the stored order, and
			// OK saves the rows top to bottom. Each element is cast to Object[] and used as a
			// two-column row.
			List kfzData = ELIDataStore.getELIUser().getKfzData();
			// A null list leaves the table empty. Each element must be a two-element Object[], or
			// the cast in addRow fails.
			if (kfzData != null) {
				for (Iterator i = kfzData.iterator(); i.hasNext();) {
					((DefaultTableModel) jTable.getModel()).addRow(
							(Object[]) i.next());
				}
			}
			// Like every control here, the table is passed to the dialog's addKeyListener.
			addKeyListener(jTable);
		}
		return jTable;
	}

	/**
	 * The viewport is painted white too, so space below the last row matches the row background.
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
			jScrollPane.setBackground(Color.white);
			jScrollPane.getViewport().setBackground(Color.white);
		}
		return jScrollPane;
	}

	private JButton getBtEdit() {
		if (btEdit == null) {
			btEdit = new JButton();
			btEdit.setText(ELIDataStore.getText("eli.client.button.edit")
					+ "...");
			btEdit.setMinimumSize(new Dimension(100, 25));
			addKeyListener(btEdit);
			btEdit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// With nothing selected, Edit shows a message and does not open ELIKfz.
					if (jTable.getSelectedRowCount() == 0) {
						ELIMessageBox.info(ELIUserData.this,
								ELIDataStore
										.getText("eli.client.text.nolpnselected"));
						return;
					}
					editLpnAction(jTable.getSelectedRow());
				}
			});
		}
		return btEdit;
	}

	/**
	 * The selected row's values prefill ELIKfz in MODE_EDIT. The row is updated in place at the same
	 * index only if both values are still non-null afterwards and no other row holds the plate;
	 * otherwise it stays unchanged.
	 */
	private void editLpnAction(int row) {
		// Both columns are cast to String, so rows from the stored list or an import must hold
		// String values at indexes 0 and 1.
		ELIDataStore.setEditLpn((String) jTable.getValueAt(row, 0));
		ELIDataStore.setEditNat((String) jTable.getValueAt(row, 1));
		(new ELIKfz(MODE_EDIT, this)).show();
		if (ELIDataStore.getEditLpn() != null
				&& ELIDataStore.getEditNat() != null) {
			// As for a new row, a plate that another row already holds is refused.
			for (int i = 0; i < jTable.getRowCount(); i++) {
				// The row being edited is skipped, so saving it with its own plate unchanged is
				// allowed. For example, editing row 2 from "AB1" to "AB1" passes, but changing it
				// to the plate held by row 0 is refused.
				if (i != row && jTable.getValueAt(i, 0).equals(ELIDataStore.getEditLpn())) {
					ELIMessageBox.info(this, ELIDataStore.getText("eli.client.text.duplicatelpn"));
					ELIDataStore.setEditLpn(null);
					ELIDataStore.setEditNat(null);
					return;
				}
			}
			// The row keeps its index, so the order that OK saves does not change.
			jTable.setValueAt(ELIDataStore.getEditLpn(), row, 0);
			jTable.setValueAt(ELIDataStore.getEditNat(), row, 1);
			ELIDataStore.setEditLpn(null);
			ELIDataStore.setEditNat(null);
		}
	}

	private JButton getBtDelete() {
		if (btDelete == null) {
			btDelete = new JButton();
			btDelete.setText(ELIDataStore
					.getText("eli.client.user.button.delete"));
			btDelete.setMinimumSize(new Dimension(100, 25));
			addKeyListener(btDelete);
			btDelete.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Delete needs a selection and then a confirmation through
					// ELIMessageBox.choice. Only the selected row is removed, and nothing is saved
					// until OK.
					if (jTable.getSelectedRowCount() == 0) {
						ELIMessageBox.info(ELIUserData.this,
								ELIDataStore
										.getText("eli.client.text.nolpnselected"));
						return;
					}
					if (ELIMessageBox.choice(ELIUserData.this, ELIDataStore
							.getText("eli.client.text.deletelpn"))) {
						((DefaultTableModel) (getJTable().getModel()))
								.removeRow(jTable.getSelectedRow());
					}
				}
			});
		}
		return btDelete;
	}

	private JButton getBtImport() {
		if (btImport == null) {
			btImport = new JButton();
			btImport.setText(ELIDataStore
					.getText("eli.client.user.button.import"));
			btImport.setMinimumSize(new Dimension(100, 25));
			addKeyListener(btImport);
			btImport.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Import checks only user ID and password, not the directory, because those
					// two values are all it passes to ELIProgress.
					if (!checkUser()) {
						return;
					}
					// Confirmation comes first because a successful import replaces every row now
					// in the table.
					if (ELIMessageBox.choice(ELIUserData.this, ELIDataStore
							.getText("eli.client.text.importreplace"))) {
						// The typed credentials, not the saved ones, are passed through tmpUser
						// and tmpPwd. They are cleared as soon as the progress dialog's show()
						// returns.
						ELIDataStore.setTmpUser(getTfUser().getText());
						ELIDataStore.setTmpPwd(getTfPassword().getText());
						(new ELIProgress(MODE_GET_LPNS, ELIUserData.this)).show();
						ELIDataStore.setTmpUser(null);
						ELIDataStore.setTmpPwd(null);
						// A non-null errorText from ELIProgress counts as failure: the table is
						// left as it was and the server message is shown after the localized
						// prefix.
						if (ELIDataStore.getErrorText() != null) {
							ELIMessageBox
									.error(ELIUserData.this,
											ELIDataStore
													.getText("eli.client.text.servercomm")
													+ "  "
													+ ELIDataStore
															.getErrorText());
						} else {
							// The table is emptied before tmpLpnList is checked. A null list
							// therefore leaves the table empty, with an info message.
							while (jTable.getRowCount() > 0) {
								((DefaultTableModel) (jTable.getModel()))
										.removeRow(0);
							}
							if (ELIDataStore.getTmpLpnList() != null) {
								// The imported plates keep the server's order, in the same way the
								// initial load keeps the stored one.
								for (Iterator i = ELIDataStore.getTmpLpnList()
										.iterator(); i.hasNext();) {
									((DefaultTableModel) jTable.getModel())
											.addRow((Object[]) i.next());
								}
							} else {
								ELIMessageBox.info(ELIUserData.this,
										ELIDataStore
												.getText("eli.client.text.nolpnfound"));
							}
						}
						// byteCount and errorText are reset after every confirmed import, whether
						// it succeeded or failed, so the next run starts from zero with no old
						// error.
						ELIDataStore.setByteCount(0);
						ELIDataStore.setErrorText(null);
					}
				}
			});
		}
		return btImport;
	}

	/**
	 * New, Edit, Delete and Import sit in rows 0–3 of column 1 and fill their cells, so they share
	 * one width. The weighted component at row 5 takes the leftover height and keeps the buttons
	 * at the top. The one at (0,0) sits left of New.
	 */
	private JPanel getKFZDataButtonPanel() {
		if (jKFZDataButtonPanel == null) {
			GridBagConstraints gridBagConstraint9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint3 = new GridBagConstraints();

			jKFZDataButtonPanel = getPanel();
			jKFZDataButtonPanel.setLayout(new GridBagLayout());
			gridBagConstraint3.gridx = 1;
			gridBagConstraint3.gridy = 0;
			gridBagConstraint3.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint3.anchor = GridBagConstraints.WEST;
			gridBagConstraint3.fill = GridBagConstraints.BOTH;
			gridBagConstraint4.gridx = 1;
			gridBagConstraint4.gridy = 1;
			gridBagConstraint4.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint4.anchor = GridBagConstraints.WEST;
			gridBagConstraint4.fill = GridBagConstraints.BOTH;
			gridBagConstraint5.gridx = 1;
			gridBagConstraint5.gridy = 2;
			gridBagConstraint5.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint5.anchor = GridBagConstraints.WEST;
			gridBagConstraint5.fill = GridBagConstraints.BOTH;
			gridBagConstraint6.gridx = 1;
			gridBagConstraint6.gridy = 3;
			gridBagConstraint6.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint6.anchor = GridBagConstraints.WEST;
			gridBagConstraint6.fill = GridBagConstraints.BOTH;
			gridBagConstraint8.gridx = 1;
			gridBagConstraint8.gridy = 5;
			gridBagConstraint8.weighty = 1.0D;
			gridBagConstraint9.gridx = 0;
			gridBagConstraint9.gridy = 0;
			gridBagConstraint9.weightx = 0.0D;
			gridBagConstraint9.weighty = 0.0D;
			jKFZDataButtonPanel.add(getBtNew(), gridBagConstraint3);
			jKFZDataButtonPanel.add(getBtEdit(), gridBagConstraint4);
			jKFZDataButtonPanel.add(getBtDelete(), gridBagConstraint5);
			jKFZDataButtonPanel.add(getBtImport(), gridBagConstraint6);
			jKFZDataButtonPanel.add(getPanel(), gridBagConstraint8);
			jKFZDataButtonPanel.add(getPanel(), gridBagConstraint9);
		}
		return jKFZDataButtonPanel;
	}

	/**
	 * OK, Cancel and Help are added in that order to the bottom row; their layout is whatever
	 * getPanel() gives.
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
	 * Labels are in column 0 and their fields in column 2 on rows 0, 2, 4 and 6, with weight so
	 * only the fields widen. Components at rows 1, 3 and 5 of column 2 sit between the fields, and
	 * the one at (1,0) sits between the label and field columns.
	 */
	private JPanel getUserData() {
		if (jUserData == null) {
			GridBagConstraints gridBagConstraint18 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint16 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint15 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint141 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraint2 = new GridBagConstraints();

			jUserData = getPanel();
			jUserData.setLayout(new GridBagLayout());
			gridBagConstraint2.gridx = 0;
			gridBagConstraint2.gridy = 0;
			gridBagConstraint2.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint2.anchor = GridBagConstraints.WEST;
			gridBagConstraint3.gridx = 0;
			gridBagConstraint3.gridy = 2;
			gridBagConstraint3.insets = new Insets(0, 0, 0, 0);
			gridBagConstraint3.anchor = GridBagConstraints.WEST;
			gridBagConstraint7.gridx = 2;
			gridBagConstraint7.gridy = 0;
			gridBagConstraint7.weightx = 1.0D;
			gridBagConstraint7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraint8.gridx = 2;
			gridBagConstraint8.gridy = 1;
			gridBagConstraint10.gridx = 2;
			gridBagConstraint10.gridy = 2;
			gridBagConstraint10.weightx = 1.0D;
			gridBagConstraint10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraint11.gridx = 2;
			gridBagConstraint11.gridy = 3;
			gridBagConstraint141.gridx = 0;
			gridBagConstraint141.gridy = 4;
			gridBagConstraint141.anchor = GridBagConstraints.WEST;
			gridBagConstraint13.gridx = 2;
			gridBagConstraint13.gridy = 4;
			gridBagConstraint13.weightx = 1.0D;
			gridBagConstraint13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraint15.gridx = 2;
			gridBagConstraint15.gridy = 5;
			gridBagConstraint16.gridx = 0;
			gridBagConstraint16.gridy = 6;
			gridBagConstraint16.anchor = GridBagConstraints.WEST;
			gridBagConstraint12.gridx = 2;
			gridBagConstraint12.gridy = 6;
			gridBagConstraint12.weightx = 1.0D;
			gridBagConstraint12.fill = GridBagConstraints.HORIZONTAL;
			jUserData.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(null, ELIDataStore
							.getText("eli.client.user.frame.userdata"),
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, new Font(
									"MS Sans Serif", Font.PLAIN, 12),
							Color.black), BorderFactory.createEmptyBorder(2, 2,
							2, 2)));
			// This cell at (1,0) is the only item in column 1, between the label and field
			// columns.
			gridBagConstraint18.gridx = 1;
			gridBagConstraint18.gridy = 0;
			jUserData.add(lUserid, gridBagConstraint2);
			jUserData.add(lPassword, gridBagConstraint3);
			jUserData.add(getTfUser(), gridBagConstraint7);
			jUserData.add(getPanel(), gridBagConstraint8);
			jUserData.add(getTfPassword(), gridBagConstraint10);
			jUserData.add(getPanel(), gridBagConstraint11);
			jUserData.add(lFormat, gridBagConstraint141);
			jUserData.add(getCbFormat(), gridBagConstraint13);
			jUserData.add(getPanel(), gridBagConstraint15);
			jUserData.add(lDir, gridBagConstraint16);
			jUserData.add(getTfDirectory(), gridBagConstraint12);
			jUserData.add(getPanel(), gridBagConstraint18);
		}
		return jUserData;
	}

	/**
	 * OK is made the root pane's default button, so pressing Enter in the dialog runs this
	 * handler.
	 */
	private JButton getBtOk() {
		if (btOk == null) {
			btOk = new JButton();
			btOk.setText(ELIDataStore.getText("eli.client.button.ok"));
			setSizes(btOk);
			btOk.setSelected(true);
			btOk.setDefaultCapable(true);
			getRootPane().setDefaultButton(btOk);
			addKeyListener(btOk);
			btOk.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Invalid input shows a message and keeps the dialog open with all edits in
					// place.
					if (!checkInput()) {
						return;
					}
					ELIUser newUser = new ELIUser();
					newUser.setUserID(tfUser.getText());
					newUser.setPassword(tfPassword.getText());
					newUser.setDirectory(tfDirectory.getText());
					// This reverses the mapping in getCbFormat. A selection matching none of the
					// three labels leaves the new user's format unset.
					if ("Comma Separated Value (CSV)".equals(cbFormat
							.getSelectedItem())) {
						newUser.setFormat("CSV");
					} else {
						if ("Portable Document Format (PDF)".equals(cbFormat
								.getSelectedItem())) {
							newUser.setFormat("PDF");
						} else {
							if ("Strecken Format (PDF)".equals(cbFormat
									.getSelectedItem())) {
								newUser.setFormat("PDF_STRECKE");
							}
						}
					}
					// Column 1 is read as a String and passed through
					// ELIDataStore.getCountryShortName before it is stored. The plate in column 0
					// is stored as it stands.
					List list = new ArrayList();
					for (int i = 0; i < jTable.getRowCount(); i++) {
						list.add(new Object[] {
								jTable.getValueAt(i, 0),
								ELIDataStore
										.getCountryShortName((String) jTable
												.getValueAt(i, 1)) });
					}
					newUser.setKfzData(list);
					// A failed save shows the exception text and keeps the dialog open, so the
					// edits can be saved again.
					try {
						// A new ELIUser is built from the widgets and saved. Nothing on the
						// existing ELIDataStore user object is changed here.
						newUser.saveToFile();
					} catch (Exception ex) {
						ELIMessageBox
								.error(ELIUserData.this,
										ELIDataStore
												.getText("eli.client.text.writinguser")
												+ " "
												+ ex.toString());
						return;
					}

					// dispose() runs only after saveToFile returns without throwing.
					dispose();
				}
			});
		}
		return btOk;
	}

	/**
	 * Shares its first two checks with checkInput. Each failure names the empty field and returns
	 * false at the first problem, so one message shows at a time.
	 */
	private boolean checkUser() {
		if (getTfUser().getText() == null
				|| getTfUser().getText().trim().length() == 0) {
			ELIMessageBox
					.info(this, ELIDataStore.getText("eli.client.label.userid")
							+ " "
							+ ELIDataStore
									.getText("eli.client.text.mustnotbeempty"));
			return false;
		}
		if (getTfPassword().getText() == null
				|| getTfPassword().getText().trim().length() == 0) {
			ELIMessageBox.info(this, ELIDataStore
					.getText("eli.client.user.label.password")
					+ " "
					+ ELIDataStore.getText("eli.client.text.mustnotbeempty"));
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order: user ID, password, then directory. Text that is only spaces, such as "
	 * ", counts as empty because of trim().
	 */
	protected boolean checkInput() {
		if (getTfUser().getText() == null
				|| getTfUser().getText().trim().length() == 0) {
			ELIMessageBox
					.info(this, ELIDataStore.getText("eli.client.label.userid")
							+ " "
							+ ELIDataStore
									.getText("eli.client.text.mustnotbeempty"));
			return false;
		}
		if (getTfPassword().getText() == null
				|| getTfPassword().getText().trim().length() == 0) {
			ELIMessageBox.info(this, ELIDataStore
					.getText("eli.client.user.label.password")
					+ " "
					+ ELIDataStore.getText("eli.client.text.mustnotbeempty"));
			return false;
		}
		if (getTfDirectory().getText() == null
				|| getTfDirectory().getText().trim().length() == 0) {
			ELIMessageBox.info(this, ELIDataStore
					.getText("eli.client.label.dir")
					+ " "
					+ ELIDataStore.getText("eli.client.text.mustnotbeempty"));
			return false;
		}
		// The trimmed text is used, so leading or trailing spaces never reach the file path.
		java.io.File dir = new java.io.File(getTfDirectory().getText().trim());
		String path = null;

		// getCanonicalPath resolves a relative name against the working directory and removes "."
		// and ".." parts. For example, "out/../data" run from /home/u becomes /home/u/data. If
		// that throws an IOException, the plain absolute path is used instead.
		try {
			path = dir.getCanonicalPath();
		} catch (java.io.IOException io) {
			path = dir.getAbsolutePath();
		}

		// A missing directory is created only if the user agrees, and mkdirs also creates any
		// missing parents. A regular file of that name is no directory, and mkdirs then fails.
		if (!dir.isDirectory()) {
			if (!(ELIMessageBox.choice(this, ELIDataStore
					.getText("eli.client.label.dir")
					+ " "
					+ path
					+ " "
					+ ELIDataStore
							.getText("eli.client.text.notexistendcreate")))) {
				return false;
			}
			if (!dir.mkdirs()) {
				ELIMessageBox.info(this, ELIDataStore
						.getText("eli.client.text.errcreatingdir"));
				return false;
			}
		}
		// The field is overwritten with the resolved path before OK reads it, so the saved
		// directory is the full path, not what was typed.
		getTfDirectory().setText(path);
		return true;
	}

	/**
	 * Cancel hands over to the inherited cancelAction(); nothing entered in this dialog is saved
	 * on this path.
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

}
