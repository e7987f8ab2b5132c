/*
 * Keeps a process-wide singleton that holds a random 128-bit symmetric session key, a copy of that
 * key encrypted with a public key, and an opaque data string, and saves them in two
 * SharedPreferences files. The constructor restores the stored values first. If no session key is
 * stored, it loads a Base64 public key, fetching it over HTTP when none is stored, then generates
 * and encrypts a new session key. If only the encrypted copy is missing, it encrypts the stored
 * key again. init must run before getInstance, which throws otherwise; after that, encrypt and the
 * getters work on the in-memory fields.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 密钥管理类
 */
public class CryptoKeyManager {

    /**
     * Written once inside init under lock; volatile so the unlocked null checks in init and
     * getInstance see a fully constructed object.
     */
    private static volatile CryptoKeyManager instance;
    
    private static final Object lock = new Object();
    
    /**
     * Holds the plain data string, the Base64 session key and the Base64 encrypted key, each under
     * its own name.
     */
    private final SharedPreferences prefs;

    /**
     * Holds only the Base64 public key string, written by fetchRemoteKey and read by
     * loadPublicKey; clearing prefs leaves it intact.
     */
    private final SharedPreferences remotePrefs;
    
    /**
     * Bytes of the stored data string in the platform default charset, not Base64; null until
     * loadStoredKeys finds a value or saveData runs.
     */
    private byte[] plainData;
    
    /**
     * Raw session key bytes (16 after generateSessionKey); null means no key is usable and encrypt
     * returns null.
     */
    private byte[] sessionKey;
    
    private byte[] encryptedKey;
    
    /**
     * The Base64 (NO_WRAP) form of encryptedKey, kept as ASCII bytes because that form is what
     * gets stored and returned by the getter.
     */
    private byte[] encodedEncryptedKey;
    
    private byte[] encodedSessionKey;
    
    private long timestamp = 0;

    /**
     * 加密会话密钥用的公钥
     */
    private PublicKey publicKey;
    
