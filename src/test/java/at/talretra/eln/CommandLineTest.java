package at.talretra.eln;

import static at.talretra.eln.ELITestSupport.*;
import static org.assertj.core.api.Assertions.assertThat;

import at.talretra.eln.ui.ELIClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.assertj.swing.security.ExitException;
import org.assertj.swing.security.NoExitSecurityManagerInstaller;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** ELIClient with arguments: the command-line fetcher and its exit code. */
public class CommandLineTest {

	private String output;
	private String period;

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	@Before
	public void saveUser() throws Exception {
		clearUsers();
		// fleet1 has three plates, and the third is written with non-Latin letters and is expected
		// in file names as ab1234.
		ELITestSupport.saveUser("fleet1", "secret1", "CSV", new File("target"), "W123AB|AT;GU456CD|AT;\u039b\u042a1234|AT");
		Calendar day = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String today = df.format(day.getTime());
		day.add(Calendar.DATE, -1);
		// With no -v or -b the fetcher covers yesterday to today, so file names end with yesterday
		// and today as yyyyMMdd separated by a space, which is what period holds.
		period = df.format(day.getTime()) + " " + today;
	}

	/**
	 * The exit status reaches the hook and the ExitException stops main. If main returns without
	 * exiting, run reports -1. Output is decoded as UTF-8 because the messages contain umlauts.
	 */
	private int run(String... args) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		int[] status = {-1};
		NoExitSecurityManagerInstaller installer = NoExitSecurityManagerInstaller.installNoExitSecurityManager(s -> status[0] = s);
		try {
			ELIClient.main(args);
		} catch (ExitException e) {
			// the status went to the hook
		} finally {
			installer.uninstall();
			System.setOut(stdout);
		}
		output = out.toString("UTF-8");
		return status[0];
	}

	@Test
	public void allElnsOfAUserGoIntoOneFilePerPlateAndGoBox() throws Exception {
		File dir = newFolder("cli-all");
		assertThat(run("-ufleet1", "-d" + dir, "-fCSV")).isEqualTo(0);
		assertThat(dir.list()).containsExactlyInAnyOrder("ELN W123AB 0240000001 " + period + ".txt",
				"ELN W123AB 0240000002 " + period + ".txt", "ELN ab1234 0240000004 " + period + ".txt");
		// GU456CD's GO-Box has no data, so it gets a message but no file, and CSV output is
		// expected with a .txt extension.
		assertThat(output).contains("GU456CD / 0240000003 keine Daten.").contains("W123AB / 0240000001 ELN gespeichert.");
		ELITestSupport.saveUser("fleet2", "secret2", "CSV", new File("target"), "S100XY|AT;L789EF|AT");
		File second = newFolder("cli-nobox");
		// S100XY has no GO-Box, so only L789EF's file appears and the run still exits with 0.
		assertThat(run("-ufleet2", "-d" + second, "-fCSV")).isEqualTo(0);
		assertThat(second.list()).containsExactly("ELN L789EF 0240000005 " + period + ".txt");
		File english = newFolder("cli-en");
		// -sen switches the CSV to English headers, and the total row adds the two trips: 31.10
		// plus 9.75 gives 40.85.
		assertThat(run("-ufleet1", "-d" + english, "-fCSV", "-sen")).isEqualTo(0);
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		long now = System.currentTimeMillis();
		assertThat(Files.readAllLines(new File(english, "ELN W123AB 0240000002 " + period + ".txt").toPath()))
				.containsExactly("Date;Time;Licence plate;GO-Box;Road section;Amount EUR",
						day.format(now - 86400000L) + ";11:30;W123AB;0240000002;A2 Wien - Graz;31.10",
						day.format(now) + ";05:45;W123AB;0240000002;A9 Graz - Spielfeld;9.75",
						"Total;;;;;40.85");
	}

	@Test
	public void oneElnNeedsTheGoBoxOfThePlate() throws Exception {
		File dir = newFolder("cli-one");
		assertThat(run("-ufleet1", "-kW123AB", "-g0240000002", "-d" + dir, "-fPDF_STRECKE")).isEqualTo(0);
		assertThat(dir.list()).containsExactly("ELN W123AB 0240000002 " + period + ".pdf");
		// 0240000005 is L789EF's GO-Box, so the plate check fails before any download: the run
		// exits with 1 and the folder still holds only the first file.
		assertThat(run("-ufleet1", "-kW123AB", "-g0240000005", "-d" + dir)).isEqualTo(1);
		assertThat(output).contains("Ung\u00fcltige Daten!");
		assertThat(dir.list()).hasSize(1);
	}

	@Test
	public void argumentErrorsSayWhatIsWrongAndExitWithOne() throws Exception {
		// Each row holds the expected message first and the arguments after it. trim drops the
		// line ending that println adds.
		String[][] cases = {
				{"Ung\u00fcltiger Parameter: -x", "-x"},
				{"Ung\u00fcltiger Parameter: fleet1", "fleet1"},
				{"Ung\u00fcltiger Parameter: -ufleet2", "-ufleet1", "-ufleet2"},
				{"Der Parameter -u<Benutzer> fehlt!", "-fCSV"},
				{"Zum Kennzeichen (-k) fehlt die GO-Box (-g)!", "-ufleet1", "-kW123AB"},
				{"Zur GO-Box (-g) fehlt das Kennzeichen (-k)!", "-ufleet1", "-g0240000001"},
				{"Von hat ein ung\u00fcltiges Format!", "-ufleet1", "-v32.01.2020"},
				{"Bis darf nicht in der Zukunft liegen!", "-ufleet1", "-b01.01.2099"},
				{"Bis darf nicht vor Von liegen!", "-ufleet1", "-v02.01.2020", "-b01.01.2020"},
				{"Unbekanntes Format! Erlaubt sind PDF, CSV und PDF_STRECKE.", "-ufleet1", "-fpdf"},
				{"Unbekannte Sprache! Erlaubt sind de und en.", "-ufleet1", "-sfr"},
				{"Der Benutzer wurde nicht gefunden!", "-unobody"}};
		for (String[] c : cases) {
			String[] args = java.util.Arrays.copyOfRange(c, 1, c.length);
			assertThat(run(args)).as(String.join(" ", args)).isEqualTo(1);
			assertThat(output.trim()).as(String.join(" ", args)).isEqualTo(c[0]);
		}
	}
}
