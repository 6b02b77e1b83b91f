/*
 * Builds a diagnostics panel that shows details of the client environment and tests whether a
 * server can be reached, first by a name lookup and then by a web-service logon. The constructor
 * lays out the components and then runs doChecks once, and the recheck button runs it again. Each
 * sub-panel and text field comes from a lazy getter that builds it on the first call and returns
 * the same instance afterwards, so layout code and doChecks write to the same fields. doChecks
 * fills in the version, OS, Java and directory fields, then sets an icon and a text for each of
 * the two server tests.
 */
package at.talretra.eln.ui;

import at.talretra.eln.comm.ELI_Webservice;
import at.talretra.eln.comm.ELI_WebserviceServiceLocator;
import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIRes;
import at.talretra.eln.ui.components.ELIDialog;
import at.talretra.eln.ui.components.ELIPanel;
import at.talretra.eln.ui.components.ELIReadonlyWhiteTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ELIExtrasCheck extends ELIPanel implements ELIRes 
{

	/**
	 * Both panels are built lazily by their getters, and null means not yet built.
	 */
	JPanel jPanelServerCheck = null;
	JPanel jPanelAllgCheck = null;

//	 Felder zum eintragen...	
	JLabel lELIVersion = new JLabel();
	JLabel lOS = new JLabel();
	JLabel lJavaVersion = new JLabel();
	JLabel lInstallDir = new JLabel();
	JLabel lDNS = new JLabel();
	JLabel lConnect = new JLabel();

	/**
	 * Status icons for the two server tests; doChecks swaps their icon after each check.
	 */
	JLabel lDNSLights = new JLabel();
	JLabel lConnectLights = new JLabel();	

	/**
	 * Text fields are created lazily by the getTf methods, and doChecks writes its results into
	 * them.
	 */
	ELIReadonlyWhiteTextField tfELIVersion = null;
	ELIReadonlyWhiteTextField tfOS = null;
	ELIReadonlyWhiteTextField tfJavaVersion = null;
	ELIReadonlyWhiteTextField tfInstallDir = null;
	ELIReadonlyWhiteTextField tfConnect = null;
	ELIReadonlyWhiteTextField tfDNS = null;

	/**
	 * Button and wrapping panel are created together on the first call to getPanelRecheck.
	 */
	JButton btRecheck = null;
	JPanel jPanelRecheck = null;

	
	/**
	 * Layout must be built before doChecks, because doChecks sets icons on the light labels and
	 * writes into the fields that the layout code creates.
	 */
	public ELIExtrasCheck(ELIDialog parent)
	{
		super(parent);
		initializePanel();
		doChecks();

	}


	public String getHelpTopic() {
		return "ELIExtrasCheck"; 
	}



	/**
	 * Stacks the parts in one column by gridy: general info in row 2, server checks in row 5,
	 * recheck button in row 7, and getPanel() components in rows 6 and 8; rows 0, 1, 3 and 4 hold
	 * nothing and so take no height.
	 */
	private void initializePanel() {
			
			GridBagConstraints spacerTopConstraints = new GridBagConstraints();
			GridBagConstraints spacerBottomConstraints = new GridBagConstraints();
			GridBagConstraints serverConstraints = new GridBagConstraints();
			GridBagConstraints recheckConstraints = new GridBagConstraints();
			GridBagConstraints allgConstraints = new GridBagConstraints();
			GridBagConstraints defaultConstraints = new GridBagConstraints();
	
			setLayout(new GridBagLayout());
			defaultConstraints.gridx = 0;
			defaultConstraints.gridy = 0;

			allgConstraints.gridx = 0;
			allgConstraints.gridy = 2;
			allgConstraints.fill = GridBagConstraints.HORIZONTAL;
			allgConstraints.weightx = 0.0;
			allgConstraints.weighty = 0.0;			

			recheckConstraints.gridx = 0;
			recheckConstraints.gridy = 7;

			serverConstraints.gridx = 0;
			serverConstraints.gridy = 5;
			// Only the server panel has nonzero weights, so all extra height and width of this
			// panel go to it; the general panel keeps its preferred height and is stretched only
			// horizontally.
			serverConstraints.fill = GridBagConstraints.BOTH;
			serverConstraints.weightx = 1.0;
			serverConstraints.weighty = 1.0;
			
			spacerTopConstraints.gridx = 0;
			spacerTopConstraints.gridy = 6;


			spacerBottomConstraints.gridx = 0;
			spacerBottomConstraints.gridy = 8;
			
			// EAST pushes the button panel to the right edge of its cell, since nothing stretches
			// it.
			recheckConstraints.anchor = GridBagConstraints.EAST;
		
			// Add order does not matter for placement, because each constraint fixes its own
			// gridy.
			add(getPanelRecheck(), recheckConstraints);
			add(getJPanelAllgCheck(), allgConstraints);
			add(getJPanelServerCheck(), serverConstraints);
			add(getPanel(), spacerTopConstraints);
			add(getPanel(), spacerBottomConstraints);
	}


	private JPanel getPanelRecheck() {

		if(jPanelRecheck == null) {
			
			jPanelRecheck = new JPanel();
			jPanelRecheck.add(getBtRecheck(), null);
		}
			

		return jPanelRecheck;
	}



	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtRecheck() {
		if (btRecheck == null) {
			btRecheck = new JButton();
			btRecheck.setText(ELIDataStore.getText("eli.client.extras.check.button.recheck"));
			setSizes(btRecheck);
			
			btRecheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reruns every check in place, replacing the earlier texts and icons.
					doChecks();
				}
			});

			addKeyListener(btRecheck);
		}
		return btRecheck;
	}
	
	
	
	/**
	 * Lays out a three-row grid: DNS result in row 0, getPanel() components in row 1 at columns 1
	 * and 3, connect result in row 2; in each result row the label sits in column 0, the field in
	 * column 2 and the icon in column 4.
	 */
	private JPanel getJPanelServerCheck(){
		
		if (jPanelServerCheck == null) {
			
			GridBagConstraints bottomConstraints = new GridBagConstraints();
			
			GridBagConstraints dnsLabelConstraints = new GridBagConstraints();
			GridBagConstraints dnsFieldConstraints = new GridBagConstraints();
			GridBagConstraints dnsSpacerConstraints = new GridBagConstraints();			
			GridBagConstraints connectFieldConstraints = new GridBagConstraints();
			GridBagConstraints connectLabelConstraints = new GridBagConstraints();
			GridBagConstraints connectSpacerConstraints = new GridBagConstraints();
			GridBagConstraints dnsLightConstraints = new GridBagConstraints();
			GridBagConstraints connectLightConstraints = new GridBagConstraints();
			
					
			jPanelServerCheck = new JPanel();
			jPanelServerCheck.setLayout(new GridBagLayout());
	   
		   	jPanelServerCheck.setBorder(BorderFactory.createCompoundBorder( 
	           BorderFactory.createTitledBorder( null, ELIDataStore.getText("eli.client.extras.check.frame.server"),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
				new Font("MS Sans Serif", Font.PLAIN, 12), Color.black ),
				BorderFactory.createEmptyBorder(5, 5, 5, 5) ) ); 

			dnsLabelConstraints.gridx = 0;
			dnsLabelConstraints.gridy = 0;
			dnsLabelConstraints.anchor = GridBagConstraints.WEST;
			lDNS.setText(ELIDataStore.getText("eli.client.extras.check.label.dns") +":");
			lDNS.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

			dnsFieldConstraints.gridx = 2;
			dnsFieldConstraints.gridy = 0;
			// weightx 1.0 on both field cells lets column 2 take the extra width, so labels and
			// icons keep their preferred size.
			dnsFieldConstraints.weightx = 1.0;
			dnsFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			

			dnsSpacerConstraints.gridx = 1;
			dnsSpacerConstraints.gridy = 1;


			connectFieldConstraints.gridx = 2;
			connectFieldConstraints.gridy = 2;
			connectFieldConstraints.weightx = 1.0;
			connectFieldConstraints.fill = GridBagConstraints.HORIZONTAL;

			connectLabelConstraints.gridx = 0;
			connectLabelConstraints.gridy = 2;
			lConnect.setText(ELIDataStore.getText("eli.client.extras.check.label.connect") +":");
			lConnect.setFont(new Font("MS Sans Serif", Font.BOLD, 12));


			connectSpacerConstraints.gridx = 3;
			connectSpacerConstraints.gridy = 1;


			dnsLightConstraints.gridx = 4;
			dnsLightConstraints.gridy = 0;			
			lDNSLights.setText("");
			lDNSLights.setForeground(Color.green);
			lDNSLights.setBackground(Color.green);
			
			// Until doChecks runs, both icons show the ampel-neutral.gif resource, loaded through
			// the system class loader.
			lDNSLights.setIcon(new ImageIcon(
						ClassLoader.getSystemResource("ampel-neutral.gif")));

			connectLightConstraints.gridx = 4;
			connectLightConstraints.gridy = 2;
			lConnectLights.setText("");
			lConnectLights.setForeground(Color.red);
			lConnectLights.setIcon(new ImageIcon(
						ClassLoader.getSystemResource("ampel-neutral.gif")));


			bottomConstraints.gridx = 0;
			bottomConstraints.gridy = 3;


			jPanelServerCheck.add(lDNS, dnsLabelConstraints);
			jPanelServerCheck.add(getTfDNS(), dnsFieldConstraints);
			jPanelServerCheck.add(getPanel(), dnsSpacerConstraints);
			jPanelServerCheck.add(getTfConnect(), connectFieldConstraints);
			jPanelServerCheck.add(lConnect, connectLabelConstraints);
			jPanelServerCheck.add(getPanel(), connectSpacerConstraints);
			jPanelServerCheck.add(lDNSLights, dnsLightConstraints);
			jPanelServerCheck.add(lConnectLights, connectLightConstraints);
			
		}

		
		
		return jPanelServerCheck;
	}


	
	/**
	 * Pairs each label in column 2 with its field in column 5, in rows 2, 4, 6 and 8, and places
	 * getPanel() components in column 4 at rows 3, 5 and 7, between the pairs.
	 */
	private JPanel getJPanelAllgCheck() {
		
		if (jPanelAllgCheck == null) {


			GridBagConstraints eliVersionLabelConstraints = new GridBagConstraints();
			GridBagConstraints eliVersionFieldConstraints = new GridBagConstraints();
			
			GridBagConstraints osLabelConstraints = new GridBagConstraints();
			GridBagConstraints osFieldConstraints = new GridBagConstraints();
			
			GridBagConstraints spacerAConstraints = new GridBagConstraints();
			GridBagConstraints spacerBConstraints = new GridBagConstraints();
			
			GridBagConstraints javaVersionLabelConstraints = new GridBagConstraints();
			GridBagConstraints javaVersionFieldConstraints = new GridBagConstraints();
			
			GridBagConstraints spacerCConstraints = new GridBagConstraints();
			
			GridBagConstraints installDirLabelConstraints = new GridBagConstraints();
			GridBagConstraints installDirFieldConstraints = new GridBagConstraints();
			

			
			jPanelAllgCheck = new JPanel();
			jPanelAllgCheck.setLayout(new GridBagLayout());

			lELIVersion.setText(ELIDataStore.getText("eli.client.extras.check.label.eliver") +":");
			lELIVersion.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			eliVersionLabelConstraints.gridx = 2;
			eliVersionLabelConstraints.gridy = 2;
			eliVersionLabelConstraints.insets = new Insets(0,0,0,0);
			eliVersionLabelConstraints.anchor = GridBagConstraints.WEST;
			
			// All four fields share column 5 and fill horizontally, so the column takes the widest
			// preferred width, which the 40-column version field sets, and the other fields
			// stretch to match it.
			eliVersionFieldConstraints.gridx = 5;
			eliVersionFieldConstraints.gridy = 2;
			eliVersionFieldConstraints.weightx = 1.0;
			eliVersionFieldConstraints.fill = GridBagConstraints.HORIZONTAL;


			osLabelConstraints.gridx = 2;
			osLabelConstraints.gridy = 4;
			osLabelConstraints.anchor = GridBagConstraints.WEST;
			lOS.setText(ELIDataStore.getText("eli.client.extras.check.label.os") +":");
			lOS.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
			

			osFieldConstraints.gridx = 5;
			osFieldConstraints.gridy = 4;
			osFieldConstraints.weightx = 1.0;
			osFieldConstraints.fill = GridBagConstraints.HORIZONTAL;

			// Columns 0, 1 and 3 hold nothing, so they take no width; the column-4 components
			// separate labels from fields.
			spacerAConstraints.gridx = 4;
			spacerAConstraints.gridy = 5;

			spacerBConstraints.gridx = 4;
			spacerBConstraints.gridy = 3;


			javaVersionLabelConstraints.gridx = 2;
			javaVersionLabelConstraints.gridy = 6;
			javaVersionLabelConstraints.anchor = GridBagConstraints.WEST;
			lJavaVersion.setText(ELIDataStore.getText("eli.client.extras.check.label.javaver") +":");
			lJavaVersion.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));


			javaVersionFieldConstraints.gridx = 5;
			javaVersionFieldConstraints.gridy = 6;
			javaVersionFieldConstraints.weightx = 1.0;
			javaVersionFieldConstraints.fill = GridBagConstraints.HORIZONTAL;

			spacerCConstraints.gridx = 4;
			spacerCConstraints.gridy = 7;


			installDirLabelConstraints.gridx = 2;
			installDirLabelConstraints.gridy = 8;
			installDirLabelConstraints.anchor = GridBagConstraints.WEST;
			lInstallDir.setText(ELIDataStore.getText("eli.client.extras.check.label.installdir") +":");
			lInstallDir.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));

			installDirFieldConstraints.gridx = 5;
			installDirFieldConstraints.gridy = 8;
			installDirFieldConstraints.weightx = 1.0;
			installDirFieldConstraints.fill = GridBagConstraints.HORIZONTAL;


			
		   	jPanelAllgCheck.setBorder(BorderFactory.createCompoundBorder( 
   			BorderFactory.createTitledBorder( null, ELIDataStore.getText("eli.client.extras.check.frame.elidirect"),
   			 TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
   			 new Font("MS Sans Serif", Font.PLAIN, 12), Color.black ),
   			 BorderFactory.createEmptyBorder(5, 5, 5, 5) ) );	
   			 
			jPanelAllgCheck.add(lELIVersion, eliVersionLabelConstraints);
			jPanelAllgCheck.add(getTfELIVersion(), eliVersionFieldConstraints);
			jPanelAllgCheck.add(lOS, osLabelConstraints);
			jPanelAllgCheck.add(getTfOS(), osFieldConstraints);
			jPanelAllgCheck.add(lJavaVersion, javaVersionLabelConstraints);
			jPanelAllgCheck.add(getPanel(), spacerAConstraints);
			jPanelAllgCheck.add(getPanel(), spacerBConstraints);
			jPanelAllgCheck.add(getTfJavaVersion(), javaVersionFieldConstraints);
			jPanelAllgCheck.add(getPanel(), spacerCConstraints);
			jPanelAllgCheck.add(lInstallDir, installDirLabelConstraints);
			jPanelAllgCheck.add(getTfInstallDir(), installDirFieldConstraints);

   			 
		}

		return jPanelAllgCheck;
	}


	/**
	 * This method initializes tfELIVersion	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfELIVersion() {
		if(tfELIVersion == null) {

			tfELIVersion = new ELIReadonlyWhiteTextField();
			// Forty columns gives a preferred width of about forty characters in the field font,
			// which fixes the width of the whole field column.
			tfELIVersion.setColumns(40);

		}

		return tfELIVersion;
	}

	/**
	 * This method initializes tfOS	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfOS() {
		if(tfOS == null) {
			
			tfOS = new ELIReadonlyWhiteTextField();
			

		}

		return tfOS;
	}

	/**
	 * This method initializes tfJavaVersion	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfJavaVersion() {
		if(tfJavaVersion == null) {

			tfJavaVersion = new ELIReadonlyWhiteTextField();

		}

		return tfJavaVersion;
	}
	
	/**
	 * This method initializes tfInstallDir	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfInstallDir() {
		if(tfInstallDir == null) {

			tfInstallDir = new ELIReadonlyWhiteTextField();
		

		}

		return tfInstallDir;
	}

	/**
	 * This method initializes tfDNS	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfDNS() {
		
		if(tfDNS == null) {

			tfDNS = new ELIReadonlyWhiteTextField();
			
		}

		return tfDNS;
	}

	/**
	 * This method initializes tfConnect	
	 * 	
	 * @return ELIReadonlyWhiteTextField	
	 */
	private ELIReadonlyWhiteTextField getTfConnect() {
		
		if(tfConnect == null) {

			tfConnect = new ELIReadonlyWhiteTextField();
		}

		return tfConnect;
	}
	

	
	/**
	 * Runs on the calling thread: when started by the button, the name lookup and the logon run on
	 * the Swing event thread, and the panel does not repaint until both return.
	 */
	private void doChecks() {
		
		// The version shown is this fixed string; it is not read from anywhere at runtime.
		getTfELIVersion().setText("8.0.0");
		getTfJavaVersion().setText(System.getProperty("java.version"));
		getTfOS().setText(System.getProperty("os.name"));
		String dir = null;

		
		try {
			
			File dirFile = new File(System.getProperty("user.dir"));
			// getCanonicalPath removes "." and ".." parts and resolves links, so a working
			// directory of /opt/app/bin/.. shows as /opt/app.
			dir = dirFile.getCanonicalPath();
			getTfInstallDir().setText(dir);
			
		}catch(IOException ioe) {
			
			// If the canonical form cannot be computed, the raw working-directory property is
			// shown instead, so the field is still filled.
			getTfInstallDir().setText(System.getProperty("user.dir"));
		} 
		
		
		try {
	
			InetAddress address =
				InetAddress.getByName("service-host.example");
			
			getTfDNS().setText(address.getHostAddress());
			
			lDNSLights.setIcon(new ImageIcon(
				ClassLoader.getSystemResource("ampel-gruen.gif")));


		} catch (UnknownHostException e) {

			// Only UnknownHostException is caught here; the icon turns to ampel-rot.gif and the
			// field shows a fixed text instead of an address.
			getTfDNS().setText("Unknown Host");
			
			lDNSLights.setIcon(new ImageIcon(
				ClassLoader.getSystemResource("ampel-rot.gif")));
		}
		
			
		// Log on with dummy credentials: a server-side InvocationTargetException
		// means the web service was reached.
		try {
			 
			ELI_WebserviceServiceLocator elilocator =
				new ELI_WebserviceServiceLocator();
			ELI_Webservice eli = elilocator.getELI_Webservice();
			 
			 // If logon returns without throwing, none of the branches below run, so the connect
			 // field and icon keep what they showed before, which is empty text and the neutral
			 // icon on the first run.
			 eli.logon("notpresent", "notpresent");
			 
			 
	 	} catch (Exception e) {
			 	
			// The exception is printed to standard output and its stack trace to standard error
			// before it is sorted.
			System.out.println(e.toString());
			e.printStackTrace();

			String msg = e.getMessage();

			// Sorting works only on substrings of the message: a message containing
			// "InvocationTargetException" counts as reached, even if it also names
			// UnknownHostException, because this test comes first.
			if(msg != null && msg.indexOf("InvocationTargetException") >= 0) {

				
				lConnectLights.setIcon(new ImageIcon(
					ClassLoader.getSystemResource("ampel-gruen.gif")));

				getTfConnect().setText("Successful");
				
			} else if(msg != null && msg.indexOf("UnknownHostException") >= 0) {

				lConnectLights.setIcon(new ImageIcon(
					ClassLoader.getSystemResource("ampel-rot.gif")));
				
				getTfConnect().setText("Unknown Host");
				
			} else {

				// Any other message, and any exception whose message is null, falls through to
				// this generic error state.
				lConnectLights.setIcon(new ImageIcon(
					ClassLoader.getSystemResource("ampel-rot.gif")));
					
				getTfConnect().setText("Error Connecting!");
				
			}
		
		}

	}
		
		
		
		
}
