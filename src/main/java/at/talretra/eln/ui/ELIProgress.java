/*
 * A modal progress dialog that runs one server action, chosen by a mode code, on a worker thread
 * started by the constructor, and then disposes itself. Each action logs on through ELIComm when
 * needed, fetches plates, GO-Box IDs or ELN bytes, and stores the results in ELIDataStore or
 * writes them as files into the user's current directory. It then logs off. Exceptions never leave
 * the worker: their message goes into ELIDataStore's error text. As steps pass, the label and bar
 * are updated from the worker thread. In MODE_GET_ALL a cancel button sets a flag that the loops
 * read between items.
 */
package at.talretra.eln.ui;

import at.talretra.eln.comm.ELIComm;
import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ELIProgress extends ELIDialog
{
  private JPanel jContentPane = null;

  private JLabel lMessage = null;
  private JProgressBar progress = null;
  private JButton btCancel = null;

  /**
   * Set only by the cancel button, which is added only in MODE_GET_ALL. The loops in getAllELN and
   * getELN4LPN check it between items, so the current request still finishes first.
   */
  private volatile boolean cancel = false;
  
  /**
   * Chooses the action in doAction and whether getJContentPane adds the cancel button, so the
   * constructor stores it before calling initialize.
   */
  private int mode;
  
  /**
   * The worker thread starts here, after layout and centering, so lMessage and the bar exist
   * before any action touches them. The action runs whether or not the dialog has been made
   * visible yet.
   */
  public ELIProgress(int mode, ELIDialog parent)
  {
    super(parent);
    this.mode = mode;
    initialize();
    // Closing the window does nothing, so the dialog ends only through cancelAction once the
    // action returns.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    centerOnParent();
    // Start in own thread
    new Thread(new Runnable()
    {
      public void run() 
      {
        // Do the requested action
        doAction();
      }
    }).start();
  }

  /**
   * Every branch ends in cancelAction. The actions catch their own exceptions, so the dialog is
   * disposed after success and after failure alike.
   */
  private void doAction()
  {
    // Any other mode closes the dialog at once.
    switch (mode)
    {
      case MODE_GET_LPNS:
        getLpns();cancelAction();break;
      case MODE_GET_OBUS:
        getOBUs();cancelAction();break;
      case MODE_GET_ELN:
        getELN();cancelAction();break;
      case MODE_GET_ALL:
        getAllELN();cancelAction();break;
      case MODE_LOGOFF:
        logoff();cancelAction();break;
      case MODE_GET_ELN4LPN:
        getELN4LPN();cancelAction();break;
      default:
        cancelAction();
    }
  }
  
  /**
   * Any open session is closed first, because the logon here uses the temporary user and password,
   * not the stored ELI user. The plate list lands in the temporary list, and the bar steps through
   * 25, 50, 80 and 100. On an exception the bar stays at the last value reached.
   */
  private void getLpns()
  {
    try
    {
      // Perhaps we are logged on
      if (ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
        ELIComm.logoff();
      }
      getProgress().setValue(25);
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logon"));
      ELIComm.logon(ELIDataStore.getTmpUser(), ELIDataStore.getTmpPwd());
      getProgress().setValue(50);  
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.getlpns"));
      ELIDataStore.setTmpLpnList(ELIComm.getAllLicencePlateNumbers());
      getProgress().setValue(80);  
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
      ELIComm.logoff();
      getProgress().setValue(100);  
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    }
  }
  
  /**
   * With no open session, only the bar moves, straight to 100.
   */
  private void logoff()
  {
    try
    {
      // Perhaps we are logged on
      if (ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
        ELIComm.logoff();
      }
      getProgress().setValue(100);  
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    } 
  }
  
  /**
   * Logs on with the stored user only when no session is open. The server query uses only the
   * current plate. The nationality serves only as part of the key under which the GO-Box list is
   * stored.
   */
  private void getOBUs()
  {
    try
    {
      if (!ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logon"));
        ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword());
      }
      getProgress().setValue(50);  
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.getobus"));
      ELIDataStore.getELIUser().setOBUsForLpnNat(ELIDataStore.getELIUser().getAktLpn(),
          ELIDataStore.getELIUser().getAktNat(),
          ELIComm.getAllGoBoxIDtoLicencePlateNumber(ELIDataStore.getELIUser().getAktLpn()));
      getProgress().setValue(80);  
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
      ELIComm.logoff();
      getProgress().setValue(100);  
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    }
  }
  
  private void getELN()
  {
    try
    {
      if (!ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logon"));
        ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword());
      }
      getProgress().setValue(30);  
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.geteln"));
      byte[] arELI = ELIComm.getELI(ELIDataStore.getELIUser().getAktLpn(), 
                                    ELIDataStore.getELIUser().getAktOBU(), 
                                    ELIDataStore.getELIUser().getAktFrom(), 
                                    ELIDataStore.getELIUser().getAktTo(), 
                                    ELIDataStore.getELIUser().getAktLang(),
                                    ELIDataStore.getELIUser().getAktFormat());
      getProgress().setValue(70);  
      // Write the eli data into file
      SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
      StringBuffer filename = new StringBuffer();
      filename.append("ELN ");
      filename.append(ELIDataStore.getELIUser().getAktLpn());
      filename.append(" ");
      filename.append(ELIDataStore.getELIUser().getAktOBU());
      filename.append(" ");
      filename.append(df.format(ELIDataStore.getELIUser().getAktFrom().getTime()));
      filename.append(" ");
      filename.append(df.format(ELIDataStore.getELIUser().getAktTo().getTime()));
      filename.append(".");
      filename.append(ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase());
      // A null result writes no file and leaves the byte count at 0.
      if (arELI!=null)
      {
        File o = new File(ELIDataStore.getELIUser().getAktDir()+File.separator+filename);
        // FileOutputStream replaces any file of the same name. The finally block closes it even if
        // the write fails, and that failure then reaches the outer catch as error text.
        FileOutputStream fos = new FileOutputStream(o);
        try
        {
          fos.write(arELI);
          // The count is set, not added to, because this mode writes at most one file.
          ELIDataStore.setByteCount(arELI.length);
        }
        finally
        {
          fos.close();
        }
      }
      else
      {
        ELIDataStore.setByteCount(0);  
      }
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
      ELIComm.logoff();
      getProgress().setValue(100);  
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    }
    // Forced to 100 after a failure too, so the bar always ends full before the dialog closes.
    getProgress().setValue(100);
  }
  
  /**
   * Refreshes the GO-Box list of the current plate, then writes one file per GO-Box, named as in
   * getELN. The byte count is not reset here, so each written file adds to the value ELIDataStore
   * already held.
   */
  private void getELN4LPN()
  {
    try
    {
      if (!ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logon"));
        ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword());
      }
      getProgress().setValue(20);  
      // We need to get all goboxes for the current license plate number
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.getobus"));
      ELIDataStore.getELIUser().setOBUsForLpnNat(ELIDataStore.getELIUser().getAktLpn(),
          ELIDataStore.getELIUser().getAktNat(),
          ELIComm.getAllGoBoxIDtoLicencePlateNumber(ELIDataStore.getELIUser().getAktLpn()));
      // Go through the list of goboxes an request the eln
      List aktObus = ELIDataStore.getELIUser().getOBUsForLpnNat(ELIDataStore.getELIUser().getAktLpn(),
                                                                ELIDataStore.getELIUser().getAktNat());
      SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
      getProgress().setValue(40);  
      // A plate without GO-Boxes (null list) has nothing to fetch, and no ELN is found.
      if (aktObus == null)
      {
        aktObus = java.util.Collections.EMPTY_LIST;
      }
      for (Iterator obuIterator = aktObus.iterator();obuIterator.hasNext() && !cancel;)
      {
        String aktOBU = (String)obuIterator.next();
        lMessage.setText(aktOBU);
        byte[] arELI = null;
        try
        {
          arELI = ELIComm.getELI(ELIDataStore.getELIUser().getAktLpn(), 
                             aktOBU, 
                             ELIDataStore.getELIUser().getAktFrom(), 
                             ELIDataStore.getELIUser().getAktTo(), 
                             ELIDataStore.getELIUser().getAktLang(),
                             ELIDataStore.getELIUser().getAktFormat());
        }
        catch (Exception e)
        {
          // Skip this gobox
          continue;
        }
        // Setup the file name
        StringBuffer filename = new StringBuffer();
        filename.append("ELN ");
        filename.append(ELIDataStore.getELIUser().getAktLpn());
        filename.append(" ");
        filename.append(aktOBU);
        filename.append(" ");
        filename.append(df.format(ELIDataStore.getELIUser().getAktFrom().getTime()));
        filename.append(" ");
        filename.append(df.format(ELIDataStore.getELIUser().getAktTo().getTime()));
        filename.append(".");
        filename.append(ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase());
        // A failed download skips only this OBU and sets no error text. A failed write sets the
        // error text, and the remaining OBUs are still fetched.
        try
        {
          if (arELI!=null)
          {
            File out = new File(ELIDataStore.getELIUser().getAktDir()+File.separator+filename);
            FileOutputStream fos = new FileOutputStream(out);
            try
            {
              fos.write(arELI);
            }
            finally
            {
              fos.close();
            }
            ELIDataStore.setByteCount(ELIDataStore.getByteCount()+arELI.length);
          }
        }
        catch (Exception ioe)
        {
          ELIDataStore.setErrorText(ioe.getMessage());
        }
        // Set, not incremented, so the bar jumps from 40 to 80 at the first GO-Box and stays there
        // until the final 100.
        getProgress().setValue(80);  
      }
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
      ELIComm.logoff();
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    }
    // Runs after success or failure, so the bar ends full either way.
    getProgress().setValue(100);  
  }
  
  /**
   * Resets the byte count, then for each vehicle entry fetches its GO-Boxes and their ELNs,
   * writing one file per pair. Downloads and list lookups that fail are skipped silently. Only a
   * failed file write or an outer failure sets error text.
   */
  private void getAllELN()
  {
    try
    {
      SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
      ELIDataStore.setByteCount(0);
      if (!ELIComm.isLoggedOn())
      {
        lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logon"));
        ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword());
      }
      getProgress().setValue(5);  
      // Go through all kfz
      List kfzData = ELIDataStore.getELIUser().getKfzData();
      // Integer division. With 4 vehicles inc is 22, and with more than 90 it is 0, so the bar
      // then stays at 5 until the final 100. The bar grows per GO-Box, not per vehicle, so the sum
      // can pass 100, and JProgressBar then holds it at its maximum. An empty list throws
      // ArithmeticException here, and the outer catch stores its message before any download or
      // logoff.
      int inc = 90/kfzData.size();
      for (Iterator kfzIterator = kfzData.iterator();kfzIterator.hasNext() && !cancel;)
      {
        // Each vehicle entry is an Object array whose first element is the plate string.
        String aktKFZ = (String)((Object[])kfzIterator.next())[0];
        lMessage.setText(aktKFZ);
        // We need to get all Goboxes for this kfz
        List aktObus = null;
        try
        {
          // The nationality is not passed, so GO-Boxes are looked up by plate alone.
          aktObus = ELIComm.getAllGoBoxIDtoLicencePlateNumber(aktKFZ);
        }
        catch (Exception ex)
        {
          // Skip this kfz
          continue;
        }
        // A plate without GO-Boxes (null list) has nothing to fetch.
        if (aktObus == null)
        {
          continue;
        }
        // Go through the list of goboxes an request the eln
        for (Iterator obuIterator = aktObus.iterator();obuIterator.hasNext() && !cancel;)
        {
          String aktOBU = (String)obuIterator.next();
          lMessage.setText(aktKFZ+" / "+aktOBU);
          byte[] arELI = null;
          try
          {
            arELI = ELIComm.getELI(aktKFZ, 
                                   aktOBU, 
                                   ELIDataStore.getELIUser().getAktFrom(), 
                                   ELIDataStore.getELIUser().getAktTo(), 
                                   ELIDataStore.getELIUser().getAktLang(),
                                   ELIDataStore.getELIUser().getAktFormat());
          }
          catch (Exception e)
          {
            // Skip this gobox
            continue;
          }
          // Setup the file name
          StringBuffer filename = new StringBuffer();
          filename.append("ELN ");
          filename.append(aktKFZ);
          filename.append(" ");
          filename.append(aktOBU);
          filename.append(" ");
          filename.append(df.format(ELIDataStore.getELIUser().getAktFrom().getTime()));
          filename.append(" ");
          filename.append(df.format(ELIDataStore.getELIUser().getAktTo().getTime()));
          filename.append(".");
          filename.append(ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase());
          try
          {
            if (arELI!=null)
            {
              File out = new File(ELIDataStore.getELIUser().getAktDir()+File.separator+filename);
              FileOutputStream fos = new FileOutputStream(out);
              try
              {
                fos.write(arELI);
              }
              finally
              {
                fos.close();
              }
              ELIDataStore.setByteCount(ELIDataStore.getByteCount()+arELI.length);
            }
          }
          catch (Exception ioe)
          {
            // The other files are still fetched; the error is reported at the end.
            ELIDataStore.setErrorText(ioe.getMessage());
          }
          // Reached after a write, a failed write, or a null result, but not after a failed
          // download, whose continue skips this step.
          getProgress().setValue(getProgress().getValue()+inc);
        }
      }
      lMessage.setText(ELIDataStore.getText("eli.client.progresss.message.logoff"));
      ELIComm.logoff();
      getProgress().setValue(100);  
    }
    catch (Exception e)
    {
      ELIDataStore.setErrorText(e.getMessage());
    }
  } 
  
  /**
   * pack() sizes the dialog from the components' preferred sizes, replacing the setSize values.
   * The bar's preferred width of 250 mostly sets the width.
   */
  private void initialize()
  {
    this.setSize(267, 110);
    this.setTitle(ELIDataStore.getText("eli.client.progress.title"));
    this.setContentPane(getJContentPane());
    this.setModal(true);
    this.pack();
  }

  /**
   * Builds the grid once. The label, the bar and the optional button share column 1, and the extra
   * getPanel() components fill the cells above, beside and between them.
   */
  private JPanel getJContentPane()
  {
    if (jContentPane == null)
    {
      GridBagConstraints gbcBottom = new GridBagConstraints();
      // The label is created only here, so the actions rely on initialize having run before the
      // worker thread starts.
      lMessage = new JLabel();
      GridBagConstraints gbcLeft = new GridBagConstraints();
      GridBagConstraints gbcRight = new GridBagConstraints();
      GridBagConstraints gbcTop = new GridBagConstraints();
      GridBagConstraints gbcMessage = new GridBagConstraints();
      GridBagConstraints gbcBelowMessage = new GridBagConstraints();
      GridBagConstraints gbcProgress = new GridBagConstraints();
      GridBagConstraints gbcCancel = new GridBagConstraints();
      GridBagConstraints gbcBelowProgress = new GridBagConstraints();
      jContentPane = getPanel();
      jContentPane.setLayout(new GridBagLayout());
      // Setup first row
      gbcTop.gridx = 1;
      gbcTop.gridy = 0;
      // Setup second row
      gbcRight.gridx = 2;
      gbcRight.gridy = 1;
      gbcLeft.gridx = 0;
      gbcLeft.gridy = 1;
      gbcMessage.gridx = 1;
      gbcMessage.gridy = 1;
      gbcMessage.fill = GridBagConstraints.HORIZONTAL;
      lMessage.setText(ELIDataStore.getText("eli.client.progress.label.message"));
      lMessage.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
      // Setup third row
      gbcBelowMessage.gridx = 1;
      gbcBelowMessage.gridy = 2;
      // Setup fourth row
      gbcProgress.gridx = 1;
      gbcProgress.gridy = 3;
      gbcProgress.fill = GridBagConstraints.HORIZONTAL;
      gbcProgress.gridwidth = 1;
      // Only the bar's constraint has a weight, so column 1 takes any extra width.
      gbcProgress.weightx = 1.0;
      // Setup fifth row
      gbcBelowProgress.gridx = 1;
      gbcBelowProgress.gridy = 4;
      // Setup sixth row
      gbcCancel.gridx = 1;
      gbcCancel.gridy = 5;
      // Setup seventh row
      gbcBottom.gridx = 1;
      gbcBottom.gridy = 6;
      // Add the components
      jContentPane.add(getPanel(),gbcTop);
      jContentPane.add(getPanel(),gbcRight);
      jContentPane.add(getPanel(),gbcLeft);
      jContentPane.add(lMessage,gbcMessage);
      jContentPane.add(getPanel(),gbcBelowMessage);
      jContentPane.add(getProgress(),gbcProgress);
      jContentPane.add(getPanel(),gbcBelowProgress);
      // Only the download for all kfz can be cancelled
      if (mode==MODE_GET_ALL)
      {
        jContentPane.add(getBtCancel(),gbcCancel);
        jContentPane.add(getPanel(),gbcBottom);
      }
    }
    return jContentPane;
  }
  
  /**
   * Created on first use. The range 0–100 matches the values the actions set directly.
   */
  private JProgressBar getProgress()
  {
    if (progress==null)
    {
      progress = new JProgressBar();
      progress.setMinimum(0);
      progress.setMaximum(100);
      progress.setPreferredSize(new Dimension(250,15));
    }
    return progress;
  }
  
  private JButton getBtCancel()
  {
    if (btCancel==null)
    {
      btCancel = new JButton();
      btCancel.setText(ELIDataStore.getText("eli.client.button.cancel"));
      btCancel.setMinimumSize(new Dimension(100,25));
      btCancel.setHorizontalAlignment(JButton.CENTER);
      btCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The field is volatile, so the worker thread sees this write at its next loop check.
          cancel = true;
        }
      });
      // Add handling if cancel is pressed
      addKeyListener(btCancel);
    }
    return btCancel;
  }
  
  private void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException ie) 
    {
      // Ignore this      
    }
  }

  /**
   * Called by doAction on the worker thread once the chosen action returns.
   */
  protected void cancelAction()
  {
    dispose();
  }

  protected void helpAction()
  {
  }  
}