    /**
     * Runs only from init, on the caller's thread, and may do a blocking network request when no
     * key is stored yet.
     */
    private CryptoKeyManager(Context context) {
        prefs = context.getSharedPreferences(StringDecoder._se_v1("\u303f\u6189\u511d\uffd1\u3024\u61c8\u5109\uffd1\u306d").intern(), Context.MODE_PRIVATE);
        remotePrefs = context.getSharedPreferences(StringDecoder._se_v1("\u303f\u6189\u511d\uffd1\u3024\u61c8\u5109\uffd1\u306e").intern(), Context.MODE_PRIVATE);
        // The parsed value is not kept. A stored value that is not numeric makes parseInt throw
        // NumberFormatException out of the constructor, so init fails and instance stays null.
        Integer.parseInt(prefs.getString(StringDecoder._se_v1("\u3037\u6183\u5109\uffab\u3035\u618b\u5115\uff90\u3029\u6192").intern(), StringDecoder._se_v1("\u306c").intern()));
        prefs.getLong(StringDecoder._se_v1("\u303f\u6194\u5115\uff9e\u3028\u6183\u5134\uff9e\u3028\u6183").intern(), 0);
        // Restoring comes before the checks below, so a stored session key is reused rather than
        // replaced.
        loadStoredKeys();
        // Three cases: no session key means create and encrypt a new one; a key with no encrypted
        // copy means only encrypt it; both present means nothing more to do.
        if(sessionKey == null || sessionKey.length == 0) {
            publicKey = loadPublicKey(context);
            if(publicKey != null) {
                initKeys();
            } else {
                // Clears the stored data, session key and encrypted key together, so no encrypted
                // key from an earlier session key is left behind with the new one.
                prefs.edit().clear().apply();
                try {
                    // An IOException here is printed and swallowed, so the instance is still
                    // created but with sessionKey null, and encrypt returns null for the life of
                    // this instance.
                    fetchRemoteKey();
                    // apply() in fetchRemoteKey updates the in-memory preferences at once, so this
                    // second read already sees a freshly fetched key.
                    publicKey = loadPublicKey(context);
                    if(publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if(encryptedKey == null || encryptedKey.length == 0) {
            // The stored session key is kept; only the missing encrypted copy is rebuilt with the
            // public key.
            publicKey = loadPublicKey(context);
            if(publicKey != null) {
                encryptSessionKey();
            }
        }
        
    }
    
    public static CryptoKeyManager getInstance() {
        if(instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("\u3017\u6183\u5109\uffb2\u303b\u6194\u5150\uff96\u302f\u61c6\u511e\uff90\u3028\u61c6\u5119\uff91\u3035\u6192\u5119\uff9e\u3030\u618f\u5103\uff9a\u3038\u61c6\u515d\uffdf\u3035\u6188\u5106\uff90\u3037\u6183\u5150\uff9e\u3028\u61c6\u511c\uff9a\u303d\u6195\u5104\uffdf\u3033\u6188\u5113\uff9a\u307c\u6191\u5119\uff8b\u3034\u61c6\u5100\uff9e\u302e\u6187\u511d\uff9a\u3028\u6183\u5102\uff96\u302f\u6183\u5114\uffdf\u3035\u6188\u5119\uff8b\u3073\u6181\u5115\uff8b").intern());
        }
        return instance;
    }
    
    /**
     * Copies the stream one byte at a time until read returns -1 and decodes the result with the
     * default charset. Returns null on IOException, which the caller's isEmpty check treats like
     * an empty body. The caller still owns and closes the stream.
     */
    private String readStream(InputStream is) {
        String responseBody = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            int i;
            while((i = is.read()) != -1) {
                byteStream.write(i);
            }
            responseBody = byteStream.toString();
        } catch (IOException e) {
            
        } finally {
            try {
                byteStream.close();
            } catch (IOException e) {}
        }
        return responseBody;
    }
    
    /**
     * Double-checked locking: only the first successful call uses its Context, and later calls
     * with any other Context do nothing.
     */
    public static void init(Context context) {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new CryptoKeyManager(context);
                }
            }
        }
    }
    
    /**
     * Returns null when no key string is stored or when the key factory cannot build a public key
     * from the decoded X.509 bytes. The caller then falls back to fetching or skips encryption.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("\u3030\u6189\u5111\uff9b\u307c\u6196\u5105\uff9d\u3030\u618f\u5113\uffb4\u3039\u619f\u5150\uff99\u302e\u6189\u511d\uffdf\u302c\u6194\u5115\uff99\u3039\u6194\u5115\uff91\u303f\u6183").intern());
        String publicKeyStr = remotePrefs.getString(StringDecoder._se_v1("\u302c\u6193\u5112\uff93\u3035\u6185\u513b\uff9a\u3025").intern(), "");
        if(!TextUtils.isEmpty(publicKeyStr)) {
            try {
                byte[] keyBytes = Base64.decode(publicKeyStr, Base64.NO_WRAP);
                KeyFactory factory = KeyFactory.getInstance(StringDecoder._se_v1("\u300e\u61b5\u5131").intern());
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
                return factory.generatePublic(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String message) {
        DebugLogger.d(StringDecoder._se_v1("\u3014\u6192\u5104\uff8f\u3017\u6183\u5109\uffb2\u303b\u6194").intern(), message);
    }
    
    private void logError(String message) {
        DebugLogger.e(StringDecoder._se_v1("\u3014\u6192\u5104\uff8f\u3017\u6183\u5109\uffb2\u303b\u6194").intern(), message);
    }
    
    /**
     * Asks a fixed URL for a JSON reply. Only when the reply's numeric status field equals 200
     * does it store the string field in remotePrefs under the name loadPublicKey reads. JSON
     * errors are logged and dropped, while connection IOExceptions reach the constructor.
     */
    private void fetchRemoteKey() throws IOException {
    	
    	URL url;
		try {
			url = new URL(StringDecoder._se_v1("\u3034\u6192\u5104\uff8f\u302f\u61dc\u515f\uffd0\u3032\u6189\u5102\uff92\u303d\u61cb\u5115\uff87\u3028\u6183\u5102\uff91\u303d\u618a\u515d\uff9c\u3033\u618a\u511c\uff9a\u303f\u6192\u515e\uff92\u3039\u618f\u510a\uff8a\u3072\u6185\u511f\uff92\u3073\u6187\u511e\uff9b\u302e\u6189\u5119\uff9b\u3073\u6183\u5108\uff9c\u3034\u6187\u511e\uff98\u3039\u61c9\u5117\uff9a\u3028\u6196\u5105\uff9d\u3030\u618f\u5113\uff94\u3039\u619f\u515e\uff9b\u3033").intern());
		} catch (MalformedURLException e) {
			// A bad URL returns quietly, leaving remotePrefs unchanged, so the constructor's
			// second loadPublicKey call still returns null.
			return;
		}

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod(StringDecoder._se_v1("\u301b\u61a3\u5124").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty(StringDecoder._se_v1("\u301f\u618e\u5111\uff8d\u302f\u6183\u5104").intern(), StringDecoder._se_v1("\u3009\u61b2\u5136\uffd2\u3064").intern());

        InputStream errorStream = null;
        try {
            // getResponseCode sends the request. For error statuses, getInputStream throws
            // IOException, which the finally block lets through after cleanup.
            int statusCode = connection.getResponseCode();
            logDebug(StringDecoder._se_v1("\u303f\u6189\u5114\uff9a\u307c\u61db\u5150").intern() + statusCode);
            errorStream = connection.getInputStream();
            if(errorStream != null) {
            	String errorMsg = readStream(errorStream);
                logDebug(StringDecoder._se_v1("\u303e\u6189\u5114\uff86\u307c\u61db\u5150").intern() + errorMsg);

                if (TextUtils.isEmpty(errorMsg))
					return;


				try {
					JSONObject msgJson = new JSONObject(errorMsg);
					int code = msgJson.getInt(StringDecoder._se_v1("\u303f\u6189\u5114\uff9a").intern());
					// This is the status inside the JSON body, separate from the HTTP status
					// logged above; any other value leaves the stored key unchanged.
					if (code != 200)
						return;

					String publicKey = msgJson.getString(StringDecoder._se_v1("\u302a\u6187\u511c\uff8a\u3039").intern());
					SharedPreferences.Editor editor = remotePrefs.edit();
					editor.putString(StringDecoder._se_v1("\u302c\u6193\u5112\uff93\u3035\u6185\u513b\uff9a\u3025").intern(), publicKey);
					editor.apply();


				}catch(Exception e){
					logError(StringDecoder._se_v1("\u3038\u6189\u5107\uff91\u3030\u6189\u5111\uff9b\u300c\u6193\u5112\uff93\u3035\u6185\u513b\uff9a\u3025\u61c6\u511d\uff9a\u302f\u6195\u5111\uff98\u3039\u61c6\u5115\uff8d\u302e\u6189\u5102\uffdf").intern() + e.getMessage());
				}

            }
        } finally {
            if(errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException e) {}
            }
            connection.disconnect();
        }
        
        return;
    }
    
    /**
     * 从本地读取已保存的密钥
     */
    private void loadStoredKeys() {

        // Each of the three entries is read on its own: an empty or missing entry leaves its
        // fields null, and the others still load.
        logDebug(StringDecoder._se_v1("\u3030\u6189\u5111\uff9b\u3017\u6183\u5109\uff8c").intern());
        String plainDataStr = prefs.getString(StringDecoder._se_v1("\u302f\u61ad\u5115\uff86\u306a\u61d2").intern(), "");
        logDebug(StringDecoder._se_v1("\u302f\u6187\u5106\uff9a\u3038\u61c6\u5103\uffb4\u3039\u619f\u5146\uffcb\u3066\u61c6").intern() + plainDataStr);
        if(!TextUtils.isEmpty(plainDataStr)) {
            plainData = plainDataStr.getBytes();
        }
        String encryptedKeyStr = prefs.getString(StringDecoder._se_v1("\u303d\u61ad\u5115\uff86\u306a\u61d2").intern(), "");
        logDebug(StringDecoder._se_v1("\u302f\u6187\u5106\uff9a\u3038\u61c6\u5111\uffb4\u3039\u619f\u5146\uffcb\u3066\u61c6").intern() + encryptedKeyStr);
        
        if(!TextUtils.isEmpty(encryptedKeyStr)) {
            encodedEncryptedKey = encryptedKeyStr.getBytes();
            // Keeps both forms: the stored Base64 bytes for the getter and the decoded bytes for
            // checks and encryption. An invalid Base64 string makes decode throw
            // IllegalArgumentException.
            encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }
        
        String sessionKeyStr = prefs.getString(StringDecoder._se_v1("\u302e\u61ad\u5115\uff86\u306a\u61d2").intern(), "");
        logDebug(StringDecoder._se_v1("\u302f\u6187\u5106\uff9a\u3038\u61c6\u5102\uffb4\u3039\u619f\u5146\uffcb\u3066\u61c6").intern());
        if(!TextUtils.isEmpty(sessionKeyStr)) {
            encodedSessionKey = sessionKeyStr.getBytes();
            sessionKey = Base64.decode(encodedSessionKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("\u302f\u6187\u5106\uff9a\u3038\u61c6\u5102\uffb4\u3039\u619f\u514a\uffdf").intern());
        }
        
    }
    
    /**
     * Order matters, because encryptSessionKey encrypts whatever sessionKey currently holds.
     */
    private void initKeys() {
        generateSessionKey();
        encryptSessionKey();
    }
    
    /*
     * 生成会话密钥
     */
    private void generateSessionKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("\u301d\u61a3\u5123").intern());
            // 128 bits gives a 16-byte key, which Base64 encodes to 24 characters: 6 groups of 3
            // bytes with padding and no line breaks under NO_WRAP.
            keyGen.init(128);
            sessionKey = keyGen.generateKey().getEncoded();
            encodedSessionKey = Base64.encode(sessionKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("\u3076\u61cc\u515a\uffd5\u3076\u61c6\u5102\uffb4\u3039\u619f\u5146\uffcb\u3066\u61c6").intern());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder._se_v1("\u302e\u61ad\u5115\uff86\u306a\u61d2").intern(), new String(encodedSessionKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 用公钥加密会话密钥并保存
     */
    private void encryptSessionKey() {
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("\u300e\u61b5\u5131\uffd0\u3019\u61a5\u5132\uffd0\u300c\u61ad\u5133\uffac\u306d\u61b6\u5111\uff9b\u3038\u618f\u511e\uff98").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(sessionKey);
            encodedEncryptedKey = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("\u3076\u61cc\u515a\uffd5\u3076\u61c6\u5111\uffb4\u3039\u619f\u5146\uffcb\u3066\u61c6").intern() + new String(encodedEncryptedKey));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder._se_v1("\u303d\u61ad\u5115\uff86\u306a\u61d2").intern(), new String(encodedEncryptedKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves the string as is, not encrypted. The in-memory bytes use the default charset, and a
     * null argument throws NullPointerException.
     */
    public void saveData(String data) {
        plainData = data.getBytes();
        SharedPreferences.Editor editor = prefs.edit();
        String plainData = new String(this.plainData);
        editor.putString(StringDecoder._se_v1("\u302f\u61ad\u5115\uff86\u306a\u61d2").intern(), plainData);
        editor.apply();
    }

    /**
     * Returns ciphertext, or null in each of three cases: no session key, null or empty content,
     * or any listed crypto exception. The same sessionKey bytes serve as both the secret key and
     * the IV parameter. Input and output are logged in Base64.
     */
    public byte[] encrypt(byte[] content) {
    	String message;
		if (sessionKey != null && sessionKey.length != 0) {
			if (content != null && content.length != 0) {
				logDebug(StringDecoder._se_v1("\u3062\u61d8\u514e\uffc1\u3062\u61d8\u514e\uffc1\u3062\u61d8\u5150\uff9a\u3032\u6185\u5102\uff86\u302c\u6192\u5150\uff96\u3032\u6196\u5105\uff8b\u307c\u61d8\u514e\uffc1\u3062\u61d8\u514e\uffc1\u3062\u61d8\u514e\ufff5").intern() + new String(Base64.encode(content, Base64.NO_WRAP)));
				logDebug(StringDecoder._se_v1("\u3060\u61da\u514c\uffc3\u3060\u61da\u514c\uffc3\u3060\u61da\u5150\uff9a\u3032\u6185\u5102\uff86\u302c\u6192\u5150\uff96\u3032\u6196\u5105\uff8b\u307c\u61da\u514c\uffc3\u3060\u61da\u514c\uffc3\u3060\u61da\u514c").intern());
				try {
					Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("\u301d\u61a3\u5123\uffd0\u301f\u61a4\u5133\uffd0\u300c\u61ad\u5133\uffac\u3069\u61b6\u5111\uff9b\u3038\u618f\u511e\uff98").intern());
					cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, StringDecoder._se_v1("\u301d\u61a3\u5123").intern()), new IvParameterSpec(sessionKey));
					byte[] encrypted = cipher.doFinal(content);
					logDebug(StringDecoder._se_v1("\u3062\u61d8\u514e\uffc1\u3062\u61d8\u514e\uffc1\u3062\u61d8\u5150\uff9a\u3032\u6185\u5102\uff86\u302c\u6192\u5150\uff90\u3029\u6192\u5100\uff8a\u3028\u61c6\u514e\uffc1\u3062\u61d8\u514e\uffc1\u3062\u61d8\u514e\uffc1\u3056").intern() + new String(Base64.encode(encrypted, Base64.NO_WRAP)));
					logDebug(StringDecoder._se_v1("\u3060\u61da\u514c\uffc3\u3060\u61da\u514c\uffc3\u3060\u61da\u5150\uff9a\u3032\u6185\u5102\uff86\u302c\u6192\u5150\uff90\u3029\u6192\u5100\uff8a\u3028\u61c6\u514c\uffc3\u3060\u61da\u514c\uffc3\u3060\u61da\u514c\uffc3").intern());
					return encrypted;
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}
				return null;
			} else {
				// Chosen for null or empty content; logged at the end before returning null.
				message = StringDecoder._se_v1("\u3035\u6188\u5100\uff8a\u3028\u61c6\u511e\uff8a\u3030\u618a\u5151").intern();
			}
		} else {
			// Chosen when no session key is loaded, which is checked before the content.
			message = StringDecoder._se_v1("\u302e\u61ad\u5115\uff86\u307c\u6188\u5105\uff93\u3030\u61c7").intern();
		}

		logError(message);
		return null;
	}
    
    /**
     * Returns the internal array itself in Base64 form, or null if no key was ever encrypted or
     * restored.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }
    
    /**
     * Returns the internal array itself; null until stored data is loaded or saveData runs.
     */
    public byte[] getPlainData() {
        return plainData;
    }
}
