/*
 * Binds a list of maps to rows of the users_bind_item layout, each showing a password split in two
 * halves, a user name and a progress value. getView reuses recycled rows through a BindHolderView
 * kept in the row's tag. It then calls showImage and initView, which both act on the holder field
 * getView has just set, so they only work inside a getView call. The global StaticData user
 * operate type picks the progress bar or the delete image.
 */
package com.zalrefen.easthope.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.otptoken.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BindAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	/**
	 * Holds the row being bound in the current getView call; showImage and initView read it
	 * instead of taking it as a parameter.
	 */
	private BindHolderView holder;
	private SaveConfig config;

	public BindAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		config = new SaveConfig(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holder = null;
		
		// A recycled row already carries its holder in its tag, so the child views are only looked
		// up when a new row is inflated.
		if(convertView == null){
			holder = new BindHolderView();
			convertView = layoutInflater.inflate(R.layout.users_bind_item, null);
			holder.pwd = (TextView) convertView.findViewById(R.id.usersBindPwd);
			holder.name = (TextView) convertView.findViewById(R.id.usersBindName);
			holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.userBindProgressBar);
			holder.re = (RelativeLayout) convertView.findViewById(R.id.usersBindRE);
			holder.image = (ImageView) convertView.findViewById(R.id.usersBindImage);
			convertView.setTag(holder);
		}
		else{
			holder = (BindHolderView) convertView.getTag();
		}
		
		if(data != null){
			showImage();
			initView();
			// Each map must hold "pwd" and "username" as Strings and "timeValue" as an Integer. A
			// password shorter than six characters is shown as a single space.
			String pwds = (String) data.get(position).get("pwd");
			String p1 = "";
			String p2 = "";
			if(pwds.length() >= 6){
				// On odd lengths the first half is the shorter one: "1234567" has length/2 = 3,
				// giving "123 4567", while "123456" gives "123 456".
				p1 = pwds.substring(0, pwds.length()/2);
				p2 = pwds.substring(pwds.length()/2, pwds.length());
			}
			holder.pwd.setText(p1 + " " + p2);
			holder.name.setText((String) data.get(position).get("username"));
			holder.progressBar.setProgress((Integer) data.get(position).get("timeValue"));
		}
		
		return convertView;
	}

	/**
	 * 判断显示何种图片
	 */
	public void showImage(){
		// Only SHOW shows the progress bar. Every other value shows the delete image, including
		// the unset 0.
		if(StaticData.getUserOperateType() == StaticData.SHOW){
			holder.image.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setBackgroundResource(R.drawable.deleteimage);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 初始化下属控件
	 */
	public void initView(){
		String time = getCurrentTime();
		// The last two characters of the "yyyy-MM-dd HH:mm:ss" string are the seconds, so the
		// password is red only while the seconds read 00.
		if(Integer.parseInt(time.substring(time.length() - 2, time.length())) == 0){
			holder.pwd.setTextColor(Color.RED);
		}else{
			holder.pwd.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	protected String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
}
