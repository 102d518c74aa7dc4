package cn.com.garrivik.sdk.core;

import androidx.core.content.FileProvider;

/**
 * The FileProvider the manifest registers (authority <package>.fileprovider, paths in
 * res/xml/file_paths.xml); it hands the downloaded update package to the installer as a
 * content:// URI.
 */
public class UpgradeFileProvider extends FileProvider {
}
