/*
 * Collects the server addresses the app builds its requests from. Every endpoint is BASE, then the
 * PHP routing prefix, then a route path, while the image and upload folders join a path onto BASE
 * directly and bypass the router. Constants ending in a parameter segment such as aid/, id/, qid/
 * or keywords/ expect the caller to append the value. For example, A_DETAIL + "12" ends in
 * /java/javaNewsView/aid/12. As interface fields they are implicitly public, static and final, and
 * are fixed at compile time.
 */
package com.rs.jiaz.util;

/**
 * 接口类
 */
public interface Constant {
	
	/**
	 * Ends in "s=" so the route path that follows, which always starts with "/", becomes the value
	 * of the s query parameter. For example, BASE + PHP + "/java/javaTel" gives
	 * index.php?s=/java/javaTel under BASE.
	 */
	public static final String PHP = "index.php?s=";
	public static final String BASE = "https://app-server.example/2022gdjz/";
	/**
	 * These folder constants end with a slash so a file name can be appended directly.
	 */
	public static final String URL_IMAGE = BASE + "public/images/";
	public static final String URL_AD = BASE + "public/upload/ad/";
	public static final String URL_PIC = BASE + "public/pictrues/";
	/**
	 * Unlike the folder constants above, this is the full path of a single file.
	 */
	public static final String qr_code = BASE+"public/images/qr_code.png";//二维码

	/**
	 * tab 切换图片
	 */
	public static final String FLASH = BASE + PHP + "/java/javaFlash";
	
	/**
	 * 文章
	 */
	public static final String MENU = BASE + PHP + "/java/javaGetMenu"; //菜单
	public static final String NEWS = BASE + PHP + "/java/javaNews";
	public static final String NEWSII = BASE + PHP + "/java/javaNewsAndReply"; // 全部文章
	public static final String NEWS_ALL_PID = BASE + PHP + "/java/javaNewsAll";// 某个分类的全部文章
	/**
	 * Both article detail routes expect the article id appended after aid/.
	 */
	public static final String A_DETAIL = BASE + PHP + "/java/javaNewsView/aid/";
	public static final String A_DETAILII = BASE + PHP + "/java/javaNewsViewForActivity/aid/";
	public static final String POST = BASE + PHP + "/java/javaPost"; //发帖
	public static final String PING = BASE + PHP + "/java/javaReply";  //评论
	/**
	 * Expects an article id appended after aid/ and returns that article's replies.
	 */
	public static final String GET_PING = BASE + PHP + "/java/javaGetReplyByAid/aid/"; //跟据文章id获取对应的评论
	public static final String GET_POST = BASE + PHP + "/java/javaGetPost"; //跟据会员id获取对应的所有发帖
	
	public static final String INFO = BASE + PHP + "/java/javaAbout";
	public static final String INFOII = BASE + PHP + "/java/javaAboutList";
	
	/**
	 * 产品
	 */
	public static final String P_MENU = BASE + PHP + "/java/javaProType"; //产品菜单
	public static final String P_MENU_PID = BASE + PHP + "/java/javaProTypeByPid"; //产品菜单
	public static final String PRO = BASE + PHP + "/java/javaPro"; //全部产品信息
	/**
	 * The id/ suffix takes a product id. P_DETAIL_INFO uses the same id with a route that returns
	 * only the content.
	 */
	public static final String P_DETAIL = BASE + PHP + "/java/javaProView/id/"; //产品详细信息
	public static final String P_DETAIL_INFO = BASE + PHP + "/java/javaProViewInfo/id/"; //产品详细信息仅包含内容
	/**
	 * 企业
	 */

	public static final String QIYE = BASE + PHP + "/java/javaQiye/";//企业库
	/**
	 * The keywords/ suffix expects the search text to be appended. QIYE_S and GONGQIU_S are
	 * searched the same way.
	 */
	public static final String QIYE_S = BASE + PHP + "/java/javaQiyeSearch/keywords/"; //企业搜索
	public static final String QI_DETAIL = BASE + PHP + "/java/javaQiyeView/qid/";//企业详细
	
	/**
	 * 地区
	 */
	public static final String CITY = BASE + PHP + "/java/javaCityMenu";  	//所有地区
	
	/**
	 * 正文菜单
	 */
	public static final String MENU_RENCAI = BASE + PHP + "/java/javaRencaiMenu";//人才
	public static final String MENU_JISHU = BASE + PHP + "/java/javaJishuMenu";//技术
	public static final String MENU_GONGQIU = BASE + PHP + "/java/javaGongqiuMenu";//求购租赁
	public static final String MENU_QIYE = BASE + PHP + "/java/javaQiyeMenu";//企业库菜单
	/**
	 * 人才
	 */
	public static final String AYI = BASE + PHP + "/java/javaAyi";//蚌埠阿姨
	public static final String AYI_MENU = BASE + PHP +"/java/javaAyiMenu";//蚌埠阿姨menu
	
	/**
	 * 求购接口
	 */
	public static final String GONGQIU_S = BASE + PHP + "/java/javaGongqiuSearch/keywords/"; //求购搜索
	/**
	 * 电话
	 */
	public static final String TEL = BASE + PHP + "/java/javaTel";
	
	/**
	 * 点击量接口
	 */
	public static final String HITS_URL = BASE + PHP + "/xun/javaHits";////取文章点击量
	
	/**
	 * 用户模块
	 */

	public static final String RELEASE = BASE + PHP + "/java/javaRelease";

	/**
	 * Registration, login, guest and profile share the same BASE + PHP prefix as every route
	 * above.
	 */
	public static final String M_REG = BASE + PHP + "/java/javaReg";////用户注册

	public static final String M_LOGIN= BASE + PHP + "/java/javaLogin";////用户登录

	public static final String M_GUEST = BASE + PHP + "/java/javaGuest";//游客
	
	public static final String CENTER = BASE + PHP + "/java/center";//用户信息
	
	public static final String CONFIG = BASE + PHP + "/java/javaConfig";//获取app板块信息
	
	public static final String RELEASE_NEWS = BASE + PHP + "/java/javaReleaseNews"; //发布文章
	
	public static final String UPLOAD_IMAGE= BASE + PHP + "/java/javaAddImage"; //上传图片
}
