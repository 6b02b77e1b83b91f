/*
 * Runs a command-line client that reads options, checks them, stores the settings in the user held
 * by ELIDataStore, then downloads ELN documents through ELIComm and writes each one to a file.
 * startup must run first and return 0 before getELI, since it fills in defaults for period,
 * language, format and directory and copies all settings into the shared ELIUser that the fetch
 * methods read back. getELI then fetches either one plate/OBU pair or every OBU of every plate in
 * the user's data, logging on when needed and logging off at the end. Progress and errors go to
 * standard output as localized texts, and methods return 0 for success or 1 for failure.
 */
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
 * This class fetches the ELNs for the user defined by the static
 * ELIDataStore-object.
 * 
 */
public class ELIFetcher implements ELIRes
{
	/**
	 * See command line parameter: "-u<name>"
	 */
	
	private String user=null;
	
	/**
	 * See command line parameter: "-g<number>"
	 */
	
	private String obu = null;
	
	/**
	 * See command line parameter: "-k<number>"
	 */
	
	private String lpn = null;
	
	/**
	 * See command line parameter: "-v<date>"
	 */
	
	private Calendar from = null;
	
	/**
	 * See command line parameter: "-b<date>"
	 */
	
	private Calendar to = null;
	
	/**
	 * See command line parameter: "-f<name>"
	 */
	
	private String format = null;
	
	/**
	 * See command line parameter: "-s<name>"
	 */
	
	private String lang = null;

	/**
	 * See command line parameter: "-d[<name>]"
	 */
	
	private String dir = null;

	/**
	 * Indicates that there are OBU and LPN
	 */
	
	private boolean checkOBU = false;

	/**
	 * The user defined by the command line invocation.
	 */
	
	private ELIUser eu = null;
	
	/**
	 * Constructor
	 */
	
	public ELIFetcher()
	{
	}
	
	/**
	 * 
	 * Startup, use the invocation-string to build up and start all parts
	 * 
	 * @param cmdLine command line parameters
	 * 
	 * @return returns 0, if successfully started up
	 *
	 */
	
	public int startup( String[] cmdLine )
	{
		// parseCommandLine fills the fields and has already printed its own message when it
		// returns non-zero.
		int ret = parseCommandLine( cmdLine );
		if(ret != 0)
		{
			return ret;
		}

		// -u is the only mandatory option.
		if(user == null)
		{
			System.out.println( ELIDataStore.getText( "eli.client.text.errparamnouser" ) );
			return 1;
		}
		//-k and -g have to be stated together
		
		if(lpn != null && obu == null)
		{
			System.out.println( ELIDataStore.getText( "eli.client.text.errparamnoobu" ) );
			return 1;
		}
		if(obu != null && lpn == null)
		{
			System.out.println( ELIDataStore.getText( "eli.client.text.errparamnokfz" ) );
			return 1;
		}
		// Checked only when both dates were given; equal dates pass because before() is strict. An
		// explicit -b date parses to midnight at the start of that day, while the default end
		// below is 23:59:59.999.
		if(to != null && from != null) 
			{
			if(to.before(from))
			{
				System.out.println( ELIDataStore.getText( "eli.client.text.notgreaterequalfrom" ) );
				return 1;
			}
		}
		try
		{
			// setUser must succeed before getELIUser is used below; any exception it throws is
			// reported as an unknown user.
			ELIDataStore.setUser(user);
		}
		catch(Exception e)
		{
			System.out.println( ELIDataStore.getText( "eli.client.text.usernotfound" ) );
			return 1;
		}
		
		//no start-date, set from to yesterday  
		if(from== null)
		{
			// Default start is midnight of the previous day: a run at 14:30 gives the day before
			// at 00:00:00.000, and Calendar.add carries over into the previous month on the first
			// day of a month.
			from = Calendar.getInstance();
			from.add(Calendar.DAY_OF_MONTH, -1);
			from.set(Calendar.HOUR_OF_DAY, 0);
			from.set(Calendar.MINUTE, 0);
			from.set(Calendar.SECOND, 0);
			from.set(Calendar.MILLISECOND, 0);
		}
		if(to == null)
		{
			// Default end is the last millisecond of today, so the default period covers yesterday
			// and today in full.
			to = Calendar.getInstance();
			to.setTime(new Date());
			to.set(Calendar.HOUR_OF_DAY, 23);
			to.set(Calendar.MINUTE, 59);
			to.set(Calendar.SECOND, 59);
			to.set(Calendar.MILLISECOND, 999);
		}

		if(lang == null)
		{
			lang = "de";
		}
		if(format == null)
		{
			// Format and directory fall back to the user's stored settings; command-line values
			// take priority.
			format = ELIDataStore.getELIUser().getFormat();
		}
		if(dir==null)
		{
			dir = ELIDataStore.getELIUser().getDirectory();
		}
		// startup has already rejected one of -k and -g without the other, so this holds exactly
		// when both were given.
		if(lpn != null && obu != null)
		{
			checkOBU = true;
			ELIDataStore.getELIUser().setAktLpn(lpn);
			ELIDataStore.getELIUser().setAktOBU(obu);
		}
		// The fetch methods read these values from the shared user rather than from this object's
		// fields.
		ELIDataStore.getELIUser().setAktFrom(from);
		ELIDataStore.getELIUser().setAktTo(to);
		ELIDataStore.getELIUser().setAktLang(lang);
		ELIDataStore.getELIUser().setAktFormat(format);	
		ELIDataStore.getELIUser().setAktDir(dir);	
	
		return 0;
	}

