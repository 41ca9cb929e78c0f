/*
 * Static helpers that parse and build URL-style query strings held as NameValuePair lists, and
 * sign bytes with HMAC-SHA1. Lists can be sorted by name with SortNameValueListByName. They can
 * then be joined with values encoded or left raw, and the joined text can be signed by
 * HMAC_SHA1_BASE64_Encode, which returns Base64 with no line breaks.
 */
package org.cynovia.gamesdk;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {
	public static class SortNameValueListByName implements Comparator<NameValuePair>{
		public SortNameValueListByName(){}
        /**
         * Orders by name only with String.compareTo, so ordering is case-sensitive and values are
         * ignored.
         */
        public int compare(NameValuePair s1, NameValuePair s2){
            return s1.getName().compareTo(s2.getName());
        }
    }
	private static final String HMAC_SHA1 = "HmacSHA1";
	/**
	 * If the algorithm is missing or the key is rejected, the error is printed and an empty string
	 * is returned instead of a signature.
	 */
	public static String HMAC_SHA1_BASE64_Encode(byte[] baseString, byte[] secret){
		SecretKeySpec signingKey = new SecretKeySpec(secret, HMAC_SHA1);
    	try {
    		Mac mac = Mac.getInstance(HMAC_SHA1);
    		mac.init(signingKey);
    		byte[] rawHmac = mac.doFinal(baseString);
    		String result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    		return result;
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	}
    	return "";
	}
	/**
	 * URLEncoder form-encodes, turning spaces into "+" and leaving "*" as is; a literal "+" is
	 * already %2B, so the replacements touch only those two, e.g. "a b*c" becomes "a%20b%2Ac".
	 */
	public static String TencentUrlEncode(String txt_){
		String _ret = URLEncoder.encode(txt_);
		_ret = _ret.replace("*", "%2A");
		_ret = _ret.replace("+", "%20");
		return _ret;
	}
	//转换成list
	public static List<NameValuePair> HttpParamsToLists(String context){
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		List<String> list = Arrays.asList(context.split("&"));
		for (String s : list) {
			int i = s.indexOf("=");
			if(i > 0){
				String name = s.substring(0, i);
				String value = s.substring(i + 1);
				ret.add(new BasicNameValuePair(name, value));
			}
		}
		return ret;
	}
	/**
	 * Returns the value of the first pair whose name matches exactly, or def if none does.
	 */
	public static String GetValueStringFromList(List<NameValuePair> nvps, String name, String def){
		Iterator<NameValuePair> item = nvps.iterator();
		NameValuePair np;
 		while(item.hasNext()){
 			np = item.next();
 			if(np.getName().compareTo(name)==0){
 				def = np.getValue();
 				break;
 			}
		}
 		return def;
	}
	/**
	 * Only values are encoded; names are appended as they are.
	 */
	public static String ListsToHttpParamsAndValueTencentUrlEncode(List<NameValuePair> nvps){
		String _ret = "";
		Iterator<NameValuePair> item = nvps.iterator();
		NameValuePair np;
 		while(item.hasNext()){
 			if(_ret.length() > 0)
 				_ret += "&";
 			np = item.next();
			_ret += np.getName();
			_ret += "=";
			_ret += TencentUrlEncode(np.getValue());
		}
 		return _ret;
	}
	/**
	 * Joins names and values as they are, with no encoding.
	 */
	public static String ListsToHttpParams(List<NameValuePair> nvps){
		String _ret = "";
		Iterator<NameValuePair> item = nvps.iterator();
		NameValuePair np;
 		while(item.hasNext()){
 			if(_ret.length() > 0)
 				_ret += "&";
 			np = item.next();
			_ret += np.getName();
			_ret += "=";
			_ret += np.getValue();
		}
 		return _ret;
	}
}
