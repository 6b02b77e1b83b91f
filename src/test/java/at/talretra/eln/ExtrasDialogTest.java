package at.talretra.eln;

import static at.talretra.eln.ELITestSupport.*;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import at.talretra.eln.ui.ELIClient;
import at.talretra.eln.ui.ELIExtras;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JRadioButton;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.DialogFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Extras dialog: the checks tab and the proxy tab. */
public class ExtrasDialogTest {

	private Robot robot;
	private DialogFixture extras;

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	@Before
	public void openExtras() {
		robot = BasicRobot.robotWithNewAwtHierarchy();
		ELIClient.main(new String[0]);
		dialog(robot, ELIClient.class).button(withText("Extras...")).click();
		extras = dialog(robot, ELIExtras.class);
	}

	@After
	public void cleanUp() {
		// Releases the robot and disposes the windows it opened, so the next test's client starts
		// from an empty screen.
		robot.cleanUp();
	}

	@Test
	public void checksShowTheInstallationAndWhetherTheWebserviceAnswers() throws Exception {
		field(robot, extras, 1).requireText(System.getProperty("os.name"));
		field(robot, extras, 2).requireText(System.getProperty("java.version"));
		field(robot, extras, 3).requireText(new File(System.getProperty("user.dir")).getCanonicalPath());
		field(robot, extras, 5).requireText("Successful");
		stopWebservice();
		try {
			extras.button(withText("Erneut pr\u00fcfen")).click();
			field(robot, extras, 5).requireText("Error Connecting!");
		} finally {
			// The restart reuses the saved port, so the address in the config file stays valid for
			// later tests.
			restartWebservice();
		}
		extras.button(withText("Erneut pr\u00fcfen")).click();
		field(robot, extras, 5).requireText("Successful");
	}

	private static GenericTypeMatcher<JRadioButton> radio(String text) {
		return new GenericTypeMatcher<JRadioButton>(JRadioButton.class) {
			protected boolean isMatching(JRadioButton b) {
				return text.equals(b.getText());
			}
		};
	}

	private static Properties config() throws Exception {
		Properties p = new Properties();
		InputStream in = new FileInputStream(CONFIG);
		p.load(in);
		in.close();
		return p;
	}

	@Test
	public void proxyIsCheckedAndSavedToTheConfigFile() throws Exception {
		extras.tabbedPane().selectTab("Proxy");
		extras.radioButton(radio("Proxy verwenden")).click();
		extras.button(withText("\u00dcbernehmen")).click();
		// Choosing a proxy with an empty host is refused with a message box.
		assertThat(ok(robot)).isEqualTo("Proxy-Host darf nicht leer sein!");
		field(robot, extras, 0).setText("localhost");
		// The port field keeps only digits, so typing 31x28 leaves 3128.
		field(robot, extras, 1).enterText("31x28");
		field(robot, extras, 1).requireText("3128");
		extras.button(withText("\u00dcbernehmen")).click();
		assertThat(ok(robot)).isEqualTo("Die Einstellungen werden nach einem Neustart wirksam.");
		assertThat(config()).containsEntry("https.proxy.host", "localhost").containsEntry("https.proxy.port", "3128");
		extras.radioButton(radio("Kein Proxy")).click();
		extras.button(withText("\u00dcbernehmen")).click();
		ok(robot);
		// Choosing no proxy removes both proxy keys but leaves the web service address written at
		// start-up.
		assertThat(config()).doesNotContainKeys("https.proxy.host", "https.proxy.port").containsKey("webservice.address");
	}
}
