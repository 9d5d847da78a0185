/*
 * Holds the broadcast action names the app sends and listens for, a few storage keys, and enums
 * that tie fixed string ids to display names and other attributes. Each enum offers a static
 * lookup that scans values() in declaration order and returns the first entry whose id equals the
 * argument, or null when none does, a null argument included. MultimediaContentType also maps file
 * suffixes and URLs to a type, and ScreenDPIType has a lookup that falls back to a given default.
 */
package com.dalvito.app.common;

import android.text.TextUtils;

/**
 * 常量
 * 
 */
public class Constants {

	/** 更新应用 **/
	public final static String ACTION_UPDATE_APP = "action_update_app";
	/** 网络可用 **/
	public final static String ACTION_NETWORK_AVAILABLE = "action_network_available";
	/** 网络不可用 **/
	public final static String ACTION_NETWORK_UNAVAILABLE = "action_network_unavailable";
	/** 网络发生改变 **/
	public final static String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/** 检测到新版本 **/
	public final static String ACTION_APP_HAS_UPDATE = "action_app_has_update";
	
	/** 数据同步完毕 **/
	public final static String ACTION_TASK_COMPLATE = "action_task_complate";
	
	/*******************************************
	 * 以上定义消息事件，以下定义存储变量
	 * ******************************************/
	// 共享参数文件配置项
	/** 包名 **/
	public final static String PACKAGE_NAME = "com.dalvito.app";

	public final static String MAIN_TAB_INDEX_KEY = "auto_main_tab_index";

	/**
	 * 性别类型
	 * 
	 * @enum Male 男
	 * @enum Female 女
	 */
	public enum SexType {
		/**
		 * Ids are the strings 0 to 2; getSexTypeByID returns null, not Unknown, for any other id.
		 */
		Unknown("0", "未知"), Male("1", "男"), Female("2", "女");
		private String id;
		private String name_CN;

		SexType(String _id, String _Name_CN) {
			id = _id;
			name_CN = _Name_CN;
		}

		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return
		 */
		public static SexType getSexTypeByID(String id) {
			for (SexType sexType : SexType.values()) {
				if (sexType.getId().equals(id)) {
					return sexType;
				}
			}
			return null;
		}

		public String getId() {
			return id;
		}

		public String getName_CN() {
			return name_CN;
		}
	}

	
	public enum ContactAttributeType {
		/**
		 * Ids run from -1 to 12 as strings and none repeats, so each id maps back to exactly one
		 * entry.
		 */
		Normal("-1", "普通项"), Phone("0", "固定电话"), Mobile("1", "手机"), Mail(
				"2", "邮箱"), OrgMail("3","企业邮箱"), 
				Organization("4", "公司"), Department("5", "部门"), Job(
				"6", "职务"), Address("7", "地址"), WebSite("8",
				"网址"), Im("9", "IM"), Note("10", "备注"), ExtendAttribute("11", "扩展属性"), ContactName("12","联系人名称");
		private String id;
		private String name_CN;

		ContactAttributeType(String _id, String _Name_CN) {
			id = _id;
			name_CN = _Name_CN;
		}

		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return
		 */
		public static ContactAttributeType getContactAttributeTypeByID(String id) {
			for (ContactAttributeType sType : ContactAttributeType.values()) {
				if (sType.getType_Id().equals(id)) {
					return sType;
				}
			}
			return null;
		}

		public String getType_Id() {
			return id;
		}

		public String getName_CN() {
			return name_CN;
		}
	}

	public enum MultimediaContentType {
		/**
		 * NONE is declared first, so an id or suffix lookup that matches NONE returns it before
		 * any later entry that shares the value.
		 */
		NONE("text/plain", "text", "file", "", "doc_file", "未知"),

		// ==========System Document==========
		DOC("application/msword", "doc", "file", "doc", "doc_word","word文档"), //$NON-NLS-1$ //$NON-NLS-2$
		// 03版
		DOCX("application/msword", "docx", "file", "docx", "doc_word","word文档"), //$NON-NLS-1$ //$NON-NLS-2$
		// 07新版
		XLS("application/vnd.ms-excel", "xls", "file", "xls", "doc_excel", "excel文档"), //$NON-NLS-1$ //$NON-NLS-2$
		// 03版
		XLSX("application/vnd.ms-excel", "xlsx", "file", "xlsx", "doc_excel",  "excel文档"), //$NON-NLS-1$
		// 07新版
		PPT("application/vnd.ms-powerpoint", "ppt", "file", "ppt", "doc_powerpoint", "powerpoint文档"), //$NON-NLS-1$ //$NON-NLS-2$
		// 03版
		PPTX("application/vnd.ms-powerpoint", "pptx", "file", "pptx","doc_powerpoint", "powerpoint文档"), //$NON-NLS-1$ // $NON-NLS-2$
		// 07新版
		RTF("text/rtf", "rtf", "file", "rtf", "doc_word",  "rtf文档"), //$NON-NLS-1$ //$NON-NLS-2$
		TXT("text/plain", "txt", "file", "txt", "doc_txt",  "txt文档"), //$NON-NLS-1$ //$NON-NLS-2$
		PDF("application/pdf", "pdf", "file", "pdf", "doc_pdf",  "pdf文档"), //$NON-NLS-1$ //$NON-NLS-2$
		RDF("application/rdf+xml", "rdf", "file", "rdf", "doc_rdf",  "rdf文档"),
		RSS("application/rss+xml", "rss", "file", "rss",
				"doc_rss",  "rss文档"),// 资讯更新

