package cn.solvibex.aircore.core.storage.Pojo;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 文件信息
 */
@Data
public class FileUtilPojo {
    /**
     * 文件绝对路径
     */
    private String filePath;
    /**
     * 文件修改时间
     */
    private LocalDateTime modifiedTime;
}
