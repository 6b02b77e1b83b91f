package at.talretra.eln.stub;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Stand-in for the ELI web service of the toll portal, which can't be had here: Axis's
 * SimpleAxisServer serves ELIWebserviceImpl over SOAP 1.1 on this machine, at
 * http://127.0.0.1:<port>/axis/services/ELI_Webservice, with an HTTP session (cookie) per client.
 * Start: mvn -q test-compile exec:java -Dexec.args="<port> [data file]"
 */
public class ELIWebserviceStandIn {

	private static final String WSDD = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
			+ " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
			+ "<service name=\"ELI_Webservice\" provider=\"java:RPC\">"
			+ "<parameter name=\"className\" value=\"" + ELIWebserviceImpl.class.getName() + "\"/>"
			+ "<parameter name=\"allowedMethods\" value=\"*\"/>"
			+ "</service></deployment>";

	/**
	 * Starts the server on the loopback address; port 0 takes a free port, which
	 * getServerSocket().getLocalPort() tells.
	 */
	public static SimpleAxisServer start(int port, String dataFile) throws Exception {
		Properties data = new Properties();
		InputStream in = new FileInputStream(dataFile);
		data.load(in);
		in.close();
		ELIWebserviceImpl.data = data;
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new XMLStringProvider(WSDD));
		server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		server.start(true);
		return server;
	}

	public static void main(String[] args) throws Exception {
		SimpleAxisServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/eli-standin.properties");
		System.out.println("ELI web service stand-in: http://127.0.0.1:" + server.getServerSocket().getLocalPort()
				+ "/axis/services/ELI_Webservice");
		Thread.currentThread().join();
	}
}
