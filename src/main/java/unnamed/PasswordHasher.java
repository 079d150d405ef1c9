/*
 * Turns an int password hash into hex text, then salts it, iterates it through SHA-1 or SHA-512
 * and returns the hex-encoded digest. generateSalt supplies random hex salts, and legacyWordHash
 * produces an int of the kind hashPassword takes.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Utility class for hashing document protection passwords.
 */
public final class PasswordHasher
{
    private final static byte[] hexDigits =
        "0123456789ABCDEF".getBytes();


    public static String hashPassword(int passwordHash, String hashAlgorithm, int spinCount, String saltValue)
    {
        // Writes the hash's four bytes, lowest first, as two uppercase hex digits each, with every
        // digit followed by a zero byte; 0x000000AB becomes A,0,B,0 followed by six '0' digits,
        // each followed by a zero byte.
        byte[] passwordBytes = new byte[16];
        for (int i = 0; i < 4; i++)
        {
            byte b = (byte) (passwordHash >>> (i << 3));
            passwordBytes[i << 2] = hexDigits[(b >>> 4) & 0xF];
            passwordBytes[(i << 2) + 1] = 0;
            passwordBytes[(i << 2) + 2] = hexDigits[b & 0xF];
            passwordBytes[(i << 2) + 3] = 0;
        }
        byte[] salt = BytesCodec.toBytes(saltValue);
        byte[] hash;
        // Algorithm names match case-insensitively; any other name raises ProtectionException
        // before any hashing.
        if ("sha1".equalsIgnoreCase(hashAlgorithm))
        {
            hash = iterateDigest(passwordBytes, salt, spinCount, "SHA1");
        }
        else if ("sha512".equalsIgnoreCase(hashAlgorithm))
        {
            hash =iterateDigest (passwordBytes, salt, spinCount, "SHA512") ;
        }
        else
        {
            throw new ProtectionException ("Unsupported hash algorithm: "+hashAlgorithm );
        }
        return BytesCodec.toHex(hash);
    }

    /**
     * Starts from one digest of the salt followed by the password bytes, then runs spinCount
     * rounds; a spinCount of 0 or less returns that first digest. Security provider failures are
     * rethrown unchecked.
     */
    private  static byte[] iterateDigest (byte[] passwordBytes, byte[] salt, int spinCount, String algorithm)
    {
        try {
            int spin = 0;
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            byte[] spinBuffer = new byte[4];
            byte[] hash;
            /**
             * Each iteration hashes the previous hash value concatenated with
             * the little-endian iteration counter.
             */

            digest.update(salt);
            digest.update(passwordBytes);
            hash = digest.digest();

            while (spin < spinCount)
            {
                digest.reset();
                // Counter bytes go lowest first: spin 258 becomes 02 01 00 00.
                spinBuffer[0] = (byte)spin;
                spinBuffer[1] = (byte)(spin >>>  8);
                spinBuffer[2] = (byte)(spin >>> 16);
                spinBuffer[3] = (byte)(spin >>> 24);
                digest.update(hash);
                digest.update(spinBuffer);
                hash = digest.digest();

                spin++;
            }
            return hash;
        }
        catch (GeneralSecurityException e)
        {
            throw new RuntimeException("No digest algorithm found!", e);
        }
    }

    public static String generateSalt()
    {
        // Sixteen bytes from SecureRandom, hex-encoded with BytesCodec.
        byte[] bytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return BytesCodec.toHex(bytes);
    }

    /**
     * Computes the legacy 32-bit password hash.
     *
     * @param password password
     * @return password hash, or 0 for a null or empty password
     */
    public static int legacyWordHash(String password)
    {
        if (password == null || password.isEmpty())
        {
            return 0;
        }

        LegacyHasher digest = new LegacyHasher();
        digest.update(LegacyHasher.FLAG, password);
        // Puts the low 16 bits of state.lo in the lower half and state.hi in the upper half; hi
        // 0x1234 and lo 0x5678 give 0x12345678, and bits of hi above 16 are shifted out.
        final int lowWord=digest.state.lo & 0xFFFF;
        final int highWord=digest.state.hi  << 16;
        final int result=highWord|lowWord;
        return result;
    }
}
