/*
 * Finds a cached image for a URL under a "SprinkleAd" folder, which sits on external storage when
 * FileUtil.hasSdCard() reports a card and under the app's data directory otherwise. getPic decodes
 * that file and downloads it when it is missing or fails to decode. hasPic and getPicPath only
 * check whether the file exists. All three methods build the path the same way, so a file stored
 * by getPic is found by the other two. Any exception is printed and ends in null, false or "".
 */
package com.ad.goply.letag.ad.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * 本地新包用的已经下载的推送图
 */
public class ImageDownloader {
	/**
	 * Created once by getInstance, and the Context of that first call is kept for every later
	 * caller.
	 */
	public static ImageDownloader instance = null;
	private Context mContext = null;

	/**
	 * Once the instance exists, the argument of later calls is ignored.
	 */
	public static ImageDownloader getInstance(Context con){
		if(instance == null){
			instance = new ImageDownloader(con);
		}
		return instance;
	}
	
	private ImageDownloader(Context con){
		this.mContext = con;
	}
	
	/**
	 * 获取图片（资源信息为图片格式的文件）
	 */
	public Bitmap getPic(String url){
		// Stays null when the file still fails to decode after a fresh download, or when any
		// exception is thrown.
		Bitmap pic = null;		
		try {
			String dirPath = "SprinkleAd";
			// A URL with no dot returns null before any directory is created or download started.
			if(!url.contains("."))return pic;
			if(FileUtil.hasSdCard()){
				dirPath= Environment.getExternalStorageDirectory().getPath()+"/"+dirPath;
			}else{
				dirPath = "/data/data/"+mContext.getPackageName()+"/"+dirPath;
			}
			// The folder must exist before SynFileDownloader writes into it.
			FileUtil.sureDirExists(dirPath);
			
			String fileName = FileUtil.getFileNameFromDownloadUrl(url);
			String filePath = dirPath + "/" + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				pic = BitmapFactory.decodeFile(filePath);
				// A file that exists but does not decode is deleted and fetched once more; if the
				// second decode also fails, null is returned.
				if (pic == null) {
					file.delete();
					SynFileDownloader imgDownload = new SynFileDownloader(fileName, url, dirPath);
					imgDownload.download();
					// Decoding straight after download() means the result is non-null only if that
					// call has written filePath before it returns.
					pic = BitmapFactory.decodeFile(filePath);
				}
			}else{
				SynFileDownloader imgDownload = new SynFileDownloader(fileName, url, dirPath);
				imgDownload.download();
				pic = BitmapFactory.decodeFile(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pic;
	}
	
	/**
	 * 是否有对应图片
	 */
	public boolean hasPic(String url){
		// Only existence is tested, so a file that does not decode still counts, and the no-dot
		// check of getPic is not applied here.
		boolean has = false;
		try {
			String dirPath = "SprinkleAd";
			if(FileUtil.hasSdCard()){
				dirPath= Environment.getExternalStorageDirectory().getPath()+"/"+dirPath;
			}else{
				dirPath = "/data/data/"+mContext.getPackageName()+"/"+dirPath;
			}
			FileUtil.sureDirExists(dirPath);
			
			String fileName = FileUtil.getFileNameFromDownloadUrl(url);
			String filePath = dirPath + "/" + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return has;
	}
	
	/**
	 * 获取图片存放地址
	 */
	public String getPicPath(String url){
		// Returns "" rather than null when no file exists for the URL.
		String picPath = "";		
		try {
			String dirPath = "SprinkleAd";
			if(FileUtil.hasSdCard()){
				dirPath= Environment.getExternalStorageDirectory().getPath()+"/"+dirPath;
			}else{
				dirPath = "/data/data/"+mContext.getPackageName()+"/"+dirPath;
			}
			FileUtil.sureDirExists(dirPath);
			
			String fileName = FileUtil.getFileNameFromDownloadUrl(url);
			String filePath = dirPath + "/" + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				picPath = filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return picPath;
	}
}
