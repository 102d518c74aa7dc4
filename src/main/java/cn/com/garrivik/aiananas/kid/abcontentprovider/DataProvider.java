/*
 * Exposes the single "AbPreference" preferences file through a content provider under AUTHORITY,
 * so other processes can read and write it remotely.
 */
package cn.com.garrivik.aiananas.kid.abcontentprovider;

import com.crossbowffs.remotepreferences.RemotePreferenceProvider;

public class DataProvider extends RemotePreferenceProvider {
    public static final String AUTHORITY = "cn.com.garrivik.aiananas.kid.abcontentprovider";
    public static final String preferenceFile = "AbPreference";
    public DataProvider() {
        super(AUTHORITY, new String[] { preferenceFile });
    }
}
