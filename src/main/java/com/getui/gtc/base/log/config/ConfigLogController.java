/*
 * Decides whether log calls pass, using boolean switches read from Properties files, and forwards
 * accepted calls to a wrapped ILogFormatter. The constructor runs loadConfig once. loadConfig
 * reads the switch named by configKey from an asset file and then from three storage files.
 * isLoggable admits only priorities whose high nibble is 0 or 0x20. log strips that nibble before
 * delegating, and calling loadConfig again rereads every file under a new key.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 根据配置文件控制日志开关：依次读取 asset、外部存储及内部存储目录下的配置文件
 */
public final class ConfigLogController implements ILogController
{
    /**
     * Set only from the asset file; if a later loadConfig cannot read that file, the previous
     * value stays.
     */
    private boolean assetEnabled; // asset目录下配置文件中的开关值
    /**
     * Ends true if any storage file that loads says true; isLoggable ORs it with assetEnabled.
     */
    private boolean enabled; // 外部及内部存储目录下配置文件中的开关值
    private String configKey = StringDecoder._se_v1("").intern();
    /**
     * log forwards every call here without consulting isLoggable.
     */
    private ILogFormatter delegate;
    private Context context;

    public ConfigLogController(Context context, ILogFormatter delegate)
    {
        // Keeps the application context rather than the caller's; assets and storage directories
        // resolve from it.
        this.context = context.getApplicationContext();
        this.delegate = LogUtils.checkNotNull(delegate);
        // Passes the field's initial key, so the first load uses that default.
        loadConfig(configKey); // 启动时检测日志开关
    }

    public void loadConfig(String configKey)
    { // 读取各配置文件中的日志开关值
        // Stored first so all four lookups below use the new key.
        this.configKey = configKey;
        InputStream inputStream = null;
        // asset目录
        assetExist:
        {
            // Missing files, unreadable streams and parse errors are all swallowed by the catch,
            // leaving the previous switch value untouched.
            try
            {
                inputStream = context.getAssets()
                        .open(context.getPackageName() + StringDecoder._se_v1("").intern());
                Properties properties = new Properties();
                properties.load(inputStream);
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text, or null, gives false.
                assetEnabled = Boolean.parseBoolean(properties.getProperty(this.configKey,
                        StringDecoder._se_v1("").intern()));

            } catch (Throwable t)
            {
                // 读取失败，忽略
            } finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    } catch (IOException ignore)
                    {
                    }
                }
            }
        }

        // 外部目录
        extraExist:
        {
            try
            {
                // This first storage file assigns rather than ORs, so on success it resets enabled
                // before the next two files can only raise it; on failure the value from an
                // earlier load carries over.
                inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(),
                        context.getPackageName() + StringDecoder._se_v1("").intern()));
                Properties properties = new Properties();
                properties.load(inputStream);
                enabled = Boolean.parseBoolean(properties.getProperty(this.configKey,
                        StringDecoder._se_v1("").intern()));
            } catch (Throwable ignore)
            {
                // 读取失败，忽略
            } finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    } catch (IOException ignore)
                    {
                    }
                }
            }
        }
        // 应用专属外部目录
        extraExistNew:
        {
            try
            {
                // If getExternalFilesDir returns null, the NullPointerException is caught like any
                // read failure.
                inputStream = (new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath()
                        + StringDecoder._se_v1("").intern() + context.getPackageName()
                        + StringDecoder._se_v1("").intern()));
                Properties properties = new Properties();
                properties.load(inputStream);
                // The OR keeps a true from the shared storage file: false there and true here
                // leaves enabled true, and true there and false here does too.
                enabled |= Boolean.parseBoolean(properties.getProperty(this.configKey,
                        StringDecoder._se_v1("").intern()));
            } catch (Throwable ignore)
            {
                // 读取失败，忽略
            } finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    } catch (IOException ignore)
                    {
                    }
                }
            }
        }

        // 内部目录
        internalExist:
        {
            try
            {
                inputStream = (new FileInputStream(context.getFilesDir().getAbsolutePath()
                        + StringDecoder._se_v1("").intern() + context.getPackageName()
                        + StringDecoder._se_v1("").intern()));
                Properties properties = new Properties();
                properties.load(inputStream);
                // Last source; because of the ORs, a single true among the three storage files
                // turns logging on.
                enabled |= Boolean.parseBoolean(properties.getProperty(this.configKey,
                        StringDecoder._se_v1("").intern()));
            } catch (Throwable ignore)
            {
                // 读取失败，忽略
            } finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    } catch (IOException ignore)
                    {
                    }
                }
            }
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag)
    {
        // Keeps only bits 4-7 as a class tag: 0x23 gives 0x20 and is admitted when a switch is on,
        // while 0x13 gives 0x10 and is always refused.
        int level = priority & 0xf0;
        if (level == 0 || level == 32) return assetEnabled || enabled;
        return false;
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable tr)
    {
        // Strips the tag nibble so the delegate sees a plain level: 0x23 becomes 3, while 5, which
        // has no tag, passes unchanged.
        int realPriority = (priority & 0xf0) != 0 ? priority & 0xf : priority;
        delegate.log(realPriority, tag, msg, tr);
    }

}
