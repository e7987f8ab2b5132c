/*
 * Builds the push core once per process and wires its parts together. The constructor records the
 * context, a derived mask and file paths in GlobalState, then starts a "push-core" handler thread.
 * create installs the message codec, protocol factory and dispatch handler on the shared engine
 * and registers device data sources. start needs create to have run first: it opens the database,
 * loads the settings and message stores, starts the engine and signals SDK start to the connection
 * manager. Engine items reach MessageDispatcher through DispatchHandler.
 */
package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.getui.gtc.dim.DimManager;
import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.net.Codec;
import com.igexin.net.NetEngine;
import com.igexin.net.PacketCodec;
import com.igexin.net.socket.client.SocketHandler;
import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.cmd.ProtocolFactory;
import com.igexin.push.cmd.convert.PushMessageCodec;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.util.DimConstants;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The push service's core: its database, socket thread, codec chain, connection manager and engine. */
public final class PushCore {
    /**
     * Stays null until create runs, so getInstance and instance.get() return null before that.
     */
    public static final AtomicReference<PushCore> instance = new AtomicReference<>();
    public static final NetEngine engine = NetEngine.getInstance();

    public final Handler handler;
    public final ConnectionManager connectionManager = new ConnectionManager();
    public final DbHelper dbHelper;

    private PushCore(Context context) {
        // create passes getApplicationContext(), so both fields hold the application context
        // rather than a service or activity context.
        GlobalState.context = context;
        GlobalState.appContext = context;
        GlobalState.packageName = context.getPackageName();
        GlobalState.xorMask = BytesCodec.derive(context.getPackageName()).getBytes();
        GlobalState.infoFilePath = new File(context.getFilesDir(), "push.info").getPath();
        GlobalState.contentFilePath = new File(context.getFilesDir(), "push.content").getPath();
        GlobalState.serviceNameFile = new File(context.getFilesDir(), "push.service").getPath();
        GlobalState.imageCacheDir = new File(context.getCacheDir(), "push-images").getPath();
        // The socket handler runs on its own looper thread, so messages posted through sendMessage
        // are handled off the caller's thread.
        HandlerThread thread = new HandlerThread("push-core");
        thread.start();
        handler = new SocketHandler(thread.getLooper());
        dbHelper = new DbHelper(context);
    }

    /** Builds the core once for the service's context. */
    public static synchronized PushCore create(Context context) {
        // The lock and the null check make every later call return the first core and ignore its
        // context. The codec, factory and handler are therefore installed only once.
        if (instance.get() == null) {
            instance.set(new PushCore(context.getApplicationContext()));
            // The same codec heads the connection's chain in Settings and is wrapped as the task
            // executor's packet codec, so both paths encode with the same codec.
            Codec codec = new PushMessageCodec("push", null);
            Settings.getInstance().connectionHandler = codec;
            TaskExecutor.getInstance().setConfig(new PacketCodec(codec));
            engine.factory = new ProtocolFactory(context);
            // From here on the engine hands its ready items to the dispatcher.
            engine.register(new DispatchHandler());
            registerDimensions(context.getApplicationContext());
        }
        return instance.get();
    }

    /** The device dimensions the core reads through DimManager: the installed packages and the Wi-Fi state. */
    private static void registerDimensions(Context context) {
        DimManager dims = DimManager.getInstance();
        PackageManager packageManager = context.getPackageManager();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lambdas run only when DimManager asks for a value. The package list and Wi-Fi data
        // are read at that moment, not at registration.
        dims.register(DimConstants.Keys.PACKAGE_LIST, () -> packageManager.getInstalledPackages(0));
        dims.register(DimConstants.Keys.WIFI_INFO, wifi::getConnectionInfo);
        dims.register(DimConstants.Keys.SCAN_RESULTS, wifi::getScanResults);
    }

    /**
     * Switches the enabled, push-enabled and auto-reconnect flags on or off together.
     */
    public static void setEnabled(boolean enabled) {
        GlobalState.enabled = enabled;
        GlobalState.pushEnabled = enabled;
        GlobalState.autoReconnect = enabled;
    }

    public boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    /** Loads the stores, starts the engine and brings the socket up. */
    public void start() {
        // The flag is set before the database opens, so it stays true even if a load below throws.
        GlobalState.coreStarted = true;
        // Both stores load from one writable database. Opening it the first time runs onCreate,
        // which creates the tables.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SettingsStore.getInstance().load(db);
        MessageStore.getInstance().load(db);
        engine.start(GlobalState.context);
        // The connection manager is told last, after the stores are loaded and the engine has
        // started.
        ConnectionManager.onSdkStart();
    }

    public static final class Holder {
        private Holder() {
        }

        public static PushCore getInstance() {
            return instance.get();
        }
    }

    /** The connection's settings: the head of its codec chain. */
    public static final class Settings {
        private static final Settings INSTANCE = new Settings();
        public Codec connectionHandler;

        public static Settings getInstance() {
            return INSTANCE;
        }
    }

    /** Hands the engine's ready items (packets, login and logout events) to the dispatcher. */
    static final class DispatchHandler implements com.igexin.base.core.scheduler.api.TaskHandler {
        @Override
        public long getKey() {
            return 0L;
        }

        @Override
        public boolean handle(com.igexin.base.core.scheduler.task.SchedulableItem item) {
            // Returns the dispatcher's result for the item unchanged.
            return MessageDispatcher.getInstance().onEvent(item);
        }
    }

    /** The push database; rows are matched by equality on the given columns, with the values as parameters. */
    public static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1 of push.db. onUpgrade only reruns onCreate, whose IF NOT EXISTS statements
            // leave existing tables and rows as they are.
            super(context, "push.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, value)");
            db.execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY, data BLOB, type INTEGER, time INTEGER, count INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS task (id TEXT PRIMARY KEY, key TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }

        /**
         * Example: columns {"id", "type"} give "id" = ? AND "type" = ?, with each name
         * double-quoted. An empty array gives an empty clause, which Android runs with no WHERE,
         * so the call matches every row.
         */
        private static String where(String[] columns) {
            StringBuilder sb = new StringBuilder();
            for (String column : columns) {
                sb.append(sb.length() == 0 ? "" : " AND ").append('"').append(column).append("\" = ?");
            }
            return sb.toString();
        }

        /**
         * values must line up with columns in count and order, because the ? placeholders are
         * bound in turn.
         */
        public Cursor query(String table, String[] columns, String[] values, String orderBy) {
            return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
        }

        public int delete(String table, String[] columns, String[] values) {
            return getWritableDatabase().delete(table, where(columns), values);
        }

        public int update(String table, ContentValues contentValues, String[] columns, String[] values) {
            return getWritableDatabase().update(table, contentValues, where(columns), values);
        }
    }
}
