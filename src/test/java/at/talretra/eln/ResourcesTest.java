/*
 * Checks resource files and static helpers of ELIDataStore without opening a dialog: that the six
 * message bundles hold every client key of ELIRes with text, that country names and codes map both
 * ways, that plain and Cyrillic letters convert back and forth, and that the user list holds only
 * the base names of user files.
 */
package at.talretra.eln;

import static org.assertj.core.api.Assertions.assertThat;

import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIRes;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** The resources and mappings the dialogs rest on. */
public class ResourcesTest {

	@BeforeClass
	public static void startWebservice() throws Exception {
		ELITestSupport.startWebservice();
	}

	/**
	 * Reads from the classpath root; a missing resource gives a null stream, which makes load
	 * throw.
	 */
	private static Properties load(String name) throws Exception {
		Properties p = new Properties();
		InputStream in = ClassLoader.getSystemResourceAsStream(name);
		p.load(in);
		in.close();
		return p;
	}

	@Test
	public void everyBundleHoldsEveryKeyThatELIResNames() throws Exception {
		List<String> keys = new ArrayList<>();
		for (Field f : ELIRes.class.getFields()) {
			// Only public String constants starting with eli.client. count as keys; the fixed
			// count of 103 fails here when a key is added or dropped until this number follows.
			if (f.get(null) instanceof String && ((String) f.get(null)).startsWith("eli.client.")) {
				keys.add((String) f.get(null));
			}
		}
		assertThat(keys).hasSize(103);
		for (String language : new String[] {"de", "en", "it", "hr", "cs", "hu"}) {
			Properties bundle = load("eli.client.msg." + language + ".properties");
			assertThat(bundle.keySet()).as(language).containsAll(keys);
			for (String key : keys) {
				assertThat(bundle.getProperty(key).trim()).as(language + " " + key).isNotEmpty();
			}
		}
	}

	@Test
	public void countryNamesMapBackToTheirCodes() throws Exception {
		Properties countries = load("eli.client.countries.properties");
		// As many distinct values as keys means no two codes share a long name, so each name maps
		// back to one code.
		assertThat(new HashSet<>(countries.values())).hasSameSizeAs(countries.keySet());
		for (String code : new String[] {"AT", "AM", "AZ", "BA", "BG", "BY", "GE", "HR", "MK", "RU", "UA", "YU", "CZ"}) {
			assertThat(ELIDataStore.getCountryShortName(ELIDataStore.getCountryLongName(code))).isEqualTo(code);
		}
		assertThat(ELIDataStore.isCyrillic(ELIDataStore.getCountryLongName("BG"))).isTrue();
		assertThat(ELIDataStore.isCyrillic(ELIDataStore.getCountryLongName("AT"))).isFalse();
	}

	@Test
	public void lowerCaseLettersTurnCyrillicAndBack() {
		String plain = "abcdefghijklmnopqrstuvwxyz-W 12";
		String cyrillic = ELIDataStore.plainToCyr(plain);
		// Only the lower-case letters change; hyphen, capital W, space and digits pass through,
		// and the round trip must restore the input.
		assertThat(cyrillic).endsWith("-W 12").doesNotContainPattern("[a-z]");
		assertThat(ELIDataStore.plainToCyr("ab1")).isEqualTo("\u039b\u042a1");
		assertThat(ELIDataStore.cyrToPlain(cyrillic)).isEqualTo(plain);
	}

	@Test
	public void userListHoldsTheBaseNamesOfTheUserFiles() throws Exception {
		ELITestSupport.clearUsers();
		ELITestSupport.saveUser("gustav", "pw", "CSV", new File("target"), "");
		// A file that is not a user file must not show up in the list.
		new File(ELITestSupport.USERDATA, "notes.txt").createNewFile();
		assertThat(ELIDataStore.getUserList()).containsExactly("gustav");
		ELIDataStore.deleteUser("gustav");
		assertThat(ELIDataStore.getUserList()).isEmpty();
	}
}
