/*
 * Static helpers for local files: creating and clearing directories, splitting names at the last
 * dot, moving and copying files, and reading text. getUniqueFileName and the getNotUniqueFileName
 * overloads work as a pair: the first avoids a clash by adding "$" and a counter before the
 * extension, and the others cut the name back at the first "$". Most helpers take plain path
 * strings and build File objects themselves. Move failures become a false result, while copy and
 * read errors are thrown to the caller.
 */
package kr.brarolia.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 파일 관련 유틸성 메소드 모음
 *
 */
public class FileUtil {
	
	/**
	 * 폴더가 없으면 하위 경로까지 생성
	 * @param path
	 */
	public static void ensureExist(String path){
		File file = new File(path);
		// When the path already exists, even as a regular file, nothing is created and no error is
		// reported.
		if(file.exists() == false){
			file.mkdirs();
		}
	}
	
	/**
	 * 확장자 가져옴
	 */
    public static String getExtension(String fileName){
        String result = "";
        
        if(fileName != null){
            // Splitting at the last dot makes "a.tar.gz" give "gz". A name with no dot gives an
            // empty result, and so does a name ending in a dot.
            int point = fileName.lastIndexOf('.');
            if(point >= 0){
            	result = fileName.substring(point + 1);
            }
        }
        return result;
    }
    
    /**
     * 확장자를 제외한 파일 이름만 가져옴
     */
    public static String getFileNameNoExt(String fileName) {
    	// A null name comes back as null. Otherwise everything before the last dot is kept, so
    	// "a.tar.gz" gives "a.tar", and a name with no dot is returned unchanged.
    	String result = fileName;
    	if (fileName == null)
    		return result;
    	
		int pointIndex = fileName.lastIndexOf('.');
		if (pointIndex >= 0) {
			result = fileName.substring(0, pointIndex);
		}
		return result;
	}
    
    /**
     * 해당 파일 사이즈를 바이트 단위로 가져옴
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        File src = null;
        long fileSize = 0;
        
        // A null or empty path gives 0. File.length also gives 0 for a missing file, so the caller
        // can't tell that case from an empty file.
        if (filePath != null && !filePath.equals("")) {
        	src = new File(filePath);
            fileSize = src.length();
        }
        return fileSize;
    }
    
    /**
     * 파일 삭제
     * @param fileName
     */
    public static void deleteFile(String fileName) {
    	if (fileName != null) {
    		File delFile = new File(fileName);
    		if (delFile.exists()) {
    			delFile.delete();
    		}
		}
    }
    
    public static void deleteFiles(String path){
        File file = new File(path);
        if(!file.isDirectory()){
            return;
        }
        File[] childFiles = file.listFiles();
        // Subdirectories are emptied first so their delete can succeed. The directory given as
        // path is itself kept.
        for(int m=0; m<childFiles.length; m++){
            if(childFiles[m].isDirectory()){
                deleteFiles(childFiles[m].getAbsolutePath());
            }
            childFiles[m].delete();
        }
    }
    
