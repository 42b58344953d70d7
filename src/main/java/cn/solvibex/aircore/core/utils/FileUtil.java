/*
 * Saves an upload under a folder named for today's date, with a random UUID-based name, and
 * records the old name, new name and both paths on the instance fields. It also walks a directory
 * tree to list its regular files with their modification times. Only a successful upload changes
 * the four fields, and equality is based on those fields alone. The listing methods do not read or
 * change them.
 */
package cn.solvibex.aircore.core.utils;

import cn.solvibex.aircore.core.storage.Pojo.FileUtilPojo;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.web.multipart.MultipartFile;

/***
 * 文件操作工具类
 */
@Data
@EqualsAndHashCode(of = { "relativePath", "absolutePath", "oldName", "newName" })
public class FileUtil {

    // 相对路径
    private String relativePath = "";

    // 绝对路径
    private String absolutePath = "";

    // 原始文件名
    private String oldName = "";

    // 新文件名
    private String newName = "";

    /**
     * 上传文件并转移到指定位置
     *
     * @param file          上传的文件
     * @param directoryPath 文件要转移的路径 如: /usr/local/data/ 建议使用多级目录,后面跟上/
     */
    public boolean upload(MultipartFile file, String directoryPath) {
        // 获取文件日期
        LocalDate toDay = LocalDate.now();
        // 获取文件名称
        String fileName = file.getOriginalFilename();
        // 获取文件后缀，无后缀时为空
        int dotIndex = fileName.lastIndexOf(".");
        // The suffix keeps its dot and uses only the last one, so "a.tar.gz" gives ".gz" and a
        // name with no dot gives "".
        String suffixName = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        // 重新生成文件名
        String newFileName = UUID.randomUUID().toString().replace("-", "");
        // 文件相对路径
        String relativePath = toDay + "/" + newFileName + suffixName;
        // 文件绝对路径
        String realPath = directoryPath + relativePath;
        // 目标文件
        File dest = new File(realPath);

        // 判断文件父目录是否存在
        if (!dest.getParentFile().exists()) {
            // This creates the date folder and any missing parents so that transferTo has
            // somewhere to write.
            dest.getParentFile().mkdirs();
        }
        try {
            // 保存文件
            file.transferTo(dest);
            // These setters run only after the transfer succeeds. After a false return, the fields
            // still hold the values from any earlier upload.
            setOldName(fileName);
            setNewName(newFileName + suffixName);
            setRelativePath(relativePath);
            setAbsolutePath(realPath);
            return true;
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /***
     * 循环遍历指定目录下的所有文件，包括对应子目录下的文件
     * @param path 文件夹路径
     * @return
     */
    public List<FileUtilPojo> readAllFiles(String path){
        // 存放文件信息
        List<FileUtilPojo> fileUtilPojoList = new ArrayList<>();
        File file = new File(path);

        // A single list is passed down the recursion and filled in place.
        recursionReadFiles(file, fileUtilPojoList);

        return fileUtilPojoList;
    }

    /**
     * 递归遍历读取文件
     * @param file
     * @param fileUtilPojoList
     */
    private static void recursionReadFiles(File file, List<FileUtilPojo> fileUtilPojoList) {
        File[] files = file.listFiles();
        // 路径不存在或不是目录
        if (files == null) {
            // listFiles returns null when the path is missing or is not a directory, so such a
            // path yields an empty list rather than an error.
            return;
        }

        for (File f : files) {
            // 判断是否为文件夹
            if (f.isDirectory()) {
                // The walk goes depth-first in listFiles order. Directories themselves are never
                // added; only the regular files inside them are.
                recursionReadFiles(f, fileUtilPojoList);
            }
            // 判断是否为文件
            if (f.isFile()) {
                FileUtilPojo fileUtilPojo = new FileUtilPojo();
                fileUtilPojo.setFilePath(f.getAbsolutePath());
                // The millisecond timestamp is converted with the system default time zone.
                // lastModified returns 0 when the time cannot be read, which gives the epoch.
                fileUtilPojo.setModifiedTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault()));
                fileUtilPojoList.add(fileUtilPojo);
            }
        }
    }
}
