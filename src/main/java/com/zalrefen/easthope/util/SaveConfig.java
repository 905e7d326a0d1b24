/*
 * Persists app settings as key-value pairs in one private SharedPreferences file named after the
 * runtime class name, so every instance reads and writes the same store. It extends View only to
 * get a Context through getContext, and nothing is drawn. Each setter writes one key and commits,
 * and each getter reads that key back. Unset text keys give an empty string and the two numeric
 * keys give 0. Most values, flags included, are strings, so callers compare them against their own
 * string codes.
 */
package com.zalrefen.easthope.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

/**
 * 保存配置文件
 */
public class SaveConfig extends View {
	
	public SaveConfig(Context context){
		super(context);
	}
	
	/**
	 * 保存token的序列号
	 * 
	 * @param sn
	 */
	public void setTokenSn(String sn) {
		// getClass().getName() picks the file, so a subclass of SaveConfig would read and write a
		// separate file from this class.
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("tokenSn", sn);
		// commit writes to disk on the calling thread before returning.
		editor.commit();
	}
	
	/**
	 * 获取token的序列号
	 * 
	 * @return sn
	 */
	public String getTokenSn() {
		// Returns "" both when no serial was ever saved and when an empty string was saved, so
		// callers can't tell the two apart.
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("tokenSn", "");

	}
	
	/**
	 * 保存token的用户信息
	 * 
	 * @param info
	 */
	public void setTokenInfo(String info) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("tokenInfo", info);
		editor.commit();
	}
	
	/**
	 * 获取token的用户信息
	 * 
	 * @return
	 */
	public String getTokenInfo() {
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("tokenInfo", "");
	}
	
	/**
	 * 保存token是否激活的标识
	 * 
	 * @param flag
	 */
	public void setActiveFlag(String flag) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("activeFlag", flag);
		editor.commit();
	}
	
	/**
	 * 获取token是否激活的标识
	 * 
	 * @return
	 */
	public String getActiveFlag() {
		// The flag is free text; this class places no limit on its values.
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("activeFlag", "");
	}
	
	/**
	 * 保存登录后返回的员工ID
	 * 
	 * @param id
	 */
	public void setEmpIdNumber(String id){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(),Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("empNumber", id);
		editor.commit();
	}
	
	/**
	 * 返回登录后的员工ID
	 * 
	 * @return
	 */
	public String getEmpIdNumber(){
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("empNumber", "");
	}
	
	/**
	 * 保存是否需要刷新token标识
	 * 
	 * @param flag
	 */
	public void setRefreshFlag(String flag){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(),Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("refreshFlag", flag);
		editor.commit();
	}
	
	/**
	 * 获取是否需要刷新的标识
	 * 
	 * @return
	 */
	public String getRefreshFlag(){
		// An unset refresh flag reads as "".
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("refreshFlag", "");
	}
	
	/**
	 * 保存语言
	 * 
	 * @param language
	 */
	public void saveLanguageLocale(String language) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("language", language);
		editor.commit();
	}
	
	/**
	 * 返回语言
	 * 
	 * @return
	 */
	public String getLanguageLocale() {
		// LanguageUtils.updateView reads this value. "" selects the system locale, "zh_tw" and
		// "en" pick fixed locales, and anything else gives simplified Chinese.
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("language", "");
	}
	
	/**
	 * 保存激活用户的服务器地址
	 * 
	 * @param url
	 */
	public void setActiveUrl(String url){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("url", url);
		editor.commit();
	}
	
	/**
	 * 获取激活用户的服务器地址
	 * 
	 * @return
	 */
	public String getActiveUrl(){
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("url", "");
	}
	
	/**
	 * 保存token出错的次数
	 * 
	 * @param error
	 */
	public void setErrorNum(int error){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Unlike most keys this one holds an int, and it reads back as 0 when unset.
		editor.putInt("errorNum", error);
		editor.commit();
	}
	
	/**
	 * 获取token出错的次数
	 * 
	 * @return
	 */
	public int getErrorNum(){
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getInt("errorNum", 0);
	}
	
	/**
	 * 保存token出错的时间
	 * 
	 * @param l
	 */
	public void setErrorTime(Long l){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The Long is unboxed for putLong, so passing null throws NullPointerException.
		editor.putLong("errorDate", l);
		editor.commit();
	}
	
	/**
	 * 获取token出错时间
	 * 
	 * @return
	 */
	public Long getErrorTime(){
		// Reads the long under "errorDate" and boxes it; 0 means no error time has been saved.
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getLong("errorDate", 0);
	}
	
	/**
	 * 保存绑定是否激活的标识
	 * 
	 * @param flag
	 */
	public void setIsBind(String flag){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("isBind", flag);
		editor.commit();
	}
	
	/**
	 * 获取绑定是否激活的标识
	 * @return
	 */
	public String getIsBind(){
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("isBind", "");
	}
	
	/**
	 * 保存绑定用户
	 * 
	 * @param username
	 */
	public void setUserBind(String username){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The value is the ";"-joined list of bound user ids that UserUtils builds and splits.
		editor.putString("userBind", username);
		editor.commit();
	}
	
	/**
	 * 获取绑定用户
	 * 
	 * @return
	 */
	public String getUserBind(){
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("userBind", "");
	}
	
	/**
	 * 保存版本更新的时间
	 * 
	 * @param time
	 */
	public void setVersionUpdateTime(String time){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("versionUpdateTime", time);
		editor.commit();
	}
	
	/**
	 * 获取版本更新的时间
	 * 
	 * @return
	 */
	public String getVersionUpdateTime(){
		// Stored as text, so the time format is left to the caller.
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("versionUpdateTime", "");
	}
	
	/**
	 * 保存是否是第一次使用安全验证器
	 *
	 * @param isFlag
	 */
	public void setFirstUseApp(String isFlag){
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("FirstUseApp", isFlag);
		editor.commit();
	}
	/**
	 * 表示是否是第一次使用安全验证器
	 * 1是第一次   0不是第一次
	 * @return
	 */
	public String getFirstUseApp(){
		// Before anything is saved this returns "", which is neither of the documented "1" or "0".
		return getContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).getString("FirstUseApp", "");
	}
}
