/*
 * Keeps a single token per process, cached in memory and persisted encrypted in DataStore with the
 * device id passed to the cipher. Reads and writes hold the same lock, so a load cannot interleave
 * with a save.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class TokenManager {
   public static TokenManager INSTANCE = new TokenManager();
   public final Object lock = new Object();
   public String token;

   private String readStoredToken() {
      String deviceId = DeviceIdentityCache.getInstance().getId();
      String encryptedToken = DataStore.read(AppContext.get(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
      return Hasher.getInstance().getCipher(Hasher.Algorithm.DEFAULT).decrypt(deviceId, encryptedToken);
   }

   private void saveToken() {
      String deviceId = DeviceIdentityCache.getInstance().getId();
      String encryptedToken = Hasher.getInstance().getCipher(Hasher.Algorithm.DEFAULT).encrypt(deviceId, this.token);
      DataStore.write(AppContext.get(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), encryptedToken);
   }

   public String getToken() {
      synchronized(this.lock) {
         // A null or empty cache triggers a storage read on every call until a non-empty value is
         // obtained, so setting an empty token makes the next get reload from storage.
         if (TextUtils.isEmpty(this.token)) {
            this.token = this.readStoredToken();
         }

         return this.token;
      }
   }

   public void setToken(String token) {
      synchronized(this.lock) {
         this.token = token;
         this.saveToken();
      }
   }
}
