/*
 * Wraps a NewHope public key as a serializable java.security PublicKey. The constructor and
 * readObject parse an X.509 SubjectPublicKeyInfo through setKeyInfo into the transient parameters.
 * writeObject stores getEncoded's DER bytes after the default fields. Equality and hashing compare
 * only the public data bytes.
 */
package com.fenletix.android.crypto;


import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.newhope.NHPublicKeyParameters;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;

/**
 * A serializable NH public key.
 */
public class PublicKeyWrapper
        implements Key, PublicKey {
    /**
     * Transient, so default serialization skips it and readObject restores it from the encoded
     * bytes.
     */
    private transient NHPublicKeyParameters keyParams;

    public PublicKeyWrapper(SubjectPublicKeyInfo info)
            throws IOException {
        setKeyInfo(info);
    }

    private void setKeyInfo(SubjectPublicKeyInfo info) throws IOException {
        // The cast fails with ClassCastException if the info holds a key of another algorithm.
        keyParams = (NHPublicKeyParameters) PublicKeyFactory.createKey(info);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] enc = (byte[]) in.readObject();
        // Must be read after defaultReadObject, mirroring the write order in writeObject.
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(enc);

        setKeyInfo(info);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getEncoded());
    }

    @Override
    public final String getAlgorithm() {
        return "NH";
    }

    @Override
    public byte[] getEncoded() {
        try {
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(keyParams).getEncoded();
        } catch (IOException e) {
            // Encoding failures come back as null rather than as an exception.
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || (o instanceof PublicKeyWrapper) == false) {
            return false;
        }

        PublicKeyWrapper other = (PublicKeyWrapper) o;

        // Two wrappers are equal when their public data arrays hold the same bytes, whatever their
        // identity.
        return Arrays.areEqual(keyParams.getPubData(), other.keyParams.getPubData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyParams.getPubData());
    }
}
