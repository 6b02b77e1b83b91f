/*
 * Shows a modal dialog that loads the RTF help text for a topic from the help directory into a
 * read-only editor pane. The constructor stores the topic before calling initialize, which builds
 * the content pane, scroll pane and editor through lazy getters and only then uses the editor and
 * the RTF kit those getters created. Read errors are caught and leave the pane empty. Cancel
 * disposes the dialog and help does nothing.
 */
package at.talretra.eln.ui;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.ui.components.ELIDialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ELIHelp extends ELIDialog {
    
    private JPanel jContentPane = null;
    private JScrollPane jScrollPane = null;
    private JEditorPane jEditorPane = null;
    private String topic = null;
    private javax.swing.text.rtf.RTFEditorKit rtf = null;

    public ELIHelp(ELIDialog parent, String topic) {
        super(parent);
        this.topic = topic;
        initialize();
        setModal(true);
    }

    private void initialize() {
        this.setSize(400, 300);
        // This call has to come before the editor and rtf are used below, because getJEditorPane
        // is what creates both; before it they are still null.
        this.setContentPane(getJContentPane());
        this.setTitle("topic: " + topic);
       
        jEditorPane.setEditable(false);
        if (ELIDataStore.getPrintDebug()) System.out.println("help/" + topic + "_" + ELIDataStore.getLanguageShort() + ".rtf");
        // The path is relative to the working directory. For topic ELIExtrasProxy and short
        // language en it reads help/ELIExtrasProxy_en.rtf. The file is closed after reading.
        try (java.io.FileInputStream fi = new java.io.FileInputStream("help/" + topic + "_" + ELIDataStore.getLanguageShort() + ".rtf")) {
            // The text is read at offset 0 into the document of the pane's RTF kit, and moving the
            // caret to 0 keeps the view at the start of the text.
            rtf.read(fi, jEditorPane.getDocument(), 0);
            jEditorPane.setCaretPosition(0);
        } catch (java.io.FileNotFoundException e) {
        } catch (java.io.IOException e) {
        } catch (javax.swing.text.BadLocationException e) {
        }        
    }

    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getJEditorPane());
        }
        return jScrollPane;
    }

    private JEditorPane getJEditorPane() {
        if (jEditorPane == null) {
            // The kit is kept in a field so initialize can read the file through the same kit that
            // the pane displays with.
            rtf = new javax.swing.text.rtf.RTFEditorKit();
            jEditorPane = new JEditorPane();
            jEditorPane.setEditorKit(rtf);
            jEditorPane.setBackground(Color.white);
            addKeyListener(jEditorPane);
        }
        return jEditorPane;
    }

	protected void cancelAction() {
		this.dispose();
	}

	protected void helpAction() {
		// nothing to do
	}

}
