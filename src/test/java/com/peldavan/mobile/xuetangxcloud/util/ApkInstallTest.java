/*
 * Checks the two questions the upgrade asks before installing. First, whether an offered version
 * string is newer than the installed one. Second, whether a package for that version already sits
 * at the path ApkPaths gives and, once an expected MD5 is stored through putParam, matches it. The
 * file is written straight to that path, so the test sets both where the file lives and what it
 * holds.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upgrade's last steps: is the package of the offered version already downloaded (and whole),
 * and is that version newer than the installed "v2.0.0-rel". The installer's part is in
 * UpgradeDialogTest: FileProvider keeps the first folders it resolves for the whole test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    @Test
    public void downloadedPackageIsChecked() throws Exception {
        Context context = BaseApplication.mContext;
        // Only a strictly higher version counts: 2.0.1 is newer, while the equal 2.0.0 and the
        // lower 1.9.9 are not.
        assertTrue(ApkUtils.isNewerVersion(context, "2.0.1"));
        assertFalse(ApkUtils.isNewerVersion(context, "2.0.0"));
        assertFalse(ApkUtils.isNewerVersion(context, "1.9.9"));

        assertFalse(ApkUtils.isApkPresent(context, "2.0.1"));
        File apk = ApkPaths.getApkFile(context, "2.0.1");
        // The download folder may not exist yet; without mkdirs the write below would fail.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'a'});
        // Before any MD5 is put, a file at the path is enough to count as present.
        assertTrue(ApkUtils.isApkPresent(context, "2.0.1"));
        // while the expected MD5 is known, a file that does not match it is not taken
        BaseApplication.getApplication().putParam(ContantUtils.APK_FILE_MD5, "0123456789abcdef0123456789abcdef");
        assertFalse(ApkUtils.isApkPresent(context, "2.0.1"));
        // the server sends all 32 digits, also when the MD5 begins with 0
        BaseApplication.getApplication().putParam(ContantUtils.APK_FILE_MD5, "0cc175b9c0f1b6a831c399e269772661");
        // This digest, leading zero included, matches the one-byte file written above, so the
        // package is accepted again.
        assertTrue(ApkUtils.isApkPresent(context, "2.0.1"));
    }
}
