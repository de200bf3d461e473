// Stand-in for the platform's VirtualFileManager: only file:// URLs.
package com.intellij.openapi.vfs;

public final class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    if (!url.startsWith("file://")) return null;
    return LocalFileSystem.getInstance().findFileByPath(VfsUtilCore.urlToPath(url));
  }
}
