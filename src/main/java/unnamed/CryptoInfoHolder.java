package unnamed;

import android.media.MediaCodec;

/** A sample's decryption parameters, mirrored into the platform's MediaCodec.CryptoInfo. */
public final class CryptoInfoHolder {
    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public int numSubSamples;
    public int encryptedBlocks;
    public int clearBlocks;
    public final MediaCodec.CryptoInfo frameworkCryptoInfo = new MediaCodec.CryptoInfo();
    /** Only from SDK 24, where CryptoInfo takes a pattern. */
    public final PatternHolder patternHolder = Util.SDK_INT >= 24 ? new PatternHolder(this.frameworkCryptoInfo) : null;
}
