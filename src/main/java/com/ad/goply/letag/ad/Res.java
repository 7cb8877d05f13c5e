/*
 * Resource names for the dialog views and styles, each returned by its getter after passing
 * through Tools.confuseWord rather than as the literal string.
 */
package com.ad.goply.letag.ad;

import com.ad.goply.letag.ad.util.Tools;

public class Res {
	/**
	 * The constants hold the plain names; callers should use the getters, since only the getters
	 * apply Tools.confuseWord.
	 */
	private static final String BG_DIALOG = "bg_dialog";
	private static final String DIALOG_SELECTOR_TOP = "dialog_selector_top";
	private static final String DIALOG_SELECTOR_BOTTOM = "dialog_selector_bottom";
	private static final String DIALOG_SELECTOR = "dialog_selector";
	/**
	 * These two constants are lowercase, unlike the rest, and their getters keep the same
	 * spelling, so renaming one means renaming its getter too.
	 */
	private static final String dialog_lv = "dialog_lv";
	private static final String tv_dialog = "tv_dialog";
	private static final String DIALOG_PHOTO_PAGER = "dialog_photo_pager";
	private static final String ITEM_DIALOG = "item_dialog";
	private static final String EDIT_ALERTDIALOG_STYLE = "edit_AlertDialog_style";
	/**
	 * Each getter calls Tools.confuseWord on every call, with no caching.
	 */
	public static String getBgDialog(){
		return Tools.confuseWord(BG_DIALOG);
	}
	public static String getDialogSelectorTop(){
		return Tools.confuseWord(DIALOG_SELECTOR_TOP);
	}
	public static String getDialogSelectorBottom(){
		return Tools.confuseWord(DIALOG_SELECTOR_BOTTOM);
	}
	public static String getDialogSelector(){
		return Tools.confuseWord(DIALOG_SELECTOR);
	}
	public static String getDialog_lv(){
		return Tools.confuseWord(dialog_lv);
	}
	public static String getTv_dialog(){
		return Tools.confuseWord(tv_dialog);
	}
	public static String getDialogPhotoPager(){
		return Tools.confuseWord(DIALOG_PHOTO_PAGER);
	}
	public static String getItemDialog(){
		return Tools.confuseWord(ITEM_DIALOG);
	}
	public static String getEditAlertdialogStyle(){
		return Tools.confuseWord(EDIT_ALERTDIALOG_STYLE);
	}
}
