/*
 * Builds a VersionMismatch fault that always uses the SOAP 1.1 envelope, whatever versions are
 * accepted. The header holds an Upgrade element with one envelope entry per accepted version, each
 * declaring that version's envelope namespace and giving its qualified envelope name in a qname
 * attribute. The body then carries the fault with code VersionMismatch and the text "Version
 * Mismatch".
 */
package de.lanritro.x4.plugins.httpstarter.exception;

import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class SoapVersionMismatchException extends SoapException {

    private static final Namespace NS_UPGRADE = new Namespace("UPGRADE", "http://www.w3.org/2001/09/soap-upgrade");
    private static final QName QN_ENVELOPE = SoapVersion.SOAP11.getQNameOfEnvelope();
    private static final QName QN_HEADER = SoapVersion.SOAP11.getQNameOfHeader();
    private static final QName QN_BODY = SoapVersion.SOAP11.getQNameOfBody();
    private static final QName QN_VERSIONMISMATCH = new QName("VersionMismatch", SoapVersion.SOAP11.getNamespace());
    private static final QName QN_UPGRADE = new QName("Upgrade", NS_UPGRADE);

    public final Set<SoapVersion> acceptedVersions;

    public SoapVersionMismatchException(Set<SoapVersion> acceptedVersions) {
        // Fixing SOAP 1.1 here makes sendFault use the SOAP 1.1 content type.
        super(SoapVersion.SOAP11);
        this.acceptedVersions = acceptedVersions;
    }

    @Override
    public Document makeSoapFault() {
        final Document result = DocumentHelper.createDocument();
        final Element envelope = result.addElement(QN_ENVELOPE);
        final Element header = envelope.addElement(QN_HEADER);
        final Element upgrade = header.addElement(QN_UPGRADE);
        for (final SoapVersion accepted: this.acceptedVersions) {
            final Element v = upgrade.addElement("envelope");
            final QName versionName = accepted.getQNameOfEnvelope();
            // Declaring the namespace on the entry lets the prefix inside the qname attribute
            // value resolve within that element.
            v.addNamespace(versionName.getNamespacePrefix(), versionName.getNamespaceURI());
            v.addAttribute("qname", versionName.getQualifiedName());
        }
        final Element body = envelope.addElement(QN_BODY);
        SoapVersion.SOAP11.addFaultElement(body, QN_VERSIONMISMATCH, "Version Mismatch");
        return result;
    }

}
