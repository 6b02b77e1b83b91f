/*
 * Holds the client's process-wide state in static fields and sets it up in a static initializer
 * that runs the first time the class is used. The initializer loads the six message bundles and
 * the country list from the classpath, creates or reads the config file under APPDATA, applies any
 * stored proxy to the JVM properties and builds the letter and language lookup tables. The static
 * methods then read those tables, save proxy changes, resolve texts for the current language, list
 * and delete stored user files and convert licence-plate text between plain letters and the mapped
 * characters. All of this state is static and shared by every caller.
 */
package at.talretra.eln.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class ELIDataStore
{
    /**
     * Maps each language code to the Properties bundle loaded for it; getText picks the bundle
     * through the current language code.
     */
    private static Properties localSettings=null;

    // user-environment variables

    private static Properties settings=null;
    /**
     * Short country codes as keys and long country names as values; getCountryShortName does the
     * reverse lookup by scanning these entries.
     */
    private static Properties countries=null;
    /**
     * Current language code. getText and getLanguage resolve through it, and setLanguage can set
     * it to null when given an unknown long name.
     */
    private static String language="de";

    // User data storage
    private static ELIUser user=null;

    /**
     * Country and plate number passed between dialogs through the setters and getters below;
     * nothing here checks their values.
     */
    private static String editNat=null;
    private static String editLpn=null;
    /**
     * Temporary user name, password and plate list, kept only in memory until a setter replaces
     * them.
     */
    private static String tmpUser=null;
    private static String tmpPwd=null;
    private static List tmpLpnList=null;
    /**
     * Starts at 0 and changes only through setByteCount.
     */
    private static int byteCount=0;
    private static String errorText=null;

    // Countries with cyrillic licence plates

    private static String[] arCyr={"AM","AZ","BA","BG","BY","GE","HR","MK","RU","UA","YU","CZ"};

    /**
     * Keys are one-letter lowercase Strings and values are Characters, so plainToCyr must look up
     * each char by its String form.
     */
    public static final Map plain2cyr=new HashMap();
    /**
     * Inverse of plain2cyr keyed by Character, so cyrToPlain can look up each boxed input char
     * directly; the static block fills it.
     */
    public static final Map cyr2plain=new HashMap();
    /**
     * Long language name to code, for example "English" to "en"; short2language holds the reverse
     * direction.
     */
    public static final Map language2short=new HashMap();
    public static final Map short2language=new HashMap();

    static {
        // Created before the try so that every load below writes into an existing object.
        localSettings=new Properties();
        settings=new Properties();
        countries=new Properties();
        try {
            Properties akt=new Properties();
            // Each bundle is stored under its language code. A missing resource makes
            // getSystemResourceAsStream return null, load then throws, and the catch below handles
            // it.
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg."+ELIRes.LANGUAGE_GERMAN+".properties"));
            localSettings.put(ELIRes.LANGUAGE_GERMAN,akt);
            akt=new Properties();
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg."+ELIRes.LANGUAGE_ENGLISH+".properties"));
            localSettings.put(ELIRes.LANGUAGE_ENGLISH,akt);
            akt=new Properties();
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg."+ELIRes.LANGUAGE_ITALIAN+".properties"));
            localSettings.put(ELIRes.LANGUAGE_ITALIAN,akt);
            akt=new Properties();
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg."+ELIRes.LANGUAGE_CROATIAN+".properties"));
            localSettings.put(ELIRes.LANGUAGE_CROATIAN,akt);
            akt=new Properties();
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg.cs.properties"));
            localSettings.put(ELIRes.LANGUAGE_CZECH,akt);
            akt=new Properties();
            akt.load(ClassLoader.getSystemResourceAsStream("eli.client.msg."+ELIRes.LANGUAGE_HUNGARIAN+".properties"));
            localSettings.put(ELIRes.LANGUAGE_HUNGARIAN,akt);
            // The config lives under the directory named by the APPDATA environment variable. On
            // first start the code creates the directories and an empty file, then writes an empty
            // Properties store into it, so the load just below finds a readable file.
            File config = new File(System.getenv("APPDATA")+"/eli.direct/config/eli.client.config.properties");
            if(!config.exists()) {
                config.getParentFile().mkdirs();
                config.createNewFile();
                // init props
                java.io.FileOutputStream fos = new java.io.FileOutputStream(System.getenv("APPDATA")+"/eli.direct/config/eli.client.config.properties");
                settings.store(fos,"ELI Direct Config");
                fos.flush();
                fos.close();
            }
            // If the file is still absent, settings stays empty and every getter falls back to its
            // default.
            try {
                settings.load(new java.io.FileInputStream(System.getenv("APPDATA")+"/eli.direct/config/eli.client.config.properties"));
            } catch (java.io.FileNotFoundException fnf) {

            }
            // Created here so getUserList has an existing directory to list.
            File userdata = new File(System.getenv("APPDATA")+"/eli.direct/userdata/");
            if(!userdata.exists()) {
                userdata.mkdirs();
            }
            countries.load(ClassLoader.getSystemResourceAsStream("eli.client.countries.properties"));
        } catch (Exception e) {
            // Any exception in this block, including a missing bundle or country resource, shows
            // the error text in a dialog and stops the JVM with status 0.
            javax.swing.JOptionPane.showMessageDialog(null,"Fehler beim Starten! Config-Files nicht gefunden!\n"+e.toString());
            System.exit(0);
        }

        // The stored proxy is applied only when both host and port are set, and it goes into both
        // the http and https JVM properties.
        if ((settings.getProperty(ELIRes.ID_SETTING_PROXY_NAME)!=null)&&(settings.getProperty(ELIRes.ID_SETTING_PROXY_PORT)!=null)) {
            System.setProperty("http.proxyHost",settings.getProperty(ELIRes.ID_SETTING_PROXY_NAME));
            System.setProperty("http.proxyPort",settings.getProperty(ELIRes.ID_SETTING_PROXY_PORT));
            System.setProperty("https.proxyHost",settings.getProperty(ELIRes.ID_SETTING_PROXY_NAME));
            System.setProperty("https.proxyPort",settings.getProperty(ELIRes.ID_SETTING_PROXY_PORT));
        }

	// A relative path, so the trust store is resolved against the working directory of the
	// process.
	System.setProperty("javax.net.ssl.trustStore","lib/epp-ca.keystore");

        // Fill mapping tables

        plain2cyr.put("c",new Character((char)268)); // Upper case C with caron
        plain2cyr.put("s",new Character((char)352)); // Upper case S with caron
        plain2cyr.put("z",new Character((char)381)); // Upper case Z with caron
        plain2cyr.put("v",new Character((char)1041)); // Upper case Be
        plain2cyr.put("g",new Character((char)1043)); // Upper case Ge
        plain2cyr.put("d",new Character((char)1044)); // Upper case De
        plain2cyr.put("x",new Character((char)1046)); // Upper case Zhe
        plain2cyr.put("k",new Character((char)1047)); // Upper case Ze
        plain2cyr.put("n",new Character((char)1048)); // Upper case I
        plain2cyr.put("j",new Character((char)1049)); // Upper case Short I
        plain2cyr.put("l",new Character((char)1051)); // Upper case El
        plain2cyr.put("p",new Character((char)1055)); // Upper case Pe
        plain2cyr.put("o",new Character((char)1060)); // Upper case Ef
        plain2cyr.put("u",new Character((char)1062)); // Upper case Tse
        plain2cyr.put("i",new Character((char)1063)); // Upper case Che
        plain2cyr.put("w",new Character((char)1064)); // Upper case Sha
        plain2cyr.put("m",new Character((char)1065)); // Upper case Shcha
        plain2cyr.put("b",new Character((char)1066)); // Upper case Hard Sign
        plain2cyr.put("q",new Character((char)1067)); // Upper case Yeru
        plain2cyr.put("h",new Character((char)1068)); // Upper case Soft Sign
        plain2cyr.put("f",new Character((char)1069)); // Upper case E
        plain2cyr.put("t",new Character((char)1070)); // Upper case Yu
        plain2cyr.put("r",new Character((char)1071)); // Upper case Ya
        plain2cyr.put("a",new Character((char)923)); // Greek upper case Lambda

        plain2cyr.put("e",new Character((char)1025)); // Upper case Yo
        plain2cyr.put("y",new Character((char)1059)); // Upper case U

        // Every value in plain2cyr is distinct, so the inverse gets one entry per letter and
        // converting back restores the original letter.
        Iterator it=plain2cyr.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry=(Map.Entry)it.next();
            cyr2plain.put(entry.getValue(),entry.getKey());
        }

        language2short.put(ELIRes.LANGUAGE_CROATIAN_LONG,ELIRes.LANGUAGE_CROATIAN);
        language2short.put(ELIRes.LANGUAGE_ENGLISH_LONG,ELIRes.LANGUAGE_ENGLISH);
        language2short.put(ELIRes.LANGUAGE_GERMAN_LONG,ELIRes.LANGUAGE_GERMAN);
        language2short.put(ELIRes.LANGUAGE_ITALIAN_LONG,ELIRes.LANGUAGE_ITALIAN);
        language2short.put(ELIRes.LANGUAGE_CZECH_LONG,ELIRes.LANGUAGE_CZECH);
        language2short.put(ELIRes.LANGUAGE_HUNGARIAN_LONG,ELIRes.LANGUAGE_HUNGARIAN);
        // Same inversion for languages, giving for example "en" to "English".
        it=language2short.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry=(Map.Entry)it.next();
            short2language.put(entry.getValue(),entry.getKey());
        }
    }

    /**
     * Sets or removes host and port independently and copies each one into the https JVM
     * properties only. It then rewrites the whole config file. Passing null for both clears the
     * proxy. If the write fails, the exception propagates after the in-memory change has already
     * been made.
     */
    public static void updateProxy(String proxyHost, String proxyPort) throws Exception {
        if (proxyHost==null) {
            settings.remove(ELIRes.ID_SETTING_PROXY_NAME);
            System.getProperties().remove("https.proxyHost");
        } else {
            settings.setProperty(ELIRes.ID_SETTING_PROXY_NAME,proxyHost);
            System.setProperty("https.proxyHost",proxyHost);
        }
        if (proxyPort==null) {
            settings.remove(ELIRes.ID_SETTING_PROXY_PORT);
            System.getProperties().remove("https.proxyPort");
        } else {
            settings.setProperty(ELIRes.ID_SETTING_PROXY_PORT,proxyPort);
            System.setProperty("https.proxyPort",proxyPort);
        }
        java.io.FileOutputStream fos = new java.io.FileOutputStream(System.getenv("APPDATA")+"/eli.direct/config/eli.client.config.properties");
        settings.store(fos,"ELI Direct Config");
        fos.flush();
        fos.close();

    }

    /**
     * The config value is used when present; the built-in address applies only when the key is
     * absent.
     */
    public static String getWebServiceName() {
        String name=settings.getProperty(ELIRes.ID_SETTING_WEBSERVICE_ADDRESS);
        if (name==null) {
            name="https://webservice.tollportal.example/services/ELI_Webservice";
        }
        return name;
    }

    /**
     * Reads settings on every call and ignores case, so "TRUE" enables debug output; any other
     * value or a missing key disables it.
     */
    public static boolean getPrintDebug() {
        boolean ret=false;
        String name=settings.getProperty(ELIRes.ID_SETTING_PRINT_DEBUG);
        if ("true".equalsIgnoreCase(name)) {
            ret=true;
        }
        return ret;
    }

    /**
     * Falls back to "Deutsch" when the current code has no long name, including after setLanguage
     * has stored null.
     */
    public static Object getLanguage() {
        Object ret=short2language.get(language);
        if (ret==null)
            ret="Deutsch";
        return ret;
    }

    public static Object getLanguageShort() {
        return language;
    }

    /**
     * Returns null for a name not in language2short; the match is case-sensitive.
     */
    public static String getLanguageShortMapping(Object longLanguage) {
        return (String)language2short.get(longLanguage);
    }

    /**
     * An unknown name sets the language to null. getLanguage then reports "Deutsch", and getText
     * returns the default text because Properties.get(null) throws and that exception is caught.
     */
    public static void setLanguage(Object loc) {
        language=(String)language2short.get(loc);
    }

    public static String getText(String ID) {
        // A missing key yields the empty string here rather than "?".
        return getText(ID,"");
    }

    /**
     * With no bundle for the language, the default text is returned. If the bundle lacks the key,
     * getProperty gives null and the default is used instead, or "?" when the default is null; for
     * example getText(k, null) with an absent k returns "?".
     */
    public static String getText(String ID, String defText) {
        String ret=defText;
        try {
            Properties akt=(Properties)localSettings.get(language);
            if (akt!=null)
                ret=akt.getProperty(ID);
        } catch (Exception e) {
            // Don't process
        }
        if (ret==null) {
            if (defText!=null)
                ret=defText;
            else
                ret="?";
        }
        return ret;
    }

    public static List getUserList() {
        // A user is any file in the userdata directory whose name contains ".properties" after at
        // least one character, cut at the first occurrence. For example "anna.properties" gives
        // "anna", while a file named just ".properties" is skipped.
        File[] dir = (new File(System.getenv("APPDATA")+"/eli.direct/userdata/")).listFiles();
        List users=new ArrayList();
        for (int i=0; i<dir.length; i++) {
            String aktName=dir[i].getName();
            if (aktName.indexOf(".properties")>0)
                users.add(aktName.substring(0,aktName.indexOf(".properties")));
        }
        return users;
    }

    public static ELIUser getELIUser() {
        return user;
    }

    /**
     * Null starts a new empty user; otherwise the user is read from its stored file. If reading
     * fails, the exception propagates and the current user is kept.
     */
    public static void setUser(String user) throws Exception {
        if (user==null)
            ELIDataStore.user=new ELIUser();
        else
            ELIDataStore.user=ELIUser.fromFile(user);
    }

    /**
     * Uses the argument's toString as the file name. A null argument or an absent file is ignored,
     * and the result of delete is not checked.
     */
    public static void deleteUser(Object user) {
        if (user!=null) {
            File f=new File(System.getenv("APPDATA")+"/eli.direct/userdata/"+user+".properties");
            if (f.exists())
                f.delete();
        }
    }

    public static String getEditNat() {
        return editNat;
    }

    public static String getEditLpn() {
        return editLpn;
    }

    public static void setEditNat(String value) {
        editNat=value;
    }

    public static void setEditLpn(String value) {
        editLpn=value;
    }

    /**
     * Direct key lookup; returns null for an unknown code.
     */
    public static String getCountryLongName(String shortName) {
        return (String)countries.get(shortName);
    }

    /**
     * Builds entries made of short code, " - " and long name, so code "AB" with name "Name" gives
     * "AB - Name". The TreeSet sorts them as strings, which orders them by short code. Two codes
     * sharing one long name would both resolve to the same code and collapse into one entry.
     */
    public static Object[] getCountryShortLongNames() {
        TreeSet sorted=new TreeSet();
        Iterator i=countries.entrySet().iterator();
        while (i.hasNext()) {
            String item=(String)((Map.Entry)i.next()).getValue();
            sorted.add(getCountryShortName(item)+" - "+item);
        }
        return sorted.toArray();
    }

    /**
     * Linear scan comparing values; returns the first matching key in hash iteration order, or
     * null when nothing matches.
     */
    public static String getCountryShortName(String longName) {
        Iterator i=countries.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry=(Map.Entry)i.next();
            if (entry.getValue().equals(longName))
                return (String)entry.getKey();
        }
        return null;
    }

    public static String getTmpPwd() {
        return tmpPwd;
    }

    public static String getTmpUser() {
        return tmpUser;
    }

    public static void setTmpPwd(String value) {
        tmpPwd=value;
    }

    public static void setTmpUser(String value) {
        tmpUser=value;
    }

    public static List getTmpLpnList() {
        return tmpLpnList;
    }

    public static void setTmpLpnList(List list) {
        tmpLpnList=list;
    }

    public static int getByteCount() {
        return byteCount;
    }

    public static void setByteCount(int count) {
        byteCount=count;
    }

    public static String getErrorText() {
        return errorText;
    }

    public static void setErrorText(String value) {
        errorText=value;
    }

    /**
     * Takes a long country name, turns it into its short code and checks that code against arCyr.
     * An unknown name gives null, which is not in the list, so the result is false. A non-String
     * argument fails the cast.
     */
    public static boolean isCyrillic(Object country) {
        if (getPrintDebug())
            System.out.println(country+","+getCountryShortName((String)country));
        return Arrays.asList(arCyr).contains(getCountryShortName((String)country));
    }

    /**
     * Only mapped lowercase chars are replaced; all other chars are copied. For example, "ab1" becomes
     * the mapped char for 'a', then the mapped char for 'b', then "1". Because the mapped values
     * are all non-ASCII, ASCII input passes through cyrToPlain unchanged.
     */
    public static String plainToCyr(String plain) {
        String out="";
        for (int i=0; i<plain.length(); i++) {
            Character aktChar=new Character(plain.charAt(i));
            // Uppercase letters and unmapped chars are copied as they are, so "AB" stays "AB" and
            // only "ab" is converted.
            if (Character.isLowerCase(aktChar.charValue()) && plain2cyr.containsKey(aktChar.toString()))
                out=out+plain2cyr.get(aktChar.toString());
            else
                out=out+aktChar.toString();
        }
        return out;
    }

    public static String cyrToPlain(String cyrillic) {
        String out="";
        for (int i=0; i<cyrillic.length(); i++) {
            Character aktChar=new Character(cyrillic.charAt(i));
            // Each char is boxed and looked up in the inverse table. A round trip through
            // plainToCyr and this method turns "ab1" back into "ab1".
            if (cyr2plain.get(aktChar)!=null)
                out=out+cyr2plain.get(aktChar);
            else
                out=out+aktChar.toString();
        }
        return out;
    }
}
