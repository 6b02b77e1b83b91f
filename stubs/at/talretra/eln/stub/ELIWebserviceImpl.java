/*
 * Answers the service calls from the loaded properties: logon keeps the account in the Axis
 * session, which the other calls require, and plates and GO-Boxes are comma lists under
 * plates.<account> and obus.<plate>. getELI sums the transactions of one plate and GO-Box in the
 * period, whose times count days back from today, and returns CSV text, a PDF of lines or a PDF of
 * section totals, or null when none fall in range.
 */
package at.talretra.eln.stub;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.axis.MessageContext;
import org.apache.axis.session.Session;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Stand-in for the operations of the ELI web service (not the real service), over the accounts,
 * plates, GO-Boxes and toll transactions of the data file (stubs/eli-standin.properties). Axis
 * invokes these methods by reflection and sends what they throw back as a SOAP fault naming the
 * exception.
 */
public class ELIWebserviceImpl {

	static Properties data;

	public void logon(String in0, String in1) throws Exception {
		String password = data.getProperty("account." + in0);
		if (password == null || !password.equals(in1)) {
			// the portal checks the logon through a reflective call: its refusal arrives wrapped
			throw new InvocationTargetException(new SecurityException("unknown user or wrong password"));
		}
		MessageContext.getCurrentContext().getSession().set("account", in0);
	}

	public void logoff() {
		account();
		MessageContext.getCurrentContext().getSession().remove("account");
	}

	public String[] getAllLicencePlateNumbers() {
		return list("plates." + account());
	}

	public String[] getAllGoBoxIDtoLicencePlateNumber(String in0) {
		return list("obus." + plate(in0));
	}

	/**
	 * The statement of one plate and GO-Box between in2 and in3, or null when no transaction falls
	 * in that range.
	 */
	public byte[] getELI(String in0, String in1, Calendar in2, Calendar in3, String in4, String in5) throws Exception {
		if (!Arrays.asList(list("obus." + plate(in0))).contains(in1)) {
			throw new IllegalArgumentException("GO-Box " + in1 + " does not belong to " + in0);
		}
		if (in2.after(in3)) {
			throw new IllegalArgumentException("from is after to");
		}
		boolean de = "de".equals(in4);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy;HH:mm");
		List lines = new ArrayList();
		Map sections = new TreeMap();
		BigDecimal total = new BigDecimal("0.00");
		for (Iterator i = new TreeMap(data).entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			if (!((String) entry.getKey()).startsWith("transaction.")) {
				continue;
			}
			// plate;GO-Box;days before today HH:mm;road section;amount
			String[] tx = ((String) entry.getValue()).split(";");
			String[] when = tx[2].trim().split("[ :]");
			Calendar time = Calendar.getInstance();
			time.add(Calendar.DATE, -Integer.parseInt(when[0]));
			time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(when[1]));
			time.set(Calendar.MINUTE, Integer.parseInt(when[2]));
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			if (tx[0].equals(in0) && tx[1].equals(in1) && !time.before(in2) && !time.after(in3)) {
				BigDecimal amount = new BigDecimal(tx[4]);
				lines.add(df.format(time.getTime()) + ";" + in0 + ";" + in1 + ";" + tx[3] + ";" + amount);
				BigDecimal section = (BigDecimal) sections.get(tx[3]);
				sections.put(tx[3], section == null ? amount : section.add(amount));
				total = total.add(amount);
			}
		}
		if (lines.isEmpty()) {
			return null;
		}
		String sum = (de ? "Summe" : "Total") + ";;;;;" + total;
		if ("CSV".equals(in5)) {
			StringBuffer csv = new StringBuffer(de ? "Datum;Uhrzeit;Kennzeichen;GO-Box;Abschnitt;Betrag EUR\r\n"
					: "Date;Time;Licence plate;GO-Box;Road section;Amount EUR\r\n");
			for (Iterator i = lines.iterator(); i.hasNext();) {
				csv.append(i.next()).append("\r\n");
			}
			return csv.append(sum).append("\r\n").toString().getBytes("UTF-8");
		}
		SimpleDateFormat period = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		List page = new ArrayList();
		page.add((de ? "Einzelleistungsnachweis " : "Statement ") + in0 + " / " + in1);
		page.add(period.format(in2.getTime()) + " - " + period.format(in3.getTime()));
		page.add("");
		if ("PDF_STRECKE".equals(in5)) {
			page.add(de ? "Abschnitt;Betrag EUR" : "Road section;Amount EUR");
			for (Iterator i = sections.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				page.add(entry.getKey() + ";" + entry.getValue());
			}
			page.add(sum.replaceAll(";+", ";"));
		} else {
			page.add(de ? "Datum;Uhrzeit;Kennzeichen;GO-Box;Abschnitt;Betrag EUR"
					: "Date;Time;Licence plate;GO-Box;Road section;Amount EUR");
			page.addAll(lines);
			page.add(sum);
		}
		return pdf(page);
	}

	private static byte[] pdf(List lines) throws Exception {
		PDDocument doc = new PDDocument();
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		for (int first = 0; first < lines.size(); first += 50) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			PDPageContentStream text = new PDPageContentStream(doc, page);
			text.beginText();
			text.setFont(font, 10);
			text.setLeading(14);
			text.newLineAtOffset(50, 780);
			for (int i = first; i < Math.min(first + 50, lines.size()); i++) {
				text.showText(((String) lines.get(i)).replace(";", "   "));
				text.newLine();
			}
			text.endText();
			text.close();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	private static String account() {
		Session session = MessageContext.getCurrentContext().getSession();
		Object account = session == null ? null : session.get("account");
		if (account == null) {
			throw new IllegalStateException("not logged on");
		}
		return (String) account;
	}

	private static String plate(String plate) {
		if (!Arrays.asList(list("plates." + account())).contains(plate)) {
			throw new ArrayIndexOutOfBoundsException("licence plate " + plate + " is not one of this account");
		}
		return plate;
	}

	private static String[] list(String key) {
		String value = data.getProperty(key, "").trim();
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}
}
