package com.bravitor.account.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The account file on shared storage, which keeps the signed-in accounts for other channels.
 */
public class UserInfoUtils {

    public static String getUserInfoPath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName()).getPath();
    }

    /**
     * Writes text as the whole content of folder/fileName, making the folder when it is missing.
     */
    public static void writeTxtToFile(String text, String folder, String fileName) {
        File dir = new File(folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("UserInfoUtils", "write " + fileName + " failed", e);
        }
    }
}
