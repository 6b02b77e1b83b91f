/*
 * Defines the client's shared constants in an interface with no methods. It holds message keys for
 * the language bundles, keys into the config and user data, pairs of language and format names,
 * integer mode codes and command-line option letters. ELIDataStore builds its language lookup
 * tables from the LANGUAGE pairs and reads its settings through the ID_SETTING keys. All values
 * are compile-time constants, so code that references them has the value inlined and must be
 * recompiled after any change.
 */
package at.talretra.eln.resources;

/**
 * Implementing this interface lets a class use the constants without qualification; it declares no
 * behaviour.
 */
public interface ELIRes {

    // Useful constants

    public static final String CLIENT_VERSION="8.23.0";

    // Generic Button texts
    public static final String ID_BUTTON_OK="eli.client.button.ok";
    /**
     * Button text keys. ELIDataStore.getText resolves each one against the current language's
     * bundle, and through its one-argument overload a key absent from the bundle shows as the
     * empty string.
     */
    public static final String ID_BUTTON_CANCEL="eli.client.button.cancel";
    public static final String ID_BUTTON_NEW="eli.client.button.new";
    public static final String ID_BUTTON_EDIT="eli.client.button.edit";
    public static final String ID_BUTTON_NEXT="eli.client.button.next";

    // Generic Label texts
    public static final String ID_LABEL_LANGUAGE="eli.client.label.language";
    /**
     * Label keys use the same eli.client prefix. A typo in a value is not caught at compile time;
     * it only shows up as missing text at run time.
     */
    public static final String ID_LABEL_FORMAT="eli.client.label.format";
    public static final String ID_LABEL_DIR="eli.client.label.dir";
    public static final String ID_LABEL_LPN="eli.client.label.lpn";
    public static final String ID_LABEL_USERID="eli.client.label.userid";
    public static final String ID_LABEL_NATIONALITY="eli.client.label.nationality";
    public static final String ID_LABEL_FROM="eli.client.label.from";
    public static final String ID_LABEL_TO="eli.client.label.to";

    // ELICLient
    public static final String ID_CLIENT_TITLE="eli.client.client.title";
    /**
     * Keys for the main window. The groups that follow cover data retrieval, vehicle details,
     * Cyrillic input, user details, progress and extras.
     */
    public static final String ID_CLIENT_FRAME_USER="eli.client.client.frame.user";
    public static final String ID_CLIENT_FRAME_CONFIG="eli.client.client.frame.config";
    public static final String ID_CLIENT_BUTTON_END="eli.client.client.button.end";
    public static final String ID_CLIENT_BUTTON_EXTRAS="eli.client.client.button.extras";

    // ELIGet
    public static final String ID_GET_TITLE="eli.client.get.title";
    /**
     * Keys for the data retrieval dialog: single and all OBU choices, the output frame and the two
     * fetch buttons.
     */
    public static final String ID_GET_FRAME_OBUDATA="eli.client.get.frame.obudata";
    public static final String ID_GET_LABEL_OBU="eli.client.get.label.obu";
    public static final String ID_GET_LABEL_ALLOBU="eli.client.get.label.allobu";
    public static final String ID_GET_FRAME_OUTPUT="eli.client.get.frame.output";
    public static final String ID_GET_BUTTON_ALLELIS="eli.client.get.button.allelis";
    public static final String ID_GET_BUTTON_SINGLEELI="eli.client.get.button.singleeli";

    // ELICarDetails - new
    public static final String ID_KFZ_TITLE_NEW="eli.client.kfz.title.new";
    /**
     * Vehicle dialog keys; the new and edit titles correspond to MODE_NEW and MODE_EDIT below.
     */
    public static final String ID_KFZ_TITLE_EDIT="eli.client.kfz.title.edit";
    public static final String ID_KFZ_FRAME_KFZ="eli.client.kfz.frame.kfz";
    public static final String ID_KFZ_BUTTON_CYRILLIC="eli.client.kfz.button.cyrillic";
    public static final String ID_KFZ_LABEL_LPN_OLD="eli.client.kfz.label.lpnold";
    public static final String ID_KFZ_LABEL_LPN_NEW="eli.client.kfz.label.lpnnew";

    // Cyrillic
    public static final String ID_CYRILLIC_TITLE="eli.client.cyrillic.title";
    /**
     * Title and frame keys for the Cyrillic input dialog, the counterpart to
     * ELIDataStore.plainToCyr.
     */
    public static final String ID_CYRILLIC_FRAME="eli.client.cyrillic.frame";

