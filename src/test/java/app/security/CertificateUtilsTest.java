/*
 * Tests CertificateUtils.matchesSubjectField on two generated certificates. A field must match by
 * its whole name and its exact value. A name that ends another name (C inside DC) and text inside
 * a quoted value must not count. Absent fields, empty arguments and a null certificate give false.
 * The certificates are made once for the class, since each one needs a new RSA key pair and a
 * signature.
 */
package app.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

public class CertificateUtilsTest {
    static X509Certificate certificate, quotedCertificate;

    /** Self-signed certificates whose subjects are "CN=Foo, O=Bar Inc, DC=photos, C=NG" and "CN=Foo, O="Bar C=US", C=NG". */
    @BeforeClass
    public static void generateCertificates() throws Exception {
        certificate = selfSigned("C=NG,DC=photos,O=Bar Inc,CN=Foo"); // printed last RDN first
        quotedCertificate = selfSigned("C=NG,O=Bar C\\=US,CN=Foo");
    }

    /**
     * Builds an X.509 v3 certificate by hand. The DER of the TBS part is signed with the new
     * private key. Then the TBS part, the algorithm and the signature bits are wrapped in one
     * sequence and parsed back through CertificateFactory, so the tests get a platform
     * X509Certificate. The issuer name stays fixed; only the subject varies.
     */
    static X509Certificate selfSigned(String subject) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(1));
        generator.setIssuer(new X500Name("CN=Foo,O=Bar Inc"));
        generator.setSubject(new X500Name(subject));
        generator.setStartDate(new Time(new Date()));
        // Valid from now for one day: 86,400,000 ms is 24 hours.
        generator.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000L)));
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        // X.509 requires the algorithm inside the TBS part to equal the outer one added below, so
        // the same identifier serves both.
        generator.setSignature(algorithm);
        TBSCertificate tbs = generator.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(tbs.getEncoded());
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(tbs);
        parts.add(algorithm);
        parts.add(new DERBitString(signature.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(parts).getEncoded()));
    }

    @Test
    public void presentFieldMatchesItsValueOnly() {
        assertTrue(CertificateUtils.matchesSubjectField(certificate, "CN", "Foo"));
        assertTrue(CertificateUtils.matchesSubjectField(certificate, "O", "Bar Inc"));
        // Values compare case-sensitively: "foo" does not match "Foo".
        assertFalse(CertificateUtils.matchesSubjectField(certificate, "CN", "foo"));
        assertTrue(CertificateUtils.matchesSubjectField(certificate, "C", "NG"));
        // "DC=photos" ends in "C=photos", so this fails only if the field name is matched whole.
        assertFalse(CertificateUtils.matchesSubjectField(certificate, "C", "photos"));
        // In the printed subject, the organisation "Bar C=US" comes before the country, so a plain
        // search for the first "C=" would find "US" instead of "NG".
        assertTrue("C= inside the quoted organisation is not the country", CertificateUtils.matchesSubjectField(quotedCertificate, "C", "NG"));
    }

    @Test
    public void absentFieldOrEmptyArgumentsDoNotMatch() {
        assertFalse(CertificateUtils.matchesSubjectField(certificate, "OU", "Foo"));
        assertFalse(CertificateUtils.matchesSubjectField(certificate, "", "Foo"));
        assertFalse(CertificateUtils.matchesSubjectField(certificate, "CN", ""));
        // A null certificate is expected to give false rather than an exception.
        assertFalse(CertificateUtils.matchesSubjectField(null, "CN", "Foo"));
    }
}
