/*
 * Tests the vehicle table of the user dialog, opened fresh for a new user before each test through
 * Neu... in the start dialog. Each vehicle goes through the vehicle dialog, whose plate field
 * reshapes what is typed; the tests cover its empty and duplicate checks, editing and deleting
 * rows, the Cyrillic keyboard for a Bulgarian plate and how the user file keeps it, and replacing
 * the table with the plates the server lists for an account.
 */
package at.talretra.eln;

import static at.talretra.eln.ELITestSupport.*;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIUser;
import at.talretra.eln.ui.ELIClient;
import at.talretra.eln.ui.ELICyrillic;
import at.talretra.eln.ui.ELIKfz;
import at.talretra.eln.ui.ELIUserData;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.DialogFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The vehicle table of the user dialog: vehicle dialog, Cyrillic keyboard, import from the server. */
public class UserDataDialogTest {

	private Robot robot;
	private DialogFixture user;

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	@Before
	public void openNewUser() {
		clearUsers();
		robot = BasicRobot.robotWithNewAwtHierarchy();
		ELIClient.main(new String[0]);
		dialog(robot, ELIClient.class).button(withText("Neu...")).click();
		user = dialog(robot, ELIUserData.class);
	}

	@After
	public void cleanUp() {
		robot.cleanUp();
	}

	/**
	 * Leaves OK to the caller so it can pick a country first.
	 */
	private DialogFixture newVehicle(String plate) {
		user.button(withText("Neu...")).click();
		DialogFixture kfz = dialog(robot, ELIKfz.class);
		kfz.textBox().enterText(plate);
		return kfz;
	}

	@Test
	public void vehiclesAreAddedEditedAndDeletedWithTheirRules() {
		// Edit with no row selected only warns.
		user.button(withText("Bearbeiten...")).click();
		assertThat(ok(robot)).isEqualTo("Bitte w\u00e4hlen Sie ein Kennzeichen aus!");
		DialogFixture kfz = newVehicle("g-5678xyz99");
		// Typed input is upper-cased and cut to ten characters: g-5678xyz99 has eleven and becomes
		// G-5678XYZ9.
		kfz.textBox().requireText("G-5678XYZ9");
		kfz.button(withText("OK")).click();
		newVehicle("").button(withText("OK")).click();
		assertThat(ok(robot)).isEqualTo("Kennzeichen darf nicht leer sein!");
		// The vehicle dialog stays open after the empty-plate message and takes the retry; lower
		// case still counts as a duplicate of the stored upper-case plate.
		dialog(robot, ELIKfz.class).textBox().enterText("g-5678xyz9");
		dialog(robot, ELIKfz.class).button(withText("OK")).click();
		assertThat(ok(robot)).isEqualTo("Dieses Kennzeichen ist bereits vorhanden!");
		kfz = newVehicle("m 1");
		// Austria is the default, as the first row shows; for a German plate the Cyrillic keyboard
		// is disabled.
		kfz.comboBox().selectItem("DE - Deutschland");
		kfz.button(withText("Kyrillisch...")).requireDisabled();
		kfz.button(withText("OK")).click();
		assertThat(user.table().contents()).isEqualTo(new String[][] {
				{"G-5678XYZ9", "\u00d6sterreich"}, {"M 1", "Deutschland"}});

		user.table().selectRows(1);
		user.button(withText("Bearbeiten...")).click();
		kfz = dialog(robot, ELIKfz.class);
		// Edit reopens the vehicle dialog with the row's country preselected.
		kfz.comboBox().requireSelection("DE - Deutschland");
		kfz.textBox().setText("M 2");
		kfz.button(withText("OK")).click();
		assertThat(user.table().valueAt(org.assertj.swing.data.TableCell.row(1).column(0))).isEqualTo("M 2");

		user.table().selectRows(0);
		user.button(withText("L\u00f6schen")).click();
		// Abbrechen in the confirmation keeps both rows.
		answer(robot, "Abbrechen");
		assertThat(user.table().rowCount()).isEqualTo(2);
		user.button(withText("L\u00f6schen")).click();
		answer(robot, "OK");
		assertThat(user.table().contents()).isEqualTo(new String[][] {{"M 2", "Deutschland"}});
	}

	@Test
	public void cyrillicKeyboardPutsItsLettersIntoThePlateAndTheUserFileKeepsThem() throws Exception {
		DialogFixture kfz = newVehicle("12");
		// Bulgaria enables the Cyrillic keyboard but disables the old-plate option.
		kfz.comboBox().selectItem("BG - Bulgarien");
		kfz.radioButton(new org.assertj.swing.core.GenericTypeMatcher<javax.swing.JRadioButton>(javax.swing.JRadioButton.class) {
			protected boolean isMatching(javax.swing.JRadioButton b) {
				return "altes Kennzeichen".equals(b.getText());
			}
		}).requireDisabled();
		kfz.button(withText("Kyrillisch...")).click();
		DialogFixture cyr = dialog(robot, ELICyrillic.class);
		// The keyboard starts with the plate typed so far; an empty plate must be refused on OK.
		cyr.textBox().requireText("12");
		cyr.textBox().setText("");
		cyr.button(withText("OK")).click();
		assertThat(ok(robot)).isEqualTo("Kennzeichen darf nicht leer sein!");
		cyr.button(withText("\u0416")).click();
		cyr.button(withText("\u042f")).click();
		cyr.textBox().requireText("\u0416\u042f");
		// OK copies the keyboard's letters back into the plate field.
		cyr.button(withText("OK")).click();
		kfz.textBox().requireText("\u0416\u042f");
		kfz.button(withText("OK")).click();
		// Fields 0 to 2 are user ID, password and output folder; the saved file keeps the vehicle
		// as plate|country long name.
		field(robot, user, 0).setText("fedor");
		field(robot, user, 1).setText("pw");
		field(robot, user, 2).setText("target");
		user.button(withText("OK")).click();
		ELIUser loaded = ELIUser.fromFile("fedor");
		assertThat(loaded.getKfzDataAsString()).isEqualTo("\u0416\u042f|Bulgarien");
	}

	@Test
	public void importReplacesTheTableWithTheServersPlates() {
		newVehicle("OLD1").button(withText("OK")).click();
		// The first import uses a wrong password, so the server refuses and the table must keep
		// its row.
		field(robot, user, 0).setText("fleet1");
		field(robot, user, 1).setText("wrong");
		user.button(withText("Importieren")).click();
		// Import asks for confirmation first; OK lets it go on.
		answer(robot, "OK");
		assertThat(ok(robot)).isEqualTo("Fehler bei der Serverkommunikation  Benutzerkennung oder Passwort falsch!");
		assertThat(user.table().rowCount()).isEqualTo(1);
		field(robot, user, 1).setText("secret1");
		user.button(withText("Importieren")).click();
		answer(robot, "OK");
		// The imported rows replace the old row and carry the long name of each plate's country.
		String austria = ELIDataStore.getCountryLongName("AT");
		assertThat(user.table().contents()).isEqualTo(new String[][] {
				{"W123AB", austria}, {"GU456CD", austria}, {"\u039b\u042a1234", austria}});
	}
}
