package obnotor.file;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 目錄操控物件
 * 
 */
public class DirectoryOperator
{
	/**
	 * 日誌物件
	 */
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(DirectoryOperator.class);

	/**
	 * 測試目錄路徑是否存在
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 如果目錄存在返回 true
	 */
	public static boolean isExistingDirectory(String directoryPath)
	{
		return isExistingDirectory(new File(directoryPath));
	}

	/**
	 * 測試目錄是否存在
	 * 
	 * @param directory 要測試的目錄
	 * @return 如果目錄存在返回 true
	 */
	public static boolean isExistingDirectory(File directory)
	{
		if (directory.exists() && directory.isDirectory())
		{
			return true;
		}
		return false;
	}

	/**
	 * 返回這個目錄裡有幾個檔<br>
	 * 若目錄不存在返回 0
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 檔數量
	 */
	public static int getFileAmount(String directoryPath)
	{
		return getFileAmount(new File(directoryPath));
	}

	/**
	 * 返回這個目錄裡有幾個檔<br>
	 * 若目錄不存在返回 0
	 * 
	 * @param directory 目錄
	 * @return 檔數量
	 */
	public static int getFileAmount(File directory)
	{
		return getFileAmount(directory, false);
	}

	/**
	 * 返回目錄裡有幾個檔<br>
	 * 若是參數 <code>isRecursive = true</code> 的話會到它的子目錄計算
	 * 
	 * @param directoryPath 目錄名稱
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 檔數量
	 */
	public static int getFileAmount(String directoryPath, boolean isRecursive)
	{
		return getFileAmount(new File(directoryPath), isRecursive);
	}

	/**
	 * 返回目錄裡有幾個檔<br>
	 * 若是參數 <code>isRecursive = true</code> 的話會到它的子目錄計算
	 * 
	 * @param directory 目錄
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 檔數量
	 */
	public static int getFileAmount(File directory, boolean isRecursive)
	{
		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return 0;
		}

		int amount = 0;
		File[] children = directory.listFiles();
		// listFiles is called only after the directory was confirmed to exist, but it can still
		// return null if listing fails, in which case nothing is counted here.
		if (children == null)
		{
			return amount;
		}
		for (File file : children) // 枚舉目錄及檔
		{
			if (file.isFile())
			{
				amount++;
			}
			else if (file.isDirectory() && isRecursive)
			{
				// Subdirectories add their own file counts only when recursive; directories
				// themselves are never counted here.
				amount += getFileAmount(file, isRecursive);
			}
		}