    // ELIUserDetails
    public static final String ID_USER_TITLE_EDIT="eli.client.user.title.edit";
    /**
     * User dialog keys with separate titles for editing and creating a user.
     */
    public static final String ID_USER_TITLE_NEW="eli.client.user.title.new";
    public static final String ID_USER_FRAME_USERDATA="eli.client.user.frame.userdata";
    public static final String ID_USER_LABEL_PASSWORD="eli.client.user.label.password";
    public static final String ID_USER_FRAME_KFZDATA="eli.client.user.frame.kfzdata";
    public static final String ID_USER_BUTTON_DELETE="eli.client.user.button.delete";
    public static final String ID_USER_BUTTON_IMPORT="eli.client.user.button.import";

    // ELIProgress
    public static final String ID_PROGRESS_TITLE="eli.client.progress.title";
    /**
     * Progress dialog title and message-label keys.
     */
    public static final String ID_PROGRESS_LABEL_MESSAGE="eli.client.progress.label.message";

    // ELIExtras
    public static final String ID_EXTRAS_TITLE="eli.client.extras.title";
    /**
     * Extras dialog keys for closing it and for labelling its checks and proxy panels.
     */
    public static final String ID_EXTRAS_BUTTON_CLOSE="eli.client.extras.button.close";
    public static final String ID_EXTRAS_LABEL_CHECKS="eli.client.extras.label.checks";
    public static final String ID_EXTRAS_LABEL_PROXY="eli.client.extras.label.proxy";

    /**
     * Check panel keys: client version, operating system, Java version, install directory, DNS,
     * connection and a recheck button.
     */
    public static final String ID_EXTRAS_CHECK_FRAME_ELIDIRECT="eli.client.extras.check.frame.elidirect";
    public static final String ID_EXTRAS_CHECK_FRAME_SERVER="eli.client.extras.check.frame.server";
    public static final String ID_EXTRAS_CHECK_LABEL_ELIVER="eli.client.extras.check.label.eliver";
    public static final String ID_EXTRAS_CHECK_LABEL_OS="eli.client.extras.check.label.os";
    public static final String ID_EXTRAS_CHECK_LABEL_JAVAVER="eli.client.extras.check.label.javaver";
    public static final String ID_EXTRAS_CHECK_LABEL_INSTALLDIR="eli.client.extras.check.label.installdir";
    public static final String ID_EXTRAS_CHECK_LABEL_DNS="eli.client.extras.check.label.dns";
    public static final String ID_EXTRAS_CHECK_LABEL_CONNECT="eli.client.extras.check.label.connect";
    public static final String ID_EXTRAS_CHECK_BUTTON_RECHECK="eli.client.extras.check.button.recheck";

    /**
     * Proxy panel keys; ELIDataStore saves the proxy values under ID_SETTING_PROXY_NAME and
     * ID_SETTING_PROXY_PORT.
     */
    public static final String ID_EXTRAS_PROXY_FRAME_PROXY="eli.client.extras.proxy.frame.proxy";
    public static final String ID_EXTRAS_PROXY_LABEL_NOPROXY="eli.client.extras.proxy.label.noproxy";
    public static final String ID_EXTRAS_PROXY_LABEL_YESPROXY="eli.client.extras.proxy.label.yesproxy";
    public static final String ID_EXTRAS_PROXY_LABEL_PROXYHOST="eli.client.extras.proxy.label.proxyhost";
    public static final String ID_EXTRAS_PROXY_LABEL_PROXYPORT="eli.client.extras.proxy.label.proxyport";
    public static final String ID_EXTRAS_PROXY_BUTTON_APPLY="eli.client.extras.proxy.button.apply";

    // Progress Messages
    public static final String ID_PROGRESS_MSG_LOGON="eli.client.progresss.message.logon";
    /**
     * Progress message keys for logon, logoff and fetching plates, OBUs and ELN data.
     */
    public static final String ID_PROGRESS_MSG_LOGOFF="eli.client.progresss.message.logoff";
    public static final String ID_PROGRESS_MSG_GET_LPNS="eli.client.progresss.message.getlpns";
    public static final String ID_PROGRESS_MSG_GET_OBUS="eli.client.progresss.message.getobus";
    public static final String ID_PROGRESS_MSG_GET_ELN="eli.client.progresss.message.geteln";

