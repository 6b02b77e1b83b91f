/*
 * Service factory interface that exposes the endpoint address and yields ELI_Webservice proxies
 * for the default URL or a given one.
 */
package at.talretra.eln.comm;

public interface ELI_WebserviceService extends javax.xml.rpc.Service {
    public java.lang.String getELI_WebserviceAddress();

    public at.talretra.eln.comm.ELI_Webservice getELI_Webservice() throws javax.xml.rpc.ServiceException;

    public at.talretra.eln.comm.ELI_Webservice getELI_Webservice(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
