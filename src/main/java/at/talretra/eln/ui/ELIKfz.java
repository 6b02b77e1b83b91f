/*
 * Shows a modal dialog for entering a vehicle licence plate number and its nationality, and
 * exchanges both values with the caller through the edit slots in ELIDataStore. The plate field
 * and combo box are pre-filled from those slots. OK writes them back, and cancel sets both to
 * null. Components are built lazily by getters, starting from getJContentPane in initialize, so
 * any getter can be called first and later calls return the same instance. checkStates runs
 * whenever the nationality changes: it enables the Cyrillic button for Cyrillic nationalities and
 * the old/new plate radio buttons only for the country whose short name is "AT".
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIComboBox;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELIUpperCaseTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ELIKfz extends ELIDialog {

	private JPanel jContentPane = null;
	private JPanel jPanelDisplay = null;
	private JPanel jPanelRadio = null;
	private JLabel lLPN = null;
	private JTextField tfLpn = null;
	private JLabel lNational = null;
	/**
	 * Its items have the form "short - long", but the rest of the dialog reads and writes only the
	 * long name.
	 */
	private NationalityComboBox cbNationality = null; 
	private JPanel jButtonPanel = null;
	private JButton btOk = null;
	private JButton btCancel = null;
	private JButton btCyrillic = null;
	private JRadioButton jRadioLpnAlt = null;
	private JRadioButton jRadioLpnNeu = null;

	/**
	 * Combo box whose items combine the country short name and long name
	 * ("short - long"); selection is set and read by the long name.
	 */
	private final class NationalityComboBox extends ELIComboBox {
		
		public NationalityComboBox(Object[] arobj) {
			super(arobj);
			
		}
		
		
		/**
		 * Looks up the short name for the given long name and rebuilds the item text, so a long
		 * name L whose short name is "AT" selects "AT - L". The argument must be a String long
		 * name.
		 */
		public void setSelectedItemLong(Object item) {
			
			super.setSelectedItem((ELIDataStore.getCountryShortName((String) item))+" - "+item );
			System.out.println("setselecteditem");
		}
		
		
		
		/**
		 * Strips the first five characters, which drops the prefix only when the short name has
		 * two characters: "AT - L" gives "L". The selection must be a String of at least five
		 * characters; a null selection throws NullPointerException.
		 */
		public Object  getSelectedItemLong() {
			
			System.out.println("getselecteditem:" +((String)super.getSelectedItem()).substring(5));
			
			
			return ((String)super.getSelectedItem()).substring(5);
		}
		
	}
	
	
	
/**
 * MODE_NEW or MODE_EDIT; any other value leaves the title unset.
 */
