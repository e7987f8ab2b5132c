/*
 * Gives AbstractDb the database name and fixes the schema version at 1.
 */
package com.getui.gtc.dim.store;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class StoreDb extends AbstractDb {
    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
