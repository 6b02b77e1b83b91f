/*
 * Builds a settings panel where the user picks either no proxy or a proxy given by host and port,
 * and saves that choice through ELIDataStore. The two text fields start from the https.proxyHost
 * and https.proxyPort system properties, and reading either one sets the shared useProxy flag.
 * getPanelProxy reads that flag to preselect a radio button. The radio buttons switch the fields
 * between editable and read-only, and the apply button checks the input, resolves the host and
 * calls ELIDataStore.updateProxy before telling the user to restart. Components are created lazily
 * by getters and reused on later calls.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIRes;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELIPanel;
import at.talretra.eln.ui.components.ELITextField;
import at.talretra.eln.ui.format.NumberDocument;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ELIExtrasProxy extends ELIPanel implements ELIRes {

	public ELIExtrasProxy(ELIDialog parent) {
		super(parent);
		initializePanel();
	}
	public String getHelpTopic() { 
		return "ELIExtrasProxy"; 
	}
	/**
	 * Places two components on the outer grid; the proxy frame at cell (3,7) gets all spare space
	 * through its weights of 1.0, and its north anchor keeps it at the top instead of centred.
	 */
	private void initializePanel() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints(); 
		
		this.setLayout(new GridBagLayout());
		
		gridBagConstraints1.gridx = 5; 
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 7;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		this.add(getPanel(), gridBagConstraints1);
		
		this.add(getPanelProxy(), gridBagConstraints2);
		
	}
    private ELITextField tfProxyHost = null;
    private ELITextField tfProxyPort = null;
    private JButton btApply = null;
    private JPanel jPanelProxy = null;
    private JLabel lProxyHost = null;
    private JLabel lProxyPort = null;
    private JButton jButton = null;
  
    private JRadioButton rbProxyNo = null;
    private JRadioButton rbProxyYes = null;
    private JPanel jPanelIndent = null;
   
    /**
     * Set to true by getTfProxyHost or getTfProxyPort when the matching system property exists,
     * and read once at the end of getPanelProxy to choose the initial radio button, so both
     * getters must have run before that read.
     */
    private boolean useProxy = false;
    
    private ELITextField getTfProxyHost() {
        if (tfProxyHost == null) {
            tfProxyHost = new ELITextField();
            // Without a host property the field stays empty and read-only until the yes button is
            // picked; the port field decides its own editability the same way, from its own
            // property only.
            if (System.getProperty("https.proxyHost") != null) {
                tfProxyHost.setText(System.getProperty("https.proxyHost"));
                useProxy = true;
            } else {
                tfProxyHost.setEditable(false);
            }            
            addKeyListener(tfProxyHost);
        }
        return tfProxyHost;
    }

    private ELITextField getTfProxyPort() {
        if (tfProxyPort == null) {
            tfProxyPort = new ELITextField();
            tfProxyPort.setPreferredSize(new java.awt.Dimension(50,21));
            tfProxyPort.setDocument(new NumberDocument() {
                // The length check covers the whole insert, not each character: with 3 digits
                // present, pasting 12 gives 5 and is accepted, while pasting 123 gives 6 and is
                // dropped entirely rather than cut to fit.
                public void insertString(int offs, String str, AttributeSet a) {
                    // a port has at most 5 digits
                    if (getLength() + str.length() <= 5) {
                        try {
                            // setText also passes through this method, because it replaces the
                            // text by removing it and then inserting, so a property value longer
                            // than five characters leaves the field empty.
                            super.insertString(offs, str, a);
                        } catch (BadLocationException e) {
                        }
                    }
                }
            });
            if (System.getProperty("https.proxyPort") != null) {
                tfProxyPort.setText(System.getProperty("https.proxyPort"));
                useProxy = true;
            } else {
                tfProxyPort.setEditable(false);
            }                        
            addKeyListener(tfProxyPort);
        }
        return tfProxyPort;
    }

    private JButton getBtApply() {
        if (btApply == null) {
            btApply = new JButton();
            btApply.setHorizontalAlignment(SwingConstants.RIGHT);
            btApply.setMinimumSize(new java.awt.Dimension(100, 25));
            btApply.setName("");
            btApply.setText(ELIDataStore.getText("eli.client.extras.proxy.button.apply"));
            btApply.setHorizontalTextPosition(SwingConstants.CENTER);
            // Only a yes choice is validated; every branch ends in exactly one message box or,
            // when checkInput fails, in checkInput's own message.
            btApply.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // The no choice clears the stored proxy by passing null for both host and
                        // port and skips all input checks.
                        if (getRbProxyNo().isSelected()) {
                            ELIDataStore.updateProxy(null, null);
                            ELIMessageBox.info(parent, ELIDataStore.getText("eli.client.text.restart")); 
                        } else {
                            if (!checkInput()) {
                                return;
                            } 
                            // The empty checks run first, so a blank or whitespace-only host never
                            // reaches the name lookup; the host and port saved below are the
                            // untrimmed field texts.
                            if (checkHost()) {                            
                                ELIDataStore.updateProxy(getTfProxyHost().getText(), getTfProxyPort().getText());
                                ELIMessageBox.info(parent, ELIDataStore.getText("eli.client.text.restart")); 
                            } else {
                                ELIMessageBox.error(parent, ELIDataStore.getText("eli.client.text.errproxycheck"));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ELIMessageBox.error(parent, ELIDataStore.getText("eli.client.text.errroxysave"));
                    }
                    
                 }
           });
            addKeyListener(btApply);
        }
        
        return btApply;
    }


    /**
     * Builds the framed proxy section. The radio buttons take rows 0 and 1 across four columns,
     * the labels sit in column 1 and the fields in column 3, and the apply button sits at the east
     * end of row 7. The 22-pixel indent panel in column 0 of row 7 widens column 0, which shifts
     * the labels and fields right, below the radio buttons.
     */
    private JPanel getPanelProxy() {
        if (jPanelProxy == null) {
            GridBagConstraints gridBagConstraintsx = new GridBagConstraints();
            GridBagConstraints gridBagConstraintsy = new GridBagConstraints();
            GridBagConstraints gridBagConstraintsz = new GridBagConstraints();
            lProxyPort = new JLabel();
            lProxyHost = new JLabel();
            GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                        
            jPanelProxy = new JPanel();
            jPanelProxy.setLayout(new GridBagLayout());
        
            gridBagConstraints6.gridx = 3;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.weightx = 1.0D;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            
            gridBagConstraints5.gridx = 3;
            gridBagConstraints5.gridy = 6;
            gridBagConstraints5.weightx = 1.0D;
            gridBagConstraints5.anchor = GridBagConstraints.WEST; 
            gridBagConstraints5.fill = GridBagConstraints.NONE;
            
            gridBagConstraintsx.gridx = 3;
            gridBagConstraintsx.gridy = 7;
            gridBagConstraintsx.anchor = GridBagConstraints.EAST;
                        
            gridBagConstraintsz.gridx = 2;
            gridBagConstraintsz.gridy = 4;
            
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            lProxyHost.setText(ELIDataStore.getText("eli.client.extras.proxy.label.proxyhost") + ":");
            lProxyHost.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
            
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            lProxyPort.setText(ELIDataStore.getText("eli.client.extras.proxy.label.proxyport") + ":");
            lProxyPort.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
            jPanelProxy.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null, ELIDataStore.getText("eli.client.extras.proxy.frame.proxy"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", Font.PLAIN, 12), Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            
            gridBagConstraints44.gridx = 0;
            gridBagConstraints44.gridy = 0;
            gridBagConstraints44.anchor = GridBagConstraints.WEST;
            gridBagConstraints44.gridwidth = 4;
         
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.gridy = 1;
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            gridBagConstraints8.gridwidth = 4;
                      
            
            gridBagConstraintsy.gridx = 0;
            gridBagConstraintsy.gridy = 7;
            
            // The field getters run here, before useProxy is read at the end of this method; this
            // order is what makes the preselected button match the system properties.
            jPanelProxy.add(getTfProxyHost(), gridBagConstraints6);
            jPanelProxy.add(getTfProxyPort(), gridBagConstraints5);
            jPanelProxy.add(getBtApply(), gridBagConstraintsx);    
            jPanelProxy.add(getPanel(), gridBagConstraintsz);
            jPanelProxy.add(lProxyHost, gridBagConstraints3);
            jPanelProxy.add(lProxyPort, gridBagConstraints2);
                       
            jPanelProxy.add(getRbProxyNo(), gridBagConstraints44);
            jPanelProxy.add(getRbProxyYes(), gridBagConstraints8);
            jPanelProxy.add(getJPanelIndent(), gridBagConstraintsy);
            
            // The group makes the two buttons exclusive. setSelected fires no action event, so the
            // fields' initial editability comes from the field getters, not from the radio
            // listeners.
            ButtonGroup bgProxy = new ButtonGroup();
            bgProxy.add(getRbProxyNo());
            bgProxy.add(getRbProxyYes());
            getRbProxyYes().setSelected(useProxy);
            getRbProxyNo().setSelected(!useProxy);
        }
        return jPanelProxy;
    }
    
    private JRadioButton getRbProxyNo() {
        if (rbProxyNo == null) {
            rbProxyNo = new JRadioButton();
            rbProxyNo.setText(ELIDataStore.getText("eli.client.extras.proxy.label.noproxy"));
            rbProxyNo.setFont(new java.awt.Font("MS Sans Serif", Font.PLAIN, 12));
            rbProxyNo.setActionCommand("ProxyNo");
            rbProxyNo.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Selecting no makes both fields read-only but keeps their text, so switching
                    // back to yes brings back the earlier values.
                    if ("ProxyNo".equals(e.getActionCommand())) {
                        getTfProxyHost().setEditable(false);
                        getTfProxyPort().setEditable(false);
                    }
                }
            });
            addKeyListener(rbProxyNo);
        }
        return rbProxyNo;
    }

    private JRadioButton getRbProxyYes() {
        if (rbProxyYes == null) {
            rbProxyYes = new JRadioButton();
            rbProxyYes.setText(ELIDataStore.getText("eli.client.extras.proxy.label.yesproxy"));
            rbProxyYes.setFont(new java.awt.Font("MS Sans Serif", Font.PLAIN, 12));
            rbProxyYes.setActionCommand("ProxyYes");
            rbProxyYes.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if ("ProxyYes".equals(e.getActionCommand())) {
                        getTfProxyHost().setEditable(true);
                        getTfProxyPort().setEditable(true);
                    }
                    return;
                }
            });
            addKeyListener(rbProxyYes);
        }
        return rbProxyYes;
    }
    
    /**
     * Holds no content; only its 22-pixel preferred width matters, because it sets the indent of
     * column 0 in the proxy section.
     */
    private JPanel getJPanelIndent() {
        if (jPanelIndent == null) {
            jPanelIndent = new JPanel();
            jPanelIndent.setPreferredSize(new java.awt.Dimension(22, 10));
        }
        return jPanelIndent;
    }
    
    /**
     * Returns false only on UnknownHostException. A literal IP address is accepted without a name
     * lookup, and other runtime exceptions such as SecurityException reach the catch block in the
     * apply listener.
     */
    private boolean checkHost() {
        boolean ret = true;
        
        try {
            InetAddress.getByName(getTfProxyHost().getText());
        } catch (UnknownHostException uhe) {
            ret = false;
        }
        
        return ret;
    }
	
	/**
	 * Whitespace-only text counts as empty. The host is checked first, so each click shows at most
	 * one message, built from the field's label text followed by the must-not-be-empty text.
	 */
	private boolean checkInput() {
        if (getTfProxyHost().getText().trim().length() == 0) { 
            ELIMessageBox.info(parent, ELIDataStore.getText("eli.client.extras.proxy.label.proxyhost") + " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));    
            return false;
        }
        if (getTfProxyPort().getText().trim().length() == 0) { 
            ELIMessageBox.info(parent, ELIDataStore.getText("eli.client.extras.proxy.label.proxyport") + " " + ELIDataStore.getText("eli.client.text.mustnotbeempty"));        
            return false;
        } 
        return true;
    }
	


	
}
