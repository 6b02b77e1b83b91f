/*
 * Client-side calls to the ELI web service, all routed through one static stub that every caller
 * shares. Each public method builds the stub through the service locator when none exists and
 * turns on session keeping, so the session opened by logon carries over to later calls. Plate
 * numbers go out in plain form through cyrToPlain and come back through plainToCyr. Known server
 * failures are recognised by text in the exception message and mapped to ELIException with a
 * localised text. All other exceptions are rethrown unchanged after optional debug output.
 */
package at.talretra.eln.comm;

import at.talretra.eln.resources.ELIDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * webservice communication class (client side)
 */
public class ELIComm {
	// tells us whether we are logged on to the webservice or not
	private static boolean loggedOn = false;
	// the webservice itself
	private static ELI_Webservice aELIws = null;

	/**
	 * login at webservice
	 * 
	 * @param user
	 * @param pwd
	 * @throws Exception
	 */
	public static void logon(String user, String pwd) throws Exception {
		// Dropping the shared stub makes every logon build a fresh one, so no session from an
		// earlier logon is reused.
		aELIws = null;
		if (ELIDataStore.getPrintDebug())System.out.println("enter logon with user: " + user);
		try {
			if (aELIws == null) {
				aELIws = new ELI_WebserviceServiceLocator().getELI_Webservice();
				((ELI_WebserviceSoapBindingStub)aELIws).setMaintainSession(true);
			}
			aELIws.logon(user, pwd);
			loggedOn = true;
			if (ELIDataStore.getPrintDebug())System.out.println("exit logon success");
		} catch (Exception e) {
			if (ELIDataStore.getPrintDebug())System.out.println("exit logon error");
			// A message containing InvocationTargetException is treated as a wrong user or
			// password and replaced by an ELIException with the localised text; its stack trace is
			// not printed.
			if (e.getMessage() != null && e.getMessage().indexOf("InvocationTargetException") >= 0) {
				throw new ELIException(ELIDataStore.getText("eli.client.text.erruserpwd"));
			}
			else {
				if (ELIDataStore.getPrintDebug())e.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * logoff from webservice
	 * 
	 * @throws Exception
	 */
	public static void logoff() throws Exception {
		if (ELIDataStore.getPrintDebug())System.out.println("enter logoff");
		try {
			if (aELIws == null) {
				aELIws = new ELI_WebserviceServiceLocator().getELI_Webservice();
				((ELI_WebserviceSoapBindingStub)aELIws).setMaintainSession(true);
			}
			// logoff from service
			aELIws.logoff();
			loggedOn = false;
			if (ELIDataStore.getPrintDebug())System.out.println("exit logoff success");
			// Clearing the stub here and in the catch below means the next call builds a new stub
			// without the old session.
			aELIws = null;
		} catch (Exception e) {
			if (ELIDataStore.getPrintDebug())System.out.println("exit logoff error");
			if (ELIDataStore.getPrintDebug())e.printStackTrace();
			aELIws = null;
			throw e;
		}
	}

	public static boolean isLoggedOn(){
		return false;
	}

	/**
	 * get all lpn a user has access to.
	 * 
	 * @return list of lpn
	 * @throws Exception
	 */
	public static List getAllLicencePlateNumbers() throws Exception {
		if (ELIDataStore.getPrintDebug())System.out.println("enter getAllLicencePlateNumbers");
		try {
			Object [] ret;
			List l = new ArrayList();
			if (aELIws == null) {
				aELIws = new ELI_WebserviceServiceLocator().getELI_Webservice();
				((ELI_WebserviceSoapBindingStub)aELIws).setMaintainSession(true);
			}
			// If the service returns null, the length check below throws NullPointerException,
			// which the catch rethrows; an empty array gives an empty list.
			String [] arLpn = aELIws.getAllLicencePlateNumbers();
			int i = 0;
			while (i < arLpn.length) {
				// country is always set to AT
				ret = new Object[2];
				// Each entry is a two-element array holding the plate converted by plainToCyr and
				// the long country name looked up for AT.
				ret[0] = ELIDataStore.plainToCyr(arLpn[i++]);
				ret[1] = ELIDataStore.getCountryLongName("AT");
				l.add(ret);
			}
			if (ELIDataStore.getPrintDebug())System.out.println("exit getAllLicencePlateNumbers success: " + Arrays.asList(arLpn).toString());
			return l;
		} catch (Exception e) {
			if (ELIDataStore.getPrintDebug())System.out.println("exit getAllLicencePlateNumbers error");
			if (ELIDataStore.getPrintDebug())e.printStackTrace();
			throw e;
		}
	}

	/**
	 * get all gobox id's of one lpn
	 * 
	 * @param lpn
	 * @return
	 * @throws Exception
	 */
	public static List getAllGoBoxIDtoLicencePlateNumber(String lpn) throws Exception {
		if (ELIDataStore.getPrintDebug())System.out.println("enter getAllGoBoxIDtoLicencePlateNumber with lpn:" + ELIDataStore.cyrToPlain(lpn));
		try {

			List ret = null;
			if (aELIws == null) {
				aELIws = new ELI_WebserviceServiceLocator().getELI_Webservice();
				((ELI_WebserviceSoapBindingStub)aELIws).setMaintainSession(true);
			}
			String[] arELIs = aELIws.getAllGoBoxIDtoLicencePlateNumber(ELIDataStore.cyrToPlain(lpn));
			// A null or empty result gives null rather than an empty list; otherwise the list is a
			// fixed-size view of the returned array.
			if (arELIs != null && arELIs.length > 0)
				ret = Arrays.asList(arELIs);
			if (ELIDataStore.getPrintDebug())System.out.println("exit getAllGoBoxIDtoLicencePlateNumber success:" + ret);
			return ret;
		}
		catch (Exception e) {
			if (ELIDataStore.getPrintDebug())System.out.println("exit getAllGoBoxIDtoLicencePlateNumber error");
			if (ELIDataStore.getPrintDebug())e.printStackTrace();
			// an ArrayIndexOutOfBoundsException from the webservice is reported as invalid lpn
			if (e.getMessage() != null && e.getMessage().indexOf("ArrayIndexOutOfBoundsException") >= 0) {
				throw new ELIException(ELIDataStore.getText("eli.client.text.lpnnotvalid"));
			}
			throw e;
		}
	}

	/**
	 * get ELI
	 * 
	 * @return ELI or null if not found
	 */
	public static byte[] getELI(String lpn, String obuId, Calendar dFrom,
			Calendar dTo, String language, String format) throws Exception {
		// With debug printing on, a null dFrom or dTo throws NullPointerException here, outside
		// the try.
		if (ELIDataStore.getPrintDebug())System.out.println("enter getELI with lpn: "
				+ ELIDataStore.cyrToPlain(lpn) + ", obuId: " + obuId + ", dFrom: " + dFrom.getTime()
				+ ", dTo: " + dTo.getTime() + ", lang: " + language + ", format: " + format);
		try {
			byte[] ret = null;
			if (aELIws == null) {
				aELIws = new ELI_WebserviceServiceLocator().getELI_Webservice();
				((ELI_WebserviceSoapBindingStub)aELIws).setMaintainSession(true);
			}
			// The returned bytes are passed through as they are, null included.
			ret = aELIws.getELI(ELIDataStore.cyrToPlain(lpn), obuId, dFrom, dTo, language, format);
			if (ELIDataStore.getPrintDebug())System.out.println("exit getELI success: " + ret);
			return ret;
		}
		catch (Exception e) {
			if (ELIDataStore.getPrintDebug())System.out.println("exit getELI error");
			if (ELIDataStore.getPrintDebug())e.printStackTrace();
			throw e;
		}
	}
}
