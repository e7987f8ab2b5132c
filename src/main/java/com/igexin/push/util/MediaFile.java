/*
 * Wraps an image held either as a File or as an in-memory byte array. It loads the file's bytes
 * lazily and derives a name and an image type from them. getBytes reads the whole file once into
 * data, and getType and getName fill their fields on first use and return the stored value
 * afterwards, so a name or type given to a constructor takes precedence over detection. Type
 * detection tests fixed header byte patterns in the first ten bytes, in the order gif, png, jpeg,
 * bmp, and maps the matching key to a type string.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class MediaFile {
   private byte[] data;
   String name;
   String type;
   File file;

   private MediaFile(File file) {
      this.file = file;
   }

   private MediaFile(String path) {
      this(new File(path));
   }

   private MediaFile(String name, byte[] data) {
      this.name = name;
      this.data = data;
   }

   private MediaFile(String name, byte[] data, String type) {
      this(name, data);
      this.type = type;
   }

   private MediaFile(byte[] data) {
      this.data = data;
   }

   /**
    * Stateless form of the detection in getType. Null or fewer than ten bytes go straight to the
    * final fallback string. The first matching test wins, so bytes that pass the gif test are
    * never checked against the later patterns.
    */
   private static String typeOf(byte[] bytes) {
      String bmpKey = StringDecoder._se_v1("").intern();
      String pngKey = StringDecoder._se_v1("").intern();
      String gifKey = StringDecoder._se_v1("").intern();
      String jpegKey = StringDecoder._se_v1("").intern();
      String detected = null;
      // Detect the image format from its magic bytes
      if(bytes != null && bytes.length >= 10) {
         if(bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
            detected = gifKey;
         } else if(bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
            detected = pngKey;
         } else if(bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
            detected = jpegKey;
         } else if(bytes[0] == 66 && bytes[1] == 77) {
            detected = bmpKey;
         }
      }

      if(jpegKey.equals(detected)) {
         return StringDecoder._se_v1("").intern();
      } else if(gifKey.equals(detected)) {
         return StringDecoder._se_v1("").intern();
      } else if(pngKey.equals(detected)) {
         return StringDecoder._se_v1("").intern();
      } else if(bmpKey.equals(detected)) {
         return StringDecoder._se_v1("").intern();
      } else {
         // Fallback when no header pattern matched.
         return StringDecoder._se_v1("").intern();
      }
   }

   /**
    * Detects the type only while type is null, so a type from the four-argument constructor or an
    * earlier call is reused. getBytes may throw IOException here. If getBytes returns null, the
    * fallback type is stored.
    */
   private String getType() throws IOException {
      if(this.type == null) {
         byte[] bytes = this.getBytes();
         String bmpKey = StringDecoder._se_v1("").intern();
         String pngKey = StringDecoder._se_v1("").intern();
         String gifKey = StringDecoder._se_v1("").intern();
         String jpegKey = StringDecoder._se_v1("").intern();
         String detected = null;
         if(bytes != null && bytes.length >= 10) {
            if(bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
               detected = gifKey;
            } else if(bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
               detected = pngKey;
            } else if(bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
               detected = jpegKey;
            } else if(bytes[0] == 66 && bytes[1] == 77) {
               detected = bmpKey;
            }
         }

         if(jpegKey.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
         } else if(gifKey.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
         } else if(pngKey.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
         } else if(bmpKey.equals(detected)) {
            this.type = StringDecoder._se_v1("").intern();
         } else {
            this.type = StringDecoder._se_v1("").intern();
         }
      }

      return this.type;
   }

   /**
    * Same tests as typeOf, but it returns the detection key itself, or null when bytes are null,
    * shorter than ten or match nothing.
    */
   private static String formatOf(byte[] bytes) {
      return bytes != null && bytes.length >= 10?(bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70?StringDecoder._se_v1("").intern():(bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71?StringDecoder._se_v1("").intern():(bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70?StringDecoder._se_v1("").intern():(bytes[0] == 66 && bytes[1] == 77?StringDecoder._se_v1("").intern():null)))):null;
   }

   /**
    * Uses the file's own name only when no name was given and the file exists. Otherwise it
    * returns null and checks again on the next call.
    */
   private String getName() {
      if(this.name == null) {
         File source = this.file;
         if(source != null && source.exists()) {
            this.name = this.file.getName();
         }
      }

      return this.name;
   }

   /**
    * Returns supplied data unchanged; otherwise it reads the file byte by byte into memory and
    * keeps the result. A null or missing file returns null and is retried on the next call. An
    * IOException during the read propagates after both streams close, leaving data null.
    */
   public final byte[] getBytes() throws IOException {
      if(this.data == null) {
         File source = this.file;
         if(source != null && source.exists()) {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;

            // Read the whole file into memory once and keep it
            try {
               input = new FileInputStream(this.file);
               output = new ByteArrayOutputStream();

               while(true) {
                  int read = input.read();
                  if(read == -1) {
                     this.data = output.toByteArray();
                     break;
                  }

                  output.write(read);
               }
            } finally {
               // Closes output and then input even when reading threw.
               if(output != null) {
                  output.close();
               }

               if(input != null) {
                  input.close();
               }
            }
         }
      }

      return this.data;
   }
}
