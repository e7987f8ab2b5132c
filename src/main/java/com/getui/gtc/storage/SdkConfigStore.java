package com.getui.gtc.storage;

/** The reports' view of {@link com.getui.gtc.data.SdkConfigStore}: one store backs both. */
public class SdkConfigStore extends com.getui.gtc.data.SdkConfigStore {
}
