/*
 * Builds Apache Axis SOAP stubs for ELI_Webservice and points them at the address that
 * ELIDataStore.getWebServiceName() gives when the locator is created. The stub factories use
 * either the stored address or an explicit URL. Every stub gets the WSDD service name as its port
 * name. The port lookups and endpoint setters fulfil the generic JAX-RPC Service contract and know
 * one port only, named ELI_Webservice.
 */
package at.talretra.eln.comm;

import at.talretra.eln.resources.ELIDataStore;

public class ELI_WebserviceServiceLocator extends org.apache.axis.client.Service implements at.talretra.eln.comm.ELI_WebserviceService {

    /**
     * Field initialisers run after the superclass constructor in all three constructors, so each
     * one starts with the address from ELIDataStore.
     */
    public ELI_WebserviceServiceLocator() {
    }


    public ELI_WebserviceServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public ELI_WebserviceServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for ELI_Webservice
    private java.lang.String ELI_Webservice_address = ELIDataStore.getWebServiceName();

    public java.lang.String getELI_WebserviceAddress() {
        return ELI_Webservice_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String ELI_WebserviceWSDDServiceName = "ELI_Webservice";

    public java.lang.String getELI_WebserviceWSDDServiceName() {
        return ELI_WebserviceWSDDServiceName;
    }

    public void setELI_WebserviceWSDDServiceName(java.lang.String name) {
        ELI_WebserviceWSDDServiceName = name;
    }

    public at.talretra.eln.comm.ELI_Webservice getELI_Webservice() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            // A malformed stored address comes out as a ServiceException that wraps the
            // MalformedURLException.
            endpoint = new java.net.URL(ELI_Webservice_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getELI_Webservice(endpoint);
    }

    public at.talretra.eln.comm.ELI_Webservice getELI_Webservice(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            at.talretra.eln.comm.ELI_WebserviceSoapBindingStub _stub = new at.talretra.eln.comm.ELI_WebserviceSoapBindingStub(portAddress, this);
            _stub.setPortName(getELI_WebserviceWSDDServiceName());
            return _stub;
        }
        catch(org.apache.axis.AxisFault e) {
            // An AxisFault while creating the stub yields null instead of an exception, so the
            // caller receives a null proxy.
            return null;
        }
    }

    public void setELI_WebserviceEndpointAddress(java.lang.String address) {
        ELI_Webservice_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts ELI_Webservice itself or any subtype of it; a null class makes
            // isAssignableFrom throw NullPointerException, which the catch wraps in a
            // ServiceException.
            if (at.talretra.eln.comm.ELI_Webservice.class.isAssignableFrom(serviceEndpointInterface)) {
                at.talretra.eln.comm.ELI_WebserviceSoapBindingStub _stub = new at.talretra.eln.comm.ELI_WebserviceSoapBindingStub(new java.net.URL(ELI_Webservice_address), this);
                _stub.setPortName(getELI_WebserviceWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the class is not assignable, so the message names the requested
        // interface.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // No port name falls back to the class-based lookup; the local part ELI_Webservice returns
        // the default stub whatever the class; any other name builds a class-based stub and
        // relabels it with the given QName.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        if ("ELI_Webservice".equals(inputPortName)) {
            return getELI_Webservice();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // The stored web service name doubles as the namespace URI of the service QName and is
        // read again on each call.
        return new javax.xml.namespace.QName(ELIDataStore.getWebServiceName(), "ELI_WebserviceService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The port set is built once, on the first call, so later changes to the web service name
        // do not show here.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName(ELIDataStore.getWebServiceName(), "ELI_Webservice"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Only the port name ELI_Webservice is known; any other name is rejected.
if ("ELI_Webservice".equals(portName)) {
            setELI_WebserviceEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part of the QName is matched; the namespace is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
