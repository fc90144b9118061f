package com.rs.jiaz.ui;

/**
 * 只借名字给NewsivActivity的TAG（缓存文件名的前缀）
 */
public class JobListActivity {
}
