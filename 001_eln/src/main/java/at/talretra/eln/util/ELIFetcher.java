package at.talretra.eln.util;

import at.talretra.eln.comm.ELIComm;
import at.talretra.eln.resources.ELIDataStore;
import at.talretra.eln.resources.ELIRes;
import at.talretra.eln.resources.ELIUser;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Class that does the data fetching from the server. 
 * No GUI is given to observe the process. Errors and other messages will be written to the command prompt.
 *
 */
public class ELIFetcher implements ELIRes {
	/**
	 * Each option may be given only once. null means it was not set on the command line, and
	 * startup fills in defaults later.
	 */
	private String user = null;
	private String obu = null;
	private String lpn = null;
	private Calendar from = null;
	private Calendar to = null;
	private String format = null;
	private String lang = null;
	private String dir = null;
	private boolean checkOBU = false;
	private ELIUser eu = null;

	/**
	 * Parses the arguments, checks how they combine, applies defaults and stores the result on the
	 * current ELIUser. Returns 0 on success, or 1 after printing a message.
	 */
	public int startup(String[] cmdLine){
		int ret = parseCommandLine(cmdLine);
		if ( ret != 0 ) {
			// Parameterfehler
			return ret;
		}
		if ( user == null ) {
			System.out.println(ELIDataStore.getText("eli.client.text.errparamnouser"));
			return 1;
		}
		// The licence plate and the OBU must be given together or not at all.
		if ( lpn != null && obu == null ) {
			System.out.println(ELIDataStore.getText("eli.client.text.errparamnoobu"));
			return 1;
		}
		if ( obu != null && lpn == null ) {
			System.out.println(ELIDataStore.getText("eli.client.text.errparamnokfz"));
			return 1;
		}
		// Both parsed dates sit at 00:00, so a from and to on the same day pass.
		if ( to != null && from != null && to.before(from) ) {
			System.out.println(ELIDataStore.getText("eli.client.text.notgreaterequalfrom"));
			return 1;
		}

		// Test if the user could be set
		try {
			// The user must be set first, because the format and directory defaults below are read
			// from it.
			ELIDataStore.setUser(user);
		}
		catch( Exception ex ){
			System.out.println(ELIDataStore.getText("eli.client.text.usernotfound"));
			return 1;
		}
		// set defaults
		if ( from == null ) {
			// The default range runs from yesterday 00:00:00 to today 23:59:59. An explicit -b
			// date stays at 00:00 of its day.
			from = Calendar.getInstance();
			from.add(Calendar.DATE, -1 );
			// set hours, minutes etc. to 0
			from.set(Calendar.HOUR_OF_DAY, 0);
			from.set(Calendar.MINUTE, 0);
			from.set(Calendar.SECOND, 0);
			from.set(Calendar.MILLISECOND, 0);
		}
		if ( to == null ) {
			to = Calendar.getInstance();
			to.setTime(new Date());
			// set hours, minutes etc. to 23,59,59
			to.set(Calendar.HOUR_OF_DAY, 23);
			to.set(Calendar.MINUTE, 59);
			to.set(Calendar.SECOND, 59);
			to.set(Calendar.MILLISECOND, 59);
		}
		if ( lang == null ) {
			// The language falls back to German when -s is absent.
			lang = "de";
		}
		if ( format == null ) {
			format = ELIDataStore.getELIUser().getFormat();
		}
		if ( dir == null ) {
			dir = ELIDataStore.getELIUser().getDirectory();
		}
		
		// checkOBU makes getSingleELI check on the server that the OBU belongs to the plate.
		if ( lpn != null && obu != null ) {
			checkOBU = true;
			ELIDataStore.getELIUser().setAktLpn(lpn);
			ELIDataStore.getELIUser().setAktOBU(obu);
		}
		
		ELIDataStore.getELIUser().setAktFrom(from);
		ELIDataStore.getELIUser().setAktTo(to);
		ELIDataStore.getELIUser().setAktLang(lang);
		ELIDataStore.getELIUser().setAktFormat(format);
		ELIDataStore.getELIUser().setAktDir(dir);
		
		return 0;
	}

