/*
 * Holds one user's stored settings together with the selections for the current run (plate,
 * nation, OBU, directory, format, language, date range). fromFile reads an encrypted properties
 * file for the given ID from the APPDATA user data folder and fills the fields through the
 * setters. saveToFile writes the same five entries back through the same Crypt setup, so the two
 * methods must stay in step on key, path and stream parameters. Vehicle entries are kept in
 * kfzData as two-element arrays parsed from, and written back to, a "plate|country;..." string.
 */
package at.talretra.eln.resources;

import at.talretra.eln.crypt.Crypt;
import at.talretra.eln.crypt.CryptInputStream;
import at.talretra.eln.crypt.CryptOutputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class ELIUser {
	private String userID = null;

	private String password = null;

	private String format = null;

	private String directory = null;

	/**
	 * Each element is an Object[2]: index 0 the plate, index 1 the country part. The list stays
	 * null until one of the setKfzData overloads runs.
	 */
	private List kfzData = null;

	/**
	 * Static, so it is shared by all instances; setUserID overwrites it each time a user ID is
	 * set.
	 */
	private static String lastUserID = null;

	private String aktLpn = null;

	private String aktNat = null;

	private String aktOBU = null;

	private String aktDir = null;

	private String aktFormat = null;

	private String aktLang = null;

	private Calendar aktFrom = null;

	private Calendar aktTo = null;
	
	/**
	 * Keys are built as lpn + "|" + nat, for example "W123|AT". The map is not written by
	 * saveToFile.
	 */
	private HashMap obuMap = new HashMap();

	private static final String cryptKey = "cade0050372700f1a616671687e23627970747f6e237075636e2355636275647b4569735075636b574b0662e0316d4200020c4009016c676f627964786d6470021c4a6166716f2c616e676f235472796e676b3b50030b65697470020b524870747006044543556465657270020b524ca3f718f6080450e200000870700000081cde04ace73c11fe04fc77f7931b052753ecdc2ab913d687a";

	public static ELIUser fromFile(String ID) throws Exception {
		Properties userSettings = new Properties();
			if (ELIDataStore.getPrintDebug())
				System.out.println(ID + ".properties");

			Crypt cr = new Crypt(cryptKey);
			FileInputStream fis = new FileInputStream(System.getenv("APPDATA") + "/eli.direct/userdata/" + ID
					+ ".properties");
			// The mode and the 10 passed here mirror the CryptOutputStream arguments in
			// saveToFile.
			CryptInputStream cis = new CryptInputStream(fis, cr, CryptInputStream.DECRYPT, 10);
			
			userSettings.load(cis);
			cis.close();

		ELIUser ret = new ELIUser();
		// setUserID also records the ID as lastUserID.
		ret.setUserID(userSettings.getProperty(ELIRes.ID_DATA_USER_ID));
		ret.setPassword(userSettings.getProperty(ELIRes.ID_DATA_USER_PWD));
		ret.setFormat(userSettings.getProperty(ELIRes.ID_DATA_USER_FORMAT));
		ret.setDirectory(userSettings.getProperty(ELIRes.ID_DATA_USER_DIR));
		ret.setKfzData(userSettings.getProperty(ELIRes.ID_DATA_USER_KFZ));

		if (ELIDataStore.getPrintDebug())
			System.out.println("userdata loaded");
		return ret;
	}

	public void saveToFile() throws Exception {
		Properties userSettings = new Properties();
		userSettings.put(ELIRes.ID_DATA_USER_ID, getUserID());
		userSettings.put(ELIRes.ID_DATA_USER_PWD, getPassword());
		userSettings.put(ELIRes.ID_DATA_USER_FORMAT, getFormat());
		userSettings.put(ELIRes.ID_DATA_USER_DIR, getDirectory());
		userSettings.put(ELIRes.ID_DATA_USER_KFZ, getKfzDataAsString());

		Crypt cr = new Crypt(cryptKey);
		// The file name comes from getUserID, matching the ID that fromFile later opens.
		FileOutputStream fos = new FileOutputStream(System.getenv("APPDATA") + "/eli.direct/userdata/" + getUserID()
				+ ".properties");
		CryptOutputStream cos = new CryptOutputStream(fos, cr, CryptOutputStream.ENCRYPT, 10);
		userSettings.store(cos, "userdata");
		// The stream is flushed before it is closed.
		cos.flush();
		cos.close();
	}

	/**
	 * Returns only the plate of each entry. kfzData must have been set, otherwise iterating it
	 * fails.
	 */
	public List getKfzDataForDisplay() {
		List ret = new ArrayList();

		Iterator i = kfzData.iterator();
		while (i.hasNext()) {
			Object[] ar = (Object[]) i.next();
			ret.add(ar[0]);
		}

		return ret;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFormat() {
		return format;
	}

	public List getKfzData() {
		return kfzData;
	}

	/**
	 * Produces the form that setKfzData(String) parses. For example, entries {"W1","A"} and
	 * {"G2","D"} give "W1|A;G2|D". A null or empty list gives "".
	 */
	public String getKfzDataAsString() {
		StringBuffer sb = new StringBuffer();

		if (kfzData != null) {
			Iterator i = kfzData.iterator();
			while (i.hasNext()) {
				Object[] ar = (Object[]) i.next();
				sb.append(ar[0]);
				sb.append("|");
				sb.append(ar[1]);
				if (i.hasNext())
					sb.append(";");
			}
		}

		return sb.toString();
	}

	public String getPassword() {
		return password;
	}

	public String getUserID() {
		return userID;
	}

	public void setDirectory(String value) {
		directory = value;
	}

	public void setFormat(String value) {
		format = value;
	}

	/**
	 * Replaces the whole list. For example, "W1|AT;G2|DE" yields two entries, and each country
	 * part is passed through getCountryLongName. Every token must contain '|', because with
	 * indexOf returning -1, substring(0, -1) throws.
	 */
	public void setKfzData(String data) {
		kfzData = new ArrayList();
		StringTokenizer st = new StringTokenizer(data, ";");
		while (st.hasMoreTokens()) {
			String akt = st.nextToken();
			kfzData.add(new Object[] {
					akt.substring(0, akt.indexOf('|')),
					ELIDataStore.getCountryLongName(akt.substring(akt.indexOf('|') + 1)) });
		}
	}

	public void setKfzData(List list) {
		kfzData = list;
	}

	public void setPassword(String value) {
		password = value;
	}

	public void setUserID(String value) {
		userID = value;
		setLastUserID(userID);
	}

	public static String getLastUserID() {
		return lastUserID;
	}

	public static void setLastUserID(String value) {
		lastUserID = value;
	}

	public String getAktLpn() {
		return aktLpn;
	}

	public String getAktNat() {
		return aktNat;
	}

	public void setAktLpn(String value) {
		aktLpn = value;
	}

	public void setAktNat(String value) {
		aktNat = value;
	}

	/**
	 * Returns null when nothing has been stored for that plate and nation pair.
	 */
	public List getOBUsForLpnNat(String lpn, String nat) {
		return (List) obuMap.get(lpn + "|" + nat);
	}

	public void setOBUsForLpnNat(String lpn, String nat, List obu) {
		obuMap.put(lpn + "|" + nat, obu);
	}

	public String getAktDir() {
		return aktDir;
	}

	public String getAktFormat() {
		return aktFormat;
	}

	/**
	 * Two display formats collapse to the format used for the output file. Any other value,
	 * including null, is returned unchanged.
	 */
	public String getAktFormatForFile() {
		if (ELIRes.FORMAT_PDF_STRECKE.equals(aktFormat))
			return ELIRes.FORMAT_PDF;

		if (ELIRes.FORMAT_CSV.equals(aktFormat))
			return ELIRes.FORMAT_DUMMY_TXT;

		return aktFormat;
	}

	public Calendar getAktFrom() {
		return aktFrom;
	}

	public String getAktLang() {
		return aktLang;
	}

	public String getAktOBU() {
		return aktOBU;
	}

	public Calendar getAktTo() {
		return aktTo;
	}

	public void setAktDir(String value) {
		aktDir = value;
	}

	public void setAktFormat(String value) {
		aktFormat = value;
	}

	public void setAktFrom(Calendar calendar) {
		aktFrom = calendar;
	}

	public void setAktLang(String value) {
		aktLang = value;
	}

	public void setAktOBU(String value) {
		aktOBU = value;
	}

	public void setAktTo(Calendar calendar) {
		aktTo = calendar;
	}
}
