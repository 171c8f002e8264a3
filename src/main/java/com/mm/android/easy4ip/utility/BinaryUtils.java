/*
 * Converts between hex text and bytes: fromHex turns each pair of hex digits into one byte, and
 * toHex writes every byte as exactly two lowercase digits, so passing toHex output to fromHex
 * gives back the same bytes.
 */
package com.mm.android.easy4ip.utility;

import java.util.Locale;

/**
 * @function:　字符串转换的工具类
 */
public class BinaryUtils
{
	/**
     * 将报文的字段转换成字节
     * @param hex 
     * @return byte[]
     */
    public static byte[] fromHex(String hex) 
    {
         byte[] binary = new byte[(hex.length() + 1) / 2];
         for (int i = 0; i < hex.length(); i += 2) 
         {
        	 // Radix 16 parses values from 0 to 255, and the cast folds values above 127 into
        	 // negatives, e.g. "ff" parses to 255 and becomes byte -1.
        	 binary[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
         }
         return binary;
    }

    /**
     * 将字节转换成字符串
     * @param binary
     * @return String
     */
    public static String toHex(byte[] binary) 
    {
         StringBuilder sb = new StringBuilder(binary.length * 2);
         for (int i = 0; i < binary.length; i++) 
         {
        	 // For example, byte 10 gives "a", which is padded to "0a", and byte -1 gives
        	 // "ffffffff", which is cut to "ff".
        	 String hex = Integer.toHexString(binary[i]);
             if (hex.length() == 1) 
             {
            	 sb.append("0");
             }
             else if (hex.length() == 8) 
             {
            	 //负数会被扩展成8位，只保留最后两位
            	 hex = hex.substring(6);
             }
             sb.append(hex);
         }
         return sb.toString().toLowerCase(Locale.getDefault());
    }
}
