package com.huawei.hms.scankit;

/** A role the scan view delegate {@link e} plays; its callers reach it as {@code e} itself. */
interface h {
}
