package obnotor.file;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;

/**
 * 文件目錄.
 * 
 */

public class ObnotorDirectory extends AbstractFile {

	private static final long serialVersionUID = 8311440625062277508L;

	/**
	 * Constructor.
	 * 
	 * @param directory File
	 */
	public ObnotorDirectory(File directory) {
		super(directory);
	}

	/**
	 * Constructor.
	 * 
	 * @param directoryPath String
	 */
	public ObnotorDirectory(String directoryPath) {
		super(directoryPath);
	}

	/**
	 * Alternative Constructor.
	 * 
	 * @param directory File
	 * @return ObnotorDirectory
	 */
	public static ObnotorDirectory getInstance(File directory) {
		return new ObnotorDirectory(directory);
	}

	/**
	 * Alternative Constructor.
	 * 
	 * @param directoryPath String
	 * @return ObnotorDirectory
	 */
	public static ObnotorDirectory getInstance(String directoryPath) {
		return new ObnotorDirectory(directoryPath);
	}

	/**
	 * 檢測相關文件目錄是否存在.
	 * 
	 * @return boolean
	 */
	public boolean isExistingDirectory() {
		if (this.currentFile.exists()
				&& this.currentFile.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得指定目錄下的所有文件個數.
	 * 
	 * @return int 文件個數
	 */
	public int getFileAmount() {
		return this.getFileAmount(false);
	}

	/**
	 * 取得指定目錄下的所有文件個數.
	 * 
	 * @param isRecursive boolean 是否層層遞歸檢索
	 * @return int 文件個數
	 */
	public int getFileAmount(boolean isRecursive) {
		int amount = 0;
		// A missing path or a path to a regular file is logged and yields 0, not an exception.
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return amount;
		}
		File[] dir = this.currentFile.listFiles();
		if (dir == null) {
			return amount;
		}
		// Only regular files are counted. Subfolders are searched only when isRecursive is set.
		for (File file : dir) {
			if (file.isFile()) {
				amount++;
			} else if (file.isDirectory() && isRecursive) {
				ObnotorDirectory sdt = new ObnotorDirectory(file);
				amount += sdt.getFileAmount(isRecursive);
			}
		}
		return amount;
	}

	/**
	 * 取得指定目錄下的所有子目錄個數.
	 * 
	 * @return int 目錄個數
	 */
	public int getDirectoryAmount() {
		return this.getDirectoryAmount(false);
	}

	/**
	 * 取得指定目錄下的所有子目錄個數.
	 * 
	 * @param isRecursive boolean 是否層層遞歸檢索
	 * @return int 目錄個數
	 */
	public int getDirectoryAmount(boolean isRecursive) {
		int amount = 0;
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return amount;
		}
		File[] dir = this.currentFile.listFiles();
		if (dir == null) {
			return amount;
		}
		// Each subfolder counts once at its own level and, when recursive, its nested subfolders
		// are added on top.
		for (File file : dir) {
			if (file.isDirectory()) {
				amount++;
				if (isRecursive) {
					ObnotorDirectory sdt = new ObnotorDirectory(file);
					amount += sdt.getDirectoryAmount(isRecursive);
				}
			}
		}
		return amount;
	}

