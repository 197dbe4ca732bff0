/*
 * Wraps a NewHope private key from Bouncy Castle's post-quantum package as a java.security
 * PrivateKey that survives Java serialization. The constructor and readObject both pass a PKCS#8
 * PrivateKeyInfo through setKeyInfo, which fills the two transient fields. writeObject stores
 * getEncoded's bytes, so the object stream holds only the DER encoding. Equality and hashing use
 * the secret key data alone and ignore the attribute set.
 */
package com.fenletix.android.crypto;


import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.crypto.newhope.NHPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Arrays;

/**
 * A serializable NH private key.
 */
public class PrivateKeyWrapper
        implements Key, PrivateKey {
    /**
     * Transient, so default serialization skips it and readObject rebuilds it from the encoded
     * bytes.
     */
    private transient NHPrivateKeyParameters keyParams;
    /**
     * Holds the PrivateKeyInfo attribute set, which may be null when the info has none; it is
     * passed back when re-encoding so the attributes round-trip.
     */
    private transient ASN1Set algorithmId;

    public PrivateKeyWrapper(PrivateKeyInfo info)
            throws IOException {
        setKeyInfo(info);
    }

    /**
     * The cast throws ClassCastException if the info decodes to a key type other than NewHope.
     */
    private void setKeyInfo(PrivateKeyInfo info) throws IOException {
        algorithmId = info.getAttributes();
        keyParams = (NHPrivateKeyParameters) PrivateKeyFactory.createKey(info);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the byte array that writeObject wrote, and must follow defaultReadObject to match
        // the write order.
        byte[] enc = (byte[]) in.readObject();
        PrivateKeyInfo info = PrivateKeyInfo.getInstance(enc);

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
            return PrivateKeyInfoFactory.createPrivateKeyInfo(keyParams, algorithmId).getEncoded();
        } catch (IOException e) {
            // An encoding failure is reported as null rather than as an exception.
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PrivateKeyWrapper)) {
            return false;
        }

        PrivateKeyWrapper other = (PrivateKeyWrapper) o;

        // The instanceof check rejects null, so other is non-null here; the secret byte arrays are
        // compared in full.
        return Arrays.areEqual(keyParams.getSecData(), other.keyParams.getSecData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyParams.getSecData());
    }
}