		return amount;
	}

	/**
	 * 返回目錄裡有幾個目錄
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 目錄數
	 */
	public static int getDirectoryAmount(String directoryPath)
	{
		return getDirectoryAmount(new File(directoryPath));
	}

	/**
	 * 返回目錄裡有幾個目錄<br>
	 * 若是參數 <code>isRecursive = true</code> 的話會到它的子目錄計算
	 * 
	 * @param directoryPath 目錄路徑
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 目錄數
	 */
	public static int getDirectoryAmount(String directoryPath, boolean isRecursive)
	{
		return getDirectoryAmount(new File(directoryPath), isRecursive);
	}

	/**
	 * 返回目錄裡有幾個目錄
	 * 
	 * @param directory 目錄
	 * @return 目錄數
	 */
	public static int getDirectoryAmount(File directory)
	{
		return getDirectoryAmount(directory, false);
	}

	/**
	 * 返回目錄裡有幾個目錄<br>
	 * 若是參數 <code>isRecursive = true</code> 的話會到它的子目錄計算
	 * 
	 * @param directory 目錄
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 目錄數
	 */
	public static int getDirectoryAmount(File directory, boolean isRecursive)
	{
		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return 0;
		}

		int amount = 0;
		File[] children = directory.listFiles();
		if (children == null)
		{
			return amount;
		}
		for (File file : children) // 枚舉目錄及檔
		{
			if (file.isDirectory())
			{
				amount++;

				if (isRecursive)
				{
					// Each subdirectory counts once itself and then adds its descendants, so a
					// directory holding a/b/c counts 3 when recursive.
					amount += getDirectoryAmount(file, isRecursive);
				}
			}
		}

		return amount;
	}

	/**
	 * 取得目錄的大小(bytes單位)<br>
	 * 包含它的子目錄、檔
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 目錄大小
	 */
	public static long directorySize(String directoryPath)
	{
		return directorySize(new File(directoryPath));
	}

	/**
	 * 取得目錄的大小(bytes單位)<br>
	 * 包含它的子目錄、檔
	 * 
	 * @param directory 目錄
	 * @return 目錄大小
	 */
	public static long directorySize(File directory)
	{
		long size = 0;

		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return size;
		}

		File[] files = directory.listFiles();
		if (files == null)
		{
			return size;
		}
		for (File file : files)
		{
			if (file.isDirectory())
			{
				// Directory entries contribute only the sizes of the files under them, never their
				// own length.
				size += directorySize(file); // 遞迴計算大小
			}
			else
			{
				size += file.length();
			}
		}

		return size;
	}

	/**
	 * 清理整個目錄裡被保留的檔、子目錄等
	 * 
	 * @param directoryPath 目錄路徑
	 */
	public static void clearDirectory(String directoryPath)
	{
		clearDirectory(new File(directoryPath));
	}

	/**
	 * 清理整個目錄裡被保留的檔、子目錄等
	 * 
	 * @param directory 目錄
	 */
	public static void clearDirectory(File directory)
	{
		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return; // 如果執行時目標不存在就停止
		}

		File[] files = directory.listFiles();
		for (File file : files)
		{
			if (file.isFile() || Files.isSymbolicLink(file.toPath())) // 如果是檔就刪除掉
			{
				// Delete results are ignored, so files that cannot be removed remain and the
				// method still returns normally.
				file.delete();
			}
			else
			// 是目錄的話
			{
				// clearDirectory and deleteDirectory recurse into each other; clearing empties the
				// child and deleteDirectory then removes it.
				deleteDirectory(file); // 遞迴的刪除它的子目錄
			}
		}
	}

	/**
	 * 清空與刪除整個目錄所有保存的所有的目錄、檔
	 * 
	 * @param directoryPath 目錄路徑
	 */
	public static void deleteDirectory(String directoryPath)
	{
		deleteDirectory(new File(directoryPath));
	}

	/**
	 * 清空與刪除整個目錄所有保存的所有的目錄、檔
	 * 
	 * @param directory 目錄
	 */
	public static void deleteDirectory(File directory)
	{
		// The directory must be emptied first because File.delete fails on a non-empty directory.
		clearDirectory(directory);
		directory.delete(); // 清理乾淨之後就可以刪除這個空目錄了
	}

	/**
	 * 產生目錄<br>
	 * 如果有指定的目錄已經存在就返回已經存在的目錄物件<br>
	 * 如果建立目錄失敗就返回 null
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 新建的目錄物件
	 */
	public static File makeDirectory(String directoryPath)
	{
		return makeDirectory(new File(directoryPath));
	}

	/**
	 * 產生目錄<br>
	 * 如果有指定的目錄已經存在就返回已經存在的目錄物件<br>
	 * 如果建立目錄失敗就返回 null
	 * 
	 * @param directory 目錄
	 * @return 新建的目錄物件
	 */
	public static File makeDirectory(File directory)
	{
		if (directory.exists())
		{
			// 指定的目標已經存在了
			obnotorLogger.warn(ObnotorException.detailMessage("相關目錄已經存在", directory.getAbsolutePath()));
			// A plain file at that path yields null rather than being replaced.
			return directory.isDirectory() ? directory : null; // 如果指定的是檔(不是目錄)就返回null
		}

		// mkdirs also creates missing parent directories.
		return directory.mkdirs() ? directory : null; // 如果建立目錄失敗就返回 null, 不然就返回新目錄的物件
	}

	/**
	 * 重新命名目錄裏所有的保存的檔的名稱
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 檔數量
	 */
	public static int batchRenameFile(String directoryPath)
	{
		return batchRenameFile(new File(directoryPath));
	}

	/**
	 * 重新命名目錄裏所有的保存的檔的名稱
	 * 
	 * @param directory 目錄
	 * @return 檔數量
	 */
	public static int batchRenameFile(File directory)
	{
		// An empty pattern with type "*" names every eligible file 1, 2, 3 and so on, plus its
		// extension.
		return batchRenameFileByExt(directory, "", "*");
	}

	/**
	 * 重新命名目錄裏所有的保存的檔的名稱
	 * 
	 * @param directoryPath 目錄路徑名稱
	 * @param pattern 重新命名檔的樣式
	 * @return 檔數量
	 */
	public static int batchRenameFile(String directoryPath, String pattern)
	{
		return batchRenameFileByExt(new File(directoryPath), pattern, "*");
	}

	/**
	 * 重新命名目錄裏所有的保存的檔的名稱
	 * 
	 * @param directory 目錄
	 * @param pattern 重新命名檔的樣式
	 * @return 檔數量
	 */
	public static int batchRenameFile(File directory, String pattern)
	{
		return batchRenameFileByExt(directory, pattern, "*");
	}

	/**
	 * 重新命名目錄裏所有的相同副檔名的檔
	 * 
	 * @param directoryPath 目錄路徑名稱
	 * @param type 要更改的檔副檔名名稱
	 * @return 檔數量
	 */
	public static int batchRenameFileByExt(String directoryPath, String type)
	{
		return batchRenameFileByExt(new File(directoryPath), type);
	}

	/**
	 * 重新命名目錄裏所有的相同副檔名的檔
	 * 
	 * @param directory 目錄
	 * @param type 要更改的檔副檔名名稱
	 * @return 檔數量
	 */
	public static int batchRenameFileByExt(File directory, String type)
	{
		// An empty type string selects only files for which getFileExtension returns null.
		return batchRenameFileByExt(directory, "", type);
	}

	/**
	 * 重新命名目錄裏所有的相同副檔名為新的副檔名的檔
	 * 
	 * @param directoryPath 目錄路徑名稱
	 * @param pattern 重新命名檔的樣式
	 * @param type 要更改的檔副檔名名稱
	 *
	 * @return 檔數量
	 */
	public static int batchRenameFileByExt(String directoryPath, String pattern, String type)
	{
		return batchRenameFileByExt(new File(directoryPath), pattern, type);
	}

	/**
	 * 重新命名目錄裏所有的相同副檔名為新的副檔名的檔<br>
	 * 為了不覆寫目標檔名稱, 會先把檔移至一個<br>
	 * 暫存目錄來操作, 之後再移回來
	 * 
	 * @param directory 目錄
	 * @param pattern 重新命名檔的樣式
	 * @param type 要更改的檔副檔名名稱
	 * @return 檔數量
	 */
	public static int batchRenameFileByExt(File directory, String pattern, String type)
	{
		int counter = 0; // 計數器
		int number = 0; // 新名稱的編號

		if (!directory.exists() || !directory.isDirectory())
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return counter;
		}

		File[] files = directory.listFiles(); // 取得檔目錄內的所有檔

		int tempDirectoryName = tempDirectoryName(directory, pattern, files.length);

		File tempDirectory = new File(directory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + tempDirectoryName); // 產生暫存檔放置的空目錄
		// Renamed files are parked in a fresh subdirectory first so a new name never overwrites a
		// sibling that has not been renamed yet; mkdir (not mkdirs) requires the parent to exist,
		// which was checked above.
		boolean makeTempDir = tempDirectory.mkdir(); // 建立空暫存目錄
		if (!makeTempDir)
		{
			obnotorLogger.error(ObnotorException.detailMessage("創建臨時空間失敗", tempDirectory.getAbsolutePath()));
			throw new RuntimeException(ObnotorException.detailMessage("創建臨時空間失敗", tempDirectory.getAbsolutePath()));
		}

		for (File file : files)
		{
			String fileType = FileOperator.getFileExtension(file); // 取得檔的副檔名
			// An empty type selects the visible, read-write files that have no extension.
			if ((!file.isDirectory()) && (!file.isHidden()) && (file.canRead())
					&& (file.canWrite())
					&& ((type == null) || (type.equalsIgnoreCase(fileType)) || (type.equals("*")) //
					|| (type != null && type.length() == 0 && fileType == null)))
			{
				String mainName = null; // 主名稱容器

				// The counter advances only for files that pass the filter, so the returned count
				// equals the number of files given new names.
				counter++;
				// 以上的東西都沒有錯, 則開始對檔進行動作; 跳過被不參與重新命名的項目佔用的名稱
				do
				{
					mainName = generatedName(pattern, ++number);
				}
				while (isHeldName(directory, (fileType == null) ? mainName : mainName + "." + fileType, false));

				String dtFileName = tempDirectory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + mainName; // 產生目標檔名稱路徑
				// The original extension is kept unchanged, so "photo.JPG" renamed with pattern
				// "p" becomes "p1.JPG".
				if (fileType != null)
				{
					dtFileName += "." + fileType; // 假如副檔名存在
				}
				File dtfile = new File(dtFileName);
				// The result of renameTo is ignored; a file that fails to move keeps its old name
				// and is still counted.
				file.renameTo(dtfile); // 把檔改名並移至暫存目錄
			}
		}

		// Everything in the temp directory is moved back, including anything left there before
		// this run.
		File[] tempFiles = tempDirectory.listFiles(); // 重新取得暫存目錄內的所有檔, 準備移至原本操作的目錄
		for (File file : tempFiles)
		{
			String fileName = file.getName();
			File dtfile = new File(directory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + fileName);
			file.renameTo(dtfile); // 移至原目錄下
		}

		// delete only removes an empty directory, so the temp directory stays behind if any move
		// back failed.
		tempDirectory.delete(); // 刪除暫存檔目錄, 它此時應該是空的
		return counter;
	}

	/**
	 * 重新命名目錄裏所有的保存的目錄的名稱
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 目錄数
	 */
	public static int batchRenameDirectory(String directoryPath)
	{
		return batchRenameDirectory(new File(directoryPath));
	}

	/**
	 * 重新命名目錄裏所有的保存的目錄的名稱
	 * 
	 * @param directoryPath 目錄路徑
	 * @param pattern 重新命名目錄的樣式
	 * @return 目錄數
	 */
	public static int batchRenameDirectory(String directoryPath, String pattern)
	{
		return batchRenameDirectory(new File(directoryPath), pattern);
	}

	/**
	 * 重新命名目錄裏所有的保存的目錄的名稱
	 * 
	 * @param directory 目錄
	 * @return 目錄數
	 */
	public static int batchRenameDirectory(File directory)
	{
		// An empty pattern renames the subdirectories to 1, 2, 3 and so on.
		return batchRenameDirectory(directory, "");
	}

	/**
	 * 重新命名目錄裏所有的保存的目錄的名稱
	 * 
	 * @param directory 目錄
	 * @param pattern 重新命名目錄的樣式
	 * @return 目錄數
	 */
	public static int batchRenameDirectory(File directory, String pattern)
	{
		int counter = 0; // 計數器
		int number = 0; // 新名稱的編號

		if (!directory.exists() || !directory.isDirectory())
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return counter;
		}

		File[] files = directory.listFiles(); // 取得檔目錄內的所有檔

		int tempDirectoryName = tempDirectoryName(directory, pattern, files.length);

		File tempDirectory = new File(directory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + tempDirectoryName); // 產生暫存檔放置的空目錄
		boolean makeTempDir = tempDirectory.mkdir(); // 建立空暫存目錄
		if (!makeTempDir)
		{
			obnotorLogger.error(ObnotorException.detailMessage("創建臨時空間失敗", tempDirectory.getAbsolutePath()));
			throw new RuntimeException(ObnotorException.detailMessage("創建臨時空間失敗", tempDirectory.getAbsolutePath()));
		}

		for (File file : files)
		{
			// Only visible, readable and writable subdirectories are renamed; each is moved whole,
			// contents included, into the temp directory.
			if ((file.isDirectory()) && (!file.isHidden()) && (file.canRead()) && (file.canWrite()))
			{
				String dtName = null; // 主名稱容器

				counter++;
				// 以上的東西都沒有錯, 則開始對目錄進行動作; 跳過被不參與重新命名的項目佔用的名稱
				do
				{
					dtName = generatedName(pattern, ++number);
				}
				while (isHeldName(directory, dtName, true));

				File dtfile = new File(tempDirectory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + dtName);
				file.renameTo(dtfile); // 把目錄改名並移至暫存目錄
			}
		}

		File[] tempFiles = tempDirectory.listFiles(); // 重新取得暫存目錄內的所有檔, 準備移至原本操作的目錄
		for (File file : tempFiles)
		{
			String fileName = file.getName();
			File dtfile = new File(directory.getAbsolutePath() + UtilCharacter.FILE_SEPARATOR + fileName);
			file.renameTo(dtfile); // 移至原目錄下
		}

		tempDirectory.delete(); // 刪除暫存檔目錄, 它此時應該是空的
		return counter;
	}

	/**
	 * 重新命名目錄名稱
	 * 
	 * @param oldDirectoryPath 目錄
	 * @param newDirectoryName 新的目錄名稱, 注意: 它的路徑並不會作異動, 它是以所傳入的目錄做同一路徑的異動
	 * @return 新的目錄物件
	 */
	public static File renameDirectory(String oldDirectoryPath, String newDirectoryName)
	{
		return renameDirectory(new File(oldDirectoryPath), newDirectoryName);
	}

	/**
	 * 重新命名目錄名稱
	 * 
	 * @param oldDirectory 目錄
	 * @param newDirectoryName 新的目錄名稱, 注意: 它的路徑並不會作異動, 它是以所傳入的目錄做同一路徑的異動
	 * @return 新的目錄物件
	 */
	public static File renameDirectory(File oldDirectory, String newDirectoryName)
	{
		if (!isExistingDirectory(oldDirectory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", oldDirectory.getAbsolutePath()));
			return null;
		}

		String fullNewDirectoryName = oldDirectory.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR + newDirectoryName; // 產生完整的"新"目錄名稱字串
		File newDirectory = new File(fullNewDirectoryName);
		if (newDirectory.exists())
		{ // 指定的目標已經存在
			obnotorLogger.error(ObnotorException.detailMessage("相關目錄已經存在", newDirectory.getAbsolutePath()));
			// An existing directory at the target name is returned as if the rename succeeded,
			// while the old directory is left in place.
			return newDirectory.isDirectory() ? newDirectory : null; // 如果指定的是檔(不是目錄)就返回null
		}

		return oldDirectory.renameTo(newDirectory) ? newDirectory : null; // 如果更改目錄失敗就返回
																			// null,
																			// 不然就返回新目錄的物件
	}

	/**
	 * 目錄複製.(遞迴作動)<br>
	 * 此功能由於是以遞迴動作, 有可能會執行失敗, 只要是目錄複到一半就有問題就會遺失資料或資料重複或資料錯誤<br>
	 * 所以作動之前可以先手動備份資料以確保機能正常
	 * 
	 * @param fromDirectory 來源目錄
	 * @param destDirectory 目的目錄
	 * @return 新的目錄物件的引用
	 */
	public static File duplicateDirectory(File fromDirectory, File destDirectory) throws FileException
	{
		if (!isExistingDirectory(fromDirectory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", fromDirectory.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件目錄", fromDirectory.getAbsolutePath()));
		}

		// Copying into an existing destination merges files into it instead of failing.
		if (isExistingDirectory(destDirectory))
		{
			// 想建構的目錄已經存在
			obnotorLogger.warn(ObnotorException.detailMessage("相關目錄已經存在", destDirectory.getAbsolutePath()));
		}
		else
		{
			// The result of makeDirectory is not checked, so a failure only shows up when the file
			// copies fail.
			makeDirectory(destDirectory);
		}

		File[] files = fromDirectory.listFiles();
		for (File file : files)
		{
			if (file.isFile())
			{
				// copyFile receives the destination directory and is expected to place the file
				// inside it.
				FileOperator.copyFile(file, destDirectory);
			}
			else
			{
				// Each subdirectory is copied as a same-named child of destDirectory, and that
				// call recurses through duplicateDirectory again.
				copyDirectory(file, destDirectory); // 遞迴複寫其子目錄, 而子目錄也可能會遞迴子目錄...
			}
		}

		return destDirectory;
	}

	/**
	 * 目錄複製
	 * 
	 * @param fromDirectory 來源目錄
	 * @return 新的目錄物件的引用
	 */
	public static File copyDirectory(File fromDirectory) throws FileException
	{
		String destDirectoryPath = fromDirectory.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR;

		File destDirectory = null;
		String originalDirectoryName = fromDirectory.getName();
		// Tries name-1, name-2 and so on next to the source; for example "data" becomes "data-1"
		// if no directory of that name exists yet.
		for (int i = 1;; i++) // 找出第一個尚未存在的 "名稱-編號" 目錄
		{
			destDirectory = new File(destDirectoryPath + originalDirectoryName + "-" + i);
			// Only directories are checked, so a plain file named "data-1" is picked anyway and
			// makeDirectory cannot create over it.
			if (!isExistingDirectory(destDirectory))
			{
				return duplicateDirectory(fromDirectory, destDirectory);
			}
		}
	}

	/**
	 * 目錄複製
	 * 
	 * @param fromPath 來源目錄路徑
	 * @return 新的目錄物件的引用
	 */
	public static File copyDirectory(String fromPath) throws FileException
	{
		return copyDirectory(new File(fromPath));
	}

	/**
	 * 目錄複製
	 * 
	 * @param fromDirectory 來源目錄
	 * @param destDirectory 目的目錄
	 * @return 新的目錄物件的引用
	 */
	public static File copyDirectory(File fromDirectory, File destDirectory) throws FileException
	{
		// The destination parent must already exist; the copy is written into a child named after
		// the source.
		if (!isExistingDirectory(destDirectory))
		{
			obnotorLogger.error("沒有找到相關文件目錄");
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件目錄", destDirectory.getAbsolutePath()));
		}

		File currentDestDirectory = new File(destDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + fromDirectory.getName());

		return duplicateDirectory(fromDirectory, currentDestDirectory); // 把這個目錄物件內的所有資料遞迴複製到目的目錄
	}

	/**
	 * 目錄複製
	 * 
	 * @param fromDirectoryPath 來源目錄路徑
	 * @param destDirectoryPath 目的目錄路徑
	 * @return 新的目錄物件的引用
	 */
	public static File copyDirectory(String fromDirectoryPath, String destDirectoryPath) throws FileException
	{
		return copyDirectory(new File(fromDirectoryPath), new File(destDirectoryPath));
	}

	/**
	 * 目錄移動
	 * 
	 * @param fromDirectory 來源目錄
	 * @param destDirectory 目的目錄
	 * @return 新的目錄物件的引用
	 */
	public static File moveDirectory(File fromDirectory, File destDirectory) throws FileException
	{
		// The source is deleted only after the copy returns without throwing, so a failed copy
		// leaves the source intact.
		File newDirectory = copyDirectory(fromDirectory, destDirectory); // 複製目錄資料
		// Deletion results are ignored, so parts of the source may remain after a move.
		deleteDirectory(fromDirectory); // 刪除原有目錄與檔
		return newDirectory;
	}

	/**
	 * 目錄移動
	 * 
	 * @param fromDirectoryPath 來源目錄路徑
	 * @param destDirectoryPath 目的目錄路徑
	 * @return 新的目錄物件的引用
	 */
	public static File moveDirectory(String fromDirectoryPath, String destDirectoryPath) throws FileException
	{
		return moveDirectory(new File(fromDirectoryPath), new File(destDirectoryPath));
	}

	/**
	 * 列出目錄下所有的檔(不含子目錄)
	 * 
	 * @param directory 目錄
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 檔列表
	 */
	public static List<File> listAllFiles(File directory, boolean isRecursive)
	{
		List<File> fileList = new ArrayList<File>();

		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return fileList;
		}

		File[] children = directory.listFiles();
		for (File file : children) // 枚舉目錄及檔
		{
			if (file.isFile())
			{
				fileList.add(file);
			}
			else if (file.isDirectory() && isRecursive)
			{
				// When recursive, files from subdirectories are appended after each subdirectory
				// is reached, in listing order.
				fileList.addAll(listAllFiles(file, isRecursive)); // 遞迴
			}
		}

		return fileList;
	}

	/**
	 * 列出目錄下所有的檔(不含子目錄)
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 檔列表
	 */
	public static List<File> listAllFiles(String directoryPath)
	{
		return listAllFiles(new File(directoryPath));
	}

	/**
	 * 列出目錄下所有的檔(不含子目錄)
	 * 
	 * @param directoryPath 目錄路徑
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 檔列表
	 */
	public static List<File> listAllFiles(String directoryPath, boolean isRecursive)
	{
		return listAllFiles(new File(directoryPath), isRecursive);
	}

	/**
	 * 列出目錄下所有的檔(不含子目錄)
	 * 
	 * @param directory 目錄
	 * @return 檔列表
	 */
	public static List<File> listAllFiles(File directory)
	{
		return listAllFiles(directory, false);
	}

	/**
	 * 列出目錄下所有的目錄(不含子檔)
	 * 
	 * @param directory 目錄
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 目錄列表
	 */
	public static List<File> listAllDirectorys(File directory, boolean isRecursive)
	{
		List<File> fileList = new ArrayList<File>();

		if (!isExistingDirectory(directory))
		{
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", directory.getAbsolutePath()));
			return fileList;
		}

		File[] children = directory.listFiles();
		for (File file : children) // 枚舉目錄及檔
		{
			if (file.isDirectory())
			{
				fileList.add(file);

				// The isDirectory test repeats the enclosing check; each directory is added before
				// its descendants.
				if (file.isDirectory() && isRecursive)
				{
					fileList.addAll(listAllDirectorys(file, isRecursive)); // 遞迴
				}
			}
		}

		return fileList;
	}

	/**
	 * 列出目錄下所有的目錄(不含子檔)
	 * 
	 * @param directoryPath 目錄路徑
	 * @return 目錄列表
	 */
	public static List<File> listAllDirectorys(String directoryPath)
	{
		return listAllDirectorys(new File(directoryPath));
	}

	/**
	 * 列出目錄下所有的目錄(不含子檔)
	 * 
	 * @param directoryPath 目錄路徑
	 * @param isRecursive 是否開啟遞迴檢查
	 * @return 目錄列表
	 */
	public static List<File> listAllDirectorys(String directoryPath, boolean isRecursive)
	{
		return listAllDirectorys(new File(directoryPath), isRecursive);
	}

	/**
	 * 列出目錄下所有的目錄(不含子檔)
	 * 
	 * @param directory 目錄
	 * @return 目錄列表
	 */
	public static List<File> listAllDirectorys(File directory)
	{
		return listAllDirectorys(directory, false);
	}

	/**
	 * 批次重新命名時的暫存目錄名稱：不與現有子項目或可能產生的新名稱相同的最小整數
	 */
	static int tempDirectoryName(File directory, String pattern, int amount)
	{
		int name = 0;
		while (new File(directory, String.valueOf(name)).exists() || isGeneratedName(String.valueOf(name), pattern, amount))
		{
			name++;
		}
		return name;
	}

	/**
	 * 批次重新命名時第number個新名稱: "?"的規則(一般是用在"?"是整個名稱的時候)將"?"換為編號, 否則在pattern後面接上編號
	 */
	static String generatedName(String pattern, int number)
	{
		return (pattern.indexOf("?") >= 0) ? pattern.replace("?", String.valueOf(number)) : pattern + number;
	}

	/**
	 * 測試新名稱是否被不參與重新命名而留在原處的項目佔用: 同名的另一種項目, 或隱藏、不能讀寫的項目
	 */
	static boolean isHeldName(File directory, String name, boolean renamingDirectories)
	{
		File held = new File(directory, name);
		return held.exists() && (held.isDirectory() != renamingDirectories || held.isHidden() || !held.canRead() || !held.canWrite());
	}

	/**
	 * 測試名稱是否為批次重新命名時可能產生的名稱
	 */
	private static boolean isGeneratedName(String name, String pattern, int amount)
	{
		for (int i = 1; i <= amount; i++)
		{
			String generated = (pattern != null && pattern.indexOf("?") >= 0) ? pattern.replace("?", String.valueOf(i)) : pattern + i;
			if (generated.equals(name))
			{
				return true;
			}
		}
		return false;
	}
}
