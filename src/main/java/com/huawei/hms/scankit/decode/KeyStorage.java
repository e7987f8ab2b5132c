/*
 * Derives a key from four stored hex secrets and one built-in hex string. getValue checks a
 * timestamp in DataStore; if it is absent or over a year old, it generates four new secrets,
 * writes each to its own file and records the time, otherwise it reads the four back. Three of
 * them and the built-in string are XORed into a char array, and the fourth becomes the salt for
 * Hasher.deriveKey.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;

public class KeyStorage {

    /**
     * Read once per instance, so AppContext must already hold a context when a KeyStorage is
     * constructed.
     */
    public String filesPath = AppContext.getContext().getFilesDir().getPath();

    /**
     * Returns the secret stored under fileName; if the file is missing it generates one, writes it
     * through encrypt and returns that same value, so first and later calls agree.
     */
    private String decrypt(String fileName){
        File file = new File(length(fileName),
                StringDecoder._se_v1("").intern()
                + fileName);
        if(!file.exists()){
            String secretMix = Hasher.getInstance().generateSecret(Hasher.ConfigKey.SECRET_LENGTH);
            encrypt(fileName,secretMix);
            return secretMix;
        }
        return IoUtils2.readFileText(file);
    }

    /**
     * Writes dataToSaved as the file's whole text, creating the folder first if needed; if the
     * file can't be created the data is dropped and only an error is logged.
     */
    private void encrypt(String fileName,String dataToSaved){
        File folder = new File(length(fileName));
        File file = new File(length(fileName),
                StringDecoder._se_v1("").intern()
                + fileName);
        boolean exists = folder.exists();
        String tag = StringDecoder._se_v1("").intern();
        if(!exists){
            if(folder.mkdirs()){
                Logger2.info(tag, StringDecoder._se_v1("").intern());
            }
        }
        if(ensureFile(file)){
            IoUtils2.writeFileText(file,dataToSaved);
        }else{
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        }


    }

    /**
     * True when the file already exists or was just created; an IOException is logged and reported
     * as false rather than thrown.
     */
    private boolean ensureFile(File file){
        if(file.exists()){
           return true;
        }else {
            boolean z ;
            try {
                z = file.createNewFile();
            }catch (IOException e){
                Logger2.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                return false;
            }
            return z;
        }
    }

     private char[] xorParts(String part1, String part2, String part3, String part4){
             // xor four parts and then convert to char array
             byte[] p1 = Hasher.getInstance().hexToBytes(part1);
             byte[] p2 = Hasher.getInstance().hexToBytes(part2);
             byte[] p3 = Hasher.getInstance().hexToBytes(part3);
             byte[] p4 = Hasher.getInstance().hexToBytes(part4);
             // Output length is the shortest decoded part, so extra bytes in longer parts are
             // ignored; lengths 16, 16, 20, 16 give 16 chars.
             int maxIndex = p1.length;
             if (maxIndex > p2.length) {
                 maxIndex = p2.length;
             }
             if (maxIndex > p3.length) {
                 maxIndex = p3.length;
             }

         if (maxIndex > p4.length) {
             maxIndex = p4.length;
         }
         char[] total = new char[maxIndex];
         for (int i = 0; i < total.length; i++) {
                // Bytes are sign-extended before the XOR, so a result of 0x80 casts to char
                // 0xFF80, not 0x0080.
                total[i] = (char) (p1[i] ^ p2[i] ^ p3[i] ^ p4[i]);
            }
                    return total;
    }

     /**
      * Substitutes name into a template under filesPath, giving each name its own folder that
      * encrypt and decrypt share.
      */
     private String length(String name){
        return filesPath
                + StringDecoder._se_v1("").intern()
                .replace(StringDecoder._se_v1("").intern(), name);
    }


     /**
      * A clock set back before the stored time gives a negative difference, which counts as not
      * expired.
      */
     private boolean srand(){
        long value = DataStore.getLong(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), -1L);
        if (-1L == value) {
            Logger2.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return true;
        }
        long l = System.currentTimeMillis() - value;
        return l > 31536000000L; // one year in milliseconds
    }

    /**
     * Regenerates the stored parts when they are missing or older than a year
     * and derives the key from them.
     * @return the derived key
     */
        public String getValue() {
            // check whether the stored parts are missing or expired
            boolean expired = srand();
            String nameCipherC = StringDecoder._se_v1("").intern();
            String nameC = StringDecoder._se_v1("").intern();
            String nameCipherD = StringDecoder._se_v1("").intern();
            String nameD = StringDecoder._se_v1("").intern();
            String secretD;
            String secretCipherD;
            String secretC;
            String secretCipherC;
            // The timestamp is written only after all four files, so an interrupted run stays
            // expired and regenerates everything next call.
            if (expired) {
                Logger2.info(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());

                secretD = Hasher.getInstance().generateSecret(Hasher.ConfigKey.SECRET_LENGTH);
                encrypt(nameD, secretD);

                secretCipherD = Hasher.getInstance().generateSecret(Hasher.ConfigKey.SECRET_LENGTH);
                encrypt(nameCipherD, secretCipherD);

                secretC = Hasher.getInstance().generateSecret(Hasher.ConfigKey.SECRET_LENGTH);
                encrypt(nameC, secretC);

                secretCipherC = Hasher.getInstance().generateSecret(Hasher.ConfigKey.SECRET_LENGTH);
                encrypt(nameCipherC, secretCipherC);

                Context context = AppContext.getContext();
                long currentTime = System.currentTimeMillis();
                DataStore.putLong(context, StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), currentTime);
            } else {
                // A file deleted within the year is regenerated by decrypt, which changes the
                // derived key.
                secretD = decrypt(nameD);
                secretCipherD = decrypt(nameCipherD);
                secretC = decrypt(nameC);
                secretCipherC = decrypt(nameCipherC);
            }

            char[] sMiddle = xorParts(secretD, secretCipherD, secretC,
                    StringDecoder._se_v1("").intern());
            // This secret is never XORed; it serves only as the salt.
            byte[] salt = Hasher.getInstance().hexToBytes(secretCipherC);
            return Hasher.getInstance().deriveKey(sMiddle, salt);
    }

}
