/*
 * Drives the fetch dialog with AssertJ Swing against the web service started once per class. Each
 * test saves one user whose plate string, plate|country pairs joined by semicolons, feeds the
 * plate combo, then presses Weiter... in the start dialog and works on the fetch dialog.
 * Unchecking the checkbox makes the dialog fill the GO-Box combo from the server, which the tests
 * wait for before selecting. Files go to a fresh folder per test and are named from plate, GO-Box
 * and yesterday's date twice.
 */
package at.talretra.eln;

import static at.talretra.eln.ELITestSupport.*;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import at.talretra.eln.ui.ELIClient;
import at.talretra.eln.ui.ELIGetData;
import at.talretra.eln.ui.ELIProgress;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The fetch dialog: plates, GO-Boxes from the server, the period checks and the downloads. */
public class FetchDialogTest {

	private Robot robot;
	private DialogFixture data;
	private File folder;
	private String yesterday;

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	@Before
	public void setUp() {
		clearUsers();
		folder = newFolder("fetch");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		// Downloaded names carry the default period, which the tests expect to start and end
		// yesterday; eln() rebuilds that name, e.g. W123AB, 0240000001 and yesterday as Y give
		// "ELN W123AB 0240000001 Y Y.txt".
		yesterday = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		// A new AWT hierarchy per test keeps windows left by earlier tests out of the robot's
		// lookups; cleanUp disposes of them after each test.
		robot = BasicRobot.robotWithNewAwtHierarchy();
	}

	@After
	public void cleanUp() {
		robot.cleanUp();
	}

	/**
	 * clearUsers in setUp makes the user saved here the only stored one, with CSV output into this
	 * test's folder.
	 */
	private void open(String kfz) throws Exception {
		saveUser("fleet1", "secret1", "CSV", folder, kfz);
		ELIClient.main(new String[0]);
		dialog(robot, ELIClient.class).button(withText("Weiter...")).click();
		data = dialog(robot, ELIGetData.class);
	}

	/**
	 * index counts the JComboBoxes of the fetch dialog as the tests use them: 0 plates, 1
	 * GO-Boxes, 3 output format.
	 */
	private JComboBoxFixture combo(int index) {
		return new JComboBoxFixture(robot, nth(robot, data, JComboBox.class, index));
	}

	/**
	 * Returns the message the dialog answers with, a validation error or the download result.
	 */
	private String single() {
		data.button(withText("Einzel-ELN")).click();
		return ok(robot);
	}

	private File eln(String plate, String obu, String ext) {
		return new File(folder, "ELN " + plate + " " + obu + " " + yesterday + " " + yesterday + "." + ext);
	}

	@Test
	public void showsThePlatesLoadsTheGoBoxesAndChecksThePeriod() throws Exception {
		open("W123AB|AT;GU456CD|AT;\u039b\u042a1234|AT");
		assertThat(combo(0).contents()).containsExactly("W123AB", "GU456CD", "\u039b\u042a1234");
		// The GO-Box combo stays disabled while the checkbox is checked; unchecking fills it only
		// later, hence the await.
		combo(1).requireDisabled();
		data.checkBox().uncheck();
		await("GO-Boxes", () -> combo(1).target().getItemCount() > 0);
		data.checkBox().requireNotSelected();
		assertThat(combo(1).contents()).containsExactly("0240000001", "0240000002");
		// Field 0 is Von and field 1 Bis; each step breaks one rule in turn: empty, day 32 that
		// the format rejects, a future date, then Bis one minute before Von.
		field(robot, data, 0).setText("");
		assertThat(single()).isEqualTo("Von darf nicht leer sein!");
		field(robot, data, 0).setText("32.01.2026 00:00");
		assertThat(single()).isEqualTo("Von hat ein ung\u00fcltiges Format!");
		field(robot, data, 0).setText("01.01.2099 00:00");
		assertThat(single()).isEqualTo("Von darf nicht in der Zukunft liegen!");
		field(robot, data, 0).setText("01.02.2026 00:00");
		field(robot, data, 1).setText("31.01.2026 23:59");
		assertThat(single()).isEqualTo("Bis darf nicht vor Von liegen!");
	}

