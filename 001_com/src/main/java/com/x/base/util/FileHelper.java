/*
 * Converts between .properties files and string maps. readPropertiesFileToMap loads a file through
 * Properties and copies every entry into a new HashMap. storeToPropertiesFile copies a map into
 * Properties, creates the parent directory and the file if they are absent, and writes the file
 * with a fixed header comment. Both methods close their stream in a finally block, so an I/O error
 * still reaches the caller after the stream is released.
 */
package com.x.base.util;

import com.x.base.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Title:文件操作工具类<br>
 * Description:文件操作工具类<br>
 */
public class FileHelper {

	/**
	 * 读取.properties格式的配置文件的内容存入Map<br>
	 * 
	 * @param filePath
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Map<String, String> readPropertiesFileToMap(String filePath)
			throws FileNotFoundException, IOException {
		File file = new File(filePath);
		Properties p = new Properties();
		InputStream in = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			in = new FileInputStream(file);
			p.load(in);
			Set<Map.Entry<Object, Object>> ens = p.entrySet();
			for (Iterator<Map.Entry<Object, Object>> it = ens.iterator(); it
					.hasNext();) {
				Map.Entry<Object, Object> en = it.next();
				// The casts hold because Properties.load puts only String keys and values into the
				// table.
				map.put((String) en.getKey(), (String) en.getValue());
			}
		} finally {
			if (null != in) {
				in.close();
				in = null;
			}
		}
		return map;
	}

	/**
	 * Title:保存Map到配置文件中，.properties格式的配置在文件<br>
	 * 
	 * @param map
	 * @param filePath
	 * @throws IOException
	 */
	public static void storeToPropertiesFile(Map<String, String> map,
			String filePath) throws IOException {
		System.out.println("配置文件存储到：" + filePath);
		System.out.println("==>> !!! ==>>" + map.toString());
		Properties p = new Properties();
		Set<Map.Entry<String, String>> ens = map.entrySet();
		for (Iterator<Map.Entry<String, String>> it = ens.iterator(); it.hasNext();) {
			Map.Entry<String, String> en = it.next();
			p.put(en.getKey(), en.getValue());
		}
		String dir = null;
		// The directory is the text before the last '/', or before the last '\\' only when there
		// is no '/'. For "conf/app.properties" dir is "conf". For "app.properties" dir stays null
		// and no directory is made.
		if (filePath.contains("/"))
			dir = filePath.substring(0, filePath.lastIndexOf("/"));
		else if (filePath.contains("\\"))
			dir = filePath.substring(0, filePath.lastIndexOf("\\"));
		// 文件名不含目录时无需创建目录
		if (null != dir) {
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
		}
		File mapFile = new File(filePath);
		if (!mapFile.exists())
			mapFile.createNewFile();
		OutputStream out = null;
		try {
			out = new FileOutputStream(mapFile);
			// FileOutputStream replaces any earlier content, so afterwards the file holds only
			// this map's entries.
			p.store(out, "Do in FileHelper Method - storeToPropertiesFile");
		} finally {
			if (null != out) {
				out.close();
				out = null;
			}
		}
	}

	/**
	 * Demo of the directory split used by storeToPropertiesFile, which logs the directory part of
	 * a fixed Windows path.
	 */
	public static void main(String[] args) {
		String filePath = "C:\\dragonKvm\\log.properties";
		String dir = null;
		if (filePath.contains("/"))
			dir = filePath.substring(0, filePath.lastIndexOf("/"));
		else
			dir = filePath.substring(0, filePath.lastIndexOf("\\"));
		Log.jcLog.debug(dir);
	}
}
