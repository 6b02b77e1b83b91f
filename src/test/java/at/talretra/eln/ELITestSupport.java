package at.talretra.eln;

import at.talretra.eln.resources.ELIUser;
import at.talretra.eln.stub.ELIWebserviceStandIn;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Shared set-up: the stand-in web service on a free local port, and the config file pointing the
 * client at it, written before ELIDataStore is first loaded. APPDATA is set by the build.
 */
public final class ELITestSupport {

	public static final File ELI_DIRECT = new File(System.getenv("APPDATA"), "eli.direct");
	public static final File USERDATA = new File(ELI_DIRECT, "userdata");
	public static final File CONFIG = new File(ELI_DIRECT, "config/eli.client.config.properties");

	private static SimpleAxisServer server;
	private static int port;

	public static synchronized void startWebservice() throws Exception {
		if (server != null) {
			return;
		}
		deleteTree(ELI_DIRECT);
		server = ELIWebserviceStandIn.start(0, "stubs/eli-standin.properties");
		port = server.getServerSocket().getLocalPort();
		CONFIG.getParentFile().mkdirs();
		Properties config = new Properties();
		config.setProperty("webservice.address", "http://127.0.0.1:" + port + "/axis/services/ELI_Webservice");
		OutputStream out = new FileOutputStream(CONFIG);
		config.store(out, null);
		out.close();
	}

	public static synchronized void stopWebservice() {
		server.stop();
	}

	public static synchronized void restartWebservice() throws Exception {
		server = ELIWebserviceStandIn.start(port, "stubs/eli-standin.properties");
	}

	/** Waits until a download or lookup that runs beside a modal progress dialog is done. */
	public static void await(String what, java.util.function.BooleanSupplier done) {
		org.assertj.swing.timing.Pause.pause(new org.assertj.swing.timing.Condition(what) {
			public boolean test() {
				return GuiActionRunner.execute(() -> done.getAsBoolean());
			}
		}, 10000);
	}

	public static void clearUsers() {
		deleteTree(USERDATA);
		USERDATA.mkdirs();
	}

	/** Saves a user the way the user dialog does; kfz as "plate|CODE;plate|CODE". */
	public static void saveUser(String id, String password, String format, File dir, String kfz) throws Exception {
		ELIUser user = new ELIUser();
		user.setUserID(id);
		user.setPassword(password);
		user.setFormat(format);
		user.setDirectory(dir.getPath());
		user.setKfzData(kfz);
		user.saveToFile();
	}

	public static File newFolder(String name) {
		File dir = new File("target/eln-" + name + "-" + System.nanoTime());
		dir.mkdirs();
		return dir;
	}

	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	public static <T extends JDialog> DialogFixture dialog(Robot robot, Class<T> type) {
		return WindowFinder.findDialog(type).withTimeout(10000).using(robot);
	}

	/** The index-th component of a type in a dialog, counted top to bottom. */
	public static <T extends Component> T nth(Robot robot, DialogFixture dialog, Class<T> type, int index) {
		List<T> found = new ArrayList<>(robot.finder().findAll(dialog.target(), new GenericTypeMatcher<T>(type, true) {
			protected boolean isMatching(T c) {
				return true;
			}
		}));
		found.sort(Comparator.comparingInt((Component c) -> GuiActionRunner.execute(() -> c.getLocationOnScreen().y)));
		return found.get(index);
	}

	public static JTextComponentFixture field(Robot robot, DialogFixture dialog, int index) {
		return new JTextComponentFixture(robot, nth(robot, dialog, JTextField.class, index));
	}

	/** The help button: the one with an icon and no text. */
	public static GenericTypeMatcher<JButton> helpButton() {
		return new GenericTypeMatcher<JButton>(JButton.class) {
			protected boolean isMatching(JButton b) {
				return b.getIcon() != null;
			}
		};
	}

	/** Reads the message box, presses its OK and gives back its text. */
	public static String answer(Robot robot, String button) {
		DialogFixture box = dialog(robot, at.talretra.eln.ui.ELIMessageBox.class);
		String text = box.label().text();
		box.button(org.assertj.swing.core.matcher.JButtonMatcher.withText(button)).click();
		return text;
	}

	public static String ok(Robot robot) {
		return answer(robot, "OK");
	}
}