	/**
	 * Parses the command line and stores the settings in the corresponding variable
	 * 
	 * @param cmdLine command line to parse for options
	 * 
	 * @return 0, if no error occurred while parsing, otherwise 1 
	 *
	 */
	
	private int parseCommandLine(String[] cmdLine)
	{
		// Default parsing is lenient, so the round-trip checks below are what enforce the exact
		// dd.MM.yyyy form.
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		for(int i=0;i<cmdLine.length;i++)
		{
			String akt = cmdLine[i];
			// Arguments of length 0 or 1, such as "-", are skipped without an error.
			if(akt.length() >1)
			{
				// The second character selects the option and the rest of the argument is its
				// value with no space, so "-u" alone sets an empty user name.
				if(akt.charAt(0) != '-')
				{
					System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
					return 1;
				}
				switch(akt.charAt(1))
				{
					// Each option may appear once; a repeat is reported as a parameter error.
					// Format names are compared case-sensitively against the three accepted
					// values.
					case CMDLINE_FORMAT: 	if(format == null)
								{
									format = akt.substring(2);
									if("PDF".equals(format) || "CSV".equals(format) || "PDF_STRECKE".equals(format))
									{
									 // do nothing
									}
									else
									{
										System.out.println(ELIDataStore.getText("eli.client.text.unknownformat"));
										return 1;
									}
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					// Only "en" and "de" are accepted.
					case CMDLINE_LANG:	if(lang==null)
								{
									lang = akt.substring(2);
									if("en".equals(lang) || "de".equals(lang))
									{
									 // do nothing
									}
									else
									{
										System.out.println(ELIDataStore.getText("eli.client.text.unknownlanguage"));
										return 1;
									}
								}
								else
								{
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					// The value is not checked here; startup enforces that -k and -g come
					// together.
					case CMDLINE_LPN:	if(lpn==null)
								{
									lpn = akt.substring(2);
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					case CMDLINE_OBU: 	if(obu==null)
								{
									obu = akt.substring(2);
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					case CMDLINE_USER:	if(user==null)
								{
									user = akt.substring(2);
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					// The directory and any missing parents are created during parsing, so it
					// stays even if a later option or check fails.
					case CMDLINE_DIR:	if(dir==null)
								{
									dir= akt.substring(2);
									File f = new File(dir);
									if(f.exists() == false)
									{
										if(f.mkdirs() == false)
										{
											System.out.println(ELIDataStore.getText("eli.client.text.errcreatingdir"));
											return 1;
										}
									}
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					case CMDLINE_FROM:	if(from==null)
								{
									try
									{
										// Lenient parsing turns "32.01.2020" into the first of
										// February, which formats differently and is rejected;
										// "1.2.2020" is rejected the same way, so day and month
										// need two digits. The thrown ParseException reuses the
										// format-error handler.
										GregorianCalendar gc = new GregorianCalendar();
										Date tmp = df.parse(akt.substring(2));
										if(akt.substring(2).equals(df.format(tmp)))
										{
											gc.setTime(tmp);
											from = gc;
											// The parsed date is midnight, so today is allowed and
											// only later days count as future.
											if (new Date(from.getTimeInMillis()).after(new Date())) 
											{
												System.out.println(ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
												return 1;
											}
										}
										else
										{
											throw new ParseException("",0);
										}
									}
									catch(ParseException dfe)
									{
										System.out.println(ELIDataStore.getText("eli.client.label.from") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
										return 1;
									}									
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					// Same strict parsing and future check as -v.
					case CMDLINE_TO:	if(to==null)
								{
									try
									{
										GregorianCalendar gc = new GregorianCalendar();
										Date tmp = df.parse(akt.substring(2));
										if(akt.substring(2).equals(df.format(tmp)))
										{
											gc.setTime(tmp);
											to=gc;
											if (new Date(to.getTimeInMillis()).after(new Date())) 
											{
												System.out.println(ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.mustnotbeinfuture"));
												return 1;
											}
										}
										else
										{
											throw new ParseException("",0);
										}
									}
									catch(ParseException dfe)
									{
										System.out.println(ELIDataStore.getText("eli.client.label.to") + " " + ELIDataStore.getText("eli.client.text.datewrongformat"));
										return 1;
									}									
								}
								else
								{
									
									System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
									return 1;
								}
								break;
					// Any other option letter ends parsing with an error.
					default:
						System.out.println(ELIDataStore.getText("eli.client.text.errparameter") + ": " + akt);
						return 1;
						
				}
			}
		}
		return 0;
	}

	/**
	 * 
	 * This method determines which ELN is to investigate and calls the corresponding
	 * routine.
	 * 
	 * @return 0, if everything is okay
	 *
	 */
	
	public int getELI()
	{
		// After startup, -k and -g are either both set or both absent.
		if(lpn == null && obu == null)
		{
			return getAllELIs();
		}
		else
		{
			return getSingleELI();
		}
	}

	/**
	 * 
	 * This method gets the ELNs for all registered OBUs of the user from the server. Between the requests
	 * the user gets a message.
	 * 
	 * @return 0, if everything is okay
	 *
	 */

	private int getAllELIs()
	{
		try
		{
			// Dates in file names use yyyyMMdd.
			SimpleDateFormat df = new SimpleDateFormat ("yyyyMMdd");

			if(ELIComm.isLoggedOn() == false)
			{
				System.out.println(ELIDataStore.getText("eli.client.progresss.message.logon"));
				ELIComm.logon(ELIDataStore.getELIUser().getUserID(),ELIDataStore.getELIUser().getPassword());
			}
			// Each element is an Object array whose first entry is the plate string.
			List kfzData = ELIDataStore.getELIUser().getKfzData();

			for(Iterator i = kfzData.iterator();i.hasNext();)
			{
				String aktKFZ = (String) ((Object []) i.next())[0];
				// cyrToPlain is applied only to displayed text and file names; the server receives
				// the plate unchanged.
				System.out.println(ELIDataStore.cyrToPlain(aktKFZ));
	
				
				List aktObus = null;
				try
				{
					// A lookup failure for one plate is reported and the loop moves to the next
					// plate.
					aktObus = ELIComm.getAllGoBoxIDtoLicencePlateNumber(aktKFZ);
				}
				catch(Exception e)
				{
					System.out.println(ELIDataStore.cyrToPlain(aktKFZ) + ": " + ELIDataStore.getText("eli.client.text.illegaldata"));
					continue;
				}
				// A plate without GO-Boxes (null list) has nothing to fetch.
				if(aktObus == null)
				{
					continue;
				}
				for(Iterator o = aktObus.iterator(); o.hasNext(); )
				{
					String aktOBU = (String)o.next();
					System.out.print(ELIDataStore.cyrToPlain(aktKFZ) + " / " + aktOBU + " ");
					// An exception from getELI is not caught per OBU: it ends the whole run
					// through the outer handler, which returns 1 before the logoff step.
					byte[] arELI = ELIComm.getELI(aktKFZ,aktOBU, ELIDataStore.getELIUser().getAktFrom(),ELIDataStore.getELIUser().getAktTo(), ELIDataStore.getELIUser().getAktLang(), ELIDataStore.getELIUser().getAktFormat());
					// Names follow "ELN <plate> <OBU> <from> <to>.<ext>", for example "ELN AB123
					// 17 20200101 20200131.pdf" when the file format is "PDF".
					String filename = "ELN " + ELIDataStore.cyrToPlain(aktKFZ) + " " + aktOBU + " " + df.format(ELIDataStore.getELIUser().getAktFrom().getTime()) + " " + df.format(ELIDataStore.getELIUser().getAktTo().getTime()) + "." + ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase();
					try
					{
						// The stream truncates or creates the file before the data is checked;
						// with no data it is closed and deleted, so an earlier file of that name
						// is removed as well.
						File out = new File(ELIDataStore.getELIUser().getAktDir() + File.separator + filename);
						FileOutputStream fos = new FileOutputStream(out);
						if(arELI != null)
						{
							try
							{
								fos.write(arELI);
							}
							finally
							{
								fos.close();
							}
						}
						else
						{
							fos.close();
							out.delete();
						}
					}
					catch(Exception e)
					{
						// A write failure is reported and the next OBU is processed.
						System.out.println(ELIDataStore.getText("eli.client.text.elnnok"));
						continue;
					}
					// Reached with null data only after the empty file was deleted above.
					if(arELI == null)
					{
						System.out.println(ELIDataStore.getText("eli.client.text.elnnodata"));
						continue;
					}
					System.out.println(ELIDataStore.getText("eli.client.text.elnok"));
				}
			}
		}
		catch(Exception e)
		{
			// Any other failure ends the run with 1 and skips logoff.
			System.out.println(ELIDataStore.getText("eli.client.text.servercomm") + ": " + e.toString());
			return 1;
		}
		try
		{
			// Logoff errors are ignored, and 0 is returned even when single plates or OBUs failed.
			System.out.println(ELIDataStore.getText("eli.client.progresss.message.logoff"));
			ELIComm.logoff();
		}
		catch(Exception e)
		{
		}
		return 0;
	}

	/**
	 * 
	 * This method gets the ELN for an OBU of the user from the server.
	 * 
	 * @return 0, if everything is okay
	 *
	 */

	
	private int getSingleELI()
	{
		try
		{
			SimpleDateFormat df = new SimpleDateFormat ("yyyyMMdd");

			if(ELIComm.isLoggedOn() == false)
			{
				System.out.println( ELIDataStore.getText("eli.client.progresss.message.logon") );
				ELIComm.logon(ELIDataStore.getELIUser().getUserID(),ELIDataStore.getELIUser().getPassword());
			}
			// The requested OBU must be registered to the plate on the server; a null list counts
			// as not registered.
			if(checkOBU)
			{
				List l = ELIComm.getAllGoBoxIDtoLicencePlateNumber(ELIDataStore.getELIUser().getAktLpn());
				if(l == null || l.contains(ELIDataStore.getELIUser().getAktOBU()) == false)
				{
					System.out.println( ELIDataStore.getText("eli.client.text.illegaldata") );
					return 1;
				}
			}
			// Same file naming and null-data handling as in getAllELIs.
			byte[] arELI = ELIComm.getELI(ELIDataStore.getELIUser().getAktLpn(),ELIDataStore.getELIUser().getAktOBU(), ELIDataStore.getELIUser().getAktFrom(),ELIDataStore.getELIUser().getAktTo(), ELIDataStore.getELIUser().getAktLang(), ELIDataStore.getELIUser().getAktFormat());
			String filename = "ELN " + ELIDataStore.cyrToPlain(ELIDataStore.getELIUser().getAktLpn()) + " " + ELIDataStore.getELIUser().getAktOBU() + " " + df.format(ELIDataStore.getELIUser().getAktFrom().getTime()) + " " + df.format(ELIDataStore.getELIUser().getAktTo().getTime()) + "." + ELIDataStore.getELIUser().getAktFormatForFile().toLowerCase();
			File out = new File(ELIDataStore.getELIUser().getAktDir() + File.separator + filename);
			FileOutputStream fos = new FileOutputStream(out);
			if(arELI != null)
			{
				try
				{
					fos.write(arELI);
				}
				finally
				{
					fos.close();
				}
			}
			else
			{
				fos.close();
				out.delete();
			}
		}
		catch(Exception e)
		{
			// A message is printed only when the exception text names one of these two exception
			// types; every other failure returns 1 without output and without logging off.
			if(e.getMessage() != null && (e.getMessage().indexOf("InvocationTargetException")>=0 || e.getMessage().indexOf("IllegalArgumentException")>=0))
			{
				System.out.println(ELIDataStore.getText("eli.client.text.servercomm") + ": " + ELIDataStore.getText("eli.client.text.illegaldata"));
			}
			return 1;
		}
		try
		{
			// Logoff failures are ignored; a completed fetch still returns 0.
			System.out.println (ELIDataStore.getText("eli.client.progresss.message.logoff") );
			ELIComm.logoff();
		}
		catch(Exception e)
		{
		}
		return 0;
	}
}
