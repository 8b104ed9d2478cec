/*
 * Static helpers shared across the app: typed read and write access to a single SharedPreferences
 * file (PREFS_NAME), device id lookup, the external-storage cache path, SHA-1 and MD5 hex digests,
 * email checking and parsing of time strings. Preference keys are paired by convention: a value
 * written with one typed setPreference overload must be read with the matching getPreference
 * overload. The token and device id use the string "0" as the "not stored" marker.
 */
package br.com.a3b.pedeos.js.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class Util {
	
	/**
	 * Overwritten on every validarEmail call, so after a call they hold the pattern and matcher
	 * for the last email checked.
	 */
	private static Pattern pattern;
	private static Matcher matcher;

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"; 

	public static final boolean SHOW_DEBUG_LOG = true;
	
	public static final String IMEI = "imei";
	public static final String TOKEN = "token";
	public static final String PREFS_NAME = "a3b-pd-vip";
	
	public static final String LAST_DATE = "last_date";

	public static final String IS_REGISTER = "is_register";

	public static final String SDCARD_PATH = "/pd-vip/cache";
	
	/**
	 * The token counts as present when its stored value differs from the "0" default, so storing
	 * "0" reads the same as having no token.
	 */
	public static boolean hasToken(Context context){
		String token = getPreference(context, TOKEN, "0");
		if(!token.equals("0")){
			return true;
		}
		return false;
	}

	/**
	 * commit writes to disk synchronously before returning, so a following getPreference sees the
	 * new value.
	 */
	public static void setPreference(Context context, String key, String value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();

	}

	public static void setPreference(Context context, String key, boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	public static void setPreference(Context context, String key, long value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setPreference(Context context, String key, int value){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * SharedPreferences throws ClassCastException if the key was stored with a different type
	 * overload.
	 */
	public static String getPreference(Context context, String key, String defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	public static boolean getPreference(Context context, String key, boolean defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}

	public static long getPreference(Context context, String key, long defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong(key, defaultValue);
	}

	public static int getPreference(Context context, String key, int defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultValue);
	}
	
	
	/**
	 * Removes the key whatever its stored type, not just strings.
	 */
	public static void removeStringPreference(Context context, String key){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}


	public static String getErrorMessage(String message){


		return null;
	}
	
	/**
	 * A stored device id takes priority; only when the preference is missing ("0") does this ask
	 * TelephonyManager, and that result is not saved back to preferences.
	 */
	public static String getImei(Context context){

		String imei = getPreference(context, IMEI, "0");

		if(imei.equals("0")){
			TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}

		return imei;

	}
	
	/**
	 * Returns an empty string when external storage is not mounted.
	 */
	public static String locateSdCardPath(){

		String sdCardState = Environment.getExternalStorageState();
		if (sdCardState.equals(Environment.MEDIA_MOUNTED))
			return Environment.getExternalStorageDirectory() + SDCARD_PATH;

		return "";

	}

	public static void createImparDirectory(){
		File imparFolder = new File(locateSdCardPath());
		if(!imparFolder.exists()){
			// mkdirs also creates the pd-vip parent folder if needed.
			imparFolder.mkdirs();
		}
	}
	
	/**
	 * Hashes the file in 1 KB chunks; because hex is appended only after the digest finishes, an
	 * open or read failure yields an empty string.
	 */
	public static String getHash(File f) {
		StringBuffer hexString = new StringBuffer("");
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			try (FileInputStream fis = new FileInputStream(f)) {

				byte[] buffer = new byte[1024];
				int nread;
				while ((nread = fis.read(buffer)) != -1) {
					digest.update(buffer, 0, nread);
				}
			}

			byte[] sha1sum = digest.digest();
			// two hex digits per byte, keeping the leading zero
			for (int i = 0; i < sha1sum.length; i++) {
				// Adding 0x100 forces three hex digits, and dropping the first keeps two, e.g.
				// byte 0x0A gives 266, then "10a", then "0a".
				String h = Integer.toString((sha1sum[i] & 0xFF) + 0x100, 16).substring(1);
				hexString.append(h);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hexString.toString();
	}
	
	public static boolean validarEmail(String email){
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Parses "HH:mm:ss" in the default time zone, so the Time is that clock time on 1970-01-01;
	 * returns null if parsing fails.
	 */
	public static Time converteStringTime(String Date){

		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		java.util.Date date = null;

		try {
			date = formatter.parse(Date);
			return new Time(date.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same approach for "yyyy-MM-dd HH:mm:ss"; returns null on a parse failure.
	 */
	public static Timestamp converteStringTimesStamp(String Date){

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = null;

		try {
			date = formatter.parse(Date);
			return new Timestamp(date.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String md5(String s) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		digest.update(s.getBytes());
		byte messageDigest[] = digest.digest();
		BigInteger bigInt = new BigInteger(1,messageDigest);
		// %032x pads with leading zeros, so the result is always 32 hex characters even when the
		// digest starts with zero bytes.
		return String.format("%032x", bigInt);
	}

	/**
	 * Produces the same MD5 hex as md5, padding each byte by hand (0x05 becomes "05"); on any
	 * exception it returns the input unchanged.
	 */
	public static String encrypt(String cipher) {
		try {

			final MessageDigest encrypter = MessageDigest.getInstance("MD5");
			encrypter.update(cipher.getBytes());
			final byte[] digest = encrypter.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i < digest.length; i++) {
				if ((digest[i]&0xFF) < 0x10) hexString.append("0"+Integer.toHexString((0xFF & digest[i])));
				else hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
	        cipher = hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}


}
