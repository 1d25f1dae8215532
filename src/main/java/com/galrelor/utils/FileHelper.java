/*
 * Reads and writes UTF-8 text files under the external storage root, resolving each name through
 * getSDFile. readSDFile joins lines with a newline and drops the final line break; writeSDFile
 * overwrites the whole file after creating parent directories. Both report failure by value (an
 * empty string or false) after printing the stack trace, and both close their stream in finally.
 */
package com.galrelor.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 外部存储（SD 卡）上的文本文件读写，路径相对外部存储根目录
 */
public class FileHelper {

    private static final String CHARSET = "UTF-8";

    /**
     * 外部存储根目录下的文件
     */
    public static File getSDFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * 读取文本文件，各行以 \n 相连（末尾不带换行）；文件不存在或不可读返回 ""
     */
    public static String readSDFile(String name) {
        File file = getSDFile(name);
        // isFile is false for a directory or a missing path, so both return an empty string
        // without opening anything.
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), CHARSET);
            reader = new BufferedReader(in);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line except the first. So "a\nb\n" reads back as
                // "a\nb", CRLF endings become "\n", and an empty file reads the same as a single
                // empty line.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            // 没有存储权限时为 SecurityException 或 FileNotFoundException
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入（覆盖）文本文件，需要时建目录；成功返回 true
     */
    public static boolean writeSDFile(String name, String content) {
        File file = getSDFile(name);
        Writer writer = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked; if the directory still cannot be made, the
                // FileOutputStream below throws and the method returns false.
                dir.mkdirs();
            }
            // FileOutputStream without the append flag truncates existing content, so a shorter
            // write leaves nothing of the old text.
            writer = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
            // Null content writes an empty file rather than failing.
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    // Closing the writer also closes the FileOutputStream under it.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
