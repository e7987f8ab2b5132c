/*
 * Picks, once per process, a manufacturer-specific strategy for reading a device identifier and
 * exposes it through static availability and fetch helpers. The static initializer maps
 * Build.MANUFACTURER to one IdSource. isAvailable asks that source whether its provider is
 * present, and getOaid asks it for the identifier once a context is set and fetching is enabled.
 * Sources reach the identifier in one of three ways: binding a service and making a raw Binder
 * transaction (BaseProvider subclasses via ServiceBinder and ServiceInterface), querying a content
 * provider, or calling a class loaded by reflection. Binding sources need getIccid to connect
 * before getImsi can return anything, and each cached identifier lives in a static field shared by
 * every instance of its source class.
 */
package com.getui.gtc.dim.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 设备标识数据提供方
 */
public class IdentifierManager {
    public interface IdMarker {
    }

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile IdentifierManager instance;

    /**
     * 获取IdentifierManager 实例
     */
    public static IdentifierManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (IdentifierManager.class) {
                if (instance == null) {
                    instance = new IdentifierManager();
                }
            }
        }
        return instance;
    }

    private IdMarker idMarker = null;

    /**
     * Implementations use these as follows: getImei reports whether the source's provider is
     * present, getIccid prepares access (binding a service where one is needed), and getImsi
     * returns the identifier, or null or empty when it cannot be read.
     */
    interface IdSource {
        boolean getImei(Context context);

        String getImsi(Context context);

        boolean getIccid(Context context);
    }

    /**
     * Chosen once by the static initializer; null when the manufacturer matches no case, which
     * makes isAvailable return false and getOaid return null.
     */
    static final IdSource source;
    /**
     * Both isAvailable and getOaid return false or null while this is null, so it must be set
     * before either is useful.
     */
    static Context appContext;
    /**
     * Gates getOaid only; isAvailable ignores it.
     */
    static boolean fetchEnabled;
    static boolean checked;
    public static ThreadPoolExecutor executor;

    static {
        // Upper-casing first means manufacturer strings that differ only in case give the same
        // hash and the same comparison result.
        String mBrand = Build.MANUFACTURER.toUpperCase();
        // 按厂商名选择标识来源
        int brandIndex = -1;
        // The hash only narrows the choice to one candidate; equals against the decoded constant
        // confirms it, since different strings can share a hash. A manufacturer whose hash or text
        // matches no case keeps brandIndex at -1.
        switch (mBrand.hashCode()) {
            case -2053026509:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 0;
                }
                break;
            case -1712043046:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 1;
                }
                break;
            case -1706170181:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 2;
                }
                break;
            case -1134767290:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 3;
                }
                break;
            case 89198:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 4;
                }
                break;
            case 2018896:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 5;
                }
                break;
            case 2255112:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 6;
                }
                break;
            case 2432928:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 7;
                }
                break;
            case 2634924:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 8;
                }
                break;
            case 68924490:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 9;
                }
                break;
            case 73239724:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 10;
                }
                break;
            case 77852109:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 11;
                }
                break;
            case 1670208650:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 12;
                }
                break;
            case 1972178256:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 13;
                }
                break;
            case 2141820391:
                if (mBrand.equals(StringDecoder._se_v1("").intern())) {
                    brandIndex = 14;
                }
                break;
            default:
                break;
        }
        IdSource source_1;
        // Several indexes share one source class (0 and 4; 2, 3 and 11; 6 and 8; 9, 13 and 14); -1
        // falls to default and leaves source null.
        switch (brandIndex) {
            case 0:
            case 4:
                source_1 = new DefaultProvider();
                break;
            case 1:
                source_1 = new ProviderTypeOne();
                break;
            case 2:
            case 3:
            case 11:
                source_1 = new ReflectiveIdSource();
                break;
            case 5:
                source_1 = new ProviderTypeFive();
                break;
            case 6:
            case 8:
                source_1 = new ContentIdSource();
                break;
            case 7:
                source_1 = new SignatureProvider();
                break;
            case 9:
            case 13:
            case 14:
                source_1 = new ProviderTypeNine();
                break;
            case 10:
                source_1 = new CursorIdSource();
                break;
            case 12:
                source_1 = new ProviderTypeTwo();
                break;
            default:
                source_1 = null;
        }
        source = source_1;
    }

    /**
     * Client-side proxy that writes raw Parcels to a remote binder under a caller-supplied
     * descriptor, so one class can talk to any of the bound services.
     */
    public static final class ServiceInterface implements IInterface {
        private IBinder remote;
        private String descriptor;

        private ServiceInterface(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * queryLocalInterface finds an implementation living in the same process; it is reused
         * only if it is already a ServiceInterface, otherwise the binder is wrapped.
         */
        static ServiceInterface asInterface(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(descriptor);
            if (local instanceof ServiceInterface) {
                return (ServiceInterface) local;
            }
            return new ServiceInterface(binder, descriptor);
        }

        /**
         * Writes the interface token, then each argument only when it is non-empty, so a null or
         * empty argument is dropped rather than sent and later strings move up a position. The id
         * is used as the transaction code. Any failure, including a remote exception rethrown by
         * readException, yields "" instead of null.
         */
        final String getAAID(String pkg, String uid, String removeSet, int id) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(pkg)) {
                    data.writeString(pkg);
                }
                if (!TextUtils.isEmpty(uid)) {
                    data.writeString(uid);
                }
                if (!TextUtils.isEmpty(removeSet)) {
                    data.writeString(removeSet);
                }
                // Flags 0 make this a synchronous call that blocks until the reply arrives.
                remote.transact(id, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable t) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                }
                result = "";
            }
            return result;
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }
    }

    /**
     * Receives the connection callback and releases the shared latch, letting bindAndWait block
     * until the binder arrives.
     */
    public static final class ServiceBinder implements ServiceConnection {
        ServiceInterface service;
        private CountDownLatch lock;
        private IBinder serviceObj;
        private String serviceClass;

        ServiceBinder(String serviceClass, CountDownLatch lock) {
            super();
            this.serviceClass = serviceClass;
            this.lock = lock;
        }

        /**
         * 绑定标识服务并等待连接，最多等待一秒
         *
         * @param context app上下文
         * @param service 服务 Intent
         * @return 已连接时为 true，否则为 bindService 的结果
         */
        final boolean bindAndWait(Context context, Intent service) {
            if (context == null) {
                return false;
            }
            try {
                if (this.service != null) {
                    return true;
                }
                // A true result only means the bind request was accepted; the binder arrives later
                // through onServiceConnected, hence the await.
                boolean binded = context.bindService(service, this, Context.BIND_AUTO_CREATE);
                // If the second passes first, serviceObj is still null, asInterface returns null
                // and service stays null even though binded may be true.
                lock.await(1, TimeUnit.SECONDS);
                this.service = ServiceInterface.asInterface(serviceObj, serviceClass);
                return binded;
            } catch (Throwable t) {
                return false;

            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder obj) {
            try {
                // Stored before countDown so the thread waiting in bindAndWait sees the binder
                // once the latch opens.
                serviceObj = obj;
                lock.countDown();
            } catch (Throwable e) {
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both makes the next bindAndWait bind again instead of returning true early.
            service = null;
            serviceObj = null;
        }
    }

    /**
     * Any exception, a missing context or a missing source gives false.
     */
    static boolean isAvailable() {
        boolean result = false;
        try {
            if (appContext == null) {
                return false;
            }
            if (source != null) {
                result = source.getImei(appContext);
            }
        } catch (Throwable ex) {
        }
        return result;

    }

    /**
     * Returns whatever the source yields, which can itself be null or empty; exceptions are
     * swallowed and give null.
     */
    static String getOaid() {
        try {
            String oaidSet = null;

            if (appContext == null) {
                return null;
            }
            if (source != null && fetchEnabled == true) {
                oaidSet = source.getImsi(appContext);
            }
            return oaidSet;
        } catch (Throwable e) {
        }
        return null;

    }

    /**
     * 通过绑定厂商服务获取“设备标识符”
     */
    static class BaseProvider implements IdSource {
        /**
         * Static, so the support result is shared by every BaseProvider subclass for the life of
         * the process.
         */
        private static boolean cachedSupported;
        private static boolean checked;
        private static String cachedId;
        /**
         * Count of one and static: after the first connection counts it down, every later await in
         * bindAndWait returns at once.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);
        private ServiceBinder connection;
        private String packageName;
        private String className;
        private String action;
        private String key;

        /**
         * key becomes the Binder interface descriptor used for the transaction.
         */
        public BaseProvider(String pkg, String clz, String act, String key) {
            this.packageName = pkg;
            this.className = clz;
            this.action = act;
            this.key = key;
        }

        /**
         * readCpuInfo, getAndroidId and getOaid default to null here; since getAAID skips empty
         * strings, the base transaction sends only the interface token.
         */
        protected String readCpuInfo() {
            return null;
        }

        @Override
        public boolean getImei(Context context) {
            if (checked) {
                return cachedSupported;
            }
            boolean supported = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo pkg;
                try {
                    pkg = context.getPackageManager().getPackageInfo(packageName, 0);
                    // On API 28 and above the result is returned without setting checked, so the
                    // package lookup repeats on every call; below 28 a positive versionCode marks
                    // support and the result is cached.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return pkg != null && pkg.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ex) {
                    // A package that is not installed makes getPackageInfo throw, which returns
                    // false without caching.
                    return false;
                }
                if (pkg != null && pkg.versionCode > 0) {
                    supported = true;
                }
            }
            cachedSupported = supported;
            checked = true;
            return cachedSupported;
        }

        /**
         * Used as the Binder transaction code in getImsi.
         */
        protected int getBrand() {
            return 1;
        }

        @Override
        public String getImsi(Context context) {


            // Transacts only when no identifier is cached and getIccid has already produced a
            // connected service; otherwise it returns the cached value, null before the first
            // success.
            if (TextUtils.isEmpty(cachedId) && connection != null && connection.service != null) {
                try {
                    cachedId = connection.service.getAAID(getAndroidId(context), getOaid(context),
                            readCpuInfo(), getBrand());
                    // Once a non-empty identifier is held, later calls return it without a
                    // transaction, so the connection is released.
                    if (!TextUtils.isEmpty(cachedId) && connection != null) {
                        context.unbindService(connection);
                    }
                } catch (Throwable t) {
                }
            }
            return cachedId;
        }

        protected String getAndroidId(Context context) {
            return null;
        }

        protected String getOaid(Context context) {
            return null;
        }

        /**
         * Builds an explicit intent: a full component when className is set, otherwise only the
         * package, with the action added when present. Returns true when already connected or when
         * the bind request was accepted.
         */
        @Override
        public boolean getIccid(Context context) {
            if (context != null && !TextUtils.isEmpty(packageName)) {
                // Reused across calls so bindAndWait can see an existing service and skip
                // rebinding.
                if (connection == null) {
                    connection = new ServiceBinder(key, latch);
                }
                Intent intent = new Intent();
                if (TextUtils.isEmpty(className)) {
                    intent.setPackage(packageName);
                } else {
                    ComponentName component = new ComponentName(packageName, className);
                    intent.setComponent(component);
                }
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                return connection.bindAndWait(context, intent);
            }
            return false;
        }
    }

    /**
     * checked is per instance, while supported and cachedId are static and shared by all
     * content-provider sources.
     */
    public static class ContentProviderSource implements IdSource {
        protected boolean checked = false;
        protected static boolean supported;
        private static String cachedId;
        private String authority;
        private String path;
        String[] projection;

        public ContentProviderSource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean getImei(Context context) {
            if (checked) {
                return supported;
            }
            try {
                if (context == null) {
                    return false;
                }
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // A non-null result means some installed app publishes a provider under this
                    // authority.
                    supported = packageManager.resolveContentProvider(this.authority, 0) != null;
                } else {
                    supported = false;
                }
            } catch (Throwable t) {
                supported = false;
            }
            checked = true;
            return supported;
        }

        @Override
        public String getImsi(Context context) {
            // Only a non-empty cached value short-circuits; null or empty results are retried on
            // every call.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            Cursor cursor = null;
            try {
                // The URI is a decoded prefix, the authority, a decoded separator, then the path.
                final StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder.append(authority)
                        .append(StringDecoder._se_v1("").intern())
                        .append(path);

                final Uri CONTENT_URI = Uri.parse(stringBuilder.toString());
                // The projection array is passed in the selection-arguments slot, with null
                // projection and selection, so the provider returns its default columns.
                cursor = context.getContentResolver().query(CONTENT_URI, null, null,
                        projection, null);
            } catch (Throwable e) {
                cachedId = null;
            } finally {
                if (cursor != null) {
                    try {
                        // Reading happens in finally once the query returned a cursor; if the row
                        // or the named column is missing the read throws and cachedId becomes
                        // null.
                        cursor.moveToFirst();
                        cachedId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    } catch (Throwable e) {
                        cachedId = null;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            return cachedId;
        }

        @Override
        public final boolean getIccid(Context context) {
            return true;
        }
    }

    /**
     * Binds like the base provider but uses transaction code 2.
     */
    public static final class ProviderTypeFive extends BaseProvider {
        public ProviderTypeFive() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected int getBrand() {
            return 2;
        }
    }

    public static final class ProviderTypeTwo extends BaseProvider {

        public ProviderTypeTwo() {
            // A null action leaves the intent with a component only.
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected int getBrand() {
            return 2;
        }
    }

    public static final class ProviderTypeOne extends BaseProvider {

        public ProviderTypeOne() {
            // Uses the default transaction code 1 and sets no action.
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    null, StringDecoder._se_v1("").intern());
        }
    }

    public static final class ProviderTypeNine extends BaseProvider {
        public ProviderTypeNine() {
            // A null class name makes the intent target the package with an action rather than a
            // component.
            super(StringDecoder._se_v1("").intern(),
                    null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static final class CursorIdSource extends ContentProviderSource {

        public CursorIdSource() {
            // An empty path makes the query URI end right after the separator.
            super(StringDecoder._se_v1("").intern(), "");

        }

        /**
         * If the authority resolves, support is true outright; otherwise a fallback query reads
         * one value, and support holds only when it equals the decoded constant.
         */
        @Override
        public boolean getImei(Context context) {
            if (!super.getImei(context)) {
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (index >= 0) {
                        String result = cursor.getString(index);
                        // An empty value returns false without setting checked, so the fallback
                        // query runs again on the next call.
                        if (TextUtils.isEmpty(result)) {
                            return false;
                        } else {
                            supported = StringDecoder._se_v1("").intern().equals(result);
                        }
                    } else {
                        supported = false;
                    }
                } catch (Throwable t) {
                    // Failure also returns before checked is set, so the check is retried.
                    supported = false;
                    return false;
                }
            } else {
                supported = true;
            }
            checked = true;
            return supported;
        }

        @Override
        public String getImsi(Context context) {
            // Sets the selection arguments on every call, before the inherited query reads them.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getImsi(context);

        }
    }

    public static final class ContentIdSource extends ContentProviderSource {
        public ContentIdSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        }
    }

    /**
     * getImei must run first: it loads the class into providerClass, and getImsi without it hits
     * null and returns null.
     */
    public static final class ReflectiveIdSource implements IdSource {
        private static String cachedId;
        private Class providerClass = null;

        @Override
        public final boolean getImei(Context context) {
            try {
                this.providerClass = Class.forName(StringDecoder._se_v1("").intern());
                return true;
            } catch (Throwable ex) {
                return false;
            }
        }

        @Override
        public final String getImsi(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    // Needs a public no-argument constructor and a public method taking a single
                    // Context.
                    Object instance = providerClass.newInstance();
                    Method getIdMethod = providerClass.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // The null default keeps a null result as null instead of the string "null".
                    cachedId = Objects.toString(getIdMethod.invoke(instance, context), null);
                } catch (Throwable t) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean getIccid(Context context) {
            return true;
        }
    }

    public static final class DefaultProvider extends BaseProvider {

        public DefaultProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Sends the calling app's package name, its certificate fingerprint and a constant string as
     * the three transaction arguments.
     */
    public static final class SignatureProvider extends BaseProvider {
        private String cachedHash;
        private String packageName2;

        public SignatureProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected final String readCpuInfo() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        protected final String getAndroidId(Context context) {
            // Caches the calling app's package name after the first call.
            if (!TextUtils.isEmpty(packageName2)) {
                return packageName2;
            }
            packageName2 = context.getPackageName();
            return packageName2;
        }

        @Override
        protected final String getOaid(Context context) {
            // Digests the first signing certificate's bytes with the algorithm named by the
            // decoded string and hex-encodes the result; on any failure it stays null, so getAAID
            // omits that argument.
            if (TextUtils.isEmpty(cachedHash)) {
                try {
                    packageName2 = getAndroidId(context);
                    PackageInfo pi = context.getPackageManager().getPackageInfo(packageName2,
                            PackageManager.GET_SIGNATURES);
                    Signature[] signatureSet = pi.signatures;
                    if (signatureSet != null && signatureSet.length > 0) {
                        Signature signature = signatureSet[0];
                        byte[] cert = signature.toByteArray();
                        MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                        byte[] publicKey = md.digest(cert);
                        StringBuilder hexString = new StringBuilder();
                        for (byte aPublicKey : publicKey) {
                            // OR with 0x100 forces three hex digits and the substring keeps the
                            // last two, giving a zero-padded pair: byte 0x0A gives 10 | 256 = 266,
                            // "10a", then "0a"; byte -1 gives 255 | 256 = 511, "1ff", then "ff".
                            String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100)
                                    .substring(1, 3);
                            hexString.append(appendString);
                        }
                        cachedHash = hexString.toString();

                    }
                } catch (Throwable t) {
                }
            }
            return cachedHash;
        }
    }
}
