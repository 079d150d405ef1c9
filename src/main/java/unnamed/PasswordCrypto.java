package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.crypt.HashAlgorithm;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The passwords of a .pptx through POI: the open password encrypts the package (agile encryption),
 * the modify password gives a salted, spun SHA-1 verifier (p:modifyVerifier, algorithm sid 4,
 * spin count 100000).
 */
public final class PasswordCrypto {
	private static final int SPIN = 100000;
	private static String defaultPassword = "";
	private String password;
	private Verifier verifier;

	/** A verifier's salt and hash, base64. */
	public static final class Verifier {
		private final String salt;
		private final String hash;

		Verifier(String salt, String hash) {
			this.salt = salt;
			this.hash = hash;
		}

		public String getSalt() {
			return salt;
		}

		public String getHash() {
			return hash;
		}
	}

	/** The password an instance encrypts with when none is set on it. */
	public static void initialize(String password) {
		defaultPassword = password == null ? "" : password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void computeVerifier(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		byte[] hash = CryptoFunctions.hashPassword(password, HashAlgorithm.sha1, salt, SPIN, false);
		verifier = new Verifier(Base64.getEncoder().encodeToString(salt), Base64.getEncoder().encodeToString(hash));
	}

	public Verifier getVerifier() {
		return verifier;
	}

	/** Encrypts the package at source into temp, then moves it to target; false on failure. */
	public boolean encrypt(String source, String target, String temp) {
		String pw = password != null ? password : defaultPassword;
		try {
			new File(temp).getParentFile().mkdirs();
			InputStream in = new FileInputStream(source);
			OutputStream out;
			try {
				out = new FileOutputStream(temp);
			} catch (Exception e) {
				in.close();
				throw e;
			}
			try {
				encrypt(in, out, pw);
			} finally {
				out.close();
				in.close();
			}
			return PresentationSaveHelper.copyFile(temp, target) && new File(temp).delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the package read from in to out, encrypted with password (agile); closes neither. */
	public static void encrypt(InputStream in, OutputStream out, String password) throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem();
		try {
			Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			enc.confirmPassword(password);
			OutputStream data = enc.getDataStream(fs);
			try {
				byte[] buf = new byte[40960];
				for (int n; (n = in.read(buf)) != -1;) data.write(buf, 0, n);
			} finally {
				data.close();
			}
			fs.writeFilesystem(out);
		} finally {
			fs.close();
		}
	}
}
