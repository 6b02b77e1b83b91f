/*
 * Sends each operation of the interface as its own Axis RPC call: each public method packs its
 * arguments in order into an array and hands it to invoke, together with the SOAP return type it
 * expects. invoke builds a new Call for each request from the endpoint and service the constructor
 * stored, and copies the inherited maintainSession flag onto it.
 */
package at.talretra.eln.comm;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;

/**
 * Client side of the ELI web service: each operation goes as a SOAP 1.1 RPC call through Axis to
 * the endpoint the locator hands in, in the namespace of the locator's service name.
 */
public class ELI_WebserviceSoapBindingStub extends org.apache.axis.client.Stub implements ELI_Webservice {

    public ELI_WebserviceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.service = service;
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Parameters are named in0, in1 and so on by position and are typed from their runtime value:
     * a Calendar becomes xsd:dateTime, and anything else, null included, becomes xsd:string. For
     * getELI that makes in2 and in3 dateTime and the other four string. Only a ServiceException
     * from creating the Call is wrapped in an AxisFault, and remote faults from invoke pass
     * through unchanged.
     */
    private Object invoke(String operation, Object[] args, QName returnType, Class returnClass) throws java.rmi.RemoteException {
        try {
            Call call = _createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setMaintainSession(super.maintainSession);
            call.setOperationName(new QName(super.service.getServiceName().getNamespaceURI(), operation));
            for (int i = 0; i < args.length; i++) {
                call.addParameter("in" + i, args[i] instanceof java.util.Calendar ? XMLType.XSD_DATETIME : XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            }
            call.setReturnType(returnType, returnClass);
            return call.invoke(args);
        } catch (javax.xml.rpc.ServiceException e) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
    }

    public void logon(java.lang.String in0, java.lang.String in1) throws java.rmi.RemoteException {
        invoke("logon", new Object[] {in0, in1}, XMLType.AXIS_VOID, null);
    }

    public void logoff() throws java.rmi.RemoteException {
        invoke("logoff", new Object[0], XMLType.AXIS_VOID, null);
    }

    public java.lang.String[] getAllLicencePlateNumbers() throws java.rmi.RemoteException {
        return (java.lang.String[]) invoke("getAllLicencePlateNumbers", new Object[0], XMLType.SOAP_ARRAY, java.lang.String[].class);
    }

    public java.lang.String[] getAllGoBoxIDtoLicencePlateNumber(java.lang.String in0) throws java.rmi.RemoteException {
        return (java.lang.String[]) invoke("getAllGoBoxIDtoLicencePlateNumber", new Object[] {in0}, XMLType.SOAP_ARRAY, java.lang.String[].class);
    }

    public byte[] getELI(java.lang.String in0, java.lang.String in1, java.util.Calendar in2, java.util.Calendar in3, java.lang.String in4, java.lang.String in5) throws java.rmi.RemoteException {
        return (byte[]) invoke("getELI", new Object[] {in0, in1, in2, in3, in4, in5}, XMLType.XSD_BASE64, byte[].class);
    }
}
