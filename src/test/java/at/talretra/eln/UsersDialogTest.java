/*
 * Drives the start dialog that lists the stored users, with the user combo, the language combo
 * named cbLanguage, New, Edit, Delete, help and End. Each test clears the stored users and the
 * remembered last user, saves what it needs, and only then starts the client, so the dialog reads
 * that state at start. The language is reset to German after each test because the tests find
 * buttons by their German text. The End test catches System.exit with a security manager that
 * records the status instead of leaving the JVM.
 */
package at.talretra.eln;

import static at.talretra.eln.ELITestSupport.*;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIUser;
import at.talretra.eln.ui.ELIClient;
import at.talretra.eln.ui.ELIHelp;
import at.talretra.eln.ui.ELIKfz;
import at.talretra.eln.ui.ELIUserData;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.assertj.swing.security.NoExitSecurityManagerInstaller;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The users dialog: start, language, new/edit/delete user, help, Escape and End. */
public class UsersDialogTest {

	private Robot robot;
	private DialogFixture client;

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	@Before
	public void openClient() throws Exception {
		clearUsers();
		// Keeps a user remembered by an earlier test from carrying over into this one.
		ELIUser.setLastUserID(null);
		robot = BasicRobot.robotWithNewAwtHierarchy();
	}

	@After
	public void cleanUp() {
		// The language outlives the dialogs, so it is reset for the next test.
		ELIDataStore.setLanguage("Deutsch");
		robot.cleanUp();
	}

	private void start() {
		ELIClient.main(new String[0]);
		client = dialog(robot, ELIClient.class);
	}

	private JComboBoxFixture users() {
		// The language combo has a name, so the user combo is the one with none.
		return client.comboBox(new GenericTypeMatcher<JComboBox>(JComboBox.class) {
			protected boolean isMatching(JComboBox c) {
				return c.getName() == null;
			}
		});
	}

	@Test
	public void startListsStoredUsersAndOffersSixLanguages() throws Exception {
		// Users may be listed in either order; with a user present, Weiter and Bearbeiten are
		// enabled.
		saveUser("berta", "pw", "PDF", new File("target"), "W 1|AT");
		saveUser("anton", "pw", "CSV", new File("target"), "");
		start();
		assertThat(users().contents()).containsExactlyInAnyOrder("anton", "berta");
		assertThat(client.comboBox("cbLanguage").contents())
				.containsExactly("Deutsch", "English", "Italiano", "hrvatski", "Cestina", "Magyar");
		client.button(withText("Weiter...")).requireEnabled();
		client.button(withText("Bearbeiten...")).requireEnabled();
	}

	@Test
	public void languageRelabelsTheDialogAndTheNextOnes() {
		start();
		// The change relabels the open dialog at once and also holds for dialogs opened
		// afterwards.
		client.comboBox("cbLanguage").selectItem("English");
		client.button(withText("New...")).requireVisible();
		client.button(withText("End")).requireVisible();
		assertThat(client.target().getTitle()).isEqualTo("ELI Direct");
		client.button(withText("New...")).click();
		assertThat(dialog(robot, ELIUserData.class).target().getTitle()).isEqualTo("New user");
		dialog(robot, ELIUserData.class).button(withText("Cancel")).click();
		client.comboBox("cbLanguage").selectItem("Magyar");
		client.button(withText("\u00daj...")).requireVisible();
	}

	@Test
	public void helpShowsTheTopicInTheCurrentLanguage() throws Exception {
		start();
		client.button(helpButton()).click();
		DialogFixture help = dialog(robot, ELIHelp.class);
		assertThat(helpText(help)).contains("ELI Direct").contains("Benutzer");
		// Disposed so the next lookup finds the new help dialog and not this one.
		help.target().dispose();
		client.comboBox("cbLanguage").selectItem("English");
		// F1 on a button of the dialog opens help too, in the language then chosen.
		client.button(withText("New...")).pressAndReleaseKeys(KeyEvent.VK_F1);
		help = dialog(robot, ELIHelp.class);
		assertThat(helpText(help)).contains("User ID").doesNotContain("Benutzer");
	}

