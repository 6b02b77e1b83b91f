/*
 * Collects a plate, an OBU choice, a time range, a language, an output format and a target
 * directory in a modal dialog, and starts downloads through ELIProgress. Both action buttons first
 * run checkInput, copy the choices into the Akt fields of the user object held by ELIDataStore,
 * run a progress dialog in one mode, clear those fields again, and report from the error text and
 * byte count that ELIDataStore holds, resetting both afterwards. With the all-OBUs box unticked,
 * choosing a plate calls displayOBUsForLPN, which fills cbOBU from the list cached on the user
 * object or, if none is cached, from a MODE_GET_OBUS run. Components are built lazily by getters
 * that both create and return their widget, and the shared df formats and parses both date fields.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIComboBox;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELITextField;
import at.talretra.eln.ui.format.StrictDateFormat;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Dialog to ask the user for:
 *   - License plate number
 *   - On-board unit
 *   - Language
 *   - Targetdirectory
 *   - Format of ELI
 *   - Timespan to get ELIs for
 *
 */
public class ELIGetData extends ELIDialog {

  // ===========================================================================
  // ===============================================================ATTRIBUTES==

  private JPanel jContentPane = null;
  private JLabel lKfz = null;
  private JLabel lOBU = null;
  private JLabel lFormat = null;
  private JLabel lDir = null;
  private JComboBox cbOBU = null;
  private JTextField tfDir = null;
  private JPanel jButtonPanel = null;
  private JButton btSingleELI = null;
  private JButton btCancel = null;
  private JComboBox cbLanguage = null;
  private JComboBox cbLpn = null;
  private JLabel lFrom = null;
  private JTextField tfFrom = null;
  private JLabel lTo = null;
  private JTextField tfTo = null;
  private JButton btAllELIs = null;
  private JPanel jCancelPanel = null;
  private JPanel jELNDatenPanel = null;
  private JComboBox cbFormat = null;
  private JLabel lLanguage = null;
  private JPanel jOutputPanel = null;
  /**
   * One pattern serves to fill the default dates, to validate them in checkInput and to parse them
   * in both action listeners, so changing it changes what the user must type in all of those
   * places at once.
   */
  private DateFormat df = new StrictDateFormat("dd.MM.yyyy HH:mm");
  private JCheckBox cbEFAO = null;

  // ===========================================================================
  // =============================================================CONSTRUCTOR===

