/*
 * Builds and runs the start dialog of a Swing desktop client. With no command-line arguments it
 * shows a window for picking, creating, editing or deleting a user and choosing a display
 * language. With arguments it hands them to ELIFetcher and ends the process with a code. The
 * dialog is owned by a hidden, off-screen JFrame whose title, icon and activation are kept in step
 * with the dialog. Widgets are built lazily by getters that create their component on the first
 * call and return the same instance afterwards, and user data, the user list and all label texts
 * come from the static ELIDataStore.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIUser;
import at.talretra.eln.ui.components.ELIComboBox;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.util.ELIFetcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicBorders;

@SuppressWarnings("serial")
public class ELIClient extends ELIDialog {

	/** Starts the GUI if there are no arguments; otherwise runs the fetcher
	 * with the given arguments and exits with its result. */
	public static void main(String[] args) {
		int ret = 0;
		// The exit code is the fetcher's own result when startup fails and the value of getELI
		// when it succeeds; for example, startup returning 2 ends the process with 2, while
		// startup returning 0 ends it with whatever getELI yields.
		if (args.length > 0) {
			ELIFetcher ef = new ELIFetcher();
			ret = ef.startup(args);
			if (ret == 0) {
				System.exit(ef.getELI());
			} else {
				System.exit(ret);
			}
		} else {
			// A failure to switch to the platform look and feel is ignored, and the default Swing
			// look stays in place.
			try {
				// set Look&Feel to System
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) { /* never mind */
			}
			// pack sizes the window to the preferred sizes of its contents, replacing the fixed
			// bounds set in initialize; openDialog packs once more before showing.
			ELIClient ec = new ELIClient();
			ec.pack();
			ec.openDialog(null);
		}
	}

	/**
	 * This is the default constructor
	 */
	public ELIClient() {
		// The dialog gets a new, never-shown JFrame as owner; the field initializers for owner and
		// ownerListener run right after this super call and before the next line, so both are
		// already set there.
		super(new JFrame());
		owner.addWindowListener(ownerListener);
		// Closing the window through its close control tears down the dialog and its hidden owner
		// together through removeDialog.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				removeDialog();
			}
		});
		// initialize builds the whole component tree, so texts are read from ELIDataStore here and
		// afterwards refreshed only by the language combo box listener.
		this.initialize();
		this.setHelpTopic("ELIClient");
	}

	@Override
	public void setIconImage(Image image) {
		// The icon goes only to the owning frame, not to the dialog itself, so the icon set in
		// initialize lands on the owner.
		owner.setIconImage(image);
	}

	/** Hidden frame that owns this dialog. */
	private JFrame owner = (JFrame) this.getOwner();

	/**
	 * Detaches the owner listener before disposing both windows, then clears owner; after this
	 * call owner is null, so setTitle, setIconImage and showOwner must not be used again on this
	 * instance.
	 */
	public void removeDialog() {
		owner.removeWindowListener(ownerListener);
		ownerListener = null;
		this.dispose();
		owner.dispose();
		owner = null;
	}

	public void openDialog(Component compRelativeTo) {
		pack();
		// An already visible dialog is only raised; otherwise it is placed relative to the given
		// component, and null, as passed by main, centres it on the screen as
		// setLocationRelativeTo does.
		if (isShowing()) {
			this.toFront();
		} else {
			this.setLocationRelativeTo(compRelativeTo);
			this.setVisible(true);
			// The owner frame is made visible only after the dialog, and showOwner parks it
			// off-screen at zero size.
			showOwner();
		}
	}

	protected void showOwner() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The owner sits beyond the bottom-right screen corner; on a 1920 by 1080 screen it goes
		// to x 2020, y 2080, with size 0 by 0.
		owner.setLocation(d.width + 100, d.height + 1000);
		owner.setSize(0, 0);
		owner.setVisible(true);
	}

	public void closeDialog() {
		this.setVisible(false);
	}

	/**
	 * Whenever the hidden owner frame becomes the active window, the dialog is raised, so the
	 * invisible frame is not left in front of it.
	 */
	private WindowListener ownerListener = new WindowAdapter() {
		public void windowActivated(WindowEvent e) {
			ELIClient.this.toFront();
		}
	};

	/**
	 * The title is mirrored onto the owner frame, so both windows keep the same caption after
	 * every change, including the one made when the language changes.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		owner.setTitle(title);
	}

	private JPanel jContentPane = null;

	private JLabel lUserid = null;

	private JComboBox cbUser = null;

	private JLabel lLanguage = null;

	private JLabel lVersion = null;

	private JComboBox cbLanguage = null;

	private JButton btNew = null;

	private JButton btOk = null;

	private JButton btCancel = null;

	private JPanel jButtonPanel = null;

	private JPanel jLowerPanel = null;

	private JButton btEdit = null;

	private JButton btDelete = null;

	private JPanel jUserPanel = null;

	private JPanel jUserButtonPanel = null;

	private JPanel jMiddlePanel = null;

	private JButton btExtras = null;

	/**
	 * Lays out the user box: the label lUserid at column 0, the user combo box stretched across
	 * column 2 of row 0, a filler panel at column 1 of row 1, and the New/Edit/Delete row at
	 * column 2 of row 2, pushed right. lUserid is added, not created, here; getJContentPane
	 * creates it before calling this method, and calling this earlier would pass a null label to
	 * add.
	 */
	private JPanel getUserPanel() {
		if (jUserPanel == null) {
			java.awt.GridBagConstraints userButtonConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints userFillerConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints userComboConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints userLabelConstraints =
				new java.awt.GridBagConstraints();
			jUserPanel = this.getPanel();
			jUserPanel.setLayout(new java.awt.GridBagLayout());
			// With RELATIVE for both coordinates on the first component added, GridBagLayout
			// places the label at column 0, row 0.
			userLabelConstraints.gridx = GridBagConstraints.RELATIVE;
			userLabelConstraints.gridy = GridBagConstraints.RELATIVE;
			userLabelConstraints.gridheight = 1;
			userLabelConstraints.weightx = 0;
			userLabelConstraints.weighty = 0;
			userLabelConstraints.anchor = GridBagConstraints.WEST;
			userLabelConstraints.ipadx = 0;
			userLabelConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
			userComboConstraints.gridx = 2;
			userComboConstraints.gridy = 0;
			userComboConstraints.weightx = 1.0;
			userComboConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			userComboConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
			userFillerConstraints.gridx = 1;
			userFillerConstraints.gridy = 1;
			userFillerConstraints.weighty = 0.0;
			userFillerConstraints.weightx = 0.0;
			// The border must stay a CompoundBorder with the TitledBorder as its outside part,
			// because the language listener in getCbLanguage casts it back in exactly that shape
			// to change the title.
			jUserPanel.setBorder(
				javax.swing.BorderFactory.createCompoundBorder(
					javax
						.swing
						.BorderFactory
						.createTitledBorder(
						null,
						ELIDataStore.getText("eli.client.client.frame.user"),
						javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION,
						new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12),
						java.awt.Color.black),
					javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			userButtonConstraints.gridx = 2;
			userButtonConstraints.gridy = 2;
			userButtonConstraints.anchor = GridBagConstraints.EAST;
			jUserPanel.add(lUserid, userLabelConstraints);
			jUserPanel.add(this.getCbUser(), userComboConstraints);
			jUserPanel.add(getUserButtonPanel(), userButtonConstraints);
			jUserPanel.add(getPanel(), userFillerConstraints);
		}
		return jUserPanel;
	}

	/**
	 * Holds the three user-management buttons in the order New, Edit, Delete.
	 */
	private JPanel getUserButtonPanel() {
		if (jUserButtonPanel == null) {
			jUserButtonPanel = this.getPanel();
			jUserButtonPanel.add(this.getBtNew(), null);
			jUserButtonPanel.add(this.getBtEdit(), null);
			jUserButtonPanel.add(this.getBtDelete(), null);
		}
		return jUserButtonPanel;
	}

	/**
	 * Lays out one row: language label, spacer, the language combo box at its preferred size, a
	 * filler with weight 1 that takes all extra width, and the Extras button, which that filler
	 * pushes to the right edge.
	 */
	private JPanel getMiddlePanel() {
		if (jMiddlePanel == null) {
			jMiddlePanel = this.getPanel();
			jMiddlePanel.setLayout(new GridBagLayout());
			jMiddlePanel.setBorder(
				javax.swing.BorderFactory.createCompoundBorder(
					javax
						.swing
						.BorderFactory
						.createTitledBorder(
						null,
						ELIDataStore.getText("eli.client.client.frame.config"),
						javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION,
						new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12),
						java.awt.Color.black),
					javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// lLanguage is created here, ahead of getCbLanguage further down, whose listener later
			// updates its text.
			lLanguage = new javax.swing.JLabel();
			lLanguage.setText(ELIDataStore.getText("eli.client.label.language") + ":");
			lLanguage.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			java.awt.GridBagConstraints languageLabelConstraints =
				new GridBagConstraints();
			java.awt.GridBagConstraints languageComboConstraints =
				new GridBagConstraints();
			java.awt.GridBagConstraints extrasConstraints =
				new GridBagConstraints();
			java.awt.GridBagConstraints fillerConstraints =
				new GridBagConstraints();
			java.awt.GridBagConstraints languageFillerConstraints =
					new GridBagConstraints();
			languageLabelConstraints.gridx = 0;
			languageLabelConstraints.gridy = 0;
			languageFillerConstraints.gridx = 1;
			languageFillerConstraints.gridy = 0;
			languageComboConstraints.gridx = 2;
			languageComboConstraints.gridy = 0;
			languageComboConstraints.fill = GridBagConstraints.NONE;
			fillerConstraints.gridx = 3;
			fillerConstraints.gridy = 0;
			fillerConstraints.fill = GridBagConstraints.HORIZONTAL;
			fillerConstraints.weightx = 1;
			extrasConstraints.gridx = 4;
			extrasConstraints.gridy = 0;
			jMiddlePanel.add(lLanguage, languageLabelConstraints);
			jMiddlePanel.add(getPanel(), languageFillerConstraints);
			jMiddlePanel.add(this.getCbLanguage(), languageComboConstraints);
			jMiddlePanel.add(getPanel(), fillerConstraints);
			jMiddlePanel.add(getBtExtras(), extrasConstraints);
		}
		return jMiddlePanel;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// These fixed bounds are replaced as soon as pack runs in main or openDialog; being
		// non-resizable keeps the packed size.
		this.setBounds(0, 0, 410, 178);
		this.setTitle(ELIDataStore.getText("eli.client.client.title"));
		this.setResizable(false);
		this.setContentPane(getJContentPane());
		// The icon is looked up through the system class loader at the root of the classpath and
		// passed to the overridden setIconImage.
		URL res = ClassLoader.getSystemResource("idle.gif");
		setIconImage(new ImageIcon(res).getImage());
		this.centerOnScreen();
		// Disposal on close works together with the windowClosing listener from the constructor,
		// which also disposes the owner frame.
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the outer grid: the user box at column 3 row 2 takes extra space in both
		// directions, the lower panel sits at column 3 row 6 stretched horizontally, and the three
		// getPanel5 results go left of the user box (column 1), right of it (column 7) and above
		// it (row 0). GridBagLayout gives empty rows and columns no size, so only the order of
		// these indices matters.
		if (jContentPane == null) {
			java.awt.GridBagConstraints topSpacerConstraints = new GridBagConstraints();
			java.awt.GridBagConstraints userPanelConstraints = new GridBagConstraints();
			// The user label is created here because getUserPanel, called further down, adds it
			// without creating it.
			lUserid = new javax.swing.JLabel();
			java.awt.GridBagConstraints lowerPanelConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints leftSpacerConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints rightSpacerConstraints =
				new java.awt.GridBagConstraints();
			jContentPane = this.getPanel();
			jContentPane.setLayout(new java.awt.GridBagLayout());
			lUserid.setText(ELIDataStore.getText("eli.client.label.userid") + ":");
			lUserid.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
			lowerPanelConstraints.gridx = 3;
			lowerPanelConstraints.gridy = 6;
			lowerPanelConstraints.gridwidth = 1;
			lowerPanelConstraints.weightx = 1.0;
			lowerPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			leftSpacerConstraints.gridx = 1;
			leftSpacerConstraints.gridy = 2;
			rightSpacerConstraints.gridx = 7;
			rightSpacerConstraints.gridy = 2;
			userPanelConstraints.gridx = 3;
			userPanelConstraints.gridy = 2;
			userPanelConstraints.weightx = 1.0;
			userPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
			userPanelConstraints.weighty = 1.0;
			userPanelConstraints.gridwidth = 1;
			topSpacerConstraints.gridx = 3;
			topSpacerConstraints.gridy = 0;
			// Adding the lower panel first builds the language combo box and the Ok, Cancel and
			// Help buttons; the user panel added next builds the user combo box, whose fill step
			// then enables or disables Ok, Edit and Delete.
			jContentPane.add(getLowerPanel(), lowerPanelConstraints);
			jContentPane.add(getUserPanel(), userPanelConstraints);
			jContentPane.add(this.getPanel5(), leftSpacerConstraints);
			jContentPane.add(this.getPanel5(), rightSpacerConstraints);
			jContentPane.add(this.getPanel5(), topSpacerConstraints);
		}
		return jContentPane;
	}

	/**
	 * This method initializes cbUser
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCbUser() {
		// Fills the box once from ELIDataStore's user list; with at least one user, the first is
		// selected and Ok, Edit and Delete are enabled, and with none those three buttons are
		// disabled so they cannot act on an empty selection.
		if (cbUser == null) {
			cbUser = new javax.swing.JComboBox();
			this.addKeyListener(cbUser);
			cbUser.setBorder(
				new javax.swing.border.CompoundBorder(
					BasicBorders.getTextFieldBorder(),
					new javax.swing.border.EmptyBorder(1, 1, 1, 1)));
			Iterator i = ELIDataStore.getUserList().iterator();
			while (i.hasNext())
				cbUser.addItem(i.next());
			if (cbUser.getItemCount() > 0) {
				cbUser.setSelectedIndex(0);
				this.getBtOk().setEnabled(true);
				this.getBtEdit().setEnabled(true);
				this.getBtDelete().setEnabled(true);
			} else {
				this.getBtOk().setEnabled(false);
				this.getBtEdit().setEnabled(false);
				this.getBtDelete().setEnabled(false);
			}
		}
		return cbUser;
	}

	/**
	 * This method initializes cbLanguage
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCbLanguage() {
		// Offers six fixed language names with Deutsch at index 0 selected; that selection is made
		// before the item listener is attached, so the initial choice is not passed to
		// ELIDataStore.setLanguage.
		if (cbLanguage == null) {
			cbLanguage = new ELIComboBox();
			cbLanguage.setName("cbLanguage");
			cbLanguage.insertItemAt("Deutsch", 0);
			cbLanguage.insertItemAt("English", 1);
			cbLanguage.insertItemAt("Italiano", 2);
			cbLanguage.insertItemAt("hrvatski", 3);
			cbLanguage.insertItemAt("Cestina", 4);
			cbLanguage.insertItemAt("Magyar", 5);
			cbLanguage.setSelectedIndex(0); //select Deutsch as default
			cbLanguage.setPreferredSize(new java.awt.Dimension(80, 21));
			this.addKeyListener(cbLanguage);
			cbLanguage.setBorder(
				new javax.swing.border.CompoundBorder(
					BasicBorders.getTextFieldBorder(),
					new javax.swing.border.EmptyBorder(1, 1, 1, 1)));
			cbLanguage.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent ie) {
					// Only SELECTED events are handled, so a switch, which also fires a DESELECTED
					// event for the old item, updates the texts once.
					if (ie.getStateChange() == ItemEvent.SELECTED) {
						// The selected display name, such as "English", is passed on as is; every
						// label, button text, window title and border title is then fetched again
						// in the new language.
						ELIDataStore.setLanguage(ie.getItem());
						// set Text
						lUserid.setText(
							ELIDataStore.getText("eli.client.label.userid") + ":");
						lLanguage.setText(
							ELIDataStore.getText("eli.client.label.language") + ":");
						getBtNew().setText(
							ELIDataStore.getText("eli.client.button.new") + "...");
						getBtOk().setText(
							ELIDataStore.getText("eli.client.button.next") + "...");
						getBtCancel().setText(
							ELIDataStore.getText("eli.client.client.button.end"));
						getBtEdit().setText(
							ELIDataStore.getText("eli.client.button.edit") + "...");
						getBtExtras().setText(
							ELIDataStore.getText("eli.client.client.button.extras") + "...");
						getBtDelete().setText(
							ELIDataStore.getText("eli.client.user.button.delete"));
						// The cast chain below relies on both panels keeping the border shape
						// built in getUserPanel and getMiddlePanel.
						setTitle(ELIDataStore.getText("eli.client.client.title"));
						((TitledBorder) ((CompoundBorder) ELIClient.this
								.getUserPanel()
								.getBorder())
								.getOutsideBorder())
								.setTitle(ELIDataStore.getText("eli.client.client.frame.user"));
						((TitledBorder) ((CompoundBorder) ELIClient.this
								.getMiddlePanel()
								.getBorder())
								.getOutsideBorder())
								.setTitle(
								ELIDataStore.getText("eli.client.client.frame.config"));
						// Button sizes are recomputed for the new texts and the window is packed
						// again, so longer labels in another language still fit.
						setSizes(getBtNew());
						setSizes(getBtEdit());
						setSizes(getBtDelete());
						setSizes(getBtExtras());
						setSizes(getBtCancel());
						setSizes(getBtOk());
						ELIClient.this.pack();
					}
				}
			});
		}
		return cbLanguage;
	}

	/**
	 * This method initializes btNew
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtNew() {
		// Clears the current user before opening the editor in MODE_NEW, ignoring any exception
		// from that step, and reloads the list after show returns so a newly stored user appears.
		if (btNew == null) {
			btNew = new javax.swing.JButton();
			btNew.setText(ELIDataStore.getText("eli.client.button.new") + "...");
			setSizes(btNew);
			this.addKeyListener(btNew);
			btNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						ELIDataStore.setUser(null);
					} catch (Exception ex) {
					}
					new ELIUserData(MODE_NEW, ELIClient.this).show();
					fillCbUser();
				}
			});
		}
		return btNew;
	}

	/**
	 * Rebuilds the user combo box and selects ELIUser.getLastUserID when it is set, otherwise the
	 * first entry; Ok, Edit and Delete are enabled only while the list has entries. The direct
	 * read of cbUser below works because getCbUser on the previous line has created it.
	 */
	private void fillCbUser() {
		this.getCbUser().removeAllItems();
		// Hole Liste aller vorhandenen User
		Iterator i = ELIDataStore.getUserList().iterator();
		while (i.hasNext())
			this.getCbUser().addItem(i.next());
		if (cbUser.getItemCount() > 0) {
			if (ELIUser.getLastUserID() == null)
				this.getCbUser().setSelectedIndex(0);
			else
				this.getCbUser().setSelectedItem(ELIUser.getLastUserID());
			this.getBtOk().setEnabled(true);
			this.getBtEdit().setEnabled(true);
			this.getBtDelete().setEnabled(true);
		} else {
			this.getBtOk().setEnabled(false);
			this.getBtEdit().setEnabled(false);
			this.getBtDelete().setEnabled(false);
		}
	}

	/**
	 * This method initializes btEdit
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtEdit() {
		// Edit loads the selected user into ELIDataStore first; if that throws, an info message is
		// shown and the editor is not opened. The list is reloaded after show returns, so changes
		// made in the editor are shown.
		if (btEdit == null) {
			btEdit = new javax.swing.JButton();
			btEdit.setText(ELIDataStore.getText("eli.client.button.edit") + "...");
			setSizes(btEdit);
			this.addKeyListener(btEdit);
			btEdit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						ELIDataStore.setUser((String) ELIClient.this.cbUser.getSelectedItem());
					} catch (Exception ex) {
						ELIMessageBox.info(
							ELIClient.this,
							ELIDataStore.getText("eli.client.text.readinguser"));
						return;
					}
					new ELIUserData(MODE_EDIT, ELIClient.this).show();
					fillCbUser();
				}
			});
		}
		return btEdit;
	}

	/**
	 * This method initializes btDelete
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtDelete() {
		// Deletes the selected user only when ELIMessageBox.choice returns true, then reloads the
		// list, which also disables Ok, Edit and Delete once the last user is gone.
		if (btDelete == null) {
			btDelete = new javax.swing.JButton();
			btDelete.setText(ELIDataStore.getText("eli.client.user.button.delete"));
			setSizes(btDelete);
			this.addKeyListener(btDelete);
			btDelete.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (ELIMessageBox.choice(
						ELIClient.this,
						ELIDataStore.getText("eli.client.text.deletelpn"))) {
						ELIDataStore.deleteUser(
							(String) ELIClient.this.getCbUser().getSelectedItem());
						fillCbUser();
					}
				}
			});
		}
		return btDelete;
	}

	/**
	 * This method initializes btOk
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtOk() {
		// Ok is the root pane's default button, so Enter triggers it; like Edit, it loads the
		// selected user first and stops with a message on failure, then opens ELIGetData without
		// reloading the list.
		if (btOk == null) {
			btOk = new javax.swing.JButton();
			btOk.setText(ELIDataStore.getText("eli.client.button.next") + "...");
			setSizes(btOk);
			btOk.setSelected(true);
			btOk.setDefaultCapable(true);
			this.getRootPane().setDefaultButton(btOk);
			this.addKeyListener(btOk);
			btOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						ELIDataStore.setUser((String) ELIClient.this.cbUser.getSelectedItem());
					} catch (Exception ex) {
						ELIMessageBox.info(
							ELIClient.this,
							ELIDataStore.getText("eli.client.text.readinguser"));
						return;
					}
					new ELIGetData(ELIClient.this).show();
				}
			});
		}
		return btOk;
	}

	/**
	 * This method initializes btExtras
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtExtras() {
		// Opens ELIExtras with this dialog as parent; the user list is not reloaded afterwards.
		if (btExtras == null) {
			btExtras = new javax.swing.JButton();
			btExtras.setText(
				ELIDataStore.getText("eli.client.client.button.extras") + "...");
			setSizes(btExtras);
			this.addKeyListener(btExtras);
			btExtras.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					new ELIExtras(ELIClient.this).show();
				}
			});
		}
		return btExtras;
	}

	/**
	 * This method initializes btCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtCancel() {
		if (btCancel == null) {
			btCancel = new javax.swing.JButton();
			btCancel.setText(ELIDataStore.getText("eli.client.client.button.end"));
			setSizes(btCancel);
			this.addKeyListener(btCancel);
			btCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelAction();
				}
			});
		}
		return btCancel;
	}

	/**
	 * Exits the application. <b>ELIClient is a top level app.</b>.
	 */
	protected void cancelAction() {
		// Ends the whole JVM with code 0 after disposing the dialog; the method is protected, so a
		// subclass can replace this exit.
		dispose();
		System.exit(0);
	}

	/**
	 * This method initializes jButtonPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		// Lines up Ok, Cancel and Help in that order.
		if (jButtonPanel == null) {
			jButtonPanel = this.getPanel();
			jButtonPanel.add(this.getBtOk(), null);
			jButtonPanel.add(this.getBtCancel(), null);
			jButtonPanel.add(this.getBtHelp(), null);
		}
		return jButtonPanel;
	}

	/**
	 * This method initializes jLowerPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getLowerPanel() {
		// Stacks three rows in one column: the language and Extras panel stretched to full width,
		// a spacer panel, and the button row anchored to the right.
		if (jLowerPanel == null) {
			java.awt.GridBagConstraints buttonPanelConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints spacerConstraints =
				new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints middlePanelConstraints =
				new java.awt.GridBagConstraints();
			jLowerPanel = this.getPanel();
			jLowerPanel.setLayout(new java.awt.GridBagLayout());
			middlePanelConstraints.gridx = 0;
			middlePanelConstraints.gridy = 0;
			middlePanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			middlePanelConstraints.weightx = 1.0;
			spacerConstraints.gridx = 0;
			spacerConstraints.gridy = 1;
			buttonPanelConstraints.gridx = 0;
			buttonPanelConstraints.gridy = 2;
			buttonPanelConstraints.anchor = java.awt.GridBagConstraints.EAST;
			jLowerPanel.add(getMiddlePanel(), middlePanelConstraints);
			jLowerPanel.add(this.getPanel(), spacerConstraints);
			jLowerPanel.add(getButtonPanel(), buttonPanelConstraints);
		}
		return jLowerPanel;
	}

}