    // Progress Runner Modes
    public static final int MODE_GET_LPNS=1;
    /**
     * Runner mode codes 1 to 6. They share numbers with the dialog and message modes below, so a
     * value means something only within its own group.
     */
    public static final int MODE_GET_OBUS=2;
    public static final int MODE_GET_ELN=3;
    public static final int MODE_GET_ALL=4;
    public static final int MODE_LOGOFF=5;
    public static final int MODE_GET_ELN4LPN=6;

    // Dialog Modes
    public static final int MODE_NEW=1;
    /**
     * Dialog modes reuse 1 and 2, the same values as MODE_GET_LPNS and MODE_GET_OBUS.
     */
    public static final int MODE_EDIT=2;

    // Message Texts
    public static final String ID_MSG_TITLE_INFO="eli.client.msg.title.info";
    /**
     * Title keys for the info, choice and error message boxes.
     */
    public static final String ID_MSG_TITLE_CHOICE="eli.client.msg.title.choice";
    public static final String ID_MSG_TITLE_ERROR="eli.client.msg.title.error";

    // Message Modes
    public static final int MSG_INFO=1;
    /**
     * Message modes 1 to 3, one for each ID_MSG_TITLE key above.
     */
    public static final int MSG_CHOICE=2;
    public static final int MSG_ERROR=3;

    // User data text
    public static final String ID_DATA_USER_ID="user.id";
    /**
     * User data keys use the user. prefix, which sets them apart from the eli.client message keys.
     */
    public static final String ID_DATA_USER_PWD="user.password";
    public static final String ID_DATA_USER_FORMAT="user.format";
    public static final String ID_DATA_USER_DIR="user.dir";
    public static final String ID_DATA_USER_KFZ="user.kfz";

    // Settings
    public static final String ID_SETTING_PROXY_NAME="https.proxy.host";
    /**
     * Keys in the APPDATA config file. The proxy keys differ from the JVM property names, and
     * ELIDataStore copies their values to the http and https proxy properties itself. print.debug
     * counts as on only for "true" in any letter case.
     */
    public static final String ID_SETTING_PROXY_PORT="https.proxy.port";
    public static final String ID_SETTING_WEBSERVICE_ADDRESS="webservice.address";
    public static final String ID_SETTING_PRINT_DEBUG="print.debug";

    public static final String LANGUAGE_GERMAN_LONG="Deutsch";
    /**
     * Long names are the keys of ELIDataStore.language2short and must match exactly, including
     * case; setLanguage with any other text sets the language to null.
     */
    public static final String LANGUAGE_ENGLISH_LONG="English";
    public static final String LANGUAGE_ITALIAN_LONG="Italiano";
    public static final String LANGUAGE_CROATIAN_LONG="hrvatski";
    public static final String LANGUAGE_CZECH_LONG="Cestina";
    public static final String LANGUAGE_HUNGARIAN_LONG="Magyar";

    public static final String LANGUAGE_GERMAN="de";
    /**
     * Codes that key the loaded bundles in ELIDataStore, which starts with "de" as its current
     * language.
     */
    public static final String LANGUAGE_ENGLISH="en";
    public static final String LANGUAGE_ITALIAN="it";
    public static final String LANGUAGE_CROATIAN="hr";
    public static final String LANGUAGE_CZECH="cz";
    public static final String LANGUAGE_HUNGARIAN="hu";

    public static final String FORMAT_CSV_LONG="Comma Separated Value (CSV)";
    /**
     * Display names for the output formats; each long name pairs with the short code of the same
     * stem below.
     */
    public static final String FORMAT_PDF_LONG="Portable Document Format (PDF)";
    public static final String FORMAT_PDF_STRECKE_LONG="Strecken Format (PDF)";

    public static final String FORMAT_CSV="CSV";
    /**
     * Short format codes; FORMAT_DUMMY_TXT has no long display name in this interface.
     */
    public static final String FORMAT_DUMMY_TXT="TXT";
    public static final String FORMAT_PDF="PDF";
    public static final String FORMAT_PDF_STRECKE="PDF_STRECKE";

    // Text Snippets

