/*
 * Names the strings a downloader needs: the SDK name, the unpacked folder, the archive extension,
 * the file name, and the URLs.
 */
package com.selradex.sdk.download;

public interface GoDownloadUnpackSdkStrings {
  String getSdkName();

  String unpackedDirectoryName();

  String getFileExtension();

  String getFileName(String version);

  String getDownloadUrl(String fileName);

  String getChecksumUrl(String fileName);
}