private int mode=0;

	/**
	 * Creates the vehicle dialog in the given mode (MODE_NEW or MODE_EDIT).
	 */
	public ELIKfz(int mode, JDialog parent) {
		super(parent);
		this.mode=mode;
		
		// The dialog is built and packed first, so it already has its final size when
		// centerOnParent positions it.
		initialize();
		centerOnParent();
		
		this.setHelpTopic("ELIKfz");
		
		
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
	
		this.setResizable(false);
		if(mode==MODE_EDIT){
			this.setTitle(ELIDataStore.getText("eli.client.kfz.title.edit"));
		}else
			if(mode==MODE_NEW){
				this.setTitle(ELIDataStore.getText("eli.client.kfz.title.new"));
			}

		this.setModal(true);
		
		this.setContentPane(getJContentPane());
		// pack sizes the dialog to its content's preferred sizes; it must come after
		// setContentPane, and the size stays fixed because the dialog is not resizable.
		this.pack();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraintsButtons = new GridBagConstraints();
			GridBagConstraints gridBagConstraintsdisplay = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5below = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3right = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4left = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2top = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5bottom = new GridBagConstraints();

			jContentPane = getPanel();
			jContentPane.setLayout(new GridBagLayout());
			

			
			// The layout is a frame around the display panel at (1,1), with spacers above, left,
			// right and below it. GridBagLayout gives empty rows no height, so rows 11 and 12 for
			// the buttons and the bottom spacer follow row 2 directly.
			gridBagConstraints2top.gridx = 1;
			gridBagConstraints2top.gridy = 0;
			gridBagConstraints2top.weighty = 0.0;
			gridBagConstraints2top.weightx = 1.0;

			
			gridBagConstraints4left.gridx = 0;
			gridBagConstraints4left.gridy = 1;


			gridBagConstraints3right.gridx = 2;
			gridBagConstraints3right.gridy = 1;

		

			gridBagConstraints5below.gridx = 1;
			gridBagConstraints5below.gridy = 2;
			gridBagConstraints5below.weightx = 0.0;
			gridBagConstraints5below.weighty = 0.0;

	
			gridBagConstraintsdisplay.gridx = 1;
			gridBagConstraintsdisplay.gridy = 1;
			// Only the display cell has weight and fills BOTH, so any extra space the dialog gets
			// goes to it.
			gridBagConstraintsdisplay.fill= GridBagConstraints.BOTH;
			gridBagConstraintsdisplay.weightx = 1;
			gridBagConstraintsdisplay.weighty = 1.0;
			gridBagConstraintsdisplay.gridwidth = 1;
			gridBagConstraintsdisplay.anchor = GridBagConstraints.CENTER;

			

			gridBagConstraintsButtons.gridx = 1;
			gridBagConstraintsButtons.gridy = 11;
			gridBagConstraintsButtons.weightx = 0.0;
			// The button row keeps its preferred width and sits at the right edge of the centre
			// column.
			gridBagConstraintsButtons.anchor= GridBagConstraints.EAST;
			gridBagConstraintsButtons.fill= GridBagConstraints.NONE;

			gridBagConstraintsButtons.weighty = 0.0;
			gridBagConstraintsButtons.ipady = 0;
			gridBagConstraintsButtons.gridwidth = 1;


		

			gridBagConstraints5bottom.gridx = 1;
			gridBagConstraints5bottom.gridy = 12;
		

			
		jContentPane.add(getJPanelDisplay(), gridBagConstraintsdisplay);
		jContentPane.add(getPanelButton(), gridBagConstraintsButtons);
				
		// These five spacers take five separate cells only if getPanel5 returns a new panel on
		// each call, because Swing moves a component that is added a second time.
		jContentPane.add(getPanel5(), gridBagConstraints2top);
		jContentPane.add(getPanel5(), gridBagConstraints4left);
		jContentPane.add(getPanel5(), gridBagConstraints3right);
		jContentPane.add(getPanel5(), gridBagConstraints5below);
		jContentPane.add(getPanel5(), gridBagConstraints5bottom);
		
			
		}
		return jContentPane;
	}



	/**
	 * Row 0 holds the plate label, the stretching text field, a spacer and the Cyrillic button.
	 * Row 3 holds the nationality label and the combo box, which spans columns 2 to 4. Row 5 holds
	 * the radio panel. The getPanel cell in column 1 separates the labels from the fields.
	 */
	private JPanel getJPanelDisplay() {

		if (jPanelDisplay == null) {

			GridBagConstraints gridBagConstraintsCyrillic = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsCustom3 = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsCustom4 = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsNationalValue = new GridBagConstraints();

			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			
		

			gridBagConstraints51.gridx = 2;
			gridBagConstraints51.gridy = 5;
			gridBagConstraints51.fill= GridBagConstraints.HORIZONTAL;
			gridBagConstraints51.weightx = 0.0;
			// weighty 1.0 gives extra vertical space in the display panel to the radio row.
			gridBagConstraints51.weighty = 1.0;
			gridBagConstraints51.gridwidth = 3;

			lNational = new JLabel();
			lLPN = new JLabel();
			

			GridBagConstraints gridBagConstraintsLPNLabel = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsCustom2 = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsNationalLabel = new GridBagConstraints();

			jPanelDisplay = getPanel();

			
			
			jPanelDisplay.setLayout(new GridBagLayout());
			

			lLPN.setText(ELIDataStore.getText("eli.client.label.lpn")+":");
			lLPN.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

			gridBagConstraintsLPNLabel.anchor = GridBagConstraints.WEST;
			gridBagConstraintsLPNLabel.gridx = 0;
			gridBagConstraintsLPNLabel.gridy = 0;
			gridBagConstraintsLPNLabel.weighty = 0.0;
	
		
			gridBagConstraintsNationalLabel.anchor = GridBagConstraints.WEST;

			gridBagConstraintsCustom3.gridx = 2;
			gridBagConstraintsCustom3.gridy = 0;
			gridBagConstraintsCustom3.weightx = 1.0;
			gridBagConstraintsCustom3.fill= GridBagConstraints.HORIZONTAL;
			gridBagConstraintsCustom3.weighty = 0.0;

			gridBagConstraintsCustom2.gridx = 1;
			gridBagConstraintsCustom2.gridy = 1;
			gridBagConstraintsCustom2.weighty = 0.0;

			
			gridBagConstraintsNationalLabel.gridx = 0;
			gridBagConstraintsNationalLabel.gridy = 3;

			
			
			lNational.setText(ELIDataStore.getText("eli.client.label.nationality")+":");
			lNational.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

			gridBagConstraintsNationalValue.gridx = 2;
			gridBagConstraintsNationalValue.gridy = 3;
			gridBagConstraintsNationalValue.weightx = 1.0;
			gridBagConstraintsNationalValue.fill= GridBagConstraints.HORIZONTAL;
			gridBagConstraintsNationalValue.gridwidth = 3;

			jPanelDisplay.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null,
			ELIDataStore.getText("eli.client.kfz.frame.kfz"),
			TitledBorder.DEFAULT_JUSTIFICATION,
			TitledBorder.DEFAULT_POSITION,
			 new Font("MS Sans Serif", Font.PLAIN, 12),
			Color.black), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

			gridBagConstraintsCyrillic.gridx = 4;
			gridBagConstraintsCyrillic.gridy = 0;
			
			gridBagConstraintsCustom4.gridx = 3;
			gridBagConstraintsCustom4.gridy = 0;

		

			jPanelDisplay.add(lNational, gridBagConstraintsNationalLabel);

			// getCbNationality also runs checkStates, which creates the Cyrillic button and both
			// radio buttons before they are added below; the lazy getters then return those same
			// instances.
			jPanelDisplay.add(getCbNationality(), gridBagConstraintsNationalValue);

			jPanelDisplay.add(lLPN, gridBagConstraintsLPNLabel);

			jPanelDisplay.add(getTfLpn(), gridBagConstraintsCustom3);

			jPanelDisplay.add(getPanel(), gridBagConstraintsCustom2);

			jPanelDisplay.add(getPanel(), gridBagConstraintsCustom4);
			jPanelDisplay.add(getBtCyrillic(), gridBagConstraintsCyrillic);
			
			jPanelDisplay.add(getPanelRadio(), gridBagConstraints51);
		}
		return jPanelDisplay;
	}

	/**
	 * "New" sits in column 0 and "old" in column 1, so "new" appears on the left. The ButtonGroup
	 * lets only one of them be selected.
	 */
	private JPanel getPanelRadio() {
		
		if(jPanelRadio == null){
			GridBagConstraints gridBagConstraintsLpnOld = new GridBagConstraints();

			GridBagConstraints gridBagConstraintsLpnNew = new GridBagConstraints();
			
			jPanelRadio = new JPanel();
			jPanelRadio.setLayout(new GridBagLayout());
			gridBagConstraintsLpnOld.gridx = 1;
			gridBagConstraintsLpnOld.gridy = 0;
			
			gridBagConstraintsLpnOld.anchor =GridBagConstraints.NORTHWEST;
			
			gridBagConstraintsLpnNew.gridx = 0;
			gridBagConstraintsLpnNew.gridy = 0;
			gridBagConstraintsLpnNew.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraintsLpnNew.fill = GridBagConstraints.NONE;
		
			
			
		jPanelRadio.add(getRadioLpnAlt(), gridBagConstraintsLpnOld);
		jPanelRadio.add(getRadioLpnNeu(), gridBagConstraintsLpnNew);
		
		
			ButtonGroup group = new ButtonGroup();
			group.add(getRadioLpnNeu());
			group.add(getRadioLpnAlt());
			
			// "New" is selected each time the dialog is built; the earlier old/new choice is not
			// stored in ELIDataStore and so is not restored.
			getRadioLpnNeu().setSelected(true);
		
		}

		return jPanelRadio;
	}

	private JRadioButton getRadioLpnNeu() {

		if (jRadioLpnNeu == null) {
			jRadioLpnNeu = new JRadioButton();
			jRadioLpnNeu.setText(ELIDataStore.getText("eli.client.kfz.label.lpnnew"));
			this.addKeyListener(jRadioLpnNeu);
		}
		return jRadioLpnNeu;
	}

	private JRadioButton getRadioLpnAlt() {

		if (jRadioLpnAlt == null) {
			jRadioLpnAlt = new JRadioButton();
			jRadioLpnAlt.setText(ELIDataStore.getText("eli.client.kfz.label.lpnold"));
			this.addKeyListener(jRadioLpnAlt);
		}
		return jRadioLpnAlt;
	}
	
	private JTextField getTfLpn() {
		if (tfLpn == null) {
			tfLpn = new ELIUpperCaseTextField();
			
			tfLpn.setPreferredSize(new Dimension(100, 21));
			
			// limits the plate number to 10 characters, upper case
			tfLpn.setDocument(new PlainDocument() {
				public void insertString(int offs, String str, AttributeSet a) {
					if (getLength() + str.length() > 10)
						return;
					try {
						super.insertString(offs, str.toUpperCase(), a);
					} catch (BadLocationException e) {
					}
				}
			});
			
			// setText passes through the limiting document, so a stored plate longer than 10
			// characters leaves the field empty.
			if(ELIDataStore.getEditLpn()!=null)
		    tfLpn.setText(ELIDataStore.getEditLpn());

			this.addKeyListener(tfLpn);

		}
		return tfLpn;
	}
	/**
	 * This method initializes jButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelButton() {

		if (jButtonPanel == null) {

			jButtonPanel = getPanel();
			jButtonPanel.add(getBtOk(), null);
			jButtonPanel.add(getBtCancel(), null);
			jButtonPanel.add(getBtHelp(), null);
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
			btOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// A blank or whitespace-only plate shows a message and returns, so the dialog
					// stays open and the data store is not changed.
					if ((getTfLpn().getText() == null) || (getTfLpn().getText().trim().length() == 0)) {
						ELIMessageBox.info(ELIKfz.this, ELIDataStore.getText("eli.client.label.lpn") + " "
								+ ELIDataStore.getText("eli.client.text.mustnotbeempty"));
						return;
					}
					// The old format applies only while the radio buttons are enabled, that is for
					// "AT", and "old" is selected. Each dash then becomes a space, so "W-123" is
					// stored as "W 123".
					if ((getRadioLpnAlt().isEnabled()) && (getRadioLpnAlt().isSelected())) {
						ELIDataStore.setEditLpn(getTfLpn().getText().replace('-', ' '));

					} else {
						ELIDataStore.setEditLpn(getTfLpn().getText());
					}

					// The long name is stored, which matches what getCbNationality expects when it
					// pre-selects from getEditNat.
					ELIDataStore.setEditNat((String) getCbNationality().getSelectedItemLong());

					// Disposing the modal dialog returns control to the caller, which reads the
					// results from ELIDataStore.
					ELIKfz.this.dispose();

				}
			});
			this.addKeyListener(btOk);

		}
		return btOk;
	}

	/**
	 * This method initializes btCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtCancel() {	if (btCancel == null) {
			btCancel = new JButton();
			btCancel.setText(ELIDataStore.getText("eli.client.button.cancel"));
			setSizes(btCancel);
			btCancel.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						cancelAction();
					}
				});
			this.addKeyListener(btCancel);

		}
		return btCancel;
	}


	/**
	 * This method initializes cbNationality
	 * 
	 * @return NationalityComboBox
	 */
	private NationalityComboBox getCbNationality() {
		
		if (cbNationality == null) {
			// The long-name accessors of NationalityComboBox depend on these items having the
			// "short - long" form.
			cbNationality = new NationalityComboBox(ELIDataStore.getCountryShortLongNames());
			
			// A null or empty stored nationality falls back to the long name for "AT".
			if((ELIDataStore.getEditNat()!=null)&&(ELIDataStore.getEditNat().length()!=0)){			
				cbNationality.setSelectedItemLong(ELIDataStore.getEditNat());
				
			}else{
				cbNationality.setSelectedItemLong(ELIDataStore.getCountryLongName("AT"));
			}

			this.addKeyListener(cbNationality);

			// checkStates reads the cbNationality field directly, so it can run only after the
			// field has been assigned above.
			checkStates();

			

			cbNationality.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) {

						// The deselect event of a change is ignored. While the popup is open,
						// browsing changes the selection; the check is deferred to the popup-close
						// listener below.
						if ((!cbNationality.isPopupVisible()) && (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)) {
							checkStates();
						}

					}
				});
			// When the popup closes, whether by a pick or by cancelling, checkStates runs once for
			// the item selected at that moment. This covers the changes the item listener skips
			// while the popup is open.
			cbNationality.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
					public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
					}

					public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
						checkStates();
					}

					public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
					}
				});
		}
		return cbNationality;
	}

	
	
	/**
	 * Both decisions use the long name of the current selection. Disabling the radio buttons keeps
	 * their selection, but the OK handler ignores "old" while they are disabled.
	 */
	private void checkStates() {
		getBtCyrillic().setEnabled(ELIDataStore
			.isCyrillic(cbNationality.getSelectedItemLong()));	

		if ((cbNationality.getSelectedItemLong()).equals(ELIDataStore.getCountryLongName("AT"))) {
			
			getRadioLpnAlt().setEnabled(true);
			getRadioLpnNeu().setEnabled(true);
			
		} else {
			
			getRadioLpnAlt().setEnabled(false);
			getRadioLpnNeu().setEnabled(false);
		}
	}

	/**
	 * This method initializes btCyrillic
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtCyrillic() {

		if (btCyrillic == null) {
			btCyrillic = new JButton();
			btCyrillic.setText(ELIDataStore.getText("eli.client.kfz.button.cyrillic") + "...");
			setSizes(btCyrillic);
			btCyrillic.setHorizontalAlignment(SwingConstants.CENTER);

			btCyrillic.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {

						// The current text is passed to ELICyrillic through the plate slot and
						// read back once show returns. The slot is then set to null, so it carries
						// a value again only when OK stores one.
						ELIDataStore.setEditLpn(getTfLpn().getText());
						(new ELICyrillic(ELIKfz.this)).show();
						// The returned text goes through the 10-character document; a longer
						// result is not inserted and the field is left empty.
						getTfLpn().setText(ELIDataStore.getEditLpn());
						ELIDataStore.setEditLpn(null);
					}
				});
			this.addKeyListener(btCyrillic);
		}
		return btCyrillic;
	}

	
	/**
	 * Setting both slots to null tells the caller that nothing was entered; the base class then
	 * handles closing the dialog.
	 */
	protected void cancelAction() {
		ELIDataStore.setEditLpn(null);
		ELIDataStore.setEditNat(null);
	
		super.cancelAction();
	}
}