    /**
     * 하위까지 전부 다 삭제.
     * @param path
     */
    public static void deleteFilesAndDirectories(String path){
        File file = new File(path);
        if(!file.isDirectory()){
            return;
        }
        File[] childFiles = file.listFiles();
        for(int m=0; m<childFiles.length; m++){
            if(childFiles[m].isDirectory()){
            	try {
					// A failure inside one child tree is printed and the loop goes on with the
					// next child. The following delete call then has no effect on a directory that
					// is already gone.
					FileUtils.deleteDirectory(childFiles[m]);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            childFiles[m].delete();
        }
    }
    

	/**
	 * 파일을 이동시킨다.(commons-io의 FileUtils.moveFileToDirectory를 이용)
	 * @param srcFile
	 * @param destDir
	 */
	public static boolean moveFileToDirectory(File srcFile, File destDir) {
		boolean result = false;
		
		try {
			// The true flag creates destDir when it is missing. Any IOException turns into a false
			// return.
			FileUtils.moveFileToDirectory(srcFile, destDir, true);
			result = true;
		} catch (IOException e) {}
		return result;
	}
	
	/**
	 * 파일을 다른 경로로 이동시킨다.(commons-io의 FileUtils.moveFile 이용)
	 * @param srcFile
	 * @param destFile
	 * @return
	 */
	public static boolean moveFile(File srcFile, File destFile){
		boolean result = false;
		
		try {
			// Any IOException turns into a false return, including the one thrown when destFile
			// already exists.
			FileUtils.moveFile(srcFile, destFile);
			result = true;
		} catch (IOException e) {}
		return result;
	}
	
	/**
	 * 
	 * @param sourceFile - 원본파일 full 경로
	 * @param targetFile - 대상파일 full 경로
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean copyFile(String sourceFile, String targetFile) throws FileNotFoundException, IOException {
		boolean returnValue = false;
		// The source is opened before the try block, so a missing source throws before anything is
		// created. Once the target is opened, the finally block closes both streams whether or not
		// the copy fails.
		FileInputStream sourceStream = new FileInputStream(sourceFile);
		BufferedInputStream in = new BufferedInputStream(sourceStream);
		BufferedOutputStream out = null;
		try {
			FileOutputStream targetStream = new FileOutputStream(targetFile);
			out = new BufferedOutputStream(targetStream, 8192);

			byte[] buffer = new byte[1024];
			int read;
			// The loop copies 1024-byte chunks until read returns -1. The method returns true only
			// when the copy finishes, and any error reaches the caller as an exception.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}

		} finally {
			if (out != null) out.close();
			in.close();
		}
		
		out = null;
		in = null;
		
		returnValue =  true;
		
		return returnValue;
	}
	
	/**
	 * directory안에서 유일한 파일명을 가져온다. 
	 * @param dir	directory absolute path
	 * @param fileName	원본 파일명 ("$"는 허용안함)
	 * @return
	 */
	public static String getUniqueFileName(String dir, String fileName) {
		
		boolean exists = true;
		File file = null;
		int seqNum = 0;
		String tempName = fileName;

		String fileNameNoExt = getFileNameNoExt(fileName);
		String extension = getExtension(fileName);

		// For example, if "a.txt" exists in dir, the loop tries "a$1.txt", then "a$2.txt", and so
		// on until it finds a free name. A name with no extension such as "README" becomes
		// "README$1". A separator is inserted only when dir lacks a trailing one.
		while (exists) {
			file = new File(dir
					+ (dir.endsWith(File.separator) ? "" : File.separator)
					+ tempName);
			if (file.exists()) {
				seqNum++;
				tempName = fileNameNoExt + "$" + seqNum + (extension.equals("") ? "" : "." + extension);
			} else {
				break;
			}
		}

		return tempName;
	}	
	
	public static String getContent(File file) throws IOException{
		if( file != null && file.exists() ){
			// FileReader decodes with the platform default charset. A null or missing file returns
			// null rather than throwing.
			BufferedReader reader = new BufferedReader(new FileReader(file));
			int read = -1;
			StringBuffer buffer = new StringBuffer();
			char[] charBuffer = new char[1024];
			try {
				while((read = reader.read(charBuffer)) != -1 ){
					buffer.append(charBuffer, 0, read);
				}
			} finally {
				reader.close();
			}
			
			return buffer.toString();
		}else{
			return null;
		}
	}
	
	
	//파일명에 코드번호가 붙어있을 경우 제거
	public static String getNotUniqueFileName(File file) {
		
		// getName drops the directory part before the "$" suffix is stripped.
		String fileName = file.getName();
		return getNotUniqueFileName(fileName);
	}
	
	//파일명에 코드번호가 붙어있을 경우 제거
	public static String getNotUniqueFileName(String fileNameNoExt, String fileNameExt) {
		
		String fileName = ""; 
		
		// The name is cut at the first "$", so "a$2" with "txt" gives "a.txt". A dot is always
		// added, so an empty extension gives "a.".
		int index = fileNameNoExt.indexOf("$");
		
		if (index > -1) {			
			fileName = fileNameNoExt.substring(0, index) + "." + fileNameExt; 
		} else {
			fileName =fileNameNoExt + "." + fileNameExt;
		}
		
		return fileName;
	}
	
	
	//파일명에 코드번호가 붙어있을 경우 제거
	public static String getNotUniqueFileName(String fileName) {
		
		String result = ""; 
		String fileNameNoExt = getFileNameNoExt(fileName);
		String extension = getExtension(fileName);
		
		// This reverses getUniqueFileName: "a$2.txt" gives "a.txt". A name with no extension such
		// as "README$1" gives "README.", because a dot is always appended.
		int index = fileNameNoExt.indexOf("$");
		
		if (index > -1) {
			
			result = fileNameNoExt.substring(0, index) + "." + extension;
			
		} else {
			result =fileNameNoExt + "." + extension;
		}
		
		return result;
	}
}