		// ==========Zip/Rar Document==========//
		RAR("application/rar", "rar", "file", "rar", "doc_rar",  "rar压缩文档"),
		ZIP("application/zip", "zip", "file", "zip", "doc_zip",  "zip压缩文档"),
		ISO("application/x-iso9660-image", "iso", "file", "iso",
				"doc_iso",  "iso压缩文档"),

		// ===========Web Document===========//
		SWF("application/x-shockwave-flash", "swf", "file", "swf",
				"doc_flash", "flash文档"),
		TORRENT("application/x-bittorrent", "torrent", "file", "torrent",
				"doc_torrent", "torrent文档"),
		
		XML("text/xml", "xml", "file", "xml", "doc_xml",  "xml文档"),
		HTML("text/html", "html", "file", "html", "doc_html",  "html文档"),
		HTM("text/html", "htm", "file", "htm", "doc_html",  "htm文档"),
		CSS("text/css", "css", "file", "css", "doc_css",  "css文档"),

		// ==========Image Document==========//
		ICO("image/ico", "image", "images", "ico", "doc_image",  "图片"),
		JPEG("image/jpeg", "image", "images", "jpg", "doc_image",  "图片"),
		GIF("image/gif", "image", "images", "gif", "doc_image",  "图片"),
		PNG("image/png", "image", "images", "png", "doc_image",  "图片"),
		BMP("image/bmp", "image", "images", "bmp", "doc_image",  "图片"),

		// ==========Media Document==========//
		MP3("audio/mp3", "music", "music", "mp3", "doc_music",  "音频"),// 音频
		MP4("video/mp4", "video", "video", "mp4", "doc_video",  "视频"),// 视频
		// 语音
		AMR("audio/amr", "voice", "voice", "amr", "doc_voice",  "语音"),
		Speex("audio/speex", "voice", "voice", "spx", "doc_voice",  "语音");
		// 语音

		private String id;

		private String suffix;

		private String ico;

		private String folderName;

		private String category;

		private String name_CN;

		/**
		 * Arguments come in the order id, category, folderName, suffix, ico, name_CN, which
		 * differs from the field order above; new entries must follow it.
		 */
		MultimediaContentType(String id, String category, String folderName,
				String suffix, String ico, String name_CN) {
			this.id = id;
			this.folderName = folderName;
			this.suffix = suffix;
			this.ico = ico;
			this.category = category;
			this.name_CN = name_CN;
		}

		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return
		 */
		public static MultimediaContentType getMultimediaTypeByID(String id) {
			// Ids are MIME strings and several repeat, so the first declared wins:
			// application/msword gives DOC, never DOCX, and text/plain gives NONE, never TXT.
			for (MultimediaContentType sType : MultimediaContentType.values()) {
				if (sType.getType_Id().equals(id)) {
					return sType;
				}
			}
			return null;
		}

		/**
		 * 通过后缀名获取类型类
		 * 
		 * @param suffix
		 * @return
		 */
		public static MultimediaContentType getMultimediaTypeBySuffix(
				String suffix) {
			// Suffixes are matched exactly, case-sensitively and without a dot, so png gives PNG
			// while PNG or .png give null.
			for (MultimediaContentType sType : MultimediaContentType.values()) {
				if (sType.getType_suffix().equals(suffix)) {
					return sType;
				}
			}
			return null;
		}

		public static MultimediaContentType getMultimediaTypeByUrl(String url) {
			// A null or empty url, or one without any dot, gives NONE rather than null, unlike the
			// id and suffix lookups.
			if (TextUtils.isEmpty(url) || url.indexOf(".") == -1) {
				return NONE;
			}

			// The suffix keeps its dot and everything after it, including any query, and the loop
			// tests whether it contains an entry's suffix, ignoring case, with the first declared
			// match winning. Example: x.PNG?s=1 becomes .png?s=1, which contains png, so PNG;
			// page.html gives HTML because HTML is declared before HTM.
			String suffix = url.substring(url.lastIndexOf("."));
			// NONE has an empty suffix, which every string contains, so it is skipped here.
			for (MultimediaContentType sType : MultimediaContentType.values()) {
				if (sType != NONE && suffix.toLowerCase().contains(
						sType.getType_suffix().toLowerCase())) {
					return sType;
				}
			}
			return NONE;
		}

