/*
 * Stores the account list as one text file on external storage. Each account becomes a
 * colon-separated record ending in '#'. The whole text is Base64-encoded on write and decoded on
 * read. Read and write failures are printed and produce an empty result rather than an exception.
 */
package com.galrelor.common.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galrelor.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 保存到本地文件中<br>
 */

public class AccountFileCache extends AccountCache {

    private static final String FOLDER_NAME = "ejyx";
    private static final String FILE_NAME = "ejyx";

    private String mFolderPath;
    private String mFilePath;

    public AccountFileCache() {
        // The same folder and file name are used by every instance, so all instances share one
        // file.
        mFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + FOLDER_NAME;
        mFilePath = mFolderPath + File.separatorChar + FILE_NAME;
    }

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        if (null == accounts) {
            return;
        }

        // 格式：用户名:密码:uid:最后登录时间:账号类型#
        StringBuilder sBuilder = new StringBuilder();
        // Example record: user "alice", password "pw", uid "42", time 1000 and type ACCOUNT give
        // "alice:pw:42:1000:ACCOUNT#". getPassword returns the decoded password, and a null field
        // is written as the text "null". No field may contain ':' or '#', or splitting on read
        // would misalign the fields.
        for (Account item : accounts) {
            sBuilder.append(item.getUserName())
                    .append(":")
                    .append(item.getPassword())
                    .append(":")
                    .append(item.getUid())
                    .append(":")
                    .append(item.getLastLoginTime())
                    .append(":")
                    .append(item.getUserType())
                    .append("#");
        }
        saveAccountInfo(sBuilder.toString());
    }

    @Override
    public List<Account> readAccounts(Context context) {
        String accountStr = readAccountInfo();
        List<Account> accounts = new ArrayList<Account>();
        // An empty string from a missing or unreadable file yields an empty list, never null.
        if (!TextUtils.isEmpty(accountStr)) {
            String[] array = accountStr.split("#");
            for (String item : array) {
                String[] fields = item.split(":");
                Account account = new Account();
                // A record with too few fields, a bad number or an unknown type name throws here
                // and is skipped. The other records still load.
                try {
                    account.setUserName(fields[0]);
                    // Passing the plain password through setPassword re-encodes it for in-memory
                    // storage.
                    account.setPassword(fields[1]);
                    account.setUid(fields[2]);
                    account.setLastLoginTime(Long.valueOf(fields[3]));
                    account.setUserType(Account.UserType.valueOf(fields[4]));
                    accounts.add(account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return accounts;
    }

    private void saveAccountInfo(String info) {
        FileOutputStream outputStream = null;
        File file = new File(mFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            // Opening without append replaces the previous file contents.
            outputStream = new FileOutputStream(mFilePath);
            byte[] bytes = info.getBytes();
            // The whole record text is encoded as a single block before writing.
            bytes = Base64.encode(bytes).getBytes();
            outputStream.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String readAccountInfo() {
        BufferedReader reader = null;
        try {
            FileInputStream inputStream = new FileInputStream(mFilePath);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sBuilder = new StringBuilder();
            String line;
            // readLine drops line breaks, so any breaks in the encoded text are removed before
            // decoding.
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line);
            }
            return Base64.decode(sBuilder.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception. It gives the same empty result as an empty file.
        return "";
    }
}
