package unnamed;

import org.apache.poi.poifs.crypt.CryptoFunctions;

/**
 * Word's legacy 32-bit password key (ECMA-376 part 4, 14.8.1), computed by POI: the high word is
 * the XOR key, the low word the verifier.
 */
public final class LegacyHasher {
    /** The legacy hash reads at most this many characters of the password. */
    public static final int FLAG = 15;

    public static final class State {
        public int hi;
        public int lo;
    }

    public final State state = new State();

    public void update(int maxLength, String password) {
        String p = password.length() > maxLength ? password.substring(0, maxLength) : password;
        state.hi = CryptoFunctions.createXorKey1(p);
        state.lo = CryptoFunctions.createXorVerifier1(p);
    }
}