		public String getType_Id() {
			return id;
		}

		public String getType_folder() {
			return folderName;
		}

		public String getType_Category() {
			return category;
		}

		public String getType_suffix() {
			return suffix;
		}

		public String getIco() {
			return ico;
		}

		public String getName_CN() {
			return name_CN;
		}
	}

	public enum ResClassType {
		ID("id"), STYLE("style"), STYLEABLE("styleable"), STRING("string"), 
		/**
		 * Each id equals the name of an Android resource type, as in R.layout or R.drawable.
		 */
		ARRAY("array"), LAYOUT("layout"), DRAWABLE("drawable"), ANIM("anim"), RAW("raw"), 
		DIMEN("dimen"), COLOR("color");

		private String id;

		ResClassType(String _id) {
			id = _id;
		}

		public String getId() {
			return id;
		}
	}
	
	
	/**
	 * 屏幕分辨率类型
	 * 
	 * @enum 	XXHDPI:超级高分辨率
	 * 			XHDPI:超高分辨率
	 * 			HDPI:高分辨率
	 * 			MDPI:中分辨率
	 * 			LDPI:低分辨率
	 * 			None:其他
	 */
	public enum ScreenDPIType {
		/**
		 * None has id no and chatThumbScale -1; the other entries run from 1 for XXHDPI to 5 for
		 * LDPI.
		 */
		None("no", "未知", -1), 
		XXHDPI("xxhdpi", "超级高分辨率",  1), 
		XHDPI("xhdpi", "超高分辨率",  2), 
		HDPI("hdpi", "高分辨率",  3), 
		MDPI("mdpi", "中分辨率" , 4), 
		LDPI("ldpi", "低分辨率",  5);

		private String id;
		private String name_CN;
		private Integer chatThumbScale;

		ScreenDPIType(String _id, String _Name_CN, Integer _chatThumbScale) {
			id = _id;
			name_CN = _Name_CN;
			chatThumbScale = _chatThumbScale;
		}
		
		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return
		 */
		public static ScreenDPIType getScreenDPITypeByID(String id) {
			for (ScreenDPIType sScreenDPIType : ScreenDPIType.values()) {
				if (sScreenDPIType.getTypeId().equals(id)) {
					return sScreenDPIType;
				}
			}
			return null;
		}

		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return 
		 */
		public static ScreenDPIType getScreenDPITypeByID(String id, ScreenDPIType defaultValue) {
			// Returns the given default instead of null for an unknown or null id, so
			// getScreenDPITypeByID("tvdpi", MDPI) returns MDPI.
			ScreenDPIType sdpid = getScreenDPITypeByID(id);
			return null == sdpid ? defaultValue : sdpid;
		}
		
		public String getTypeId() {
			return id;
		}

		public String getName() {
			return name_CN;
		}
		
		public Integer getChatThumbScale() {
			return chatThumbScale;
		}
	}
	
	
	/**
	 * 头像图片类型
	 * 
	 * @enum Organization 企业
	 * @enum App 应用
	 * @enum FunctionButton 功能按钮
	 * @enum Contact 联系人
	 * @enum Group 组
	 * @enum GroupChat 群聊
	 */
	public enum HeadImageType {
		/**
		 * None has id -1, yet getHeadImageTypeByID still returns null, not None, for any id
		 * outside -1 to 5.
		 */
		None("-1","NULL",""),
		Contact("0", "联系人",""), Organization("1", "企业","org"), App("2", "应用","app"), FunctionButton("3",
				"功能按钮","button"), Group("4", "组","group"), GroupChat("5","群聊","GroupChat");

		private String id;
		private String name_CN;
		private String folder;

		HeadImageType(String _id, String _Name_CN, String _folder) {
			id = _id;
			name_CN = _Name_CN;
			folder = _folder;
		}

		public String getId() {
			return id;
		}

		public String getName_CN() {
			return name_CN;
		}

		/**
		 * Returns the same folder field as getFolder.
		 */
		public String getPrefix() {
			return folder;
		}

		/**
		 * 通过ID获取类型类
		 * 
		 * @param id
		 * @return
		 */
		public static HeadImageType getHeadImageTypeByID(String id) {
			for (HeadImageType headType : HeadImageType.values()) {
				if (headType.getId().equals(id)) {
					return headType;
				}
			}
			return null;
		}

		public String getFolder() {
			return folder;
		}
	}

}
