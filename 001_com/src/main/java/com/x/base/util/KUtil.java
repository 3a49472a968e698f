/*
 * Packs and unpacks IPv4 addresses and ports as big-endian bytes. getIp and getPort read 4 or 2
 * bytes from index, most significant byte first, and getByteFromInt and getByteFromChar write them
 * in the same order. getIpInt and getIpString convert between address text and the packed int
 * through InetAddress, and return 0 or null when the conversion fails.
 */
package com.x.base.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class KUtil {
	public static int getIp(byte b[], int index) {
		int result = 0;
		// Bytes 192,168,1,10 give 0xC0A8010A, which is negative as an int because its top bit is
		// set.
		result = ((b[0 + index] & 0xFF) << 24) | ((b[1 + index] & 0xFF) << 16)
				| ((b[2 + index] & 0xFF) << 8) | (b[3 + index] & 0xFF);
		return result;
	}

	public static char getPort(byte b[], int index) {
		int MASK = 0xff;
		char result = 0;
		// b[index] is the high byte, as getByteFromChar writes it, so 0x00,0x50 gives 80.
		result = (char) (((b[0 + index] & MASK) << 8) + (b[1 + index] & MASK));
		return result;
	}

	public static void getByteFromChar(byte b[], int index, char a) {
		b[0 + index] = (byte) (a >> 8);
		b[1 + index] = (byte) a;
	}

	public static void getByteFromInt(byte b[], int index, int a) {
		b[0 + index] = (byte) (a >> 24);
		b[1 + index] = (byte) (a >> 16);
		b[2 + index] = (byte) (a >> 8);
		b[3 + index] = (byte) a;
	}

	public static int getIpInt(String ip) {
		int Ip = 0;
		try {
			InetAddress addr = InetAddress.getByName(ip);
			Ip = getIp(addr.getAddress(), 0);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return Ip;
	}

	public static String getIpString(int ip) {
		byte b[] = new byte[4];
		try {
			getByteFromInt(b, 0, ip);
			InetAddress addr = InetAddress.getByAddress(b);
			return addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}
}
