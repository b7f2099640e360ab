/*
 * File helpers that copy a plugin over a target, delete directory trees, and write byte arrays and
 * return their MD5 as lowercase hex. Both write paths, copyPluginOverwrite and saveToFile, write a
 * sibling ".tmp" file first and rename it onto the target. If the rename fails, they write the
 * target directly instead. Failure is reported by returning false or an empty string rather than
 * by throwing, and saveToFile reuses getFileMd5 to hash the file as it lies on disk.
 */
package com.zl.commom.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	/**
	 * 将字节数组转换为十六进制字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		// 使用StringBuilder来构建字符串，可以避免频繁的字符串拼接带来的性能开销
		StringBuilder builder = new StringBuilder(32);
		// 遍历字节数组
		for (byte b : bytes) {
			// 将字节转换为无符号整数，然后格式化为十六进制字符串
			builder.append(String.format("%02x", b & 0xFF));
		}
		// 返回构建的字符串
		return builder.toString();
	}

	/**
	 * Returns true once target holds a full copy of src, made by temp-and-rename or by a direct
	 * second copy. Either way the target is then marked read-only.
	 */
	public static boolean copyPluginOverwrite(File src, File target) {
		File tempFile = null;
		try {
			if (!src.exists()) {
				MyLog.d("copyPlugin: source file not exists");
				return false;
			}
			File parentDir = target.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				if (!parentDir.mkdirs()) {
					MyLog.d("copyPlugin: failed to create parent dir");
					return false;
				}
			}
			// A target that is not writable, as a previous successful copy leaves it, is deleted,
			// with a retry after making it writable for all users. Neither result is checked; the
			// rename or the direct overwrite below decides success.
			if (target.exists()) {
				if (!target.canWrite()) {
					if (!target.delete()) {
						target.setWritable(true, false);
						target.delete();
					}
				}
			}
			// With no parent directory, parentDir is null and the temp file resolves against the
			// process working directory.
			tempFile = new File(parentDir, target.getName() + ".tmp");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try (FileInputStream fis = new FileInputStream(src);
				 FileOutputStream fos = new FileOutputStream(tempFile)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				// Syncing before the rename ensures the renamed file is fully on storage, not just
				// in OS buffers.
				fos.getFD().sync();
			}
			if (tempFile.renameTo(target)) {
				try {
					target.setReadOnly();
				} catch (Exception ignored) {}
				MyLog.d("copyPlugin success: " + target.getAbsolutePath());
				if (tempFile.exists()) tempFile.delete();
				return true;
			} else {
				// The fallback copies from src again instead of reusing the temp file, which is
				// then removed.
				MyLog.d("copyPlugin: renameTo failed, trying direct overwrite");
				try (FileInputStream fis2 = new FileInputStream(src);
					 FileOutputStream fos2 = new FileOutputStream(target)) {
					byte[] buf2 = new byte[8192];
					int len2;
					while ((len2 = fis2.read(buf2)) > 0) {
						fos2.write(buf2, 0, len2);
					}
					fos2.getFD().sync();
				}
				try {
					target.setReadOnly();
				} catch (Exception ignored) {}
				MyLog.d("copyPlugin success: " + target.getAbsolutePath());
				if (tempFile.exists()) tempFile.delete();
				return true;
			}
		} catch (Exception ex) {
			MyLog.d("copyPlugin err: " + ex.getMessage());
			if (tempFile != null && tempFile.exists()) tempFile.delete();
			return false;
		} catch (Error err) {
			if (tempFile != null && tempFile.exists()) tempFile.delete();
			throw err;
		}
	}

	/**
	 * 递归删除文件或文件夹
	 * @param file 要删除的文件或文件夹
	 * @return true 如果删除成功，false 否则
	 */
	public static boolean deleteFile(File file) {
		// 检查文件是否存在
		if (file == null || !file.exists()) {
			// 如果文件不存在，返回false
			return false;
		}

		// 如果是文件夹，递归删除其中的所有文件和子文件夹
		if (file.isDirectory()) {
			// Children go first because File.delete fails on a non-empty directory. listFiles
			// returns null on an I/O error, and the result reflects only this final delete.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// 递归调用删除子文件或文件夹
					deleteFile(f);
				}
			}
		}

		// 删除文件或文件夹
		return file.delete();
	}

	// 获取文件的MD5值
	public static String getFileMd5(File file) {
		// 检查文件是否存在且为文件
		if (file == null || !file.exists() || !file.isFile()) {
			// Missing files and directories give the same empty string as a read failure, so
			// callers cannot tell these cases apart.
			return "";
		}

		try (FileInputStream fis = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				digest.update(buffer, 0, bytesRead);
			}
			byte[] md5Bytes = digest.digest();
			// The 16 digest bytes become 32 hex characters; the byte -1 becomes "ff".
			return bytesToHex(md5Bytes);
		} catch (IOException | NoSuchAlgorithmException e) {
			return "";
		}
	}

	/**
	 * 保存文件字节数组到指定目录
	 *
	 * @param context     上下文对象，用于获取存储目录等信息
	 * @param data        要写入文件的字节数组
	 * @param fileName    文件名
	 * @return 文件的MD5值，如果写入失败则返回空字符串
	 */
	public static String saveFileBytes(Context context, byte[] data, String fileName) {
		// 检查输入参数是否有效
		if (context == null || data == null || data.length == 0) {
			// Empty data returns "" just like a failed write. fileName is used as given, relative
			// to the app's internal files directory.
			return "";
		}
		// 获取应用的内部文件目录
		File filesDir = context.getFilesDir();
		// 创建目标文件对象
		File outputFile = new File(filesDir, fileName);
		// 调用saveToFile方法将数据保存到文件
		return saveToFile(data, outputFile);
	}

	/**
	 * 保存文件字节数组到指定目录
	 *
	 * @param data        要写入文件的字节数组
	 * @param originDir   目标目录路径，如果不存在则尝试创建
	 * @param fileName    文件名
	 * @return 文件的MD5值，如果写入失败则返回空字符串
	 */
	public static String saveFileBytes(byte[] data, String originDir, String fileName) {
		// 检查传入数据是否有效
		if (data == null || data.length == 0) {
			return "";
		}
		// 检查originDir是否存在，如果不存在则创建
		File originDirFile = new File(originDir);
		// mkdirs false means the directory could not be created; an existing directory skips this
		// and is not checked for writability.
		if (!originDirFile.exists()) {
			if (!originDirFile.mkdirs()) {
				return "";
			}
		}
		// 创建输出文件对象
		File outputFile = new File(originDirFile, fileName);
		// 调用saveToFile方法，将数据写入文件并返回MD5值
		return saveToFile(data, outputFile);
	}

	/**
	 * 将字节数据保存到文件，并返回文件的MD5校验码
	 * 该方法首先尝试写入一个临时文件，如果写入成功，则重命名为目标文件
	 * 如果重命名失败，则直接写入目标文件
	 *
	 * @param data 要保存的数据
	 * @param outputFile 目标输出文件
	 * @return 文件的MD5校验码
	 */
	private static String saveToFile(byte[] data, File outputFile) {
		// 检查并尝试删除目标文件，如果删除失败且文件仍然存在，则尝试重命名
		if (outputFile.exists() && !outputFile.delete() && outputFile.exists()) {
			// When the old file cannot be deleted, it is renamed to a ".tmp_delete" name and
			// deleted there, so the name is freed for the new file. Both results are ignored.
			File deleteTmp = new File(outputFile.getParentFile(), outputFile.getName() + ".tmp_delete");
			outputFile.renameTo(deleteTmp);
			deleteTmp.delete();
		}
		File parentDir = outputFile.getParentFile();
		// 确保父目录存在
		if (parentDir != null && !parentDir.exists()) {
			parentDir.mkdirs();
		}
		// 确保父目录可写
		if (parentDir != null && !parentDir.canWrite()) {
			// Sets only the owner write bit, and the result is ignored; the write below fails with
			// an IOException if the directory is still not writable.
			parentDir.setWritable(true);
		}
		// 创建临时文件，用于写入数据
		File tmpFile = new File(parentDir, outputFile.getName() + ".tmp");
		try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
			// 将数据写入临时文件
			fos.write(data);
			fos.flush();
			// 如果临时文件重命名成功，则计算并返回目标文件的MD5
			if (tmpFile.renameTo(outputFile)) {
				// The hash comes from re-reading the file on disk, not from data, so it reflects
				// what was actually stored.
				String md5 = getFileMd5(outputFile);
				return md5;
			}
			// 如果重命名失败，直接写入目标文件
			tmpFile.delete();
			// Direct fallback. FileOutputStream is unbuffered, so the bytes are already visible to
			// getFileMd5 while fos2 is still open.
			try (FileOutputStream fos2 = new FileOutputStream(outputFile)) {
				fos2.write(data);
				String md5 = getFileMd5(outputFile);
				return md5;
			}
		} catch (IOException e) {
			// 捕获并处理可能的IO异常
			tmpFile.delete();
		}
		// 如果写入过程中发生异常，则返回空字符串
		return "";
	}
}