  /**
   * Creates the dialog for the given parent.
   */
  public ELIGetData(JDialog parent) {
    super(parent);

    // initialize builds every component through the lazy getters and packs the dialog before
    // centerOnParent runs.
    initialize();
    centerOnParent();

    // Set help topic.
    setHelpTopic("ELIGetData");

    // Enable or disable the buttons depending on whether plate numbers are available. This runs on
    // the event thread once the caller has shown the dialog.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // With no plates in cbLpn neither download can run, so both buttons and the all-OBUs box
        // are disabled and the user is told once; with plates, both buttons are enabled.
        if (cbLpn.getItemCount() > 0){
          getBtAllELIs().setEnabled(true);
          getBtSingleELI().setEnabled(true);
        } else {
          getBtAllELIs().setEnabled(false);
          getBtSingleELI().setEnabled(false);
          getCheckBoxELIsForAllOBUs().setEnabled(false);
          ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.text.nolpns"));
        }
      // Focus goes to the plate box in both cases, so keyboard users start at the first field.
      getCbLpn().requestFocus();
      }
    });
  }

  /**
   * This method initializes the dialog.
   */
  private void initialize() {
    // The size given here is replaced by pack below, which sizes the dialog to the preferred sizes
    // of its components.
    setBounds(0,0,294,380);
    // The user ID follows the localized title and the "ID: " text directly; no separator is added
    // in between.
    setTitle(ELIDataStore.getText("eli.client.get.title") + "ID: " + ELIDataStore.getELIUser().getUserID());
    setModal(true);
    setContentPane(getJContentPane());
    setResizable(false);
    pack();
  }

  // ===========================================================================
  // ============================================================GUI - METHODS==

  /**
   * This method initializes the Dialog ContentPane.
   */
  private JPanel getJContentPane() {
    // The labels are created here, before getELNDatenPanel and getOutputPanel run, because those
    // panels add the label fields directly rather than through getters; if they were created
    // later, those add calls would receive null.
    if (jContentPane == null) {
      lLanguage = new JLabel();
      GridBagConstraints gcSpacerMid = new GridBagConstraints();
      GridBagConstraints gcSpacerRight = new GridBagConstraints();
      GridBagConstraints gcOutput = new GridBagConstraints();
      GridBagConstraints gcELNData = new GridBagConstraints();
      GridBagConstraints gcCancel = new GridBagConstraints();
      lTo = new JLabel();
      lFrom = new JLabel();
      GridBagConstraints gcSpacerTop = new GridBagConstraints();
      lDir = new JLabel();
      lFormat = new JLabel();
      lOBU = new JLabel();
      lKfz = new JLabel();
      GridBagConstraints gcButtons = new GridBagConstraints();

      jContentPane = getPanel();
      jContentPane.setLayout(new GridBagLayout());
      lKfz.setText(ELIDataStore.getText("eli.client.label.lpn") + ":");
      lOBU.setText(ELIDataStore.getText("eli.client.get.label.obu") + ":");
      lFormat.setText(ELIDataStore.getText("eli.client.label.format") + ":");
      lDir.setText(ELIDataStore.getText("eli.client.label.dir") + ":");
      // Outer grid: the content sits in column 1, with the data panel in row 1, the output panel
      // in row 2, the action buttons in row 4 and cancel and help in row 5; the panels from
      // getPanel5 occupy (0,0), (1,3) and (2,3).
      gcCancel.gridx = 1;
      gcCancel.gridy = 5;
      gcCancel.anchor = GridBagConstraints.EAST;
      gcButtons.gridx = 1;
      gcButtons.gridy = 4;
      gcButtons.anchor = GridBagConstraints.EAST;
      gcSpacerTop.gridx = 0;
      gcSpacerTop.gridy = 0;
      gcSpacerTop.weighty = 0.0;
      lFrom.setText(ELIDataStore.getText("eli.client.label.from") + ":");
      lTo.setText(ELIDataStore.getText("eli.client.label.to") + ":");
      gcELNData.gridx = 1;
      gcELNData.gridy = 1;
      // A weightx of 1.0 lets column 1 take any spare width, and with HORIZONTAL fill the data and
      // output panels stretch across it.
      gcELNData.fill = GridBagConstraints.HORIZONTAL;
      gcELNData.weightx = 1.0;
      gcSpacerMid.gridx = 1;
      gcSpacerMid.gridy = 3;
      gcSpacerRight.gridx = 2;
      gcSpacerRight.gridy = 3;
      lLanguage.setText(ELIDataStore.getText("eli.client.label.language") + ":");
      gcOutput.gridx = 1;
      gcOutput.gridy = 2;
      gcOutput.fill = GridBagConstraints.HORIZONTAL;

      jContentPane.add(getELNDatenPanel(), gcELNData);
      jContentPane.add(getButtonPanel(), gcButtons);
      jContentPane.add(getCancelPanel(), gcCancel);
      jContentPane.add(getPanel5(), gcSpacerTop);
      jContentPane.add(getPanel5(), gcSpacerMid);
      jContentPane.add(getPanel5(), gcSpacerRight);
      jContentPane.add(getOutputPanel(), gcOutput);
    }
    return jContentPane;
  }
  
  /**
   * This method initializes cbOBU.
   */
  private JComboBox getCbOBU() {
    // cbOBU is filled only in displayOBUsForLPN; it is emptied and disabled while the all-OBUs box
    // is ticked.
    if (cbOBU == null) {
      cbOBU = new ELIComboBox();
      addKeyListener(cbOBU);
    }
    return cbOBU;
  }

  /**
   * This method initializes tfDir.
   */
  private JTextField getTfDir() {
    // The field starts with the directory stored on the user; checkInput later replaces the text
    // with the resolved path. The fixed preferred width of 100 keeps a long stored path from
    // widening the packed dialog.
    if (tfDir == null) {
      tfDir = new ELITextField();
      addKeyListener(tfDir);
      tfDir.setText(ELIDataStore.getELIUser().getDirectory());
      tfDir.setPreferredSize(new Dimension(100,25));
    }
    return tfDir;
  }
  
  /**
   * This method initializes the ButtonPanel.
   */
  private JPanel getButtonPanel() {
    if (jButtonPanel == null) {
      jButtonPanel = getPanel();
      jButtonPanel.add(getBtAllELIs(), null);
      jButtonPanel.add(getBtSingleELI(), null);
    }
    return jButtonPanel;
  }

  /**
   * This method initializes the CancelPanel.
   */
  private JPanel getCancelPanel() {
    if (jCancelPanel == null) {
      jCancelPanel = getPanel();
      jCancelPanel.add(getBtCancel(), null);
      jCancelPanel.add(getBtHelp(), null);
    }
    return jCancelPanel;
  }

  /**
   * This method initializes btSingleELI.
   */
  private JButton getBtSingleELI() {
    if (btSingleELI == null) {
      btSingleELI = new JButton();
      btSingleELI.setText(ELIDataStore.getText("eli.client.get.button.singleeli"));
      setSizes(btSingleELI);
      btSingleELI.setSelected(true);
      btSingleELI.setDefaultCapable(true);
      // As the root pane's default button, this one is triggered by Enter anywhere in the dialog.
      getRootPane().setDefaultButton(btSingleELI);

      btSingleELI.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Validation can create the directory and rewrite tfDir with the resolved path, so the
          // values read below are taken after those changes.
          if (!checkInput()){
            return;
          }

          // Set up the Data Object:
          ELIDataStore.getELIUser().setAktLpn((String)getCbLpn().getSelectedItem());
          // The Akt fields on the shared user object carry the request to ELIProgress. cbOBU is
          // emptied while the all-OBUs box is ticked, so in that case no OBU is selected and
          // AktOBU is set from an empty box.
          ELIDataStore.getELIUser().setAktOBU((String)getCbOBU().getSelectedItem());
          ELIDataStore.getELIUser().setAktDir(getTfDir().getText());
          GregorianCalendar gcFrom = new GregorianCalendar();
          GregorianCalendar gcTo   = new GregorianCalendar();
          // checkInput has already parsed both fields with the same df, and nothing between there
          // and here changes them, so parsing is not expected to fail at this point.
          try {
            gcFrom.setTime(df.parse(getTfFrom().getText()));
            gcTo.setTime(df.parse(getTfTo().getText()));
            ELIDataStore.getELIUser().setAktFrom(gcFrom);
            ELIDataStore.getELIUser().setAktTo(gcTo);
          } catch (ParseException e1) {
            // this can't be...
          }
          // These display strings must match the items inserted in getCbFormat character for
          // character; a selection that matches none of them leaves AktFormat untouched, which
          // after an earlier run means null from the cleanup below.
          if ("Comma Separated Value (CSV)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("CSV");
          } else if ("Portable Document Format (PDF)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("PDF");
          } else if ("Strecken Format (PDF)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("PDF_STRECKE");
          }
          // The displayed language name is converted to a short code by
          // ELIDataStore.getLanguageShortMapping before it is stored.
          ELIDataStore.getELIUser().setAktLang(ELIDataStore.getLanguageShortMapping(getCbLanguage().getSelectedItem()));

          // Change the behavior depending on the option cbEFAO
          if(!getCheckBoxELIsForAllOBUs().isSelected()){
            // The all-OBUs box picks the mode: ticked runs MODE_GET_ELN4LPN with no OBU chosen,
            // unticked runs MODE_GET_ELN with the OBU selected in cbOBU.
            new ELIProgress(MODE_GET_ELN, ELIGetData.this).show();
          } else {
            new ELIProgress(MODE_GET_ELN4LPN, ELIGetData.this).show();
          }

          // Clean up the Data Object.
          ELIDataStore.getELIUser().setAktLpn(null);
          // Clearing runs after show returns, so every Akt field set above is reset whether or not
          // the run succeeded, and the next request, including the OBU lookup that sets AktLpn
          // itself, starts from null fields.
          ELIDataStore.getELIUser().setAktOBU(null);
          ELIDataStore.getELIUser().setAktDir(null);
          ELIDataStore.getELIUser().setAktFrom(null);
          ELIDataStore.getELIUser().setAktTo(null);
          ELIDataStore.getELIUser().setAktFormat(null);
          ELIDataStore.getELIUser().setAktLang(null);

          // Display the result.
          // If there was an error, then in errorText:
          //   Display error message.
          //
          // If the ELI could not be get:
          //   Display message 'no ELI for OBU'.
          //
          // Else:
          //   Display message 'ELI downloaded'.
          if (ELIDataStore.getErrorText() != null) {
            // The error text takes priority over the byte count; a byte count of zero without an
            // error means nothing was received for the request.
            ELIMessageBox.error(ELIGetData.this,
                ELIDataStore.getText("eli.client.text.servercomm") + "  " +
                ELIDataStore.getErrorText());
          } else if (ELIDataStore.getByteCount() == 0){
            ELIMessageBox.info(ELIGetData.this,
                ELIDataStore.getText("eli.client.text.noelifound"));
          } else {
            ELIMessageBox.info(ELIGetData.this,
                ELIDataStore.getText("eli.client.text.elidownloaded"));
          }
          // Both values are reset so that the next download, or displayOBUsForLPN, does not read
          // this run's outcome.
          ELIDataStore.setByteCount(0);
          ELIDataStore.setErrorText(null);

        }
      });
      addKeyListener(btSingleELI);
    }
    return btSingleELI;
  }

  /**
   * This methode checks the user input for errors.
   * @return true if successful, else false
   */
  private boolean checkInput() {
    // Checks run in a fixed order and stop at the first failure with a single message: from, then
    // to, then their order, then the directory. Only the directory step has side effects: it may
    // create folders and rewrite tfDir.
    Date from, to;
    from = null;
    to = null;

    // The blank test uses the trimmed text but parsing uses the raw text, so surrounding spaces
    // pass this test and then fail the round-trip comparison below, giving the wrong-format
    // message.
    if (getTfFrom().getText() == null || getTfFrom().getText().trim().length() == 0) {
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));
      return false;
    }
    try{
      from = df.parse(getTfFrom().getText());
      // Round trip: the text must equal what df prints for the parsed date. For example, a time
      // typed as 9:05 prints back as 09:05, so the strings differ; the ParseException thrown here
      // reuses the catch to show the wrong-format message.
      if(!getTfFrom().getText().equals(df.format(from))) {
        throw new ParseException("", 0);
      }

      // The date is compared with the current time at the moment of the check; the default of
      // yesterday at 00:00 passes.
      if (from.after(new Date())){
        ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
        return false;
      }

    } catch (ParseException e){
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
      return false;
    }

    if (getTfTo().getText() == null || getTfTo().getText().trim().length() == 0) {
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));
      return false;
    }
    try{
      to = df.parse(getTfTo().getText());
      if(!getTfTo().getText().equals(df.format(to))) {
        throw new ParseException("", 0);
      }

      // The default to value of yesterday at 23:59 is always in the past, so it passes this check.
      if (to.after(new Date())){
        ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
        return false;
      }

    } catch (ParseException e){
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
      return false;
    }

    // Equal instants pass; only a to value strictly earlier than from is rejected.
    if (to.before(from)) {
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.text.notgreaterequalfrom"));
      return false;
    }

    if (getTfDir().getText() == null || getTfDir().getText().trim().length() == 0) {
      ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.label.dir") + " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));
      return false;
    } else {
      // Check for existence of the directory and create it if not existent.
      File dir = new File(getTfDir().getText().trim());
      // The canonical path resolves relative parts such as .. against the working directory; if
      // that fails, the plain absolute path is used. Either one is shown in the prompt and written
      // back to tfDir.
      String path = null;
      try {
          path = dir.getCanonicalPath();
      } catch (IOException io) {
          path = dir.getAbsolutePath();
      }

      // A path that names an existing regular file is not a directory, so the user is asked to
      // create it, mkdirs then returns false, and the creation-error message follows.
      if (!dir.isDirectory()) {
        if (ELIMessageBox.choice(ELIGetData.this, ELIDataStore.getText("eli.client.label.dir") +
                                " " + path + " " +
                                ELIDataStore.getText("eli.client.text.notexistendcreate"))
        ) {
          if (!dir.mkdirs()) {
            ELIMessageBox.info(ELIGetData.this, ELIDataStore.getText("eli.client.text.errcreatingdir"));
            return false;
          }
        } else {
          // Declining the prompt stops the download without a further message.
          return false;
        }
      }
      
      // Replace the directory in the TextField with an absolute path.
      getTfDir().setText(path);
    }

    // Reached only when every check has passed and the directory exists.
    return true;
  }

  /**
   * This method initializes cancelButton.
   */
  private JButton getBtCancel() {
    if (btCancel == null) {
      btCancel = new JButton();
      btCancel.setText(ELIDataStore.getText("eli.client.button.cancel"));
      setSizes(btCancel);
      btCancel.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          cancelAction();
        }
      });
      addKeyListener(btCancel);
    }
    return btCancel;
  }

  /**
   * This method initializes btAllELIs.
   */
  private JButton getBtAllELIs() {
    // Unlike the single button, this path sets neither AktLpn nor AktOBU; MODE_GET_ALL runs with
    // only the directory, the range, the format and the language.
    if (btAllELIs == null) {
      btAllELIs = new JButton();
      btAllELIs.setText(ELIDataStore.getText("eli.client.get.button.allelis"));
      setSizes(btAllELIs);
      btAllELIs.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!checkInput()){
            return;
          }
          // Set up the Data Object:
          ELIDataStore.getELIUser().setAktDir(getTfDir().getText());
          GregorianCalendar gcFrom = new GregorianCalendar();
          GregorianCalendar gcTo   = new GregorianCalendar();
          try {
            // checkInput has already parsed these same texts with df, so this parse is not
            // expected to fail.
            gcFrom.setTime(df.parse(getTfFrom().getText()));
            gcTo.setTime(df.parse(getTfTo().getText()));
            ELIDataStore.getELIUser().setAktFrom(gcFrom);
            ELIDataStore.getELIUser().setAktTo(gcTo);
          } catch (ParseException e1) {
            // this can't be...
          }
          if ("Comma Separated Value (CSV)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("CSV");
          } else if ("Portable Document Format (PDF)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("PDF");
          } else if ("Strecken Format (PDF)".equals(getCbFormat().getSelectedItem())) {
            ELIDataStore.getELIUser().setAktFormat("PDF_STRECKE");
          }
          ELIDataStore.getELIUser().setAktLang(ELIDataStore.getLanguageShortMapping(getCbLanguage().getSelectedItem()));

          // Fetch all ELIs
          new ELIProgress(MODE_GET_ALL, ELIGetData.this).show();

          // Clean up the Data Object:
          ELIDataStore.getELIUser().setAktDir(null);
          // All Akt fields set above are cleared once show returns, whatever the outcome.
          ELIDataStore.getELIUser().setAktFrom(null);
          ELIDataStore.getELIUser().setAktTo(null);
          ELIDataStore.getELIUser().setAktFormat(null);
          ELIDataStore.getELIUser().setAktLang(null);

          // Display the result.
          // If there was an error, then in errorText:
          //   Display error message.
          //
          // If the ELI could not be get:
          //   Display message 'no ELI for OBU'.
          if (ELIDataStore.getErrorText() != null) {
            // A successful download shows no message here, unlike the single button, which
            // confirms success.
            ELIMessageBox.error(ELIGetData.this,
                ELIDataStore.getText("eli.client.text.servercomm") + "  " +
                ELIDataStore.getErrorText());
          } else if (ELIDataStore.getByteCount() == 0){
            ELIMessageBox.info(ELIGetData.this,
                ELIDataStore.getText("eli.client.text.noelifound"));
          }
          // Both values are reset so that later runs and OBU lookups do not see this result.
          ELIDataStore.setByteCount(0);
          ELIDataStore.setErrorText(null);

        }
      });
      addKeyListener(btAllELIs);
    }
    return btAllELIs;
  }

  /**
   * This method initializes cbLanguage.
   */
  private JComboBox getCbLanguage() {
    if (cbLanguage == null) {
      cbLanguage = new ELIComboBox();
      // Indices 0 to 5 fix the display order of the six languages.
      cbLanguage.insertItemAt("Deutsch", 0);
      cbLanguage.insertItemAt("English", 1);
      cbLanguage.insertItemAt("Italiano", 2);
      cbLanguage.insertItemAt("hrvatski", 3);
      cbLanguage.insertItemAt("Cestina", 4);
      cbLanguage.insertItemAt("Magyar", 5);

      // The current language from ELIDataStore is preselected by matching one of these display
      // strings.
      cbLanguage.setSelectedItem(ELIDataStore.getLanguage());

      addKeyListener(cbLanguage);
    }
    return cbLanguage;
  }

  /**
   * This method initializes cbLpn.
   */
  private JComboBox getCbLpn() {
    if (cbLpn == null) {
      cbLpn = new ELIComboBox();
      // Plates are added in the order given by getKfzDataForDisplay.
      Iterator i = ELIDataStore.getELIUser().getKfzDataForDisplay().iterator();
      while(i.hasNext()){
        cbLpn.addItem(i.next());
      }

      // Display the OBU for the LPN
      cbLpn.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Selections made in the popup are handled when the popup closes.
          if (cbLpn.isPopupVisible()){
            return;
          }
          // Only the SELECTED event is acted on; the DESELECTED event for the previous item is
          // ignored, so one change starts at most one lookup.
          if (e.getStateChange() == ItemEvent.SELECTED && cbLpn.getItemCount() > 0) {
            displayOBUsForLPN();
          }
        }
      });

      cbLpn.addPopupMenuListener(new PopupMenuListener() {
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          // Closing the popup runs a lookup even when the selection did not change, for example
          // when the list is dismissed; displayOBUsForLPN returns early while the all-OBUs box is
          // ticked.
          if (cbLpn.getItemCount() > 0) {
            displayOBUsForLPN();
          }
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

      });

      addKeyListener(cbLpn);
      // The all-OBUs box is created ticked, and getELNDatenPanel creates it before this box, so
      // any event from this initial selection ends in displayOBUsForLPN's early return and no
      // lookup runs while the dialog is built.
      if (cbLpn.getItemCount() > 0){
        cbLpn.setSelectedIndex(0);
      }
    }
    return cbLpn;
  }

  /**
   * method to display the obus for the license plate number.
   */
  private void displayOBUsForLPN() {
    // While the box is ticked no OBU list is wanted, so no lookup and no progress run takes place.
    if(getCheckBoxELIsForAllOBUs().isSelected()){
      // ignore this event
      return;
    }

    String lpn = (String)cbLpn.getSelectedItem();
    // A null list means the OBUs for this plate are not known yet, so MODE_GET_OBUS runs with
    // AktLpn set and AktNat null, and the list is read again afterwards. An empty list counts as
    // known and starts no new run.
    List l = ELIDataStore.getELIUser().getOBUsForLpnNat(lpn, null);
    if (l == null) {
      // The OBUs for this plate number have to be received from the server!
      ELIDataStore.getELIUser().setAktLpn(lpn);
      ELIDataStore.getELIUser().setAktNat(null);
      new ELIProgress(MODE_GET_OBUS, ELIGetData.this).show();
      l = ELIDataStore.getELIUser().getOBUsForLpnNat(lpn, null);
      ELIDataStore.getELIUser().setAktLpn(null);
      ELIDataStore.getELIUser().setAktNat(null);
    }
    // The old entries are removed before either outcome, so after an error or an empty result
    // cbOBU stays empty and the single button is disabled.
    getCbOBU().removeAllItems();
    if (ELIDataStore.getErrorText() != null) {
      ELIMessageBox.error(ELIGetData.this,
          ELIDataStore.getText("eli.client.text.servercomm") + "  " +
          ELIDataStore.getErrorText());
      getBtSingleELI().setEnabled(false);
      ELIDataStore.setByteCount(0);
      ELIDataStore.setErrorText(null);
    } else {
      if (l != null && l.size() > 0) {
        Iterator i = l.iterator();
        while(i.hasNext()){
          getCbOBU().addItem(i.next());
        }
        getBtSingleELI().setEnabled(true);
        // Selecting the first entry means the single download has an OBU whenever the list is not
        // empty.
        getCbOBU().setSelectedIndex(0);
      } else {
        ELIMessageBox.info(ELIGetData.this,
            ELIDataStore.getText("eli.client.text.noobus"));
        getBtSingleELI().setEnabled(false);
      }
    }
    // Reset on every path so that a later download's result check is not misled by this lookup.
    ELIDataStore.setByteCount(0);
    ELIDataStore.setErrorText(null);
  }

  /**
   * This method initializes tfFrom.
   */
  private JTextField getTfFrom() {
    if (tfFrom == null) {
      tfFrom = new ELITextField();
      // The default from value is yesterday at 00:00 in local time, computed from the current
      // calendar day minus one.
      Calendar from = Calendar.getInstance();
      from.add(Calendar.DATE, -1);
      from.set(Calendar.HOUR_OF_DAY, 0);
      from.set(Calendar.MINUTE, 0);
      from.set(Calendar.SECOND, 0);
      from.set(Calendar.MILLISECOND, 0);
      tfFrom.setText(df.format(from.getTime()));
      addKeyListener(tfFrom);
    }
    return tfFrom;
  }

  /**
   * This method initializes tfTo.
   */
  private JTextField getTfTo() {
    if (tfTo == null) {
      tfTo = new ELITextField();
      Calendar to = Calendar.getInstance();
      to.add(Calendar.DATE, -1);
      // The default to value is yesterday at 23:59, so the two defaults together span the whole
      // previous day to the minute that df can show.
      to.set(Calendar.HOUR_OF_DAY, 23);
      to.set(Calendar.MINUTE, 59);
      to.set(Calendar.SECOND, 0);
      to.set(Calendar.MILLISECOND, 0);
      tfTo.setText(df.format(to.getTime()));
      addKeyListener(tfTo);
    }
    return tfTo;
  }

  /**
   * This method initializes cbEFAO.
   */
  private JCheckBox getCheckBoxELIsForAllOBUs() {
    if (cbEFAO == null) {
      cbEFAO = new JCheckBox();
      cbEFAO.setText(ELIDataStore.getText("eli.client.get.label.allobu"));
      // The box starts ticked and cbOBU disabled to match, so a fresh dialog requests all OBUs and
      // needs no OBU lookup.
      cbEFAO.setSelected(true);
      getCbOBU().setEnabled(false);

      // Add Listener.
      // If button is selected:
      //   clear boxes and enable single eli-button
      // else
      //   enable boxes
      cbEFAO.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Ticking clears the OBU list and enables the single button again, which
          // displayOBUsForLPN may have disabled after an error or an empty list.
          if(e.getStateChange() == ItemEvent.SELECTED) {
            getCbOBU().removeAllItems();
            getCbOBU().setEnabled(false);
            getBtSingleELI().setEnabled(true);
          } else if(e.getStateChange() == ItemEvent.DESELECTED){
            getCbOBU().setEnabled(true);
            // The lookup shows a modal dialog: started while the click is still toggling the box,
            // the box loses the focus to it and ticks itself again.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                displayOBUsForLPN();
                // pack runs after the lookup, so the dialog resizes to fit the OBU entries just
                // loaded.
                pack();
              }
            });
          }
        }
      });
      addKeyListener(cbEFAO);
    }
    return cbEFAO;
  }

  /**
   * This method initializes the ELNDatenPanel.
   */
  private JPanel getELNDatenPanel() {
    if (jELNDatenPanel == null) {
      GridBagConstraints gcSpacerLeft = new GridBagConstraints();
      GridBagConstraints gcAllOBUs = new GridBagConstraints();
      GridBagConstraints gcTfTo = new GridBagConstraints();
      GridBagConstraints gcFromLabel = new GridBagConstraints();
      GridBagConstraints gcSpacerRow5 = new GridBagConstraints();
      GridBagConstraints gcSpacerRow7 = new GridBagConstraints();
      GridBagConstraints gcSpacerRow1 = new GridBagConstraints();
      GridBagConstraints gcTfFrom = new GridBagConstraints();
      GridBagConstraints gcCbOBU = new GridBagConstraints();
      GridBagConstraints gcCbLpn = new GridBagConstraints();
      GridBagConstraints gcOBULabel = new GridBagConstraints();
      GridBagConstraints gcKfzLabel = new GridBagConstraints();
      GridBagConstraints gcToLabel = new GridBagConstraints();

      jELNDatenPanel = getPanel();
      jELNDatenPanel.setLayout(new GridBagLayout());
      // Panel grid: labels in column 0, fields in column 2, a spacer in column 1. The plate is in
      // row 0, the all-OBUs box in row 3, the OBU in row 4, from in row 6 and to in row 8, with
      // spacers in rows 1, 5 and 7.
      gcKfzLabel.gridx = 0;
      gcKfzLabel.gridy = 0;
      gcKfzLabel.anchor = GridBagConstraints.WEST;
      gcOBULabel.gridx = 0;
      gcOBULabel.gridy = 4;
      gcOBULabel.anchor = GridBagConstraints.WEST;
      gcCbLpn.gridx = 2;
      gcCbLpn.gridy = 0;
      gcCbLpn.weightx = 1.0;
      gcCbLpn.fill = GridBagConstraints.HORIZONTAL;
      gcCbOBU.gridx = 2;
      gcCbOBU.gridy = 4;
      gcCbOBU.weightx = 1.0;
      gcCbOBU.fill = GridBagConstraints.HORIZONTAL;
      gcTfFrom.gridx = 2;
      gcTfFrom.gridy = 6;
      gcTfFrom.weightx = 1.0;
      gcTfFrom.fill = GridBagConstraints.HORIZONTAL;
      gcAllOBUs.gridx = 0;
      gcAllOBUs.gridy = 3;
      gcAllOBUs.anchor = GridBagConstraints.WEST;
      // REMAINDER lets the all-OBUs box span from column 0 to the last column instead of staying
      // in the label column.
      gcAllOBUs.gridwidth = GridBagConstraints.REMAINDER;
      gcSpacerRow1.gridx = 2;
      gcSpacerRow1.gridy = 1;
      gcSpacerRow7.gridx = 2;
      gcSpacerRow7.gridy = 7;
      gcSpacerRow5.gridx = 2;
      gcSpacerRow5.gridy = 5;
      gcToLabel.gridx = 0;
      gcToLabel.gridy = 8;
      gcToLabel.anchor = GridBagConstraints.WEST;
      gcFromLabel.gridx = 0;
      gcFromLabel.gridy = 6;
      gcFromLabel.anchor = GridBagConstraints.WEST;
      gcTfTo.gridx = 2;
      gcTfTo.gridy = 8;
      gcTfTo.weightx = 1.0;
      gcTfTo.fill = GridBagConstraints.HORIZONTAL;
      gcSpacerLeft.gridx = 1;
      gcSpacerLeft.gridy = 0;
      // The panel's title reuses the OBU label text.
      jELNDatenPanel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(null, ELIDataStore.getText("eli.client.get.label.obu"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      // Every component has explicit grid coordinates, so the order of these add calls does not
      // affect the layout.
      jELNDatenPanel.add(lKfz, gcKfzLabel);
      jELNDatenPanel.add(lOBU, gcOBULabel);
      jELNDatenPanel.add(getCbOBU(), gcCbOBU);
      jELNDatenPanel.add(getCheckBoxELIsForAllOBUs(), gcAllOBUs);
      jELNDatenPanel.add(getPanel(), gcSpacerRow1);
      jELNDatenPanel.add(getPanel(), gcSpacerRow7);
      jELNDatenPanel.add(getPanel(), gcSpacerRow5);
      jELNDatenPanel.add(lTo, gcToLabel);
      jELNDatenPanel.add(lFrom, gcFromLabel);
      jELNDatenPanel.add(getCbLpn(), gcCbLpn);
      jELNDatenPanel.add(getTfFrom(), gcTfFrom);
      jELNDatenPanel.add(getTfTo(), gcTfTo);
      jELNDatenPanel.add(getPanel(), gcSpacerLeft);
    }
    return jELNDatenPanel;
  }

  /**
   * This method initializes cbFormat.
   */
  private JComboBox getCbFormat() {
    if (cbFormat == null) {
      cbFormat = new ELIComboBox();
      
      // These three strings are also the values the two action listeners compare against, so
      // renaming one here also means changing those comparisons.
      cbFormat.insertItemAt("Portable Document Format (PDF)", 0);
      cbFormat.insertItemAt("Strecken Format (PDF)", 1);
      cbFormat.insertItemAt("Comma Separated Value (CSV)", 2);

      // Select the preferred entry from the user's settings.
      // If there is no known preferred entry, then select CSV.
      if("PDF".equalsIgnoreCase(ELIDataStore.getELIUser().getFormat())){
        cbFormat.setSelectedItem("Portable Document Format (PDF)");
      } else if("PDF_STRECKE".equalsIgnoreCase(ELIDataStore.getELIUser().getFormat())){
        cbFormat.setSelectedItem("Strecken Format (PDF)");
      } else if("CSV".equalsIgnoreCase(ELIDataStore.getELIUser().getFormat())){
        cbFormat.setSelectedItem("Comma Separated Value (CSV)");
      } else {
        cbFormat.setSelectedItem("Comma Separated Value (CSV)");
      }

      addKeyListener(cbFormat);
    }
    return cbFormat;
  }

  /**
   * This method initializes the outPutPanel.
   */
  private JPanel getOutputPanel() {
    if (jOutputPanel == null) {
      GridBagConstraints gcSpacerFirst = new GridBagConstraints();
      GridBagConstraints gcTfDir = new GridBagConstraints();
      GridBagConstraints gcDirLabel = new GridBagConstraints();
      GridBagConstraints gcSpacerRow3 = new GridBagConstraints();
      GridBagConstraints gcCbFormat = new GridBagConstraints();
      GridBagConstraints gcFormatLabel = new GridBagConstraints();
      GridBagConstraints gcSpacerRow1 = new GridBagConstraints();
      GridBagConstraints gcCbLanguage = new GridBagConstraints();
      GridBagConstraints gcLanguageLabel = new GridBagConstraints();

      jOutputPanel = getPanel();
      jOutputPanel.setLayout(new GridBagLayout());
      // With RELATIVE for both coordinates, the first component added goes to column 0, row 0;
      // lLanguage is added first, so it lands beside cbLanguage, and moving its add call would
      // move it.
      gcLanguageLabel.gridx = GridBagConstraints.RELATIVE;
      gcLanguageLabel.gridy = GridBagConstraints.RELATIVE;
      gcLanguageLabel.anchor = GridBagConstraints.WEST;
      gcCbLanguage.gridx = 2;
      gcCbLanguage.gridy = 0;
      gcCbLanguage.weightx = 1.0;
      gcCbLanguage.fill = GridBagConstraints.HORIZONTAL;
      gcSpacerRow1.gridx = 2;
      gcSpacerRow1.gridy = 1;
      gcFormatLabel.gridx = 0;
      gcFormatLabel.gridy = 2;
      gcFormatLabel.anchor = GridBagConstraints.WEST;
      gcCbFormat.gridx = 2;
      gcCbFormat.gridy = 2;
      gcCbFormat.weightx = 1.0;
      gcCbFormat.fill = GridBagConstraints.HORIZONTAL;
      gcSpacerRow3.gridx = 2;
      gcSpacerRow3.gridy = 3;
      gcDirLabel.gridx = 0;
      gcDirLabel.gridy = 4;
      gcDirLabel.anchor = GridBagConstraints.WEST;
      gcTfDir.gridx = 2;
      gcTfDir.gridy = 4;
      gcTfDir.weightx = 1.0;
      gcTfDir.fill = GridBagConstraints.HORIZONTAL;
      // The empty panel in column 1 separates labels from fields, as in the data panel.
      gcSpacerFirst.gridx = 1;
      gcSpacerFirst.gridy = 0;
      jOutputPanel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(null, ELIDataStore.getText("eli.client.get.frame.output"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      jOutputPanel.add(lLanguage, gcLanguageLabel);
      jOutputPanel.add(getCbLanguage(), gcCbLanguage);
      jOutputPanel.add(getPanel(), gcSpacerRow1);
      jOutputPanel.add(lFormat, gcFormatLabel);
      jOutputPanel.add(getCbFormat(), gcCbFormat);
      jOutputPanel.add(getPanel(), gcSpacerRow3);
      jOutputPanel.add(lDir, gcDirLabel);
      jOutputPanel.add(getTfDir(), gcTfDir);
      jOutputPanel.add(getPanel(), gcSpacerFirst);
    }
    return jOutputPanel;
  }

}
