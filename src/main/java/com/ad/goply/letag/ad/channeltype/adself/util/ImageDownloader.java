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
	public static ImageDownloader instance = null;
	private Context mContext = null;

	/**
	 * Created on first call only; the Context from that call is kept, and later arguments are
	 * ignored.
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
	public Bitmap getPic(String path){
		Bitmap pic = null;		
		try {
			String cusAvatarPath = "SprinkleAd";
			// A path with no dot returns null before any directory is created or download started.
			if(!path.contains("."))return pic;
			// hasPic and getPicPath build this same directory, external storage or the app data
			// folder, so all three methods look at the same file.
			if(FileUtil.hasSdCard()){
				cusAvatarPath= Environment.getExternalStorageDirectory().getPath()+"/"+cusAvatarPath;
			}else{
				cusAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(path);
			String cusAvatarFilePath = cusAvatarPath + "/" + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				pic = BitmapFactory.decodeFile(cusAvatarFilePath);
				// A file that exists but does not decode is deleted, fetched again and decoded
				// once more; a second failure returns null.
				if (pic == null) {
					cusAvatarFile.delete();
					SynFileDownloader imgDownload = new SynFileDownloader(cusAvatarFileName, path, cusAvatarPath);
					imgDownload.download();
					// Decoding right after download() relies on the file being fully written when
					// download() returns.
					pic = BitmapFactory.decodeFile(cusAvatarFilePath);
				}
			}else{
				SynFileDownloader imgDownload = new SynFileDownloader(cusAvatarFileName, path, cusAvatarPath);
				imgDownload.download();
				pic = BitmapFactory.decodeFile(cusAvatarFilePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pic;
	}
	
	/**
	 * 是否有对应图片
	 */
	public boolean hasPic(String path){
		boolean has = false;
		try {
			String cusAvatarPath = "SprinkleAd";
			if(FileUtil.hasSdCard()){
				cusAvatarPath= Environment.getExternalStorageDirectory().getPath()+"/"+cusAvatarPath;
			}else{
				cusAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(path);
			String cusAvatarFilePath = cusAvatarPath + "/" + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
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
	public String getPicPath(String path){
		// Stays empty when the file is absent or any step fails.
		String pic = "";		
		try {
			String cusAvatarPath = "SprinkleAd";
			if(FileUtil.hasSdCard()){
				cusAvatarPath= Environment.getExternalStorageDirectory().getPath()+"/"+cusAvatarPath;
			}else{
				cusAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+cusAvatarPath;
			}
			FileUtil.sureDirExists(cusAvatarPath);
			
			String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(path);
			String cusAvatarFilePath = cusAvatarPath + "/" + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (cusAvatarFile.exists()) {
				pic = cusAvatarFilePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pic;
	}
}
