/*
 * Copies one named asset into a file of the same name under the target directory, overwriting any
 * existing file.
 */
package com.bravano.vvportal.util;

import android.content.res.AssetManager;

import com.bravano.vvportal.VVPApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将 assets 中的文件复制到指定目录。
 */
public class AssetCopier {
    public static void copyAssetToFile(File oTargetPath, String oFileName) throws IOException {
        AssetManager am = VVPApplication.instance.getResources().getAssets();

        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(new File(oTargetPath, oFileName)));
            bis = new BufferedInputStream(am.open(oFileName));

            int i;
            // Copies one byte per call; the buffered streams keep each single-byte read and write
            // from reaching the asset or file directly.
            while ((i = bis.read()) != -1) {
                bos.write(i);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }

}