	private static String helpText(DialogFixture help) {
		// Swing components should only be read on the event dispatch thread, so the text is
		// fetched through GuiActionRunner.
		JEditorPane pane = (JEditorPane) help.textBox().target();
		return GuiActionRunner.execute(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
	}

	@Test
	public void newUserIsCheckedSavedEncryptedAndListed() throws Exception {
		// nanoTime gives a folder that does not exist yet, so saving has to ask whether to create
		// it.
		File folder = new File("target/eln-new-" + System.nanoTime());
		start();
		client.button(withText("Neu...")).click();
		DialogFixture user = dialog(robot, ELIUserData.class);
		field(robot, user, 0).setText("carla");
		field(robot, user, 2).setText(folder.getPath());
		// The password is still empty, so this OK is refused.
		user.button(withText("OK")).click();
		assertThat(ok(robot)).isEqualTo("Passwort darf nicht leer sein!");
		field(robot, user, 1).setText("geheim");
		user.comboBox().selectItem("Strecken Format (PDF)");
		user.button(withText("Neu...")).click();
		DialogFixture kfz = dialog(robot, ELIKfz.class);
		// With the old-plate option the test expects w-123 to be stored as W 123.
		kfz.textBox().enterText("w-123");
		kfz.radioButton(new GenericTypeMatcher<javax.swing.JRadioButton>(javax.swing.JRadioButton.class) {
			protected boolean isMatching(javax.swing.JRadioButton b) {
				return "altes Kennzeichen".equals(b.getText());
			}
		}).click();
		kfz.button(withText("OK")).click();
		user.button(withText("OK")).click();
		// Confirming creates the folder; the question names its canonical path.
		assertThat(answer(robot, "OK")).contains(folder.getCanonicalPath()).endsWith("existiert nicht. Soll es angelegt werden?");
		assertThat(folder).isDirectory();
		assertThat(users().contents()).containsExactly("carla");
		File saved = new File(USERDATA, "carla.properties");
		// The file must hold neither ID nor password as plain text, yet fromFile must give the
		// password back; the PDF route label maps to PDF_STRECKE.
		assertThat(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1")).doesNotContain("carla").doesNotContain("geheim");
		ELIUser loaded = ELIUser.fromFile("carla");
		assertThat(loaded.getPassword()).isEqualTo("geheim");
		assertThat(loaded.getFormat()).isEqualTo("PDF_STRECKE");
		assertThat(loaded.getKfzDataAsString()).isEqualTo("W 123|\u00d6sterreich");
	}

	@Test
	public void editShowsTheSavedUserAndSavesTheChange() throws Exception {
		saveUser("dora", "pw1", "CSV", new File("target"), "W 1|AT;ABC12|DE");
		start();
		client.button(withText("Bearbeiten...")).click();
		DialogFixture user = dialog(robot, ELIUserData.class);
		field(robot, user, 1).requireText("pw1");
		field(robot, user, 2).requireText("target");
		user.comboBox().requireSelection("Comma Separated Value (CSV)");
		assertThat(user.table().contents()).hasDimensions(2, 2);
		user.comboBox().selectItem("Portable Document Format (PDF)");
		File saved = new File(USERDATA, "dora.properties");
		// A directory in place of the user file makes saving fail; the dialog must stay open, and
		// OK after removing it saves the change.
		saved.delete();
		saved.mkdir();
		user.button(withText("OK")).click();
		assertThat(ok(robot)).startsWith("Fehler beim Speichern des Benutzers");
		user.requireVisible();
		saved.delete();
		user.button(withText("OK")).click();
		assertThat(ELIUser.fromFile("dora").getFormat()).isEqualTo("PDF");
		// Reopening must show the saved format.
		client.button(withText("Bearbeiten...")).click();
		dialog(robot, ELIUserData.class).comboBox().requireSelection("Portable Document Format (PDF)");
	}

	@Test
	public void deleteRemovesTheFileAndDisablesTheButtonsWhenNoUserIsLeft() throws Exception {
		saveUser("emil", "pw", "CSV", new File("target"), "");
		start();
		client.button(withText("L\u00f6schen")).click();
		// Abbrechen keeps the file; OK deletes it and, with no user left, disables the buttons
		// that need one.
		answer(robot, "Abbrechen");
		assertThat(new File(USERDATA, "emil.properties")).exists();
		client.button(withText("L\u00f6schen")).click();
		answer(robot, "OK");
		assertThat(new File(USERDATA, "emil.properties")).doesNotExist();
		assertThat(users().contents()).isEmpty();
		client.button(withText("Weiter...")).requireDisabled();
		client.button(withText("Bearbeiten...")).requireDisabled();
		client.button(withText("L\u00f6schen")).requireDisabled();
	}

	@Test
	public void escapeClosesADialogAndEndLeavesTheProgram() {
		start();
		client.button(withText("Neu...")).click();
		DialogFixture user = dialog(robot, ELIUserData.class);
		// Escape in a field closes the user dialog.
		field(robot, user, 0).pressAndReleaseKeys(KeyEvent.VK_ESCAPE);
		user.requireNotVisible();
		// An array lets the lambda store the exit status; -1 remains if exit is never called.
		int[] status = {-1};
		NoExitSecurityManagerInstaller installer = NoExitSecurityManagerInstaller.installNoExitSecurityManager(s -> status[0] = s);
		try {
			client.button(withText("Beenden")).click();
		} finally {
			// Uninstalling in finally puts the earlier security manager back even when the click
			// fails.
			installer.uninstall();
		}
		assertThat(status[0]).isEqualTo(0);
	}
}
