/*
 * Reads the account file from external storage through FileHelper. isFile checks that the file
 * exists and has content. userMap splits the file into trimmed, non-blank lines and keys each line
 * by its position in the file.
 */
package com.galrelor.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 旧版账号文件（外部存储 ejyx/ejyxuser，与 AccountFileCache 同一目录）。
 * 格式：每行一个账号 "用户名:密码:uid"，第一行为最近登录的账号；
 * 由 EJYXApi.saveUserToSd 写入，旧版登录界面与 InitData 读取。
 */
public class UserInfo {

    /**
     * 文件路径，相对外部存储根目录，供 FileHelper.readSDFile / writeSDFile 使用
     */
    public static final String FILE_NAME = "ejyx" + File.separator + "ejyxuser";

    /**
     * 账号文件是否存在且有内容
     */
    public boolean isFile() {
        File file = FileHelper.getSDFile(FILE_NAME);
        return file.isFile() && file.length() > 0;
    }

    /**
     * 文件中的账号："user0"、"user1"... -> "用户名:密码:uid"，按文件中的顺序
     */
    public HashMap<String, String> userMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        String content = FileHelper.readSDFile(FILE_NAME);
        // A missing or empty file gives an empty map, not null.
        if (TextUtils.isEmpty(content)) {
            return map;
        }
        // i counts only the lines that are kept, so blank lines leave no gaps in the keys:
        // "a\n\nb" gives user0="a" and user1="b".
        int i = 0;
        for (String line : content.split("\n")) {
            line = line.trim();
            if (line.length() > 0) {
                map.put("user" + i, line);
                i++;
            }
        }
        return map;
    }
}
