package com.xiaomi.push;

/** The stat files' name for {@link IoUtils}. */
public final class FileHelper extends IoUtils {
}
