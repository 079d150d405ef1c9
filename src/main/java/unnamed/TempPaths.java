/*
 * Holds the shared base path of temp copy files, under the platform temp directory.
 */
package unnamed;

import cn.norvavio.core.runtime.Platform;

public final class TempPaths {
    public static final String tempCopyPath = Platform.getTempDirectory() + "/copy";
}
