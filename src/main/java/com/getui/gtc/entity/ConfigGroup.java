/*
 * Builds a group of config items from a JSON string carried in a header map, keeps them in a
 * SparseArray keyed by each item's sequence number, and writes the group back out as JSON. parse
 * reads the token and the item array and fills one ConfigItem per array entry, turning the expire
 * value from seconds into milliseconds. It then marks the items listed in a second header as
 * dismissed. ConfigItem can also cross an Android Parcel, where the write order and the read order
 * must match field for field.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigGroup
{
    /**
     * Keyed by seqNo, so two items with the same seqNo leave only the later one. SparseArray keeps
     * its keys sorted, so position order is ascending seqNo order, not JSON order.
     */
    public SparseArray<ConfigItem> items = new SparseArray<ConfigItem>();
    private String                 token;

    /**
     * Returns null when the JSON header is missing or empty. It also returns null when any
     * required field of the group or of any item is absent or cannot be converted, because the get
     * calls throw and the catch leaves group null; one bad item drops the whole group.
     */
    public static ConfigGroup parse(Map<String, String> headers)
    {
        String keyExpire = StringDecoder.decode("").intern();
        String keyEnabled = StringDecoder.decode("").intern();
        String keyTitle = StringDecoder.decode("").intern();

        ConfigGroup group = null;
        String json = headers.get(StringDecoder.decode("").intern());
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            ConfigGroup parsed = new ConfigGroup();
            parsed.token = jsonObject.getString(keyTitle);
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode("").intern());
            // getJSONArray throws rather than returning null, so in practice an empty array is
            // what skips this block, giving a group with no items.
            if (jsonArray != null && jsonArray.length() > 0)
            {
                JSONObject itemObject;
                for (int k = 0, length = jsonArray.length(); k < length; k++)
                {
                    itemObject = jsonArray.getJSONObject(k);
                    ConfigItem item = new ConfigItem();
                    item.seqNo = itemObject.getInt(StringDecoder.decode("").intern());
                    item.title = itemObject.getString(keyTitle);
                    item.content = itemObject.getString(StringDecoder.decode("").intern());
                    item.link = itemObject.getString(StringDecoder.decode("").intern());
                    item.type = itemObject.getString(StringDecoder.decode("").intern());
                    item.extra = itemObject.getString(StringDecoder.decode("").intern());
                    item.name = itemObject.getString(StringDecoder.decode("").intern());
                    // When the key is absent, enabled keeps its default of false.
                    if (itemObject.has(keyEnabled))
                    {
                        item.enabled = itemObject.getBoolean(keyEnabled);
                    }
                    // When the key is absent, expireTime stays 0.
                    if (itemObject.has(keyExpire))
                    {
                        String expireStr = itemObject.getString(keyExpire);
                        long expire = 0;
                        try
                        {
                            // The value is in seconds and is stored in milliseconds: "60" becomes
                            // 60000. A non-numeric value is logged, and expireTime is set to 0.
                            expire = Long.parseLong(expireStr) * 1000;
                        }
                        catch (Exception e)
                        {
                            Logger.debug(e);
                        }
                        item.expireTime = expire;
                    }
                    parsed.items.put(item.seqNo, item);
                }
            }
            // group is assigned only after every item has parsed, so a partly filled group never
            // reaches the caller.
            group = parsed;
        }
        catch (Throwable e)
        {
            Logger.debug(e);
        }

        String dismissIds = headers.get(StringDecoder.decode("").intern());
        // Dismissal runs only on a parsed group. Ids that match no seqNo are ignored.
        if (group != null && !TextUtils.isEmpty(dismissIds))
        {
            // String.split treats the separator as a regular expression.
            String[] ids = dismissIds.split(StringDecoder.decode("").intern());
            for (String id : ids)
            {
                try
                {
                    ConfigItem item = group.getItem(Integer.parseInt(id));
                    if (item != null)
                    {
                        item.dismissed = true;
                    }
                }
                catch (Exception e)
                {
                    // ids that are not numbers are skipped
                }
            }
        }
        return group;
    }

    /**
     * key is a seqNo. The result is null when no item has it.
     */
    public final ConfigItem getItem(int key)
    {
        return items.get(key);
    }

    /**
     * index is a position from 0 to size minus 1 in ascending seqNo order, not a seqNo.
     */
    public final ConfigItem getItemAt(int index)
    {
        return items.get(items.keyAt(index));
    }

    /**
     * Takes a position, like getItemAt, not a seqNo as getItem does, so passing a seqNo here
     * removes the item at that position instead.
     */
    public final void removeItem(int index)
    {
        items.removeAt(index);
    }

    /**
     * Each item's JSON text is parsed back into a JSONObject so that it nests as an object rather
     * than as a quoted string. On an exception the error is logged, and the object built so far is
     * returned.
     */
    public final String toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            String keyToken = StringDecoder.decode("").intern();
            jsonObject.put(keyToken, token);
            String keyItems = StringDecoder.decode("").intern();
            JSONArray jsonArray = new JSONArray();
            jsonObject.put(keyItems, jsonArray);
            for (int i = 0, length = items.size(); i < length; i++)
            {
                ConfigItem item = items.get(items.keyAt(i));
                JSONObject jsonItem = new JSONObject(item.toJson());
                // Using the loop position as the array index fills the array without gaps, in
                // ascending seqNo order.
                jsonArray.put(i, jsonItem);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return jsonObject.toString();
    }

    public static final class ConfigItem implements Parcelable
    {
        /**
         * The Parcelable mechanism uses this to rebuild items from a Parcel and to allocate typed
         * arrays of them.
         */
        public static final Parcelable.Creator<ConfigItem> CREATOR = new Parcelable.Creator<ConfigItem>()
        {
            @Override
            public ConfigItem createFromParcel(Parcel source)
            {
                return new ConfigItem(source);
            }

            @Override
            public ConfigItem[] newArray(int size)
            {
                return new ConfigItem[size];
            }
        };
        public int     seqNo;
        public String  title;
        public String  content;
        public String  link;
        public String  name;
        public String  extra;
        public String  type;
        public boolean enabled;
        public long    expireTime;
        public boolean dismissed;

        public ConfigItem() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them, with expireTime between
         * name and type. Reordering either side shifts every later field.
         */
        protected ConfigItem(Parcel in)
        {
            seqNo = in.readInt();
            title = in.readString();
            content = in.readString();
            link = in.readString();
            extra = in.readString();
            name = in.readString();
            expireTime = in.readLong();
            type = in.readString();
            // Each boolean travels as one byte, 1 for true and 0 for false.
            enabled = in.readByte() != 0;
            dismissed = in.readByte() != 0;
        }

        /**
         * expireTime is written as a decimal string of milliseconds. On an exception the error is
         * logged, and the fields put so far are returned.
         */
        public final String toJson()
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put(StringDecoder.decode("").intern(), seqNo);
                jsonObject.put(StringDecoder.decode("").intern(), title);
                jsonObject.put(StringDecoder.decode("").intern(), content);
                jsonObject.put(StringDecoder.decode("").intern(), link);
                jsonObject.put(StringDecoder.decode("").intern(), type);
                jsonObject.put(StringDecoder.decode("").intern(), enabled);
                jsonObject.put(StringDecoder.decode("").intern(), String.valueOf(expireTime));
                jsonObject.put(StringDecoder.decode("").intern(), name);
                jsonObject.put(StringDecoder.decode("").intern(), extra);
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents()
        {
            // 0 means no file descriptors are among the written fields.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(seqNo);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(link);
            dest.writeString(extra);
            dest.writeString(name);
            dest.writeLong(expireTime);
            dest.writeString(type);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (dismissed ? 1 : 0));
        }
    }
}
