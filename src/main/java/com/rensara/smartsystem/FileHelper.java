/*
 * Reads and writes whole text files named by a directory path and a file name joined by plain
 * string concatenation, so the directory path must end with a separator.
 */
package com.rensara.smartsystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHelper {
    /**
     * 读取文件内容
     */
    public static String readFile(String pathName, String fileName) {
        // Returns "" when pathName is empty or when the directory or file does not exist.
        // Otherwise the bytes are read one at a time, decoded with the platform default charset
        // and trimmed. If reading fails partway, the bytes read so far are still returned.
        String context = "";
        if (!pathName.equals("")) {
            // 是否存在路径
            File file = new File(pathName);
            if (!file.exists()) {
                context = "";
            } else {
                // 判断是否存在文件
                File txt = new File(pathName + fileName);
                if (!txt.exists()) {
                    context = "";
                } else {
                    ByteArrayOutputStream sb = new ByteArrayOutputStream();
                    try {
                        FileInputStream fileIS = new FileInputStream(txt);
                        int tempbyte;
                        while ((tempbyte = fileIS.read()) != -1) {
                            sb.write(tempbyte);
                        }
                        fileIS.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context = sb.toString().trim();
                }
            }
        }
        return context;
    }
    
    /**
    * 文件写入
    */
    public static boolean editFile(String pathName, String fileName, String context) {
        // Returns false without touching the disk when pathName is empty. Otherwise missing
        // directories are created and any existing file is overwritten with the string encoded in
        // the platform default charset. True is returned only when both writing and closing
        // succeed.
        boolean writeResult = false;
        if (!pathName.equals("")) {
            // 是否存在路径
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 目标文件
            File txt = new File(pathName + fileName);

            byte[] btContent = context.getBytes();
            FileOutputStream fileOS;
            try {
                fileOS = new FileOutputStream(txt);
                fileOS.write(btContent);
                fileOS.close();
                writeResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return writeResult;
    }
}
