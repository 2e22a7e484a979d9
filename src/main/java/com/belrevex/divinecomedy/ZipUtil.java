/*
 * Measures the free space on external storage and unpacks a zip archive into a directory.
 * Unpacking checks each entry's resolved path before writing it, creates any folders it needs, and
 * copies each file's bytes.
 */
package com.belrevex.divinecomedy;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	//外部存储的可用空间 (MB)
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size gives bytes, and the two divisions floor that to whole
		// megabytes: 256000 blocks of 4096 bytes give 1000.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}

	//解压zip文件到目录
	public static void unZipFiles(File zipFile, String destDir) throws IOException {
		// The trailing separator stops a sibling such as "dest2" from passing the prefix test for
		// "dest".
		String destPath = new File(destDir).getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File outFile = new File(destDir, entry.getName());
				// An entry that resolves outside the target, through ".." or an absolute name,
				// stops the unpacking. Entries written before it are kept.
				if (!outFile.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				// Archives may list a file without a separate entry for its folder, so the parents
				// are created here.
				outFile.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(outFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		} finally {
			zip.close();
		}
	}
}
