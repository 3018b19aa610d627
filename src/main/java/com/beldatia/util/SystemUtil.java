/*
 * Returns the first non-loopback IPv4 address in network interface enumeration order. It returns
 * null when none exists or listing the interfaces fails.
 */
package com.beldatia.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import android.content.Context;

/**
 * 类名:SystemUtil
 * 功能描述 系统信息工具
 */
public class SystemUtil {

	/** 本机的IP地址(第一个非回环的IPv4地址),没有网络时为null */
	public static String getIP(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped, so a device with only IPv6 gets null.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException is only logged, and the method falls through to null.
			e.printStackTrace();
		}
		return null;
	}
}
