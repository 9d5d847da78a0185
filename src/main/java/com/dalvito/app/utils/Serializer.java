/*
 * Stores Serializable objects in SharedPreferences: each object is written with Java
 * serialization, Base64-encoded and saved as text under a key, and reading reverses those steps.
 * There are two stores: a shared file named base64 and a per-account file named after the current
 * account plus -base64, so private entries written under one account are not seen under another.
 * Reads give null when the key is absent, blank or cannot be decoded, and write failures are only
 * logged.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvito.app.common.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class Serializer {
	private static final String TAG = "[Serializer]";
	private static final Logger Log = Logger.getLogger(TypeConverter.class);
	
	/**
	 * 存储对象，是对象可序列化
	 * @param context Context。
	 * @param key 键名称。
	 * @param t 需要存储的对象。
	 */
    public static <T> void serializableObject(Context context,String key,T t){
        SharedPreferences preferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);    
        serializableObject(preferences, key, t);
    }
	
    /**
     * 存储对象，是对象可序列化
     * @param context Context。
     * @param key 键名称。
     * @param t 需要存储的对象。
     */
    public static <T> void serializablePrivateObject(Context context,String key,T t){
        // The file name depends on UserInfo.getAccount() at call time, so a private read finds an
        // entry only while the same account is current as when it was written.
        SharedPreferences preferences = context.getSharedPreferences(UserInfo.getAccount()+"-base64", Context.MODE_PRIVATE);    
        serializableObject(preferences, key, t);
    }
    
    /**
     * 反序列
     * @param context Context
     * @param key 键名称
     * @return t 需要反序列的对象
     */
    @SuppressWarnings("unchecked")
	public static <T> T deserializeObject(Context context,String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        // The cast is unchecked because of erasure, so a stored object of another type fails with
        // ClassCastException at the caller's assignment, not here.
        T t = (T) deserializeObject(preferences, key);
        return t;
        
    }
    
    /**
     * 反序列
     * @param context Context
     * @param key 键名称
     * @return t 需要反序列的对象
     */
    @SuppressWarnings("unchecked")
	public static <T> T  deserializePrivateObject(Context context,String key){
        SharedPreferences preferences = context.getSharedPreferences(UserInfo.getAccount()+"-base64", Context.MODE_PRIVATE);
        T t = (T) deserializeObject(preferences, key);
        return t;
    }
    
    /**
     * 使用首选项存储方式存储对象
     * @param preferences SharedPreferences对象
     * @param key 键名称
     * @param t 需要存储的对象
     */
    public static <T> void serializableObject(SharedPreferences preferences,String key,T t){
        // ObjectOutputStream writes the whole object graph, so t and everything it references must
        // be Serializable. Otherwise a NotSerializableException, which is an IOException, is
        // logged and nothing is stored.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(t);
            // Base64 turns the binary stream into ASCII text that putString can hold, so the
            // default charset used by new String keeps it intact.
            String o_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, o_Base64);
            // commit writes synchronously, blocking until the preferences file is saved, unlike
            // apply.
            editor.commit();
            Log.info(TAG +"对象存储成功");
        } catch (IOException e) {
        	Log.error(TAG + "对象存储失败", e);
        }       
    }
    
    private static <T> T deserializeObject(SharedPreferences preferences,String key)
    {
        T t = null;
        // A missing key defaults to "", and blank text skips decoding, so null is returned.
        String productBase64 = preferences.getString(key, "");
        if (productBase64.trim().length() != 0){
            // Any failure below, from corrupt data to a class that can no longer be found, is
            // logged and leaves t null.
            byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis = null;
            try
            {
                bis = new ObjectInputStream(bais);
                try
                {
                    // 读取对象
                    @SuppressWarnings("unchecked")
					T read = (T) bis.readObject();
                    t = read;
                }
                catch (ClassNotFoundException e)
                {
                	Log.error(TAG, e);
                }
            } catch (StreamCorruptedException e) {
            	Log.error(TAG, e);
            } catch (IOException e) {
            	Log.error(TAG, e);
            } catch (Exception e) {
            	Log.error(TAG, e);
            }
        }
        return t;
    }

}