    public static final String ID_TEXT_MUST_NOT_BE_EMPTY="eli.client.text.mustnotbeempty";
    /**
     * Text snippet keys for empty input, creating a missing directory, replacing data on import
     * and missing plates or OBUs.
     */
    public static final String ID_TEXT_NOT_EXISTENT_CREATE="eli.client.text.notexistendcreate";
    public static final String ID_TEXT_ERR_CREATING_DIR="eli.client.text.errcreatingdir";
    public static final String ID_TEXT_IMPORT_REPLACE="eli.client.text.importreplace";
    public static final String ID_TEXT_NO_LPN_SELECTED="eli.client.text.nolpnselected";
    public static final String ID_TEXT_NO_LPNS="eli.client.text.nolpns";
    public static final String ID_TEXT_NO_OBUS="eli.client.text.noobus";

    /**
     * Date input keys: wrong format, and an end date that must not come before the start date.
     */
    public static final String ID_TEXT_DATE_WRONG_FORMAT="eli.client.text.datewrongformat";
    public static final String ID_TEXT_TO_NOT_GREATER_EQUAL_FROM="eli.client.text.notgreaterequalfrom";

    /**
     * Keys for retrieval results and server communication errors.
     */
    public static final String ID_TEXT_NO_ELI_FOUND="eli.client.text.noelifound";
    public static final String ID_TEXT_ELI_DOWNLOADED="eli.client.text.elidownloaded";
    public static final String ID_TEXT_ERR_SERVERCOMM="eli.client.text.servercomm";
    public static final String ID_TEXT_NO_LPN_FOUND="eli.client.text.nolpnfound";

    /**
     * Keys for errors while writing or reading a stored user.
     */
    public static final String ID_TEXT_ERR_WRITING_USER="eli.client.text.writinguser";
    public static final String ID_TEXT_ERR_READING_USER="eli.client.text.readinguser";

    /**
     * Validation keys for credentials, plate format, future dates and duplicate plates.
     */
    public static final String ID_TEXT_ERR_USER_PWD="eli.client.text.erruserpwd";
    public static final String ID_TEXT_ERR_LPN_NOT_VALID="eli.client.text.lpnnotvalid";
    public static final String ID_TEXT_MUST_NOT_BE_IN_FUTURE="eli.client.text.mustnotbeinfuture";
    public static final String ID_TEXT_DUPLICATE_LPN="eli.client.text.duplicatelpn";

    /**
     * Error keys for a missing user, OBU or vehicle parameter, an unknown user, and an unknown
     * format or language.
     */
    public static final String ID_TEXT_ERR_PARAM_NO_USER="eli.client.text.errparamnouser";
    public static final String ID_TEXT_ERR_PARAM_NO_OBU="eli.client.text.errparamnoobu";
    public static final String ID_TEXT_ERR_PARAM_NO_KFZ="eli.client.text.errparamnokfz";
    public static final String ID_TEXT_ERR_USER_NOT_FOUND="eli.client.text.usernotfound";
    public static final String ID_TEXT_ERR_UNKNOWN_FORMAT="eli.client.text.unknownformat";
    public static final String ID_TEXT_ERR_UNKNOWN_LANGUAGE="eli.client.text.unknownlanguage";

    /**
     * Keys for ELN results: success, failure, no data and illegal data.
     */
    public static final String ID_TEXT_ELN_OK="eli.client.text.elnok";
    public static final String ID_TEXT_ELN_NOK="eli.client.text.elnnok";
    public static final String ID_TEXT_ELN_NODATA="eli.client.text.elnnodata";
    public static final String ID_TEXT_ERR_ILLEGAL_DATA="eli.client.text.illegaldata";

    /**
     * Keys for confirming plate deletion and for a generic parameter error.
     */
    public static final String ID_TEXT_DELETE_LPN="eli.client.text.deletelpn";
    public static final String ID_TEXT_ERR_PARAMETER="eli.client.text.errparameter";

    /**
     * Keys for the restart notice and for proxy save and check errors.
     */
    public static final String ID_TEXT_RESTART="eli.client.text.restart";
    public static final String ID_TEXT_ERR_PROXYSAVE="eli.client.text.errroxysave";
    public static final String ID_TEXT_ERR_PROXYCHECK="eli.client.text.errproxycheck";

    // Commandline parameter options
    public static final char CMDLINE_USER='u';
    /**
     * The eight option letters are all distinct, so a new option needs a letter not used here.
     */
    public static final char CMDLINE_OBU='g';
    public static final char CMDLINE_LPN='k';
    public static final char CMDLINE_FROM='v';
    public static final char CMDLINE_TO='b';
    public static final char CMDLINE_FORMAT='f';
    public static final char CMDLINE_LANG='s';
    public static final char CMDLINE_DIR='d';

}
