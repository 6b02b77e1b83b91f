/*
 * Remote interface for the ELI web service: session logon and logoff, listing plate numbers,
 * listing box IDs for one plate, and fetching an ELI document as bytes for a time range.
 */
package at.talretra.eln.comm;

public interface ELI_Webservice extends java.rmi.Remote {
    public void logon(java.lang.String in0, java.lang.String in1) throws java.rmi.RemoteException;
    public void logoff() throws java.rmi.RemoteException;
    public java.lang.String[] getAllLicencePlateNumbers() throws java.rmi.RemoteException;
    public java.lang.String[] getAllGoBoxIDtoLicencePlateNumber(java.lang.String in0) throws java.rmi.RemoteException;
    public byte[] getELI(java.lang.String in0, java.lang.String in1, java.util.Calendar in2, java.util.Calendar in3, java.lang.String in4, java.lang.String in5) throws java.rmi.RemoteException;
}
