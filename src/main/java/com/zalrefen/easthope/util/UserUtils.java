/*
 * Keeps the bound user ids as one ";"-separated string stored through SaveConfig's userBind key,
 * and offers lookup, add and delete on it. Every operation reparses the stored string through
 * getUserBindList, where an empty store yields null rather than an empty list.
 */
package com.zalrefen.easthope.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是对用户进行下属操作
 * 
 */
public class UserUtils extends Activity {

	private SaveConfig config;
	
	public UserUtils(SaveConfig config){
		this.config = config;
	}
	
	/**
	 * 判断传递进来的用户id是否存在
	 * 
	 * @param str
	 * @return
	 */
	public boolean checkUserIdIsExist(String str){
		List<String> list = getUserBindList();
		if(list == null){
			return false;
		}
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).equals(str)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 用户增加绑定用户id
	 * 
	 * @param str
	 * @return
	 */
	public boolean addBindUser(String str){
		// Adding "c" to a stored "a;b" saves "a;b;c". With nothing stored, "c" is saved alone,
		// with no separator.
		String users = config.getUserBind();
		List<String> list = getUserBindList();
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i).equals(str)){
					return false;
				}
			}
			str = users + ";" + str;
		}
		config.setUserBind(str);
		return true;
	}
	
	/**
	 * 用户删除绑定用户
	 * 
	 * @param str
	 * @return
	 */
	public boolean deleteBindUser(String str){
		String users = config.getUserBind();
		List<String> list = getUserBindList();
		if(list == null){
			return false;
		}
		// Only the first match is removed. An id that isn't found still returns true, after the
		// same list is written back.
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).equals(str)){
				list.remove(i);
				break;
			}
		}
		if(list.size() == 0){
			users = "";
		}else if(list.size() == 1){
			users = list.get(0);
		}else{
			users = "";
			for(int i = 0; i < list.size(); i++){
				// 第一个用户前不加分隔符
				users = i == 0 ? list.get(i) : users + ";" + list.get(i);
			}
		}
		config.setUserBind(users);
		return true;
	}
	
	/**
	 * 把string转换成list
	 * 
	 * @return
	 */
	public List<String> getUserBindList(){
		List<String> list = new ArrayList<String>();
		String str = config.getUserBind();
		if("".equals(str)){
			return null;
		}
		if(str.indexOf(";") < 0){
			list.add(str);
		}else{
			// Splitting drops trailing empty parts, so "a;b;" gives [a, b], while "a;;b" keeps an
			// empty id between the two.
			String[] temp = str.split(";");
			for(int i = 0; i < temp.length; i++){
				list.add(temp[i]);
			}
		}
		return list;
	}
}
