/*
 * Global mutable screen dimensions and scale factors, shared as static fields.
 */
package com.beldatia.util;

/**
 * 屏幕尺寸及相对1080x1920的缩放比例
 */
public class Constant {
	public static int screenWidth;
	public static int screenHeight;
	public static double widthScale;
	public static double heightScale;
}
