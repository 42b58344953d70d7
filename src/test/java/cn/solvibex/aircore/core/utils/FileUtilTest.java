/*
 * Unit checks of FileUtil. upload stores a multipart file under a dated subfolder with a random
 * name and exposes the old name, the new name and both paths. readAllFiles lists every file under
 * a folder, recursively.
 */
package cn.solvibex.aircore.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.core.storage.Pojo.FileUtilPojo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

/**
 * 文件上传与目录遍历
 */
class FileUtilTest {

    @TempDir
    Path dir;

    @Test
    void uploadKeepsSuffixAndRemembersNamesAndPaths() throws Exception {
        FileUtil fileUtil = new FileUtil();
        // The trailing slash is needed because the absolute path is the directory string joined
        // directly to the relative path.
        String directory = dir + "/";

        assertThat(fileUtil.upload(new MockMultipartFile("file", "report.pdf", null, "pdf".getBytes()), directory)).isTrue();

        assertThat(fileUtil.getOldName()).isEqualTo("report.pdf");
        // The new name is 32 hex characters plus the original suffix; as the README upload shows,
        // a name without a dot gets no suffix.
        assertThat(fileUtil.getNewName()).matches("[0-9a-f]{32}\\.pdf");
        assertThat(fileUtil.getRelativePath()).isEqualTo(LocalDate.now() + "/" + fileUtil.getNewName());
        assertThat(fileUtil.getAbsolutePath()).isEqualTo(directory + fileUtil.getRelativePath());
        assertThat(Files.readString(Path.of(fileUtil.getAbsolutePath()))).isEqualTo("pdf");

        assertThat(fileUtil.upload(new MockMultipartFile("file", "README", null, "x".getBytes()), directory)).isTrue();
        assertThat(fileUtil.getNewName()).matches("[0-9a-f]{32}");
    }

    @Test
    void readAllFilesWalksSubFolders() throws Exception {
        Files.createDirectories(dir.resolve("a/b"));
        Files.writeString(dir.resolve("top.txt"), "1");
        Files.writeString(dir.resolve("a/b/deep.txt"), "2");

        List<FileUtilPojo> files = new FileUtil().readAllFiles(dir.toString());

        // Only the two files are listed, not the folders a and a/b.
        assertThat(files).extracting(FileUtilPojo::getFilePath)
                .containsExactlyInAnyOrder(dir.resolve("top.txt").toString(), dir.resolve("a/b/deep.txt").toString());
        assertThat(files).allSatisfy(f -> assertThat(f.getModifiedTime()).isNotNull());
        // A folder that does not exist yields an empty list rather than an error.
        assertThat(new FileUtil().readAllFiles(dir + File.separator + "missing")).isEmpty();
    }
}