	/**
	 * 計算指定目錄的大小.
	 * 
	 * @return long 目錄大小，單位為字節
	 */
	public long directorySize() {
		long size = 0;
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return size;
		}
		File[] files = this.currentFile.listFiles();
		if (files == null) {
			return size;
		}
		// Sizes are summed over the whole subtree in bytes. Anything that is not a directory adds
		// its length.
		for (File file : files) {
			if (file.isDirectory()) {
				size += new ObnotorDirectory(file).directorySize();
			} else {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * 批量重命名當前目錄下所有文件(文件夾不變).
	 * 
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameFile() {
		return this.batchRenameFile("");
	}

	/**
	 * 批量重命名當前目錄下所有文件(文件夾不變).
	 * 
	 * @param pattern String 用于重命名的模式
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameFile(String pattern) {
		return this.batchRenameFileByExt(pattern, "*");
	}

	/**
	 * 批量重命名當前目錄下指定擴展名的文件(文件夾不變).
	 * 
	 * @param type String 指定的擴展名(不需要加點.),無擴展名請傳空字符串
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameFileByExt(String type) {
		return this.batchRenameFileByExt("", type);
	}

	/**
	 * 批量重命名當前目錄下指定擴展名的文件(文件夾不變).
	 * 拷貝出來未重命名的文件，放入臨時文件夾，然後將重命名的文件粘貼回來，最後刪除臨時文件夾
	 * 
	 * @param pattern String 用于重命名的模式
	 * @param type String 指定的擴展名(不需要加點.),無擴展名請傳空字符串
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameFileByExt(String pattern, String type) {
		int counter = 0;
		int number = 0;

		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return counter;
		}
		/* 現在目錄下的文件不可以用作臨時目錄名 */
		File[] files = this.currentFile.listFiles();
		// The temporary folder gets a numeric name. The candidate starts at "0" and goes up by one
		// while an entry with exactly that name exists or a new name could take it. For example,
		// if "0" and "1" exist and no file is renamed, the folder is named "2".
		int tempDirectoryName = DirectoryOperator.tempDirectoryName(this.currentFile, pattern, files.length);
		/* 1. 拷貝出來未重命名的文件，放入臨時文件夾 */
		File tempDirectory = new File(this.getAbsolutePath()
				+ UtilCharacter.FILE_SEPARATOR + tempDirectoryName);
		// If the folder cannot be created, this throws before any file has been moved, so the
		// directory is left unchanged.
		boolean makeTempDir = tempDirectory.mkdir();
		if (!makeTempDir) {
			this.obnotorLogger.error(ObnotorException.detailMessage("創建臨時空間失敗",
					tempDirectory.getAbsolutePath()));
			throw new RuntimeException(ObnotorException.detailMessage("創建臨時空間失敗",
					tempDirectory.getAbsolutePath()));
		}
		// The listing was taken before the temporary folder was made, so the temporary folder
		// never appears among these entries.
		for (File file : files) {
			/* 排除文件夾，隱藏文件，不能讀寫的文件，不符合指定后綴名的文件 */
			String fileType = FileOperator.getFileExtension(file);
			if (!file.isDirectory() && !file.isHidden() && file.canRead()
					&& file.canWrite()
					&& (type == null || type.equalsIgnoreCase(fileType) || type
							.equals("*")
					|| (type != null && type.length() == 0 && fileType == null))) {
				String mainName;
				// Every "?" in the pattern is replaced by the running number, so "img?" gives
				// "img3". Without a "?", the number is appended, so "img" also gives "img3" and an
				// empty pattern gives "3". The original extension is kept. A number whose name an
				// entry that is not renamed holds is skipped.
				counter++;
				do {
					mainName = DirectoryOperator.generatedName(pattern, ++number);
				} while (DirectoryOperator.isHeldName(this.currentFile, (fileType == null) ? mainName : mainName + "." + fileType, false));
				String dtFileName = tempDirectory.getAbsolutePath()
						+ UtilCharacter.FILE_SEPARATOR + mainName;
				if (fileType != null) {
					dtFileName += "." + fileType;
				}
				File dtfile = new File(dtFileName);
				// The counter is increased before the move, and the result of renameTo is not
				// checked. The returned count is the number of matching files, not the number of
				// confirmed moves.
				file.renameTo(dtfile);
			}
		}
		/* 2. 將重命名的文件粘貼回來 */
		File[] tempFiles = tempDirectory.listFiles();
		for (File file : tempFiles) {
			String fileName = file.getName();
			File dtfile = new File(this.getAbsolutePath()
					+ UtilCharacter.FILE_SEPARATOR + fileName);
			file.renameTo(dtfile);
		}
		/* 3. 刪除臨時文件夾 */
		tempDirectory.delete();

		return counter;
	}

	/**
	 * 批量重命名當前目錄下所有文件夾(文件不變).
	 * 
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameDirectory() {
		return this.batchRenameDirectory("");
	}

	/**
	 * 批量重命名當前目錄下所有文件夾(文件不變).
	 * 
	 * @param pattern String 用于重命名的模式
	 * @return int 實際重命名的文件個數
	 */
	public int batchRenameDirectory(String pattern) {
		int counter = 0;
		int number = 0;

		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return counter;
		}
		/* 現在目錄下的文件不可以用作臨時目錄名 */
		File[] files = this.currentFile.listFiles();
		// Same naming rule as for files.
		int tempDirectoryName = DirectoryOperator.tempDirectoryName(this.currentFile, pattern, files.length);
		/* 1. 拷貝出來未重命名的文件夾，放入臨時文件夾 */
		File tempDirectory = new File(this.getAbsolutePath()
				+ UtilCharacter.FILE_SEPARATOR + tempDirectoryName);
		boolean makeTempDir = tempDirectory.mkdir();
		if (!makeTempDir) {
			this.obnotorLogger.error(ObnotorException.detailMessage("創建臨時空間失敗",
					tempDirectory.getAbsolutePath()));
			throw new RuntimeException(ObnotorException.detailMessage("創建臨時空間失敗",
					tempDirectory.getAbsolutePath()));
		}
		// Only visible, readable and writable subfolders are renamed. Files stay where they are.
		for (File file : files) {
			/* 排除文件，隱藏文件夾，不能讀寫的文件夾 */
			if (file.isDirectory() && !file.isHidden() && file.canRead()
					&& file.canWrite()) {
				String dtName;
				// Same numbering rule as for files, but no extension is added to folder names.
				counter++;
				do {
					dtName = DirectoryOperator.generatedName(pattern, ++number);
				} while (DirectoryOperator.isHeldName(this.currentFile, dtName, true));
				File dtfile = new File(tempDirectory.getAbsolutePath()
						+ UtilCharacter.FILE_SEPARATOR + dtName);
				file.renameTo(dtfile);
			}
		}
		/* 2. 將重命名的文件夾粘貼回來 */
		File[] tempFiles = tempDirectory.listFiles();
		for (File file : tempFiles) {
			String fileName = file.getName();
			File dtfile = new File(this.getAbsolutePath()
					+ UtilCharacter.FILE_SEPARATOR + fileName);
			file.renameTo(dtfile);
		}
		/* 3. 刪除臨時文件夾 */
		tempDirectory.delete();

		return counter;
	}

