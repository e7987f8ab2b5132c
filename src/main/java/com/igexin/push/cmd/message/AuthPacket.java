/*
 * Converts an authentication packet (command 9) to and from bytes: an 8-byte sequence id, then up
 * to three strings, each after a one-byte length. encode writes only seqId and appId unless both
 * cid and token are non-empty. decode reads each later field only while bytes remain, so a short
 * packet leaves the rest at their empty defaults.
 */
package com.igexin.push.cmd.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.common.util.io.ByteUtil;

public final class AuthPacket extends Packet
{
  public static final int TYPE = 9;

  public long seqId;
  public String appId = "";
  public String cid = "";
  public String token = "";

  public AuthPacket()
  {
    this.command = 9;
  }

  /**
   * Returns an empty string instead of throwing when the charset lookup fails or when offset plus
   * length runs past the array, so a bad length byte in decode gives an empty field.
   */
  private static String readString(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    try
    {
      String str = new String(paramArrayOfByte, paramInt1, paramInt2, StringDecoder.decode("").intern());
      return str;
    }
    catch (Exception e)
    {
    }

    return "";
  }

  // Layout: 8-byte seq id, then appId, cid and token, each prefixed by a one-byte length
  @Override
  public final void decode(byte[] paramArrayOfByte)
  {
    this.seqId = ByteUtil.readLong(paramArrayOfByte, 0);

    int i = 8;

    if (paramArrayOfByte.length > 8){
        // The cursor moves past the length byte even when the length is zero.
        i = 9;
        // Masking turns the signed byte into an unsigned length from 0 to 255.
        int j = 0xFF & paramArrayOfByte[8];
        if (j > 0){
            this.appId = readString(paramArrayOfByte, 9, j);
            i = 9 + j;
        }
    }

    if (paramArrayOfByte.length > i)
    {
        int l = i + 1;
        i = 0xFF & paramArrayOfByte[i];
        if (i > 0)
        {
            this.cid = readString(paramArrayOfByte, l, i);
            i = l + i;
        }
        else
        {
            i = l;
        }
    }

    if (paramArrayOfByte.length > i)
    {
        int i1 = 0xFF & paramArrayOfByte[i];
        i += 1;
        if (i1 > 0)
        this.token = readString(paramArrayOfByte, i, i1);
    }
  }

  @Override
  public final byte[] encode()
  {
    byte[] arrayOfByte1;

    // Short form, used when either cid or token is empty: the 8-byte id, one length byte, then
    // appId; for example, a 5-byte appId gives 14 bytes.
    if ((TextUtils.isEmpty(this.cid)) || (TextUtils.isEmpty(this.token))){
        arrayOfByte1 = this.appId.getBytes();

        byte[] arrayOfByte4 = new byte[8 + arrayOfByte1.length + 1];

        ByteUtil.writeLong(this.seqId, arrayOfByte4, 0);

        arrayOfByte4[8] = ((byte)arrayOfByte1.length);

        System.arraycopy(arrayOfByte1, 0, arrayOfByte4, 9, arrayOfByte1.length);

        return arrayOfByte4;
    }

    arrayOfByte1 = this.appId.getBytes();
    byte[] arrayOfByte2 = this.cid.getBytes();
    byte[] arrayOfByte3 = this.token.getBytes();
     // Three length bytes plus the data; for example, appId 3, cid 4 and token 5 bytes give 23
     // bytes, with length bytes at offsets 8, 12 and 17.
     byte[] arrayOfByte = new byte[8 + arrayOfByte1.length + arrayOfByte2.length + arrayOfByte3.length + 3];

    ByteUtil.writeLong(this.seqId, arrayOfByte, 0);

    arrayOfByte[8] = ((byte)arrayOfByte1.length);
    System.arraycopy(arrayOfByte1, 0, arrayOfByte, 9, arrayOfByte1.length);

    int i = 9 + arrayOfByte1.length;

    arrayOfByte[i] = ((byte)arrayOfByte2.length);
    i++;
    System.arraycopy(arrayOfByte2, 0, arrayOfByte, i, arrayOfByte2.length);
    int j = i + arrayOfByte2.length;

    arrayOfByte[j] = ((byte)arrayOfByte3.length);
    System.arraycopy(arrayOfByte3, 0, arrayOfByte, j + 1, arrayOfByte3.length);

    return arrayOfByte;
  }
}