	@Test
	public void aUserWithoutPlatesCanFetchNothing() throws Exception {
		open("");
		assertThat(ok(robot)).isEqualTo("F\u00fcr diesen Benutzer sind keine Kennzeichen erfasst!");
		data.button(withText("Einzel-ELN")).requireDisabled();
		data.button(withText("Alle Fahrzeuge")).requireDisabled();
		data.checkBox().requireDisabled();
	}

	@Test
	public void singleWritesTheChosenGoBoxOrAllOfThePlateAndSaysWhatHappened() throws Exception {
		// XX999 is stored locally, but the test expects the server to refuse it when its GO-Boxes
		// load.
		open("W123AB|AT;GU456CD|AT;XX999|AT");
		data.checkBox().uncheck();
		await("GO-Boxes", () -> combo(1).target().getItemCount() > 0);
		combo(1).selectItem("0240000001");
		assertThat(single()).isEqualTo("Der ELN wurde heruntergeladen.");
		// Five lines that start with the header and end with the sum leave three transaction
		// lines.
		assertThat(Files.readAllLines(eln("W123AB", "0240000001", "txt").toPath())).hasSize(5)
				.startsWith("Datum;Uhrzeit;Kennzeichen;GO-Box;Abschnitt;Betrag EUR").endsWith("Summe;;;;;55.35");

		combo(0).selectItem("GU456CD");
		// Changing the plate reloads the GO-Boxes; 0240000003 comes selected but has no
		// transaction in the default period.
		combo(1).requireSelection("0240000003");
		assertThat(single()).isEqualTo("F\u00fcr die Auswahl wurde kein ELN gefunden!");

		combo(0).selectItem("XX999");
		assertThat(ok(robot)).isEqualTo("Fehler bei der Serverkommunikation  Das Kennzeichen ist ung\u00fcltig!");

		// With the checkbox checked again, one press writes a file for every GO-Box of the plate;
		// ISO-8859-1 is used only to read the %PDF header.
		data.checkBox().check();
		combo(0).selectItem("W123AB");
		combo(3).selectItem("Portable Document Format (PDF)");
		assertThat(single()).isEqualTo("Der ELN wurde heruntergeladen.");
		for (String obu : new String[] {"0240000001", "0240000002"}) {
			assertThat(new String(Files.readAllBytes(eln("W123AB", obu, "pdf").toPath()), "ISO-8859-1")).startsWith("%PDF");
		}
	}

	@Test
	public void allVehiclesWritesOneFilePerPlateAndGoBox() throws Exception {
		open("W123AB|AT;GU456CD|AT;\u039b\u042a1234|AT");
		data.button(withText("Alle Fahrzeuge")).click();
		// GU456CD gives no file; waiting also for the progress window to close makes the next step
		// start after the run has ended.
		await("downloads", () -> folder.list().length == 3 && !robot.finder().findAll(w -> w instanceof ELIProgress && w.isShowing()).iterator().hasNext());
		assertThat(folder.list()).containsExactlyInAnyOrder(eln("W123AB", "0240000001", "txt").getName(),
				eln("W123AB", "0240000002", "txt").getName(), eln("\u039b\u042a1234", "0240000004", "txt").getName());
		// Restarting in finally keeps the server up for later tests even when the assertion fails.
		stopWebservice();
		try {
			data.button(withText("Alle Fahrzeuge")).click();
			assertThat(ok(robot)).startsWith("Fehler bei der Serverkommunikation");
		} finally {
			restartWebservice();
		}
		assertThat(single()).isEqualTo("Der ELN wurde heruntergeladen.");
		// The server's transactions lie a few days before today, so this old period gives no file
		// for any plate.
		field(robot, data, 0).setText("01.01.2020 00:00");
		field(robot, data, 1).setText("01.01.2020 23:59");
		data.button(withText("Alle Fahrzeuge")).click();
		assertThat(ok(robot)).isEqualTo("F\u00fcr die Auswahl wurde kein ELN gefunden!");
	}
}