	/**
	 * 清空指定目錄中的文件.
	 */
	public void clear() {
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return;
		}
		File[] files = this.currentFile.listFiles();
		for (File file : files) {
			// Subfolders are removed with delete, which recursively clears them. The directory
			// itself is kept.
			if (file.isFile() || Files.isSymbolicLink(file.toPath())) {
				file.delete();
			} else {
				ObnotorDirectory sdirectory = new ObnotorDirectory(file);
				sdirectory.delete();
			}
		}
	}

	/**
	 * 刪除指定目錄.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean delete() {
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.warn(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			// A missing directory counts as already deleted, so this returns true.
			return true;
		}
		// The contents are removed first because File.delete only removes an empty directory.
		this.clear();
		return this.currentFile.delete();
	}

	/**
	 * 創建目錄.
	 * 
	 * @return ObnotorDirectory 當創建成功時，返回自身對象
	 */
	public ObnotorDirectory make() {
		if (this.isExistingDirectory()) {
			this.obnotorLogger.warn(ObnotorException
					.detailMessage("相關目錄已經存在",
							this.currentFile.getAbsolutePath()));
			return this;
		}
		// Returns null when mkdirs fails. Missing parent folders are created too.
		return this.currentFile.mkdirs() ? this : null;
	}

	/**
	 * 文件夾重命名.
	 * 
	 * @param newDirectoryName String
	 * @return ObnotorDirectory 當重命名成功時，返回改名后文件夾的SunnykidDirectory對象
	 */
	public ObnotorDirectory rename(String newDirectoryName) {
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return null;
		}
		// The new name is resolved inside the same parent folder. An existing target is refused
		// rather than overwritten.
		String fullNewDirectoryName = this.currentFile.getAbsoluteFile().getParent()
				+ UtilCharacter.FILE_SEPARATOR + newDirectoryName;
		File newDirectory = new File(fullNewDirectoryName);
		if (newDirectory.exists()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("相關目錄已經存在", newDirectory.getAbsolutePath()));
			return null;
		}
		// On success a new object is returned for the new path. This object still points at the
		// old path.
		return this.currentFile.renameTo(newDirectory) ? new ObnotorDirectory(
				newDirectory) : null;
	}

	/**
	 * 拷貝目錄.
	 * 
	 * @param destDirectory ObnotorDirectory 相關目錄
	 * @return ObnotorDirectory
	 * @throws FileException
	 */
	public ObnotorDirectory duplicate(ObnotorDirectory destDirectory)
			throws FileException {
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件目錄",
					this.currentFile.getAbsolutePath()));
		}
		// An existing destination is reused, so its contents are merged with the copied entries
		// rather than replaced.
		if (destDirectory.isExistingDirectory()) {
			this.obnotorLogger.warn(ObnotorException
					.detailMessage("相關目錄已經存在",
							destDirectory.getAbsolutePath()));
		} else {
			destDirectory.make();
		}
		// Files are copied one by one, and subfolders are handed to DirectoryOperator for their
		// whole subtree.
		File[] files = this.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				FileOperator.copyFile(file, destDirectory.parseFile());
			} else {
				DirectoryOperator.copyDirectory(file,
						destDirectory.parseFile());
			}
		}
		return destDirectory;
	}

	/**
	 * 複製目錄，自動保存至原目錄所屬的位置，命名「原名-`序號`」.
	 * 
	 * @return ObnotorDirectory 當複製成功時，返回複製目錄的SunnykidDirectory對象
	 * @throws FileException
	 */
	public ObnotorDirectory copy() throws FileException {
		String destDirectoryPath = this.currentFile.getAbsoluteFile().getParent()
				+ UtilCharacter.FILE_SEPARATOR;
		ObnotorDirectory destDirectory = null;
		String originalDirectoryName = this.currentFile.getName();
		// Tries "name-1", "name-2" and so on, and uses the first one that does not exist. For
		// example, "data" with "data-1" present becomes "data-2".
		for (int i = 1;; i++) {
			destDirectory = new ObnotorDirectory(destDirectoryPath
					+ originalDirectoryName + "-" + i);
			if (!destDirectory.isExistingDirectory()) {
				/* 不存在則退出循環 */
				break;
			}
		}
		return this.duplicate(destDirectory);
	}

	/**
	 * 複製目錄到相應目錄.
	 * 
	 * @param destDirectory ObnotorDirectory 複製到的目標目錄
	 * @return ObnotorDirectory 返回複製後的目錄信息
	 * @throws FileException
	 */
	public ObnotorDirectory copy(ObnotorDirectory destDirectory)
			throws FileException {
		// The target must already exist. The copy goes into a subfolder of the target that has
		// this directory's own name.
		if (!destDirectory.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							destDirectory.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("沒有找到相關文件目錄",
					destDirectory.getAbsolutePath()));
		}
		ObnotorDirectory currentDestDirectory = new ObnotorDirectory(
				destDirectory.getPath() + UtilCharacter.FILE_SEPARATOR
						+ this.currentFile.getName());
		return this.duplicate(currentDestDirectory);
	}

	/**
	 * 複製目錄到相應目錄.
	 * 
	 * @param destDirectoryPath String 複製到的目標目錄
	 * @return ObnotorDirectory 返回複製後的目錄信息
	 * @throws FileException
	 */
	public ObnotorDirectory copy(String destDirectoryPath) throws FileException {
		return this.copy(new ObnotorDirectory(destDirectoryPath));
	}

	/**
	 * 移動目錄.
	 * 
	 * @param destDirectory ObnotorDirectory
	 * @return ObnotorDirectory
	 * @throws FileException
	 */
	public ObnotorDirectory move(ObnotorDirectory destDirectory)
			throws FileException {
		// The source is deleted only after copy returns. If copy throws, the original is kept.
		ObnotorDirectory newDirectory = this.copy(destDirectory);
		this.delete();
		return newDirectory;
	}

	/**
	 * 獲取該目錄下的所有文件列表.
	 * 
	 * @param isRecursive boolean 是否遞歸
	 * @return List<File>
	 */
	public List<File> listAllFiles(boolean isRecursive) {
		List<File> fileList = new ArrayList<File>();
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return fileList;
		}
		File[] dir = this.currentFile.listFiles();
		// Files in subfolders are added after the caller's own files from the same listing
		// position.
		for (File file : dir) {
			if (file.isFile()) {
				fileList.add(file);
			} else if (file.isDirectory() && isRecursive) {
				ObnotorDirectory sdt = new ObnotorDirectory(file);
				fileList.addAll(sdt.listAllFiles(isRecursive));
			}
		}
		return fileList;
	}

	/**
	 * 獲取該目錄下的所有文件列表,默認非遞歸.
	 * 
	 * @return List<File>
	 */
	public List<File> listAllFiles() {
		return this.listAllFiles(false);
	}

	/**
	 * 獲取該目錄下的所有文件夾列表.
	 * 
	 * @param isRecursive boolean 是否遞歸
	 * @return List<File>
	 */
	public List<File> listAllDirectorys(boolean isRecursive) {
		List<File> fileList = new ArrayList<File>();
		if (!this.isExistingDirectory()) {
			this.obnotorLogger.error(ObnotorException
					.detailMessage("沒有找到相關文件目錄",
							this.currentFile.getAbsolutePath()));
			return fileList;
		}
		File[] dir = this.currentFile.listFiles();
		for (File file : dir) {
			// The recursive list puts each folder before the folders it contains.
			if (file.isDirectory()) {
				fileList.add(file);
				if (file.isDirectory() && isRecursive) {
					ObnotorDirectory sdt = new ObnotorDirectory(file);
					fileList.addAll(sdt.listAllDirectorys(isRecursive));
				}
			}
		}
		return fileList;
	}

	/**
	 * 獲取該目錄下的所有目錄列表,默認非遞歸 {@linkplain #listAllDirectorys(boolean)}.
	 * 
	 * @return List<File>
	 */
	public List<File> listAllDirectorys() {
		return this.listAllDirectorys(false);
	}

}