	/**
	 * Options take the form -xVALUE with no space, e.g. -uname or -v01.02.2020. Arguments of
	 * length 0 or 1 are skipped. Any other argument without a leading '-', an unknown letter or a
	 * repeated option fails with 1.
	 */
	private int parseCommandLine( String[] cmdLine ) {
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		for ( int i = 0; i < cmdLine.length; i++  ){
			String akt = cmdLine[i];
			if ( akt.length() <= 1 ) {
				// ignorieren, da nicht interessant
				continue;
			}
			if ( akt.charAt(0) != '-' ) {
				System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
				return 1;
			}
			switch ( akt.charAt(1)) {
				case 'b':
					if ( to != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					try {
						GregorianCalendar gc = new GregorianCalendar();
						Date tmp = df.parse(akt.substring(2));
						// The round-trip check rejects what the lenient parser would accept. For
						// example, 32.01.2020 rolls over to 01.02.2020, and 1.2.2020 formats back
						// as 01.02.2020; both fail the comparison.
						if ( !akt.substring(2).equals(df.format(tmp)) ) {
							throw new ParseException("", 0);
						}
						gc.setTime(tmp);
						to = gc;
						// Midnight of the given date is compared with now, so today is accepted
						// and tomorrow is rejected.
						if ( new Date(to.getTimeInMillis()).after(new Date( )) ) {
							System.out.println(ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
							return 1;
						}
					}
					catch( ParseException dfe ) {
						System.out.println(ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
						return 1;
					}
					break;
				case 'u':
					if ( user != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					user = akt.substring(2);
					break;
				case 'g':
					if ( obu != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					obu = akt.substring(2);
					break;
				case 'k':
					if ( lpn != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					lpn = akt.substring(2);
					break;
				case 'd':
					if ( dir != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					dir = akt.substring(2);
					// The directory is created during parsing, even if a later argument then
					// fails.
					File tmpDir = new File(dir);
					if ( !tmpDir.exists() ) {
						if ( !tmpDir.mkdirs() ) {
							System.out.println(ELIDataStore.getText("eli.client.text.errcreatingdir"));
							return 1;
						}
					}
					break;
				case 's':
					if ( lang != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					lang = akt.substring(2);
					// Only "en" and "de" are accepted, case-sensitive.
					if ( ! "en".equals(lang) && !"de".equals(lang) ) {
						System.out.println(ELIDataStore.getText("eli.client.text.unknownlanguage"));
						return 1;
					}
					break;
				case 'v':
					if ( from != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					try {
						GregorianCalendar gc = new GregorianCalendar();
						Date tmp = df.parse(akt.substring(2));
						if ( !akt.substring(2).equals(df.format(tmp)) ) {
							throw new ParseException("", 0);
						}
						gc.setTime(tmp );
						from = gc;
						if ( new Date(from.getTimeInMillis()).after(new Date( )) ) {
							System.out.println(ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
							return 1;
						}
					}
					catch( ParseException dfe ) {
						System.out.println(ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
						return 1;
					}
					break;
				case 'f':
					if ( format != null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
						return 1;
					}
					format = akt.substring(2);
					// Only PDF, CSV and PDF_STRECKE are accepted, case-sensitive.
					if ( ! "PDF".equals(format) && ! "CSV".equals(format) && !"PDF_STRECKE".equals(format) ) {
						System.out.println(ELIDataStore.getText("eli.client.text.unknownformat"));
						return 1;
					}
					break;
				default:
					System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt );
					return 1;
			}
		}
		return 0;
	}

	/**
	 * Without a plate and an OBU, every vehicle of the user is fetched. startup guarantees that
	 * both are set or neither is.
	 */
	public int getELI(){
		// Es werden alle Informationen vom Server abgerufen
		if ( lpn == null && obu == null ) {
			return getAllELIs();
		}
		else {
			return getSingleELI();
		}
	}
	
	/**
	 * Writes one file per vehicle and OBU. A failed OBU lookup or a failed file write is printed
	 * and skipped. Any other exception returns 1 without logging off.
	 */
	private int getAllELIs(){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			if ( !ELIComm.isLoggedOn() ) {
				System.out.println(ELIDataStore.getText("eli.client.progresss.message.logon"));
				ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword() );
			}
			List l = ELIDataStore.getELIUser().getKfzData();
			Iterator it = l.iterator();
			while( it.hasNext() ) {
				// Each getKfzData entry is an Object[] whose first element is the licence plate.
				String aktKFZ = (String)((Object[])it.next())[0];
				System.out.println(ELIDataStore.cyrToPlain(aktKFZ));
				// Abrufen der zum KFZ zugehörigen GO-BOX-IDs
				List aktObus = null;
				try {
					aktObus = ELIComm.getAllGoBoxIDtoLicencePlateNumber(aktKFZ);
				}
				catch( Exception any ){
					System.out.println(ELIDataStore.cyrToPlain(aktKFZ) + ": " + ELIDataStore.getText("eli.client.text.illegaldata"));
					// A vehicle whose OBU list cannot be fetched is skipped, and the remaining
					// vehicles still run.
					continue;
				}
				Iterator it2 = aktObus.iterator();
				while( it2.hasNext() ) {
					String aktOBU = (String)it2.next();
					System.out.print(ELIDataStore.cyrToPlain(aktKFZ) + " / " + aktOBU+" ");
					// es wird nun für jede GO-Box der Zeitraum von-bis, Format und Sprache abgerufen und ausgegeben
					byte[] arELI = ELIComm.getELI(aktKFZ, aktOBU, ELIDataStore.getELIUser().getAktFrom(), ELIDataStore.getELIUser().getAktTo(), ELIDataStore.getELIUser().getAktLang(), ELIDataStore.getELIUser().getAktFormat());
					// The file name is "ELN <plate> <obu> <from> <to>.<ext>" with dates as
					// yyyyMMdd, e.g. "ELN <plate> <obu> 20200101 20200102.pdf". An existing file
					// of that name is overwritten.
					String filename = "ELN "+ ELIDataStore.cyrToPlain(aktKFZ) + " "+ aktOBU +" "+df.format(ELIDataStore.getELIUser().getAktFrom().getTime())+" "+df.format(ELIDataStore.getELIUser().getAktTo().getTime())+"."+ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase();
					FileOutputStream fos = null;
					try {
						File out = new File(ELIDataStore.getELIUser().getAktDir() + File.separator + filename);
						fos = new FileOutputStream(out);
						// With no data, the file just opened is closed and deleted, so no
						// zero-byte file is left behind.
						if ( arELI!=null ) {
							fos.write(arELI);
							fos.close();
						}
						else {
							fos.close();
							out.delete();
						}
					}
					catch ( Exception e2 ){
						// A write failure skips only this OBU.
						System.out.println(ELIDataStore.getText("eli.client.text.elnnok"));
						continue;
					}
					if ( arELI==null ) {
						System.out.println(ELIDataStore.getText("eli.client.text.elnnodata"));
						continue;
					}
					else {
						System.out.println(ELIDataStore.getText("eli.client.text.elnok"));
						continue;
					}
				}
			}
		}
		catch( Exception e ){
			System.out.println(ELIDataStore.getText("eli.client.text.servercomm")+": "+ e.toString() );
			return 1;
		}
		// try to logoff, but there could also be an error ( e.g. network failure after obu fetching )
		try {
			System.out.println(ELIDataStore.getText("eli.client.progresss.message.logoff"));
			ELIComm.logoff();
		}
		catch( Exception e ){}
		return 0;
	}
	
	/**
	 * Fetches one plate/OBU pair. Any exception returns 1. A message is printed only when the
	 * exception text names InvocationTargetException or IllegalArgumentException.
	 */
	private int getSingleELI(){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			if ( !ELIComm.isLoggedOn() ) {
				System.out.println(ELIDataStore.getText("eli.client.progresss.message.logon"));
				ELIComm.logon(ELIDataStore.getELIUser().getUserID(), ELIDataStore.getELIUser().getPassword() );
			}
			if ( checkOBU ) {
				List l = ELIComm.getAllGoBoxIDtoLicencePlateNumber(ELIDataStore.getELIUser().getAktLpn());
				// The OBU is not registered to the plate on the server, so nothing is fetched and
				// logoff is skipped.
				if ( !l.contains( ELIDataStore.getELIUser().getAktOBU() )) {
					System.out.println(ELIDataStore.getText("eli.client.text.illegaldata"));
					return 1;
				}
			}
			//	es wird nun für die GO-Box der Zeitraum von-bis, Format und Sprache abgerufen und ausgegeben
			byte[] arELI = ELIComm.getELI(	ELIDataStore.getELIUser().getAktLpn(), 
											ELIDataStore.getELIUser().getAktOBU(), 
											ELIDataStore.getELIUser().getAktFrom(), 
											ELIDataStore.getELIUser().getAktTo(), 
											ELIDataStore.getELIUser().getAktLang(), 
											ELIDataStore.getELIUser().getAktFormat()	);
			String filename = "ELN "+ ELIDataStore.cyrToPlain(ELIDataStore.getELIUser().getAktLpn()) + " "+ ELIDataStore.getELIUser().getAktOBU() +" "+df.format(ELIDataStore.getELIUser().getAktFrom().getTime())+" "+df.format(ELIDataStore.getELIUser().getAktTo().getTime())+"."+ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase();
			File out = new File(ELIDataStore.getELIUser().getAktDir() + File.separator + filename);
			FileOutputStream fos = new FileOutputStream(out);
			if ( arELI != null ) {
				fos.write(arELI);
				fos.close();
			}
			else {
				// No data leaves no file, yet the method still returns 0.
				fos.close();
				out.delete();
			}
		}
		catch( Exception e ){
			if ( e.getMessage() != null
				&& ( e.getMessage().indexOf("InvocationTargetException") >= 0
				|| e.getMessage().indexOf("IllegalArgumentException") >= 0 )) {
				System.out.println(ELIDataStore.getText("eli.client.text.servercomm")+": "+ ELIDataStore.getText("eli.client.text.illegaldata") );
			}
			return 1;
		}
		// try to logoff, but there could also be an error ( e.g. network failure after obu fetching )
		try {
			System.out.println(ELIDataStore.getText("eli.client.progresss.message.logoff"));
			ELIComm.logoff();
		}
		catch( Exception e ){}
		return 0;
	}
}
